/*
 * Extends the layers view with a read-only summary under it, listing the raw data path, the counts
 * of nodes, ways, layers and reports, and each layer's name and type.
 */
package tordatra.gisFastLocationOptimization.ProjectManagement;

import java.awt.BorderLayout;
import java.awt.Dialog;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import tordatra.gisFastLocationOptimization.GIS3D.AllData;
import tordatra.gisFastLocationOptimization.GIS3D.LayerDefinition;
import tordatra.gisFastLocationOptimization.GIS3D.Viewing;
import tordatra.gisFastLocationOptimization.GUI.MainFramePanel;
import tordatra.gisFastLocationOptimization.GUI.ViewingGUI;

/**
 * "Project management": the layers view with a summary of the project.
 */
public class ProjectManagementDialog extends ViewingGUI {

    JTextArea summary = new JTextArea(8, 30);

    public ProjectManagementDialog(java.awt.Window parent, MainFramePanel parentPanel, Dialog.ModalityType modalType, Viewing app) {
        // The parent constructor already places the viewer and the layer list, and wires the
        // list's selection handling.
        super(parent, parentPanel, modalType, app);
        setTitle("Project management");
        AllData data = myParent.allData;
        String n = System.lineSeparator();
        // rawDataFile supplies the parent panel's input path.
        StringBuilder text = new StringBuilder("Raw data file: " + rawDataFile() + n
                + "Nodes: " + data.all_Nodes.length + n
                + "Ways: " + data.all_Ways.size() + n
                + "Layers: " + data.all_Layers.size() + n);
        for (LayerDefinition layer : data.all_Layers) {
            text.append("  ").append(layer.layerName).append(" (").append(layer.myType).append(")").append(n);
        }
        text.append("Reports: ").append(data.results.size());
        summary.setText(text.toString());
        summary.setEditable(false);
        // Packing again is needed because the summary is added after the parent constructor has
        // already sized the dialog.
        add(new JScrollPane(summary), BorderLayout.SOUTH);
        pack();
    }
}
