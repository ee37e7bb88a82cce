/*
 * Lets the user pick a folder, then reads each image file in it onto the panel's nodes as a new
 * layer, in file name order, and refreshes the layer list. Each layer copies the category names,
 * values and colours of imageControllerDefaults as they are when it is made.
 */
package tordatra.gisFastLocationOptimization.GUI;

import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import tordatra.gisFastLocationOptimization.GIS3D.ImageLayer;

/**
 * "Auto image reader": every image in a chosen folder becomes an image layer with the panel's
 * current defaults.
 */
public class AutoImageLayers extends javax.swing.JDialog {

    MainFramePanel myParent;
    JTextField folder = new JTextField(30);
    JButton browse = new JButton("Choose folder");
    JButton run = new JButton("Read images");

    public AutoImageLayers(java.awt.Window parent, MainFramePanel parentPanel, Dialog.ModalityType modalType) {
        super(parent, modalType);
        this.myParent = parentPanel;
        setTitle("Auto image reader");
        setLayout(new GridLayout(0, 1));
        add(folder);
        browse.addActionListener((ActionEvent evt) -> browseActionPerformed(evt));
        add(browse);
        run.addActionListener((ActionEvent evt) -> runActionPerformed(evt));
        add(run);
        pack();
    }

    private void browseActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser(".");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            folder.setText(chooser.getSelectedFile().getPath());
        }
    }

    private void runActionPerformed(ActionEvent evt) {
        File[] files = new File(folder.getText()).listFiles();
        // listFiles gives null when the text names no readable folder; without colours there is no
        // category to match pixels to, so nothing is read.
        if (files == null || myParent.imageControllerDefaults.colors.length == 0) {
            System.out.println("No folder, or no image categories to read with.");
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            try {
                // Folders are skipped, and ImageIO.read gives null for a format it cannot decode,
                // so such files add no layer.
                BufferedImage img = file.isFile() ? ImageIO.read(file) : null;
                if (img != null) {
                    // Index -1 appends each layer after the existing ones.
                    new ImageLayer(file.getName(), myParent.imageControllerDefaults, img).readOntoNodes(myParent.allData, -1);
                }
            } catch (IOException ex) {
                System.out.println(file + ": " + ex.getMessage());
            }
        }
        myParent.refreshLayersList();
        dispose();
    }
}
