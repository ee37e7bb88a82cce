package tordatra.gisFastLocationOptimization.Clustering;

/**
 * Constructed by ClusteringDialog's "Run all", which runs no CLOPE clustering with it.
 */
public class CLOPERevised {
}
