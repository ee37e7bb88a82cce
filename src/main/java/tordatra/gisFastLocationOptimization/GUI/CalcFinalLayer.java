/*
 * Builds one combined score per node from all layers and stores it as a numeric layer. The
 * constructor lists each layer with a default weight of 1 in an editable table. On Confirm each
 * layer's values are scaled to a 0 to 1 score, flipped when the layer is not a benefit, weighted,
 * summed and divided by the weight total. Row j of the table pairs with layer j because rows are
 * added in all_Layers order.
 */
package tordatra.gisFastLocationOptimization.GUI;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import tordatra.gisFastLocationOptimization.GIS3D.AllData;
import tordatra.gisFastLocationOptimization.GIS3D.LayerDefinition;
import tordatra.gisFastLocationOptimization.GIS3D.NumericLayer;

/**
 * "Calculate final layer": each node's weighted mean of its layer scores becomes the numeric
 * layer "AllMixed", which replaces an earlier one.
 */
public class CalcFinalLayer extends javax.swing.JDialog {

    MainFramePanel myParent;
    DefaultTableModel weights = new DefaultTableModel(new Object[]{"Layer", "Weight"}, 0);
    JButton confirm = new JButton("Confirm");
    JTable table = new JTable(weights);

    public CalcFinalLayer(java.awt.Window parent, MainFramePanel parentPanel, Dialog.ModalityType modalType) {
        super(parent, modalType);
        this.myParent = parentPanel;
        setTitle("Calculate final layer");
        for (LayerDefinition layer : myParent.allData.all_Layers) {
            weights.addRow(new Object[]{layer.layerName, "1"});
        }
        add(new JScrollPane(table), BorderLayout.CENTER);
        confirm.addActionListener((ActionEvent evt) -> confirmActionPerformed(evt));
        add(confirm, BorderLayout.SOUTH);
        pack();
    }

    private void confirmActionPerformed(ActionEvent evt) {
        // Commits a weight still being typed, so the value in the cell editor is the one parsed
        // below.
        if (table.isEditing()) table.getCellEditor().stopCellEditing();
        AllData allData = myParent.allData;
        int layers = weights.getRowCount();
        double[] sums = new double[allData.all_Nodes.length];
        double weightSum = 0;
        for (int j = 0; j < layers; j++) {
            double weight = Double.parseDouble(String.valueOf(weights.getValueAt(j, 1)));
            weightSum += weight;
            LayerDefinition layer = allData.all_Layers.get(j);
            double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
            for (int i = 0; i < sums.length; i++) {
                min = Math.min(min, myParent.getLayerValue(allData.all_Nodes[i], j));
                max = Math.max(max, myParent.getLayerValue(allData.all_Nodes[i], j));
            }
            for (int i = 0; i < sums.length; i++) {
                double value = myParent.getLayerValue(allData.all_Nodes[i], j);
                double score;
                // Numeric layers are min-max scaled over all nodes: with min 10 and max 30 a value
                // of 20 scores 0.5, and a layer where every node is equal scores 0. Category
                // layers divide the value by the number of categories, so value 3 of 5 scores 0.6.
                if (layer instanceof NumericLayer) {
                    score = max > min ? (value - min) / (max - min) : 0;
                } else {
                    score = value / layer.categories.length;
                }
                sums[i] += weight * (layer.isBenefit ? score : 1 - score);
            }
        }
        Object[] mixed = new Object[sums.length];
        for (int i = 0; i < sums.length; i++) {
            // Weighted mean: weights 1 and 3 with scores 0.5 and 0.6 give (0.5 + 1.8) / 4 = 0.575.
            mixed[i] = sums[i] / weightSum;
        }
        // The index looked up for a layer named AllMixed, ignoring case, lets a rerun overwrite
        // the earlier result.
        allData.putLayer(new NumericLayer("AllMixed"), mixed, myParent.findLayerExactNotCaseSensitive("AllMixed"));
        myParent.refreshLayersList();
        dispose();
    }
}
