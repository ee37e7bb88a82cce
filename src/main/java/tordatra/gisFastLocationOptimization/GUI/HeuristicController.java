/*
 * Splits the nodes into a chosen number of zones grown from seeds over the network. Seeds are
 * picked one at a time, and each round reruns a multi-source distance search from all seeds so
 * far. The nearest array that search fills gives each node's zone. The zones become a new category
 * layer coded from 1, and a report lists each zone's seed node id.
 */
package tordatra.gisFastLocationOptimization.GUI;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import tordatra.gisFastLocationOptimization.GIS3D.AllData;
import tordatra.gisFastLocationOptimization.GIS3D.LayerDefinition;
import tordatra.gisFastLocationOptimization.GIS3D.ReportResults;
import tordatra.gisFastLocationOptimization.Simulation.Routing;

/**
 * "Dijkstra heuristic": zones grown round seeds by network distance. The first seed is the node
 * of highest demand, each next one the node with the largest (1 + demand) x distance to its
 * nearest seed; every node joins its nearest seed's zone.
 */
public class HeuristicController extends javax.swing.JDialog {

    MainFramePanel myParent;
    JComboBox<Object> demandLayer;
    JTextField zoneCount = new JTextField("5");
    JButton run = new JButton("Run");

    public HeuristicController(java.awt.Window parent, MainFramePanel parentPanel, Dialog.ModalityType modalType) {
        super(parent, modalType);
        this.myParent = parentPanel;
        setTitle("Dijkstra heuristic");
        demandLayer = new JComboBox<Object>(myParent.allData.all_Layers.stream().map(l -> l.layerName).toArray());
        setLayout(new GridLayout(0, 2));
        add(new JLabel("Demand layer:"));
        add(demandLayer);
        add(new JLabel("Number of zones:"));
        add(zoneCount);
        run.addActionListener((ActionEvent evt) -> runActionPerformed(evt));
        add(run);
        pack();
    }

    private void runActionPerformed(ActionEvent evt) {
        Date date = new Date();
        double startRAM = ReportResults.usedHeap();
        long startTime = System.nanoTime();
        AllData allData = myParent.allData;
        int zones = Integer.parseInt(zoneCount.getText());
        double[] demand = MathematicalModel.demand(myParent, demandLayer.getSelectedIndex());
        int[] seeds = {0};
        for (int i = 0; i < demand.length; i++) {
            // Strict comparison keeps the lowest index among nodes tied for highest demand; with
            // all demand zero, node 0 is the first seed.
            if (demand[i] > demand[seeds[0]]) {
                seeds[0] = i;
            }
        }
        Routing routing = new Routing(allData, -1, 0);
        int[] nearest = new int[demand.length];
        // nearest is filled by distances and read below as each node's position in seeds.
        double[] cost = routing.distances(seeds, null, Double.POSITIVE_INFINITY, nearest);
        while (seeds.length < zones) {
            int next = 0;
            // Seeds themselves have cost 0 and so score 0. The 1 + keeps distance counting at
            // nodes without demand: a node with demand 0 at cost 10 scores 10, while one with
            // demand 4 at cost 3 scores 15 and wins.
            for (int i = 1; i < demand.length; i++) {
                if ((1 + demand[i]) * cost[i] > (1 + demand[next]) * cost[next]) {
                    next = i;
                }
            }
            seeds = Arrays.copyOf(seeds, seeds.length + 1);
            seeds[seeds.length - 1] = next;
            // Distances are recomputed from all seeds, so cost and nearest now account for the new
            // seed too.
            cost = routing.distances(seeds, null, Double.POSITIVE_INFINITY, nearest);
        }
        LayerDefinition layer = new LayerDefinition("category", "Dijkstra zones");
        layer.categories = new String[zones];
        layer.values = new double[zones];
        layer.colors = new Color[zones];
        String details = "Demand layer: " + allData.all_Layers.get(demandLayer.getSelectedIndex()).layerName + System.lineSeparator();
        for (int z = 0; z < zones; z++) {
            layer.categories[z] = "Zone " + (z + 1);
            layer.values[z] = z + 1;
            // Hue z / zones spreads zone colours round the wheel; the -1 has no effect because
            // HSBtoRGB keeps only the hue's fraction.
            layer.colors[z] = new Color(Color.HSBtoRGB((float) z / (float) zones - 1f, 1f, 1f));
            details += "Zone " + (z + 1) + " seed: " + allData.all_Nodes[seeds[z]].id + System.lineSeparator();
        }
        // Each node's code is its seed position plus 1, matching layer.values, so a node nearest
        // seed 2 gets code 3.
        Object[] codes = new Object[demand.length];
        for (int i = 0; i < codes.length; i++) {
            // A node that no seed reaches falls in the first zone.
            codes[i] = new short[]{(short) (Math.max(0, nearest[i]) + 1)};
        }
        allData.putLayer(layer, codes, -1);
        myParent.refreshLayersList();
        ReportResults.addReport(myParent, "Dijkstra heuristic zoning", date, startTime, startRAM, 1, details);
        dispose();
    }
}
