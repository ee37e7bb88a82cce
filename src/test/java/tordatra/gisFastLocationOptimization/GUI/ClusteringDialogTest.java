/*
 * Drives ClusteringDialog on the preprocessed street data through the TestSupport helpers. It
 * checks the layer checkboxes and select-all, and the weight column that Prepare data fills from
 * the checked layers or from the AllMixed layer. It also checks that each algorithm button and Run
 * all add category layers and reports, that an ARFF file can be loaded, and the Dunn index on a
 * small hand-made set. Dialogs are built directly and never shown, so their buttons can be clicked
 * without blocking.
 */
package tordatra.gisFastLocationOptimization.GUI;

import static org.junit.Assert.*;
import static tordatra.gisFastLocationOptimization.GUI.TestSupport.*;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.rules.TemporaryFolder;

import tordatra.gisFastLocationOptimization.GIS3D.LayerDefinition;
import tordatra.gisFastLocationOptimization.GIS3D.LocationNode;
import weka.clusterers.SimpleKMeans;
import weka.core.Instances;

public class ClusteringDialogTest {

    @Rule
    public TestRule eventThread = onEventThread();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The dialog as the Clustering button makes it, on the streets with a demand layer, not shown.
     */
    static ClusteringDialog dialog(MainFramePanel panel) {
        // No owner window; the dialog is modal but stays hidden, so construction returns at once.
        return new ClusteringDialog(null, panel, Dialog.ModalityType.APPLICATION_MODAL);
    }

    @Test
    public void layerCheckboxesShowAndSelectAllOrNone() {
        MainFramePanel panel = preprocessed();
        demandLayer(panel);
        ClusteringDialog dialog = dialog(panel);
        dialog.pack();
        // One checkbox per layer: Grid, then the demand layer added above.
        assertEquals(2, dialog.checkBoxes.length);
        assertEquals("demand", dialog.checkBoxes[1].getText());
        assertTrue(dialog.checkBoxes[1].getParent().isAncestorOf(dialog.checkBoxes[0]));
        // The second box sits in the same panel as the first, one row below it at y = 16.
        assertEquals(16, dialog.checkBoxes[1].getY());
        click(dialog, "Deselect all");
        assertFalse(dialog.checkBoxes[0].isSelected() || dialog.checkBoxes[1].isSelected());
        click(dialog, "Select all");
        assertTrue(dialog.checkBoxes[0].isSelected() && dialog.checkBoxes[1].isSelected());
    }

    @Test
    public void prepareDataWeighsTheCheckedLayersOrTheAllMixedLayer() {
        MainFramePanel panel = preprocessed();
        // Grid becomes non-benefit, so the weights follow the formula in the comment below.
        panel.allData.all_Layers.get(0).isBenefit = false;
        ClusteringDialog dialog = dialog(panel);
        // With auto-detect off, the weights come from the checked layers and not from AllMixed.
        find(dialog, JCheckBox.class, "Auto detect weight").setSelected(false);
        click(dialog, "Prepare data");
        JTable table = find(dialog, JTable.class, null);
        // One table row per node, fourteen in all.
        assertEquals(14, table.getRowCount());
        assertEquals("Weight", table.getColumnName(2));
        // A non-benefit Grid: 1 - code / 100; node 4 is in cell 10.
        assertEquals(0.99, Double.parseDouble((String) table.getValueAt(0, 2)), 1e-9);
        assertEquals(0.9, Double.parseDouble((String) table.getValueAt(3, 2)), 1e-9);
        assertTrue(find(dialog, JButton.class, "Run all").isEnabled());

        // Building AllMixed makes it the weight source. Node 0 is then set to -0.5, which the
        // table shows as "0".
        new CalcFinalLayer(null, panel, Dialog.ModalityType.APPLICATION_MODAL).confirm.doClick();
        panel.allData.all_Nodes[0].layers.set(1, -0.5);
        dialog = dialog(panel);
        click(dialog, "Prepare data");
        table = find(dialog, JTable.class, null);
        assertEquals("0", table.getValueAt(0, 2));
        // A value that is not negative is shown as it is.
        assertEquals(String.valueOf(panel.allData.all_Nodes[3].layers.get(1)), table.getValueAt(3, 2));
    }

    /**
     * New layers are appended after layersBefore in the order given. Each must be a category layer
     * whose per-node code is 1-based and no larger than its category count.
     */
    void assertClusterLayers(MainFramePanel panel, int layersBefore, String... names) {
        assertEquals(layersBefore + names.length, panel.allData.all_Layers.size());
        for (int k = 0; k < names.length; k++) {
            LayerDefinition layer = panel.allData.all_Layers.get(layersBefore + k);
            assertEquals(names[k], layer.layerName);
            assertEquals("category", layer.myType);
            for (LocationNode node : panel.allData.all_Nodes) {
                short code = ((short[]) node.layers.get(layersBefore + k))[0];
                assertTrue(code >= 1 && code <= layer.categories.length);
            }
        }
    }

