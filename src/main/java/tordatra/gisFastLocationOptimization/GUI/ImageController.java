/*
 * Turns colours picked from a picture into categories of an image layer and then reads that layer
 * onto the nodes. The constructor decodes the image bytes, shows the picture at the top left of a
 * scroll pane and loads the layer's existing categories. Each click inside the picture appends the
 * clicked pixel's colour as a new category. Confirm writes the table back into the layer, calls
 * readOntoNodes, and stores the categories in the panel's image defaults for the next image layer.
 */
package tordatra.gisFastLocationOptimization.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import tordatra.gisFastLocationOptimization.GIS3D.ImageLayer;

/**
 * Shows an image layer's picture; a click on it adds that pixel's colour as a category. Confirm
 * reads the layer onto the nodes: index -1 adds it, else it replaces the layer at that index.
 */
public class ImageController extends javax.swing.JDialog {

    MainFramePanel myParent;
    ImageLayer layer;
    int index;
    BufferedImage image;
    JLabel imageLabel;
    /**
     * Kept in step with the table rows: row c's colour is colors.get(c), since the table shows the
     * colour only as text.
     */
    ArrayList<Color> colors = new ArrayList<Color>();
    DefaultTableModel categoryTable = new DefaultTableModel(new Object[]{"Category", "Value", "Colour"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            // The colour column is read-only because Confirm takes colours from the colors list,
            // not from this text.
            return column < 2;
        }
    };
    JTextField layerName = new JTextField();
    JCheckBox benefit = new JCheckBox("Benefit");
    JButton confirm = new JButton("Confirm");
    JTable table = new JTable(categoryTable);

    public ImageController(java.awt.Window parent, MainFramePanel parentPanel, Dialog.ModalityType modalType, ImageLayer layer, byte[] imageInByte, int index) {
        super(parent, modalType);
        this.myParent = parentPanel;
        this.layer = layer;
        this.index = index;
        setTitle("Image layer");
        try {
            image = ImageIO.read(new ByteArrayInputStream(imageInByte));
        } catch (IOException ex) {
            // A decoding failure is rethrown unchecked, so construction fails with the cause
            // attached.
            throw new UncheckedIOException(ex);
        }
        imageLabel = new JLabel(new ImageIcon(image));
        // Anchoring the icon at the top left makes mouse coordinates on the label equal pixel
        // coordinates in the image.
        imageLabel.setHorizontalAlignment(SwingConstants.LEFT);
        imageLabel.setVerticalAlignment(SwingConstants.TOP);
        imageLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                imageMousePressed(evt);
            }
        });
        for (int c = 0; c < layer.categories.length; c++) {
            addCategory(layer.categories[c], layer.values[c], layer.colors[c]);
        }
        layerName.setText(layer.layerName);
        benefit.setSelected(layer.isBenefit);
        JPanel side = new JPanel(new BorderLayout());
        JPanel form = new JPanel(new GridLayout(0, 1));
        form.add(layerName);
        form.add(benefit);
        side.add(form, BorderLayout.NORTH);
        side.add(new JScrollPane(table), BorderLayout.CENTER);
        confirm.addActionListener((ActionEvent evt) -> confirmActionPerformed(evt));
        side.add(confirm, BorderLayout.SOUTH);
        add(new JScrollPane(imageLabel), BorderLayout.CENTER);
        add(side, BorderLayout.EAST);
        setSize(900, 600);
    }

    void addCategory(String name, double value, Color color) {
        colors.add(color);
        // Masking with 0xFFFFFF drops the alpha byte, so pure red shows as #FF0000.
        categoryTable.addRow(new Object[]{name, value, String.format("#%06X", color.getRGB() & 0xFFFFFF)});
    }

    private void imageMousePressed(MouseEvent evt) {
        // The label can be larger than the picture, so clicks past its right or bottom edge are
        // ignored. With two categories already listed, a click adds Category 3 with value 3.
        if (evt.getX() < image.getWidth() && evt.getY() < image.getHeight()) {
            addCategory("Category " + (colors.size() + 1), colors.size() + 1, new Color(image.getRGB(evt.getX(), evt.getY())));
        }
    }

    private void confirmActionPerformed(ActionEvent evt) {
        if (table.isEditing()) table.getCellEditor().stopCellEditing();
        int count = categoryTable.getRowCount();
        layer.layerName = layerName.getText();
        layer.isBenefit = benefit.isSelected();
        layer.categories = new String[count];
        layer.values = new double[count];
        // The arrays are rebuilt to the row count, so categories added by clicks are included.
        layer.colors = colors.toArray(new Color[0]);
        for (int c = 0; c < count; c++) {
            layer.categories[c] = String.valueOf(categoryTable.getValueAt(c, 0));
            layer.values[c] = Double.parseDouble(String.valueOf(categoryTable.getValueAt(c, 1)));
        }
        try {
            layer.readOntoNodes(myParent.allData, index);
        } catch (IOException ex) {
            // If reading fails, the message is printed and the dialog stays open; the fields set
            // above are already written into the layer.
            System.out.println(ex.getMessage());
            return;
        }
        // Clones keep the defaults apart from later edits to this layer's arrays; the layer name
        // is not carried over.
        myParent.imageControllerDefaults.categories = layer.categories.clone();
        myParent.imageControllerDefaults.values = layer.values.clone();
        myParent.imageControllerDefaults.colors = layer.colors.clone();
        myParent.imageControllerDefaults.isBenefit = layer.isBenefit;
        myParent.refreshLayersList();
        dispose();
    }
}
