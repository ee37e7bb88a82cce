/*
 * A row of input fields for one facility, placed in NumericController's list. Any edit to either
 * field makes the parent re-run checkIDValidity, and Remove takes the row out of the parent's
 * locationDefinitions list.
 */
package tordatra.gisFastLocationOptimization.GUI;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * One facility row of NumericController: a node id and a capacity in metres.
 */
public class FacilityLocationDefinition extends javax.swing.JPanel {

    NumericController myParent;
    public JTextField IDText = new JTextField(12);
    public JTextField CapacityText = new JTextField(8);
    JButton remove = new JButton("Remove");

    public FacilityLocationDefinition(NumericController parent, int index) {
        this.myParent = parent;
        add(new JLabel("ID:"));
        add(IDText);
        add(new JLabel("Capacity:"));
        add(CapacityText);
        add(remove);
        // One listener serves both fields, so the parent's check runs after every insert, removal
        // or attribute change in either text.
        DocumentListener validity = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                myParent.checkIDValidity();
            }

            public void removeUpdate(DocumentEvent e) {
                myParent.checkIDValidity();
            }

            public void changedUpdate(DocumentEvent e) {
                myParent.checkIDValidity();
            }
        };
        IDText.getDocument().addDocumentListener(validity);
        CapacityText.getDocument().addDocumentListener(validity);
        remove.addActionListener((ActionEvent evt) -> removeActionPerformed(evt));
    }

    private void removeActionPerformed(ActionEvent evt) {
        // The row leaves the list before the list is redrawn, and validity is checked last so it
        // sees the shortened list.
        myParent.locationDefinitions.remove(this);
        myParent.refreshFacilityLocationList();
        myParent.checkIDValidity();
    }
}
