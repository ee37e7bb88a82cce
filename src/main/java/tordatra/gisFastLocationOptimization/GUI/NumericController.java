/*
 * Lets the user build or edit a numeric layer: rows of facility node ids and capacities are
 * entered, Confirm is unlocked only when every row parses and names a node, and confirming runs
 * the lava simulation from those nodes. The layer then stores, per node, the lava left there, or
 * -1 where none arrived. isEdit and editIndex must be set before Confirm is pressed, since they
 * decide whether an existing layer is overwritten or the parent's layer under construction is
 * filled.
 */
package tordatra.gisFastLocationOptimization.GUI;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import tordatra.gisFastLocationOptimization.GIS3D.AllData;
import tordatra.gisFastLocationOptimization.GIS3D.NumericLayer;

/**
 * "Add numeric layer" and its edit: facility rows (node id and capacity) from which the lava
 * simulation runs; each node's value is the lava left there, -1 where none reached.
 */
public class NumericController extends javax.swing.JDialog {

    MainFramePanel myParent;
    public JList<Long> jList1;
    /**
     * Confirm reads the rows in this order, so locationIds[i], capacities[i] and sources[i] all
     * describe the same row.
     */
    public ArrayList<FacilityLocationDefinition> locationDefinitions = new ArrayList<FacilityLocationDefinition>();
    /**
     * When true, confirm overwrites the NumericLayer at editIndex and hands editIndex to putLayer;
     * when false, it fills constructingNumericLayer and passes -1.
     */
    public boolean isEdit;
    public int editIndex;
    public JTextField jTextField1 = new JTextField("numeric");
    public JButton confirm = new JButton("Confirm");
    JButton addLocation = new JButton("Add location");
    JPanel rows = new JPanel();

    public NumericController(java.awt.Window parent, MainFramePanel parentPanel, Dialog.ModalityType modalType) {
        super(parent, modalType);
        this.myParent = parentPanel;
        setTitle("Numeric layer");
        // The ids are listed in all_Nodes order, so a selected entry can be copied straight into a
        // new row's ID field.
        Long[] ids = new Long[myParent.allData.all_Nodes.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = myParent.allData.all_Nodes[i].id;
        }
        jList1 = new JList<Long>(ids);
        rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
        add(jTextField1, BorderLayout.NORTH);
        add(new JScrollPane(jList1), BorderLayout.WEST);
        add(new JScrollPane(rows), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new GridLayout(1, 2));
        addLocation.addActionListener((ActionEvent evt) -> addLocationActionPerformed(evt));
        buttons.add(addLocation);
        // Stays off until checkIDValidity approves the rows, so confirm never parses an empty or
        // malformed list.
        confirm.setEnabled(false);
        confirm.addActionListener((ActionEvent evt) -> confirmActionPerformed(evt));
        buttons.add(confirm);
        add(buttons, BorderLayout.SOUTH);
        setSize(700, 400);
    }

    private void addLocationActionPerformed(ActionEvent evt) {
        // The new row receives its position in the list, which is the current size before it is
        // added.
        FacilityLocationDefinition row = new FacilityLocationDefinition(this, locationDefinitions.size());
        // With nothing selected, the row keeps whatever ID text it was created with, and the
        // validity check below decides Confirm's state.
        if (jList1.getSelectedValue() != null) {
            row.IDText.setText(String.valueOf(jList1.getSelectedValue()));
        }
        locationDefinitions.add(row);
        refreshFacilityLocationList();
        checkIDValidity();
    }

    public void refreshFacilityLocationList() {
        // Clearing and re-adding keeps the panel in list order; revalidate and repaint make Swing
        // lay out and draw the changed children.
        rows.removeAll();
        for (FacilityLocationDefinition row : locationDefinitions) {
            rows.add(row);
        }
        rows.revalidate();
        rows.repaint();
    }

    /**
     * Confirm is enabled when there is a row and every row's ID is a node id and its capacity a
     * number.
     */
    public void checkIDValidity() {
        // Starts false for an empty list, so zero rows always keep Confirm disabled.
        boolean valid = !locationDefinitions.isEmpty();
        for (FacilityLocationDefinition row : locationDefinitions) {
            try {
                // Parsed only for its NumberFormatException: a capacity of "abc" makes the whole
                // form invalid.
                Double.parseDouble(row.CapacityText.getText());
                // The ID is trimmed, so " 42 " is accepted; a negative index from indexOf marks
                // the id as unknown.
                valid &= myParent.allData.indexOf(Long.parseLong(row.IDText.getText().trim())) >= 0;
            } catch (NumberFormatException ex) {
                valid = false;
            }
        }
        confirm.setEnabled(valid);
    }

    private void confirmActionPerformed(ActionEvent evt) {
        AllData allData = myParent.allData;
        NumericLayer layer = isEdit ? (NumericLayer) allData.all_Layers.get(editIndex) : myParent.constructingNumericLayer;
        int count = locationDefinitions.size();
        layer.layerName = jTextField1.getText();
        layer.locationIds = new long[count];
        layer.capacities = new double[count];
        // Simulate works on positions in all_Nodes, not on node ids, hence the indexOf conversion.
        int[] sources = new int[count];
        for (int i = 0; i < count; i++) {
            layer.locationIds[i] = Long.parseLong(locationDefinitions.get(i).IDText.getText().trim());
            layer.capacities[i] = Double.parseDouble(locationDefinitions.get(i).CapacityText.getText());
            sources[i] = allData.indexOf(layer.locationIds[i]);
        }
        allData.setParallelLayers(1, -1);
        // Runs into slot 0, which is the slot the loop below reads. A source with capacity 100
        // leaves 70 at a node 30 m away along the streets.
        myParent.flowControl.simulate(sources, layer.capacities, 0);
        Object[] lava = new Object[allData.all_Nodes.length];
        for (int i = 0; i < lava.length; i++) {
            lava[i] = allData.all_Nodes[i].isBurned ? allData.all_Nodes[i].lava_value_indexed[0] : -1d;
        }
        // -1 adds the layer as new; editIndex replaces the edited one.
        allData.putLayer(layer, lava, isEdit ? editIndex : -1);
        myParent.refreshLayersList();
        // app can be null here; when it exists, the flag asks the viewer to redraw.
        if (myParent.app != null) {
            myParent.app.isRefreshing = true;
        }
        dispose();
    }
}
