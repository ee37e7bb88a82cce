/*
 * Trains a grid of weight vectors on the instances, then assigns each instance to the unit nearest
 * to it. buildClusterer records each attribute's min and max, which vector uses to scale every
 * instance. It then seeds the units, runs both phases over all instances each epoch, and, when
 * calcStats is set, counts and averages what each unit wins. clusterInstance reads min, max and
 * units, so it needs a built map; the setters take effect on the next build.
 */
package tordatra.gisFastLocationOptimization.Clustering;

import java.util.Random;

import weka.clusterers.AbstractClusterer;
import weka.core.Instance;
import weka.core.Instances;

/**
 * A Kohonen self-organising map of width x height units as a Weka clusterer: each unit is a
 * cluster. Training has an ordering phase, in which the learning rate falls from 0.9 to 0.1 and
 * the neighbourhood from the map's size to 1, then a convergence phase, in which the rate falls
 * from 0.1 to 0 and only the winning unit learns.
 */
public class SOMRevised extends AbstractClusterer {

    /**
     * The grid is width columns by height rows; unit u sits at column u % width and row u / width.
     */
    int width = 2, height = 2;
    int orderingEpochs = 1000, convergenceEpochs = 1000;
    boolean calcStats;
    boolean normalizeAttributes = true;
    double[] min, max;
    double[][] units;
    int[] counts;
    double[][] means;

    public void setOrderingEpochs(int epochs) {
        orderingEpochs = epochs;
    }

    public void setConvergenceEpochs(int epochs) {
        convergenceEpochs = epochs;
    }

    public void setCalcStats(boolean calcStats) {
        this.calcStats = calcStats;
    }

    public void setNormalizeAttributes(boolean normalize) {
        normalizeAttributes = normalize;
    }

    /**
     * Scales each attribute to its training range: with min 2 and max 6 a value of 5 becomes 0.75,
     * a constant attribute becomes 0, and values outside the range fall outside 0..1.
     */
    double[] vector(Instance instance) {
        double[] v = new double[min.length];
        for (int a = 0; a < v.length; a++) {
            v[a] = instance.value(a);
            if (normalizeAttributes) {
                v[a] = max[a] > min[a] ? (v[a] - min[a]) / (max[a] - min[a]) : 0;
            }
        }
        return v;
    }

    /**
     * Squared distance picks the same unit as true distance; the strict comparison gives a tie to
     * the lower unit index.
     */
    int winner(double[] v) {
        int best = 0;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (int u = 0; u < units.length; u++) {
            double d = 0;
            for (int a = 0; a < v.length; a++) {
                d += (v[a] - units[u][a]) * (v[a] - units[u][a]);
            }
            if (d < bestDistance) {
                bestDistance = d;
                best = u;
            }
        }
        return best;
    }

    @Override
    public void buildClusterer(Instances data) throws Exception {
        int attributes = data.numAttributes();
        min = new double[attributes];
        max = new double[attributes];
        java.util.Arrays.fill(min, Double.POSITIVE_INFINITY);
        java.util.Arrays.fill(max, Double.NEGATIVE_INFINITY);
        for (Instance instance : data) {
            for (int a = 0; a < attributes; a++) {
                min[a] = Math.min(min[a], instance.value(a));
                max[a] = Math.max(max[a], instance.value(a));
            }
        }
        double[][] vectors = new double[data.numInstances()][];
        for (int i = 0; i < vectors.length; i++) {
            vectors[i] = vector(data.instance(i));
        }
        // Units start at random instances.
        Random random = new Random(1);
        // The seed is fixed, so the same data gives the same starting map; clone keeps training
        // from changing vectors, and an empty data set makes nextInt throw.
        units = new double[width * height][];
        for (int u = 0; u < units.length; u++) {
            units[u] = vectors[random.nextInt(vectors.length)].clone();
        }
        int epochs = orderingEpochs + convergenceEpochs;
        for (int e = 0; e < epochs; e++) {
            boolean ordering = e < orderingEpochs;
            // On a 2 x 2 map with 1000 ordering epochs, epoch 0 has rate 0.9 and radius 2, epoch
            // 500 rate 0.5 and radius 1.5, and the first convergence epoch rate 0.1 and radius 0.
            // A phase of 0 epochs never runs, so its division is never reached.
            double progress = ordering ? (double) e / orderingEpochs : (double) (e - orderingEpochs) / convergenceEpochs;
            double rate = ordering ? 0.9 - 0.8 * progress : 0.1 * (1 - progress);
            double radius = ordering ? 1 + (Math.max(width, height) - 1) * (1 - progress) : 0;
            for (double[] v : vectors) {
                int w = winner(v);
                for (int u = 0; u < units.length; u++) {
                    double gridDistance = Math.hypot(u % width - w % width, u / width - w / width);
                    if (gridDistance <= radius) {
                        // A Gaussian of grid distance with width at least 1: at radius 2 a
                        // neighbour 1 away learns about 0.88 of the rate, while the winner, at
                        // distance 0, gets the full rate and is all that learns at radius 0.
                        double influence = rate * Math.exp(-gridDistance * gridDistance / (2 * Math.max(radius, 1) * Math.max(radius, 1)));
                        for (int a = 0; a < v.length; a++) {
                            units[u][a] += influence * (v[a] - units[u][a]);
                        }
                    }
                }
            }
        }
        counts = new int[units.length];
        means = new double[units.length][attributes];
        if (calcStats) {
            for (Instance instance : data) {
                int u = winner(vector(instance));
                counts[u]++;
                for (int a = 0; a < attributes; a++) {
                    // Running mean of the raw, unscaled values: after 4 then 8 the mean goes 4,
                    // then 4 + (8 - 4) / 2 = 6.
                    means[u][a] += (instance.value(a) - means[u][a]) / counts[u];
                }
            }
        }
    }

    @Override
    public int clusterInstance(Instance instance) {
        return winner(vector(instance));
    }

    @Override
    public int numberOfClusters() {
        return width * height;
    }

    @Override
    public String toString() {
        if (units == null) {
            return "SOM: not built yet";
        }
        StringBuilder text = new StringBuilder("SOM of " + width + " x " + height + " units\n");
        for (int u = 0; u < units.length && calcStats; u++) {
            text.append("Unit ").append(u).append(": ").append(counts[u]).append(" instances, means ").append(java.util.Arrays.toString(means[u])).append('\n');
        }
        return text.toString();
    }
}
