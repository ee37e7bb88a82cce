/*
 * Shows the 3D viewer beside a list of the project's layers. Selecting a layer recolours the ways
 * by it and asks the viewer to redraw.
 */
package tordatra.gisFastLocationOptimization.GUI;

import java.awt.BorderLayout;
import java.awt.Dialog;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;

import tordatra.gisFastLocationOptimization.GIS3D.Viewing;

/**
 * "Layers view": the viewer beside a list of layers; picking one colours the ways by it.
 */
public class ViewingGUI extends javax.swing.JDialog {

    protected MainFramePanel myParent;
    protected Viewing app;
    JList<Object> layers;

    public ViewingGUI(java.awt.Window parent, MainFramePanel parentPanel, Dialog.ModalityType modalType, Viewing app) {
        super(parent, modalType);
        this.myParent = parentPanel;
        this.app = app;
        setTitle("Layers view");
        // The names are listed in all_Layers order, so the selected index is also the layer index.
        layers = new JList<Object>(myParent.allData.all_Layers.stream().map(l -> l.layerName).toArray());
        layers.addListSelectionListener((ListSelectionEvent evt) -> layersValueChanged(evt));
        add(app, BorderLayout.CENTER);
        add(new JScrollPane(layers), BorderLayout.EAST);
        pack();
    }

    private void layersValueChanged(ListSelectionEvent evt) {
        // The index is -1 when the selection is cleared; that case leaves the colours as they are.
        if (layers.getSelectedIndex() >= 0) {
            myParent.preProcessor.setWaysColorLayerBased(myParent.allData, layers.getSelectedIndex());
            app.isRefreshing = true;
        }
    }

    /**
     * Gives subclasses the raw data path without reaching into the parent panel.
     */
    protected String rawDataFile() {
        return myParent.input_file_path;
    }
}
