/*
 * Exercises the main panel's data work on the streets test file. This covers reading nodes, ways
 * and the grid layer, and building the same grid with one thread or several. It also covers the
 * detail table, saving and loading in the Kryo and Serializable formats, failed reads that leave
 * the loaded data in place, deleting and sorting layers, the About window, and the report list.
 * Each test starts from the preprocessed panel and clicks through its buttons, reading private
 * widgets through reflection where needed.
 */
package tordatra.gisFastLocationOptimization.GUI;

import static org.junit.Assert.*;
import static tordatra.gisFastLocationOptimization.GUI.TestSupport.*;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.rules.TemporaryFolder;

import tordatra.gisFastLocationOptimization.GIS3D.AllData;
import tordatra.gisFastLocationOptimization.GIS3D.LayerDefinition;
import tordatra.gisFastLocationOptimization.GIS3D.LocationNode;
import tordatra.gisFastLocationOptimization.GIS3D.ReportResults;

public class DataJobsTest {

    @Rule
    public TestRule eventThread = onEventThread();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads a private field of MainFramePanel by name; a renamed field makes getDeclaredField
     * throw NoSuchFieldException and fails the test.
     */
    static Object field(MainFramePanel panel, String name) throws Exception {
        java.lang.reflect.Field f = MainFramePanel.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(panel);
    }

    @Test
    public void preprocessReadsTheStreetsIntoNodesEdgesAndTheGrid() {
        MainFramePanel panel = preprocessed();
        AllData data = panel.allData;
        // The twelve grid nodes and the lone street's two; node 99 is on no way.
        assertEquals(14, data.all_Nodes.length);
        // indexOf answers -1 for an id with no node.
        assertEquals(-1, data.indexOf(99));
        assertEquals(8, data.all_Ways.size());
        LocationNode first = data.all_Nodes[node(panel, 1)];
        assertEquals(2, first.neighbors.size());
        // Distances are looked up by the neighbour's position in neighbors, since the two lists
        // run in parallel.
        assertEquals(102.7, first.neighborDistances.get(first.neighbors.indexOf(node(panel, 2))), 0.5);
        assertEquals(111.2, first.neighborDistances.get(first.neighbors.indexOf(node(panel, 5))), 0.5);
        assertEquals("Grid", data.all_Layers.get(0).layerName);
        // North-west and north-east corners, and the lone street's east end.
        assertEquals(1, ((short[]) first.layers.get(0))[0]);
        // Node 4 is the north-east corner, cell 10 of the first grid row; node 21, the far end of
        // the lone street, is the last cell, 100.
        assertEquals(10, ((short[]) data.all_Nodes[node(panel, 4)].layers.get(0))[0]);
        assertEquals(100, ((short[]) data.all_Nodes[node(panel, 21)].layers.get(0))[0]);
    }

    @Test
    public void gridIsTheSameInSeveralThreads() {
        MainFramePanel panel = preprocessed();
        AllData single = panel.allData;
        // Both paths make a 3 by 2 grid and differ only in the last argument. The first panel's
        // grid is remade in place, and the codes are then compared node by node at equal indices.
        AllData parallel = panel.preProcessor.preprocess("src/test/resources/streets.osm", 3, 2, 4);
        panel.preProcessor.makeGrid(single, 3, 2, 1);
        for (int i = 0; i < single.all_Nodes.length; i++) {
            assertEquals(((short[]) single.all_Nodes[i].layers.get(0))[0], ((short[]) parallel.all_Nodes[i].layers.get(0))[0]);
        }
    }

    @Test
    public void detailedInfoShowsOneRowPerNode() {
        MainFramePanel panel = preprocessed();
        JTable[] shown = new JTable[1];
        // The window opens modally, so the table is captured from inside the callback.
        whenShown(w -> w instanceof BaseDataDetails, w -> shown[0] = find(w, JTable.class, null));
        click(panel, "Detailed info");
        assertEquals(14, shown[0].getRowCount());
        assertEquals("ID", shown[0].getColumnName(0));
        assertEquals("X", shown[0].getColumnName(1));
        assertEquals("Y", shown[0].getColumnName(2));
        assertEquals("Grid", shown[0].getColumnName(3));
        assertEquals("1", shown[0].getValueAt(0, 0));
        // The first node's coordinates are shown as text from doubles, and so is its Grid code: 1
        // shows as "1.0".
        assertEquals("13.0", shown[0].getValueAt(0, 1));
        assertEquals("52.002", shown[0].getValueAt(0, 2));
        assertEquals("1.0", shown[0].getValueAt(0, 3));
    }

