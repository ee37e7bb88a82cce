/*
 * Trains SOMRevised on two well-separated groups of points and checks that the map puts each group
 * in its own unit, and how the normalise setting shows in the unit weights. twoGroups writes an
 * ARFF text in memory and parses it with Weka's Instances. trained sets both epoch counts and
 * statistics and builds the map, so each test works on a finished clusterer.
 */
package tordatra.gisFastLocationOptimization.Clustering;

import static org.junit.Assert.*;

import java.io.StringReader;

import org.junit.Test;

import weka.core.Instances;

public class SOMRevisedTest {

    /**
     * Ten points round (100, 100) and ten round (200, 300).
     */
    static Instances twoGroups() throws Exception {
        StringBuilder arff = new StringBuilder("@RELATION g\n@ATTRIBUTE x numeric\n@ATTRIBUTE y numeric\n@DATA\n");
        for (int i = 0; i < 10; i++) {
            // Rows alternate between groups, so even indices are in the (100, 100) group and odd
            // ones in the (200, 300) group; the offsets i % 3 and i % 4 spread x over 0..2 and y
            // over 0..3.
            arff.append(100 + i % 3).append(',').append(100 + i % 4).append('\n');
            arff.append(200 + i % 3).append(',').append(300 + i % 4).append('\n');
        }
        return new Instances(new StringReader(arff.toString()));
    }

    static SOMRevised trained(Instances data, boolean normalize) throws Exception {
        SOMRevised som = new SOMRevised();
        som.setOrderingEpochs(50);
        som.setConvergenceEpochs(50);
        som.setCalcStats(true);
        som.setNormalizeAttributes(normalize);
        som.buildClusterer(data);
        return som;
    }

    @Test
    public void farGroupsFallInDifferentUnits() throws Exception {
        Instances data = twoGroups();
        SOMRevised som = trained(data, true);
        assertEquals(4, som.numberOfClusters());
        // Instances 0 and 1 come from different groups, so these are one unit per group.
        int first = som.clusterInstance(data.instance(0)), second = som.clusterInstance(data.instance(1));
        assertNotEquals(first, second);
        for (int i = 0; i < data.numInstances(); i++) {
            assertEquals(i % 2 == 0 ? first : second, som.clusterInstance(data.instance(i)));
        }
        // The statistics turned on in trained put a per-unit instance count in toString, and ten
        // points per group gives 10.
        assertTrue(som.toString().contains("Unit " + first + ": 10 instances"));
    }

    @Test
    public void normalisationScalesUnitsToTheUnitRangeAndOffKeepsTheData() throws Exception {
        Instances data = twoGroups();
        SOMRevised scaled = trained(data, true), raw = trained(data, false);
        int unit = scaled.clusterInstance(data.instance(1));
        // Unit weights are compared in the units' own scale: after normalising, y = 300..303 is
        // the top of the y range, so its unit sits near 1.
        assertEquals(1, scaled.units[unit][1], 0.05);
        unit = raw.clusterInstance(data.instance(1));
        // Without normalising, the unit stays near the group's raw y; here y runs 300..303 with
        // mean 301.3, inside the tolerance of 2.
        assertEquals(301.5, raw.units[unit][1], 2);
    }
}
