/*
 * Shows a small About window with the program's title and a Close button.
 */
package tordatra.gisFastLocationOptimization.GUI;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The About dialog.
 */
public class Credit extends javax.swing.JDialog {

    public Credit(JFrame parent, boolean modal) {
        super(parent, modal);
        setTitle("About");
        add(new JLabel("GIS fast location optimization", SwingConstants.CENTER), BorderLayout.CENTER);
        JButton close = new JButton("Close");
        close.addActionListener((ActionEvent evt) -> closeActionPerformed(evt));
        add(close, BorderLayout.SOUTH);
        setSize(320, 120);
    }

    /**
     * Close only hides the dialog rather than disposing it, so the same instance can be shown
     * again.
     */
    private void closeActionPerformed(ActionEvent evt) {
        setVisible(false);
    }
}