    /**
     * Compares a sample of the data: node 3's id, neighbours and grid code, a layer colour, the
     * first report and the scale.
     */
    void assertSameData(AllData expected, AllData loaded) {
        assertEquals(expected.all_Nodes.length, loaded.all_Nodes.length);
        assertEquals(expected.all_Nodes[3].id, loaded.all_Nodes[3].id);
        assertEquals(expected.all_Nodes[3].neighbors, loaded.all_Nodes[3].neighbors);
        assertEquals(((short[]) expected.all_Nodes[3].layers.get(0))[0], ((short[]) loaded.all_Nodes[3].layers.get(0))[0]);
        assertEquals(expected.all_Layers.get(0).colors[5], loaded.all_Layers.get(0).colors[5]);
        assertEquals("run", loaded.results.get(0).shortReportName);
        assertEquals(expected.myScale.maxLat, loaded.myScale.maxLat, 0);
    }

    @Test
    public void kryoAndSerializableSavesLoadBackTheSameData() throws Exception {
        MainFramePanel panel = preprocessed();
        // A report is added so the round trip also covers results.
        panel.allData.results.add(new ReportResults(new Date(), "run", 0, 1, 0, 1, 0, 0, 0, "details"));
        String[][] formats = {{"Save Kryo", "Load Kryo"}, {"Save Serializable", "Load serializable"}};
        List<LogRecord> logged = new ArrayList<>();
        // Collects every record logged through MainFrame's logger so the failed save can be
        // checked.
        Handler handler = new Handler() {
            public void publish(LogRecord record) { logged.add(record); }
            public void flush() {}
            public void close() {}
        };
        // Held here, since a logger that nothing holds may be collected with its handler.
        Logger log = Logger.getLogger(MainFrame.class.getName());
        log.addHandler(handler);
        for (String[] format : formats) {
            // The file name is taken from the button text, with spaces made underscores.
            File saved = new File(tmp.getRoot(), format[0].replace(' ', '_'));
            chooseFile(saved);
            click(panel, format[0]);
            // The chosen name gets ".data", the name the loads read.
            File written = new File(saved.getPath() + ".data");
            assertTrue(written.exists());
            // A fresh panel, so the loaded data cannot be the data already in memory.
            MainFramePanel other = new MainFramePanel();
            chooseFile(written);
            click(other, format[1]);
            assertSameData(panel.allData, other.allData);
            // A save that can't be written is logged, not passed over.
            chooseFile(new File(written, "inside_a_file"));
            click(panel, format[0]);
            // The first record collected must be SEVERE. Removing it leaves the list empty for the
            // next format.
            assertEquals(Level.SEVERE, logged.remove(0).getLevel());
        }
        // The logger is global, so the handler is removed to keep other tests' records out of it.
        log.removeHandler(handler);
    }

    @Test
    public void failedPreprocessAndLoadKeepTheLoadedData() throws Exception {
        MainFramePanel panel = preprocessed();
        AllData before = panel.allData;
        // A missing input file must leave the same AllData object in place.
        panel.input_file_path = "src/test/resources/missing.osm";
        click(panel, "Preprocess");
        assertSame(before, panel.allData);
        // An empty file cannot be read as Kryo, so the data again stays the same.
        chooseFile(tmp.newFile("broken.data"));
        click(panel, "Load Kryo");
        assertSame(before, panel.allData);
        panel.input_file_path = "src/test/resources/streets.osm";
        ((JTextField) field(panel, "h_grid_num")).setText("ten");
        assertThrows(NumberFormatException.class, () -> click(panel, "Preprocess"));
        assertSame(before, panel.allData);
    }

