/*
 * Computes, for each node, how much demand a facility placed there could cover within a given
 * network distance. The demand of all nodes comes from MathematicalModel.demand. A Routing over
 * the panel's data is built once, and one distance search per node is run with the capacity as
 * limit. The sums become a new numeric layer, and a timing report is added.
 */
package tordatra.gisFastLocationOptimization.GUI;

import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import tordatra.gisFastLocationOptimization.GIS3D.AllData;
import tordatra.gisFastLocationOptimization.GIS3D.NumericLayer;
import tordatra.gisFastLocationOptimization.GIS3D.ReportResults;
import tordatra.gisFastLocationOptimization.Simulation.Routing;

/**
 * "Full demand": for every node as a lone source of the given capacity, the demand of the nodes
 * its lava reaches, as the numeric layer "Full demand".
 */
public class ExhustiveDemandController extends javax.swing.JDialog {

    MainFramePanel myParent;
    JComboBox<Object> demandLayer;
    JTextField capacity = new JTextField("1000");
    JButton run = new JButton("Run");

    public ExhustiveDemandController(java.awt.Window parent, MainFramePanel parentPanel, Dialog.ModalityType modalType) {
        super(parent, modalType);
        this.myParent = parentPanel;
        setTitle("Full demand");
        demandLayer = new JComboBox<Object>(myParent.allData.all_Layers.stream().map(l -> l.layerName).toArray());
        setLayout(new GridLayout(0, 2));
        add(new JLabel("Demand layer:"));
        add(demandLayer);
        add(new JLabel("Capacity (m):"));
        add(capacity);
        run.addActionListener((ActionEvent evt) -> runActionPerformed(evt));
        add(run);
        pack();
    }

    private void runActionPerformed(ActionEvent evt) {
        // Date, start time and heap are taken before any work, so the report covers the whole run.
        Date date = new Date();
        double startRAM = ReportResults.usedHeap();
        long startTime = System.nanoTime();
        AllData allData = myParent.allData;
        int layer = demandLayer.getSelectedIndex();
        double reach = Double.parseDouble(capacity.getText());
        double[] demand = MathematicalModel.demand(myParent, layer);
        Routing routing = new Routing(allData, -1, 0);
        Object[] covered = new Object[demand.length];
        for (int i = 0; i < demand.length; i++) {
            // One search from node i alone. The check below keeps only nodes within reach,
            // whatever value distances gives to those beyond the limit. With capacity 1000, costs
            // 0, 400 and 1500 and demands 2, 3 and 5 sum to 5.
            double[] cost = routing.distances(new int[]{i}, null, reach, null);
            double sum = 0;
            for (int k = 0; k < cost.length; k++) {
                if (cost[k] <= reach) {
                    sum += demand[k];
                }
            }
            covered[i] = sum;
        }
        allData.putLayer(new NumericLayer("Full demand"), covered, -1);
        myParent.refreshLayersList();
        ReportResults.addReport(myParent, "Full demand", date, startTime, startRAM, 1, "Demand layer: " + allData.all_Layers.get(layer).layerName + System.lineSeparator() + "Capacity: " + reach);
        dispose();
    }
}
