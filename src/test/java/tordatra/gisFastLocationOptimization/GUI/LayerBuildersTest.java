/*
 * Tests the dialogs that make or change layers on the preprocessed streets. The image layer is
 * built from clicked colours, and the category and weight tables must keep edits that are still
 * being typed. Other checks cover nearest-colour matching, reading a folder of images, equal-width
 * classes, category edits, the weighted AllMixed layer and remaking the grid. A 90 by 50 picture,
 * red in its west half and blue in its east half, gives known categories for the west and east
 * nodes.
 */
package tordatra.gisFastLocationOptimization.GUI;

import static org.junit.Assert.*;
import static tordatra.gisFastLocationOptimization.GUI.TestSupport.*;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.rules.TemporaryFolder;

import tordatra.gisFastLocationOptimization.GIS3D.ImageLayer;
import tordatra.gisFastLocationOptimization.GIS3D.LayerDefinition;
import tordatra.gisFastLocationOptimization.GIS3D.NumericLayer;

public class LayerBuildersTest {

    @Rule
    public TestRule eventThread = onEventThread();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A picture of the streets' bounds: red in the west half, blue in the east half.
     */
    File westRedEastBlue(String name) throws Exception {
        // Pixels with x < 45 are red (0xFF0000), the rest blue (0x0000FF).
        BufferedImage image = new BufferedImage(90, 50, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 90; x++) {
            for (int y = 0; y < 50; y++) {
                image.setRGB(x, y, x < 45 ? 0xFF0000 : 0x0000FF);
            }
        }
        File file = new File(tmp.getRoot(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Returns the category code that node id holds in the given layer, the first element of its
     * short array.
     */
    static short code(MainFramePanel panel, long id, int layer) {
        return ((short[]) panel.allData.all_Nodes[node(panel, id)].layers.get(layer))[0];
    }

    /**
     * Finds the ImageController that is showing among all windows, or null if there is none.
     */
    static ImageController shownImageController() {
        for (Window w : Window.getWindows()) {
            if (w instanceof ImageController && w.isShowing()) {
                return (ImageController) w;
            }
        }
        return null;
    }

    @Test
    public void addImageLayerTakesTheClickedColoursAndTheEditReplacesIt() throws Exception {
        MainFramePanel panel = preprocessed();
        chooseFile(westRedEastBlue("land.png"));
        // The click returns with the controller still showing, so it is found among the open
        // windows.
        click(panel, "Add Image layer");
        ImageController controller = shownImageController();
        // Clicks at x 10 (red) and x 80 (blue) make categories 1 and 2 in that order.
        press(controller.imageLabel, 10, 10);
        press(controller.imageLabel, 80, 10);
        controller.categoryTable.setValueAt("houses", 0, 0);
        // Row 1, column 1 is the value of the second, blue, category.
        controller.categoryTable.setValueAt("7", 1, 1);
        controller.benefit.setSelected(false);
        controller.confirm.doClick();
        assertEquals(2, panel.allData.all_Layers.size());
        ImageLayer layer = (ImageLayer) panel.allData.all_Layers.get(1);
        assertEquals("land.png", layer.layerName);
        assertArrayEquals(new String[]{"houses", "Category 2"}, layer.categories);
        assertEquals(7, layer.values[1], 0);
        assertFalse(layer.isBenefit);
        // Node 2 lies in the red half and gets code 1; nodes 3 and 21 lie in the blue half and get
        // code 2.
        assertEquals(1, code(panel, 2, 1));
        assertEquals(2, code(panel, 3, 1));
        assertEquals(2, code(panel, 21, 1));
        // The next image starts with these categories.
        assertArrayEquals(layer.categories, new ImageLayer("next", panel.imageControllerDefaults, ImageIO.read(westRedEastBlue("next.png"))).categories);

        JList<?> layers = find(panel, JList.class, null);
        // Selects the second layer row, the image layer.
        press(layers, 2, layers.indexToLocation(1).y + 2);
        click(panel, "Edit layer");
        controller = shownImageController();
        // Confirming an edit replaces the layer in place: the layer count stays 2 and each node
        // keeps two values.
        controller.layerName.setText("land use");
        controller.confirm.doClick();
        assertEquals(2, panel.allData.all_Layers.size());
        assertEquals("land use", panel.allData.all_Layers.get(1).layerName);
        assertEquals(2, panel.allData.all_Nodes[0].layers.size());
    }

    /**
     * Types into a table cell and leaves it in edit mode, as a user who clicks Confirm without Enter.
     */
    static void typeWithoutEnter(JTable table, int row, int column, String text) {
        // Starts an edit and sets the editor's text without stopping the edit, so the model only
        // sees the value if Confirm ends the edit.
        table.editCellAt(row, column);
        ((JTextField) table.getEditorComponent()).setText(text);
    }

    @Test
    public void confirmTakesACellStillBeingTyped() throws Exception {
        MainFramePanel panel = preprocessed();
        chooseFile(westRedEastBlue("land.png"));
        click(panel, "Add Image layer");
        ImageController controller = shownImageController();
        press(controller.imageLabel, 10, 10);
        typeWithoutEnter(controller.table, 0, 0, "houses");
        controller.confirm.doClick();
        assertEquals("houses", panel.allData.all_Layers.get(1).categories[0]);

        // Selects Grid; Edit layer then opens the category edit dialog modally, which the callback
        // fills in.
        press(find(panel, JList.class, null), 2, 2);
        whenShown(w -> w instanceof CategoryLayerEditDialog, w -> {
            typeWithoutEnter(((CategoryLayerEditDialog) w).table, 0, 0, "corner");
            ((CategoryLayerEditDialog) w).confirm.doClick();
        });
        click(panel, "Edit layer");
        assertEquals("corner", panel.allData.all_Layers.get(0).categories[0]);

        whenShown(w -> w instanceof CalcFinalLayer, w -> {
            // Row 1 is the image layer; its weight is set to 0.
            typeWithoutEnter(((CalcFinalLayer) w).table, 1, 1, "0");
            ((CalcFinalLayer) w).confirm.doClick();
        });
        click(panel, "Calculate final layer");
        // The image layer weighs 0, so node 1 holds its Grid score 1 / 100 alone.
        assertEquals(0.01, (double) panel.allData.all_Nodes[0].layers.get(2), 1e-9);
    }

    @Test
    public void nearestColourChoosesTheClosestCategoryInRgb() throws Exception {
        MainFramePanel panel = preprocessed();
        // A blank 2 by 2 image is enough to build a layer; the colours are set directly.
        ImageLayer layer = new ImageLayer("x", panel.imageControllerDefaults, new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB));
        layer.colors = new Color[]{Color.RED, Color.BLUE, Color.WHITE};
        // (120,0,0) differs from red only by 135 in red, but from blue by 120 and 255. (60,0,200)
        // is within 60 and 55 of blue. (200,200,220) is within 55, 55 and 35 of white.
        assertEquals(0, layer.nearestColor(new Color(120, 0, 0).getRGB()));
        assertEquals(1, layer.nearestColor(new Color(60, 0, 200).getRGB()));
        assertEquals(2, layer.nearestColor(new Color(200, 200, 220).getRGB()));
    }

    @Test
    public void autoImageReaderAddsOneLayerPerImageWithTheDefaults() throws Exception {
        MainFramePanel panel = preprocessed();
        // The defaults give every image read from the folder the categories west and east.
        panel.imageControllerDefaults.categories = new String[]{"west", "east"};
        panel.imageControllerDefaults.values = new double[]{1, 2};
        panel.imageControllerDefaults.colors = new Color[]{Color.RED, Color.BLUE};
        westRedEastBlue("a.png");
        westRedEastBlue("b.png");
        // A file that is not an image, which must add no layer: two images give three layers with
        // Grid.
        Files.write(new File(tmp.getRoot(), "notes.txt").toPath(), "no image".getBytes());
        AutoImageLayers reader = new AutoImageLayers(null, panel, Dialog.ModalityType.APPLICATION_MODAL);
        reader.folder.setText(tmp.getRoot().getPath());
        click(reader, "Read images");
        assertEquals(3, panel.allData.all_Layers.size());
        assertEquals("b.png", panel.allData.all_Layers.get(2).layerName);
        // Codes are 1-based, so code - 1 indexes categories; node 4, a north-east node, is in the
        // blue half.
        assertEquals("east", panel.allData.all_Layers.get(2).categories[code(panel, 4, 2) - 1]);
    }

    @Test
    public void derivedLayerClassesAreEqualWidthAndShowInDetailedInfo() {
        MainFramePanel panel = preprocessed();
        demandLayer(panel);
        CategorialController derived = new CategorialController(null, panel, Dialog.ModalityType.APPLICATION_MODAL);
        // Index 1 is the demand layer.
        derived.sourceLayer.setSelectedIndex(1);
        derived.classCount.setText("2");
        derived.layerName.setText("demand classes");
        derived.confirm.doClick();
        LayerDefinition layer = panel.allData.all_Layers.get(2);
        // Demand 1 to 14: classes [1, 7.5) and [7.5, 14], the maximum in the last.
        assertEquals("1.0 - 7.5", layer.categories[0]);
        // The seventh node's demand of 7 falls in class 1 and the eighth's 8 in class 2; node
        // index 13 holds the maximum, 14, which stays in the last class.
        assertEquals(1, ((short[]) panel.allData.all_Nodes[6].layers.get(2))[0]);
        assertEquals(2, ((short[]) panel.allData.all_Nodes[7].layers.get(2))[0]);
        assertEquals(2, ((short[]) panel.allData.all_Nodes[13].layers.get(2))[0]);
        panel.baseDataDetails.refreshTable();
        // Columns are ID, X, Y, Grid, demand and then the new layer, so it sits at index 5.
        assertEquals("demand classes", panel.baseDataDetails.headers[5]);
        assertEquals("2.0", panel.baseDataDetails.data[13][5]);
    }

    @Test
    public void editLayerOnACategoryLayerChangesItsNameBenefitAndCategories() {
        MainFramePanel panel = preprocessed();
        JList<?> layers = find(panel, JList.class, null);
        press(layers, 2, 2);
        // The edit dialog opens modally from the Edit layer click, so its steps are set up first.
        whenShown(w -> w instanceof CategoryLayerEditDialog, w -> {
            CategoryLayerEditDialog edit = (CategoryLayerEditDialog) w;
            edit.layerName.setText("Blocks");
            edit.benefit.setSelected(false);
            edit.categoryTable.setValueAt("corner", 0, 0);
            // Category 1 gets value 50, which node 0 (code 1) then reports through getLayerValue.
            edit.categoryTable.setValueAt("50", 0, 1);
            edit.confirm.doClick();
        });
        click(panel, "Edit layer");
        LayerDefinition layer = panel.allData.all_Layers.get(0);
        assertEquals("Blocks", layer.layerName);
        assertFalse(layer.isBenefit);
        assertEquals("corner", layer.categories[0]);
        assertEquals(50, panel.getLayerValue(panel.allData.all_Nodes[0], 0), 0);
    }

    @Test
    public void finalLayerIsTheWeightedMeanOfBenefitNonBenefitAndFlatScores() {
        MainFramePanel panel = preprocessed();
        demandLayer(panel);
        // Demand is scored non-benefit, so the lowest demand scores 1.
        panel.allData.all_Layers.get(1).isBenefit = false;
        Object[] flat = new Object[14];
        // A layer with the same value on every node, which scores 0.
        java.util.Arrays.fill(flat, 3d);
        panel.allData.putLayer(new NumericLayer("flat"), flat, -1);
        CalcFinalLayer calc = new CalcFinalLayer(null, panel, Dialog.ModalityType.APPLICATION_MODAL);
        // Row 1, demand, gets weight 2; with Grid and flat at 1, the weights sum to 4.
        calc.weights.setValueAt("2", 1, 1);
        calc.confirm.doClick();
        assertEquals("AllMixed", panel.allData.all_Layers.get(3).layerName);
        // Node 1: Grid 1/100, demand 1 of 1..14 scores 0 so 1 when non-benefit, flat 0.
        assertEquals((0.01 + 2 * 1 + 0) / 4, (double) panel.allData.all_Nodes[0].layers.get(3), 1e-9);
        // Node 21: Grid 100/100, demand at the maximum, so 0.
        assertEquals((1 + 0 + 0) / 4d, (double) panel.allData.all_Nodes[13].layers.get(3), 1e-9);
        // A second run replaces AllMixed in place, so the layer count stays at 4.
        CalcFinalLayer again = new CalcFinalLayer(null, panel, Dialog.ModalityType.APPLICATION_MODAL);
        again.weights.setValueAt("0", 1, 1);
        // Zeroing demand and the old AllMixed row leaves Grid and flat, each at weight 1: (0.01 +
        // 0) / 2.
        again.weights.setValueAt("0", 3, 1);
        again.confirm.doClick();
        assertEquals(4, panel.allData.all_Layers.size());
        assertEquals("AllMixed", panel.allData.all_Layers.get(3).layerName);
        assertEquals((0.01 + 0) / 2, (double) panel.allData.all_Nodes[0].layers.get(3), 1e-9);
    }

    @Test
    public void changeGridsRemakesTheGridLayerInPlace() {
        MainFramePanel panel = preprocessed();
        demandLayer(panel);
        GridingDialog grids = new GridingDialog(null, panel, Dialog.ModalityType.APPLICATION_MODAL);
        // A 2 by 1 grid: node 2 in the west cell gets code 1, node 3 in the east cell gets code 2,
        // and demand stays at index 1.
        grids.horizontal.setText("2");
        grids.vertical.setText("1");
        grids.confirm.doClick();
        assertEquals(2, panel.allData.all_Layers.size());
        assertEquals(2, panel.allData.all_Layers.get(0).categories.length);
        assertEquals(1, code(panel, 2, 0));
        assertEquals(2, code(panel, 3, 0));
        assertEquals(1d, (double) panel.allData.all_Nodes[0].layers.get(1), 0);
    }
}
