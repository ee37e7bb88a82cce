/*
 * Lets the user edit an existing category layer in place. The constructor copies the layer's name,
 * benefit flag and each category's name and value into the form and a two-column table. Confirm
 * writes them back into the same LayerDefinition object and refreshes the panel's layer list.
 */
package tordatra.gisFastLocationOptimization.GUI;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import tordatra.gisFastLocationOptimization.GIS3D.LayerDefinition;

/**
 * Edits a category layer's name, Benefit flag, and its categories' names and values.
 */
public class CategoryLayerEditDialog extends javax.swing.JDialog {

    MainFramePanel myParent;
    LayerDefinition layer;
    JTextField layerName = new JTextField();
    JCheckBox benefit = new JCheckBox("Benefit");
    DefaultTableModel categoryTable = new DefaultTableModel(new Object[]{"Category", "Value"}, 0);
    JButton confirm = new JButton("Confirm");
    JTable table = new JTable(categoryTable);

    public CategoryLayerEditDialog(java.awt.Window parent, MainFramePanel parentPanel, Dialog.ModalityType modalType, int layerIndex) {
        super(parent, modalType);
        this.myParent = parentPanel;
        // The dialog holds the layer object itself, so Confirm changes it directly.
        this.layer = myParent.allData.all_Layers.get(layerIndex);
        setTitle("Edit layer");
        layerName.setText(layer.layerName);
        benefit.setSelected(layer.isBenefit);
        for (int c = 0; c < layer.categories.length; c++) {
            categoryTable.addRow(new Object[]{layer.categories[c], layer.values[c]});
        }
        JPanel form = new JPanel(new GridLayout(0, 2));
        form.add(new JLabel("Layer name:"));
        form.add(layerName);
        form.add(benefit);
        add(form, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        confirm.addActionListener((ActionEvent evt) -> confirmActionPerformed(evt));
        add(confirm, BorderLayout.SOUTH);
        pack();
    }

    private void confirmActionPerformed(ActionEvent evt) {
        // Commits any cell still being edited, so its text is read below.
        if (table.isEditing()) table.getCellEditor().stopCellEditing();
        layer.layerName = layerName.getText();
        layer.isBenefit = benefit.isSelected();
        // Rows map one to one onto the existing categories, and the dialog offers no way to add or
        // remove rows, so the arrays keep their length. Each value cell must parse as a double; if
        // one fails, parseDouble throws part way and the categories before it stay written.
        for (int c = 0; c < layer.categories.length; c++) {
            layer.categories[c] = String.valueOf(categoryTable.getValueAt(c, 0));
            layer.values[c] = Double.parseDouble(String.valueOf(categoryTable.getValueAt(c, 1)));
        }
        myParent.refreshLayersList();
        dispose();
    }
}
