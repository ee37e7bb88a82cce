/*
 * Shows every node of the panel's data as one table row: its id, longitude, latitude and its value
 * in each layer. make_lists builds the header and cell arrays from the panel's AllData and
 * getLayerValue, and refreshTable puts them into a fresh table model, so the table stays empty
 * until refreshTable is called.
 */
package tordatra.gisFastLocationOptimization.GUI;

import java.awt.Dialog;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import tordatra.gisFastLocationOptimization.GIS3D.AllData;

/**
 * "Detailed info": a table of the nodes, columns ID, X (lon), Y (lat), then one per layer.
 */
public class BaseDataDetails extends javax.swing.JDialog {

    MainFramePanel myParent;
    public String[] headers;
    public String[][] data;
    JTable table = new JTable();

    public BaseDataDetails(java.awt.Window parent, MainFramePanel parentPanel, Dialog.ModalityType modalType) {
        super(parent, modalType);
        this.myParent = parentPanel;
        setTitle("Detailed info");
        add(new JScrollPane(table));
        setSize(700, 500);
    }

    /**
     * Column j+3 holds layer j, so with two layers the table has five columns. Every cell becomes
     * a String, and both arrays are rebuilt from scratch on each call.
     */
    public void make_lists() {
        AllData allData = myParent.allData;
        int layers = allData.all_Layers.size();
        headers = new String[layers + 3];
        headers[0] = "ID";
        headers[1] = "X";
        headers[2] = "Y";
        for (int j = 0; j < layers; j++) {
            headers[j + 3] = allData.all_Layers.get(j).layerName;
        }
        data = new String[allData.all_Nodes.length][layers + 3];
        for (int i = 0; i < data.length; i++) {
            data[i][0] = String.valueOf(allData.all_Nodes[i].id);
            data[i][1] = String.valueOf(allData.all_Nodes[i].lon);
            data[i][2] = String.valueOf(allData.all_Nodes[i].lat);
            for (int j = 0; j < layers; j++) {
                data[i][j + 3] = String.valueOf(myParent.getLayerValue(allData.all_Nodes[i], j));
            }
        }
    }

    public void refreshTable() {
        make_lists();
        table.setModel(new DefaultTableModel(data, headers));
    }
}
