package tordatra.gisFastLocationOptimization.Simulation;

import tordatra.gisFastLocationOptimization.GIS3D.AllData;
import tordatra.gisFastLocationOptimization.GUI.MainFramePanel;

/**
 * The lava simulation: lava leaves each source node with its capacity and loses each edge's
 * length as it flows. A node reached with lava of 0 or more is burned and holds the largest lava
 * left in the slot; the others keep their value.
 */
public class FlowControl {

    MainFramePanel myParent;

    public FlowControl(MainFramePanel parent) {
        this.myParent = parent;
    }

    /**
     * Simulates from the source node indexes with their capacities into the slot; returns the
     * number of nodes burned.
     */
    public int simulate(int[] sources, double[] capacities, int slot) {
        AllData data = myParent.allData;
        double[] startCosts = new double[sources.length];
        for (int s = 0; s < sources.length; s++) {
            // Lava left is the negated cost. Example: capacity 100, edges of 30 and 50 give costs
            // -100, -70, -20, so lava 100, 70, 20.
            startCosts[s] = -capacities[s];
        }
        // Limit 0 stops the search where the lava runs out. Where sources overlap, the lowest
        // cost, that is the most lava, wins.
        double[] cost = new Routing(data, -1, slot).distances(sources, startCosts, 0, null);
        int burned = 0;
        for (int i = 0; i < cost.length; i++) {
            // A node reached with exactly 0 lava is still burned; unreached nodes stay at infinity
            // and keep their old slot value.
            if (cost[i] <= 0) {
                data.all_Nodes[i].isBurned = true;
                data.all_Nodes[i].lava_value_indexed[slot] = -cost[i];
                burned++;
            }
        }
        return burned;
    }
}
