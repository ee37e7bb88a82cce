/*
 * Picks one facility node per zone of a category layer so that demand-weighted network distance
 * inside the zone is least. runActionPerformed reads each node's zone code and gets demand from
 * the static demand method. It runs one full distance search from every node as a candidate, and
 * keeps the best candidate per zone together with the distances from it to its zone's nodes. The
 * result goes to putFacilityLayer, which writes a numeric layer, and a report lists each zone's
 * facility and cost. demand is also used by other dialogs.
 */
package tordatra.gisFastLocationOptimization.GUI;

import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import tordatra.gisFastLocationOptimization.GIS3D.AllData;
import tordatra.gisFastLocationOptimization.GIS3D.NumericLayer;
import tordatra.gisFastLocationOptimization.GIS3D.ReportResults;
import tordatra.gisFastLocationOptimization.Simulation.Routing;

/**
 * "Optimize zone based": in each zone of a category layer, the node whose sum of demand x network
 * distance to the zone's nodes is least becomes the zone's facility.
 */
public class MathematicalModel extends javax.swing.JDialog {

    MainFramePanel myParent;
    JComboBox<Object> zoneLayer;
    JComboBox<Object> demandLayer;
    JButton run = new JButton("Run");

    public MathematicalModel(java.awt.Window parent, MainFramePanel parentPanel, Dialog.ModalityType modalType) {
        super(parent, modalType);
        this.myParent = parentPanel;
        setTitle("Optimize zone based");
        Object[] names = myParent.allData.all_Layers.stream().map(l -> l.layerName).toArray();
        zoneLayer = new JComboBox<Object>(names);
        demandLayer = new JComboBox<Object>(names);
        setLayout(new GridLayout(0, 2));
        add(new JLabel("Zone layer:"));
        add(zoneLayer);
        add(new JLabel("Demand layer:"));
        add(demandLayer);
        run.addActionListener((ActionEvent evt) -> runActionPerformed(evt));
        add(run);
        pack();
    }

    private void runActionPerformed(ActionEvent evt) {
        Date date = new Date();
        double startRAM = ReportResults.usedHeap();
        long startTime = System.nanoTime();
        AllData allData = myParent.allData;
        // The number of zones is the zone layer's category count, so every zone code must fall
        // between 1 and that count.
        int zones = allData.all_Layers.get(zoneLayer.getSelectedIndex()).categories.length;
        int n = allData.all_Nodes.length;
        int[] zone = new int[n];
        double[] demand = demand(myParent, demandLayer.getSelectedIndex());
        for (int i = 0; i < n; i++) {
            // Each node's zone layer entry is read as a short array whose first element is the
            // code counted from 1, so code 3 becomes zone index 2.
            zone[i] = ((short[]) allData.all_Nodes[i].layers.get(zoneLayer.getSelectedIndex()))[0] - 1;
        }
        Routing routing = new Routing(allData, -1, 0);
        int[] facilities = new int[zones];
        double[] zoneCost = new double[zones];
        double[] distance = new double[n];
        // -1 marks a zone with no candidate yet, so the first node of each zone is always
        // accepted.
        java.util.Arrays.fill(facilities, -1);
        java.util.Arrays.fill(zoneCost, Double.POSITIVE_INFINITY);
        for (int j = 0; j < n; j++) {
            // One search per candidate makes the run cost n full searches over the network.
            double[] cost = routing.distances(new int[]{j}, null, Double.POSITIVE_INFINITY, null);
            double sum = 0;
            for (int i = 0; i < n; i++) {
                // A node without demand adds nothing, even where the candidate can't reach it.
                if (zone[i] == zone[j] && demand[i] > 0) {
                    sum += demand[i] * cost[i];
                }
            }
            // Strict less-than keeps the earlier node when two candidates tie.
            if (facilities[zone[j]] < 0 || sum < zoneCost[zone[j]]) {
                facilities[zone[j]] = j;
                zoneCost[zone[j]] = sum;
                // Distances are overwritten only for this zone's nodes, so at the end each node
                // holds its distance from its own zone's final facility.
                for (int i = 0; i < n; i++) {
                    if (zone[i] == zone[j]) {
                        distance[i] = cost[i];
                    }
                }
            }
        }
        String details = "Zone layer: " + allData.all_Layers.get(zoneLayer.getSelectedIndex()).layerName + System.lineSeparator();
        double total = 0;
        for (int z = 0; z < zones; z++) {
            // Zones with no node keep -1 and are left out of the report and the total.
            if (facilities[z] >= 0) {
                details += "Zone " + allData.all_Layers.get(zoneLayer.getSelectedIndex()).categories[z] + ": facility " + allData.all_Nodes[facilities[z]].id + ", cost " + zoneCost[z] + System.lineSeparator();
                total += zoneCost[z];
            }
        }
        details += "Total cost: " + total;
        // Zone indexes serve as the assigned positions, so each node is measured against its own
        // zone's facility.
        putFacilityLayer(myParent, "Zone based facilities", facilities, zone, distance);
        ReportResults.addReport(myParent, "Zone based optimization", date, startTime, startRAM, 1, details);
        dispose();
    }

    /**
     * Each node's value in the layer, negatives as 0: the demand the optimisers serve.
     */
    static double[] demand(MainFramePanel panel, int layer) {
        double[] demand = new double[panel.allData.all_Nodes.length];
        for (int i = 0; i < demand.length; i++) {
            // A value of -2 becomes 0, so negative values never reduce a sum.
            demand[i] = Math.max(0, panel.getLayerValue(panel.allData.all_Nodes[i], layer));
        }
        return demand;
    }

    /**
     * Adds a numeric layer of the facilities (positions with no node are left out): each node's
     * value is its distance to the facility at its assigned position (-1 when none reaches it),
     * each facility's capacity the farthest distance it serves.
     */
    static void putFacilityLayer(MainFramePanel panel, String name, int[] facilities, int[] assigned, double[] distance) {
        AllData allData = panel.allData;
        NumericLayer layer = new NumericLayer(name);
        double[] farthest = new double[facilities.length];
        Object[] values = new Object[distance.length];
        for (int i = 0; i < distance.length; i++) {
            // A node counts as served only with an assigned position and a finite distance; any
            // other node, such as one at distance Infinity, stores -1.
            boolean reached = assigned[i] >= 0 && distance[i] < Double.POSITIVE_INFINITY;
            values[i] = reached ? distance[i] : -1d;
            if (reached) {
                farthest[assigned[i]] = Math.max(farthest[assigned[i]], distance[i]);
            }
        }
        // Positions holding -1 are skipped, so facilities [5, -1, 9] add two entries. Both arrays
        // grow by one together, keeping each id and its capacity at the same index.
        for (int f = 0; f < facilities.length; f++) {
            if (facilities[f] >= 0) {
                layer.locationIds = java.util.Arrays.copyOf(layer.locationIds, layer.locationIds.length + 1);
                layer.capacities = java.util.Arrays.copyOf(layer.capacities, layer.capacities.length + 1);
                layer.locationIds[layer.locationIds.length - 1] = allData.all_Nodes[facilities[f]].id;
                layer.capacities[layer.capacities.length - 1] = farthest[f];
            }
        }
        allData.putLayer(layer, values, -1);
        panel.refreshLayersList();
    }
}