    @Test
    public void deleteLayerTakesTwoClicksAndRemovesEveryNodesValue() throws Exception {
        MainFramePanel panel = preprocessed();
        demandLayer(panel);
        // Selects row 0, the Grid layer.
        press((JList<?>) field(panel, "layersList"), 2, 2);
        // The first click only asks for confirmation, so both layers are still there.
        click(panel, "Delete layer");
        assertEquals(2, panel.allData.all_Layers.size());
        click(panel, "sure?");
        // The refreshed list has no selection, so neither button is left enabled.
        assertFalse(find(panel, JButton.class, "Delete layer").isEnabled() || find(panel, JButton.class, "Edit layer").isEnabled());
        assertEquals("demand", panel.allData.all_Layers.get(0).layerName);
        // Each node keeps only the demand value, now at index 0.
        assertEquals(1, panel.allData.all_Nodes[0].layers.size());
        assertEquals(1d, (double) panel.allData.all_Nodes[0].layers.get(0), 0);
    }

    @Test
    public void sortLayersOrdersByNameIgnoringCaseAndMovesNodeValues() throws Exception {
        MainFramePanel panel = preprocessed();
        demandLayer(panel);
        // Adds a third layer named "b", with a null value for each node.
        panel.allData.putLayer(new LayerDefinition("category", "b"), new Object[14], -1);
        // Ignoring case, the order is b < demand < Grid; by plain char order "Grid" would come
        // first, since 'G' sorts before 'b'.
        click(panel, "Sort layers");
        assertEquals("b", panel.allData.all_Layers.get(0).layerName);
        assertEquals("demand", panel.allData.all_Layers.get(1).layerName);
        assertEquals("Grid", panel.allData.all_Layers.get(2).layerName);
        // Node values move with their layers: demand 1.0 to index 1 and the grid code to index 2.
        assertEquals(1d, (double) panel.allData.all_Nodes[0].layers.get(1), 0);
        assertEquals(1, ((short[]) panel.allData.all_Nodes[0].layers.get(2))[0]);
        // The list model is refreshed in the same order.
        assertEquals("Grid", ((JList<?>) field(panel, "layersList")).getModel().getElementAt(2));
    }

    @Test
    public void aboutShowsTheCredit() {
        MainFramePanel panel = preprocessed();
        boolean[] shown = new boolean[1];
        whenShown(w -> w instanceof Credit, w -> shown[0] = find(w, javax.swing.JLabel.class, null).getText().contains("GIS fast location optimization"));
        click(panel, "About me");
        assertTrue(shown[0]);
    }

    @Test
    public void reportsShowMoveDeleteClearAndExport() throws Exception {
        MainFramePanel panel = preprocessed();
        for (String name : new String[]{"A", "B", "C"}) {
            panel.allData.results.add(new ReportResults(new Date(), name, 0, 1, 0, 1, 0, 0, 0, name + " details"));
        }
        // Reports were added straight to the data, so the list is refreshed before it is read.
        panel.refreshReportList();
        JList<?> reports = (JList<?>) field(panel, "reportList");
        Point second = reports.indexToLocation(1);
        // Pressing inside the second row selects B and shows its details in the text area.
        press(reports, second.x + 2, second.y + 2);
        assertTrue(panel.jTextArea2.getText().contains("B details"));
        // B moves up: B, A, C.
        click(panel, "Move report up");
        assertEquals("B", panel.allData.results.get(0).shortReportName);
        // Selects A at index 1; moving it down gives B, C, A.
        reports.setSelectedIndex(1);
        click(panel, "Move report down");
        assertEquals("C", panel.allData.results.get(1).shortReportName);
        assertEquals("A", panel.allData.results.get(2).shortReportName);
        File export = new File(tmp.getRoot(), "reports.txt");
        chooseFile(export);
        click(panel, "Export");
        String text = new String(Files.readAllBytes(export.toPath()));
        // The export follows list order and separates reports with "***".
        assertTrue(text.indexOf("Report: B") < text.indexOf("Report: C") && text.contains("***"));
        reports.setSelectedIndex(0);
        // Deleting B, once confirmed, leaves C first.
        click(panel, "Delete selected report");
        click(panel, "sure?");
        assertEquals("C", panel.allData.results.get(0).shortReportName);
        // Clearing also needs the confirming click.
        click(panel, "Clear all reports");
        click(panel, "sure?");
        assertTrue(panel.allData.results.isEmpty());
    }
}
