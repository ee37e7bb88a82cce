package tordatra.gisFastLocationOptimization.Clustering;

/**
 * Constructed by ClusteringDialog's "Run all", which runs no LVQ clustering with it.
 */
public class LVQRevised {
}
