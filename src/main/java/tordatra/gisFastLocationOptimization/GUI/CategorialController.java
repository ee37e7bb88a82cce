/*
 * Derives a category layer by cutting a chosen layer's value range into equal-width classes. On
 * Confirm the source values of all nodes are read once to find min and max, and a new category
 * layer gets one labelled, coloured class per step. Each node gets a one-element short array
 * holding its class number, counted from 1. The result is added as a new layer and the panel's
 * layer list is refreshed.
 */
package tordatra.gisFastLocationOptimization.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import tordatra.gisFastLocationOptimization.GIS3D.AllData;
import tordatra.gisFastLocationOptimization.GIS3D.LayerDefinition;

/**
 * "Add derived categorial layer": equal-width classes of a source layer's values, between their
 * min and max.
 */
public class CategorialController extends javax.swing.JDialog {

    MainFramePanel myParent;
    JComboBox<Object> sourceLayer;
    JTextField classCount = new JTextField("5");
    JTextField layerName = new JTextField("Derived");
    JButton confirm = new JButton("Confirm");

    public CategorialController(java.awt.Window parent, MainFramePanel parentPanel, Dialog.ModalityType modalType) {
        super(parent, modalType);
        this.myParent = parentPanel;
        setTitle("Add derived categorial layer");
        sourceLayer = new JComboBox<Object>(myParent.allData.all_Layers.stream().map(l -> l.layerName).toArray());
        JPanel form = new JPanel(new GridLayout(0, 2));
        form.add(new JLabel("Source layer:"));
        form.add(sourceLayer);
        form.add(new JLabel("Number of classes:"));
        form.add(classCount);
        form.add(new JLabel("Layer name:"));
        form.add(layerName);
        add(form, BorderLayout.CENTER);
        confirm.addActionListener((ActionEvent evt) -> confirmActionPerformed(evt));
        add(confirm, BorderLayout.SOUTH);
        pack();
    }

    private void confirmActionPerformed(ActionEvent evt) {
        AllData allData = myParent.allData;
        int source = sourceLayer.getSelectedIndex();
        // The class count must parse as an integer; with bad text parseInt throws before anything
        // is built.
        int classes = Integer.parseInt(classCount.getText());
        double[] values = new double[allData.all_Nodes.length];
        double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < values.length; i++) {
            values[i] = myParent.getLayerValue(allData.all_Nodes[i], source);
            min = Math.min(min, values[i]);
            max = Math.max(max, values[i]);
        }
        // With min 0, max 100 and 5 classes the width is 20, so class c covers min + c x 20 to min
        // + (c + 1) x 20.
        double width = (max - min) / classes;
        LayerDefinition layer = new LayerDefinition("category", layerName.getText());
        layer.categories = new String[classes];
        layer.values = new double[classes];
        layer.colors = new Color[classes];
        for (int c = 0; c < classes; c++) {
            layer.categories[c] = (min + c * width) + " - " + (min + (c + 1) * width);
            layer.values[c] = c + 1;
            // Hues spread evenly round the colour wheel. HSBtoRGB uses only the fractional part of
            // the hue, so subtracting 1 leaves the colour unchanged: class 2 of 5 gets hue -0.6,
            // read as 0.4.
            layer.colors[c] = new Color(Color.HSBtoRGB((float) c / (float) classes - 1f, 1f, 1f));
        }
        Object[] codes = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            // The maximum falls in the last class; a flat layer puts every node in the first.
            int c = width > 0 ? Math.min(classes - 1, (int) ((values[i] - min) / width)) : 0;
            // A value of 45 with min 0 and width 20 gives class index 2, stored as code 3 to match
            // layer.values.
            codes[i] = new short[]{(short) (c + 1)};
        }
        allData.putLayer(layer, codes, -1);
        myParent.refreshLayersList();
        dispose();
    }
}
