/*
 * Runs the lava simulation from a single node with a single capacity into slot 0 and shows how
 * many nodes were burned.
 */
package tordatra.gisFastLocationOptimization.GUI;

import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * "Check simulator": the lava simulation from one node with one capacity, into slot 0.
 */
public class SimulatorDebug extends javax.swing.JDialog {

    MainFramePanel myParent;
    JTextField nodeId = new JTextField(12);
    JTextField capacity = new JTextField("1000");
    JButton run = new JButton("Run");
    JLabel result = new JLabel(" ");

    public SimulatorDebug(java.awt.Window parent, MainFramePanel parentPanel, Dialog.ModalityType modalType) {
        super(parent, modalType);
        this.myParent = parentPanel;
        setTitle("Check simulator");
        setLayout(new GridLayout(0, 2));
        add(new JLabel("Node ID:"));
        add(nodeId);
        add(new JLabel("Capacity (m):"));
        add(capacity);
        run.addActionListener((ActionEvent evt) -> runActionPerformed(evt));
        add(run);
        add(result);
        pack();
    }

    private void runActionPerformed(ActionEvent evt) {
        // The id is trimmed; a negative index means no node has it, and the method returns before
        // any simulation state is touched.
        int source = myParent.allData.indexOf(Long.parseLong(nodeId.getText().trim()));
        if (source < 0) {
            result.setText("No node with this ID");
            return;
        }
        myParent.allData.setParallelLayers(1, -1);
        // With no traffic layer, edges cost their length, so a capacity of 1000 burns each node
        // within 1000 m of network distance from the source.
        int burned = myParent.flowControl.simulate(new int[]{source}, new double[]{Double.parseDouble(capacity.getText())}, 0);
        result.setText(burned + " nodes burned");
        if (myParent.app != null) {
            myParent.app.isRefreshing = true;
        }
    }
}
