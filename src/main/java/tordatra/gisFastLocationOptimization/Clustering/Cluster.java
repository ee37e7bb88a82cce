/*
 * Pairs an integer id with a list of Weka instances that starts empty and is filled by callers.
 */
package tordatra.gisFastLocationOptimization.Clustering;

import java.util.ArrayList;

import weka.core.Instance;

/**
 * The instances assigned to one cluster.
 */
public class Cluster {

    public int id;
    public ArrayList<Instance> instances = new ArrayList<Instance>();

    public Cluster(int id) {
        this.id = id;
    }
}
