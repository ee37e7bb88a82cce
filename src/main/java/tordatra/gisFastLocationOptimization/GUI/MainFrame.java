/*
 * Creates the main window holding one MainFramePanel, and main starts it on the Swing event
 * thread; closing the window exits the program.
 */
package tordatra.gisFastLocationOptimization.GUI;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The program's window, holding one MainFramePanel.
 */
public class MainFrame extends JFrame {

    public MainFrame() {
        super("GIS fast location optimization");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        add(new MainFramePanel());
        pack();
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> new MainFrame().setVisible(true));
    }
}