    @Test
    public void eachRunButtonAddsItsLayerAndReport() {
        MainFramePanel panel = preprocessed();
        ClusteringDialog dialog = dialog(panel);
        find(dialog, JCheckBox.class, "Auto detect weight").setSelected(false);
        click(dialog, "Prepare data");
        // Each row holds the button text, the layer name it adds and the short name of the report
        // it adds.
        String[][] runs = {{"Run XMeans", "XMeans", "Xmeans clustering"}, {"Run DBC", "DBSCAN", "DBSCAN clustering"},
            {"Run SOM", "selfOrganizingMap", "SOM clustering"}, {"Run CascadeKM", "cascadeSimpleKMeans", "CascadeKM clustering"},
            {"Run EM", "EM", "EM clustering"}, {"Run Canopy", "canopy", "Canopy clustering"}};
        for (String[] run : runs) {
            int layers = panel.allData.all_Layers.size();
            click(dialog, run[0]);
            assertClusterLayers(panel, layers, run[1]);
            assertEquals(run[2], panel.allData.results.get(panel.allData.results.size() - 1).shortReportName);
        }
        // Six separate runs leave six reports.
        assertEquals(6, panel.allData.results.size());
    }

    @Test
    public void runAllAddsSixLayersAndOneReport() {
        MainFramePanel panel = preprocessed();
        JList<?> layers = find(panel, JList.class, null);
        // Pressing near the list's top-left corner selects the first row, Grid. The row height is
        // used later to hit the seventh row.
        press(layers, 2, 2);
        int row = layers.getCellBounds(0, 0).height;
        // The dialog opens modally from the Clustering button, so its steps are registered before
        // the click that shows it.
        whenShown(w -> w instanceof ClusteringDialog, w -> {
            find(w, JCheckBox.class, "Auto detect weight").setSelected(false);
            click(w, "Prepare data");
            click(w, "Run all");
        });
        click(panel, "Clustering");
        // Grid is layer 0, so the six cluster layers follow from index 1.
        assertClusterLayers(panel, 1, "XMeans", "DBSCAN", "selfOrganizingMap", "cascadeSimpleKMeans", "EM", "canopy");
        // Row 6 is the last layer added, canopy; selecting it must enable both layer buttons.
        press(layers, 2, 6 * row + 2);
        assertEquals(6, layers.getSelectedIndex());
        assertTrue(find(panel, JButton.class, "Edit layer").isEnabled() && find(panel, JButton.class, "Delete layer").isEnabled());
        // Run all writes one combined report, not one per algorithm.
        assertEquals(1, panel.allData.results.size());
        assertEquals("Clustering all algorithms", panel.allData.results.get(0).shortReportName);
    }

    @Test
    public void openExternalLoadsAnArffFile() throws Exception {
        MainFramePanel panel = preprocessed();
        ClusteringDialog dialog = dialog(panel);
        File arff = new File(tmp.getRoot(), "points.arff");
        Files.write(arff.toPath(), Arrays.asList("@RELATION points", "@ATTRIBUTE x numeric", "@ATTRIBUTE y numeric", "@DATA", "1,2", "3,4", "5,6"));
        // The file is chosen before the click, since the button asks for a file.
        chooseFile(arff);
        click(dialog, "OpenExternal");
        assertEquals(3, dialog.m_Instances.numInstances());
        // Instance 2 is "5,6", so attribute 1 is 6.
        assertEquals(6, dialog.m_Instances.instance(2).value(1), 0);
    }

    @Test
    public void dunnIndexIsTheSmallestCentroidGapOverTheSmallestInClusterGap() throws Exception {
        ClusteringDialog dialog = dialog(preprocessed());
        // Two vertical pairs, 10 apart: their centroids are (0, 0.5) and (10, 0.5), gap 10, and
        // the distance inside each pair is 1, so 10 / 1 = 10.
        dialog.setInstances(new Instances(new java.io.StringReader("@RELATION p\n@ATTRIBUTE x numeric\n@ATTRIBUTE y numeric\n@DATA\n0,0\n0,1\n10,0\n10,1\n")));
        SimpleKMeans kmeans = new SimpleKMeans();
        kmeans.setNumClusters(2);
        // SimpleKMeans keeps per-instance assignments only with this option.
        kmeans.setPreserveInstancesOrder(true);
        kmeans.buildClusterer(dialog.m_Instances);
        assertEquals(10, dialog.dunnIndexCalc(kmeans), 1e-9);
    }
}
