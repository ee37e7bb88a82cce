/*
 * Asks for the grid's horizontal and vertical counts and has the panel's preprocessor rebuild the
 * grid over the panel's data. It then refreshes the layer list so the new grid shows.
 */
package tordatra.gisFastLocationOptimization.GUI;

import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * "Change grids": remakes the "Grid" layer with new horizontal and vertical numbers.
 */
public class GridingDialog extends javax.swing.JDialog {

    MainFramePanel myParent;
    JTextField horizontal = new JTextField("10");
    JTextField vertical = new JTextField("10");
    JButton confirm = new JButton("Confirm");

    public GridingDialog(java.awt.Window parent, MainFramePanel parentPanel, Dialog.ModalityType modalType) {
        super(parent, modalType);
        this.myParent = parentPanel;
        setTitle("Change grids");
        setLayout(new GridLayout(0, 2));
        add(new JLabel("Horizontal grid number:"));
        add(horizontal);
        add(new JLabel("Vertical grid number:"));
        add(vertical);
        confirm.addActionListener((ActionEvent evt) -> confirmActionPerformed(evt));
        add(confirm);
        pack();
    }

    private void confirmActionPerformed(ActionEvent evt) {
        // Both counts are parsed before makeGrid runs, so non-integer text throws without touching
        // the data. The JVM's available processor count is passed as the last argument.
        myParent.preProcessor.makeGrid(myParent.allData, Integer.parseInt(horizontal.getText()), Integer.parseInt(vertical.getText()), Runtime.getRuntime().availableProcessors());
        myParent.refreshLayersList();
        dispose();
    }
}
