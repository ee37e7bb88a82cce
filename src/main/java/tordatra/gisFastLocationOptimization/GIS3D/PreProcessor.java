/*
 * Turns an OSM file into the project's road network and its first layer. preprocess parses nodes
 * and ways with SAX, keeps only nodes some way references, numbers them in file order, and links
 * consecutive way nodes in both directions with their great-circle lengths. It then computes the
 * bounds, the Grid layer, the way colours and each node's parallel slot, in that order because
 * each step uses the one before. The two readers load a saved project and fall back to the data
 * passed in on any error.
 */
package tordatra.gisFastLocationOptimization.GIS3D;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.esotericsoftware.kryo.io.Input;

import tordatra.gisFastLocationOptimization.GUI.MainFramePanel;

/**
 * Reads an OpenStreetMap XML file into the road network, makes the grid layer, and loads saved
 * projects.
 */
public class PreProcessor {

    MainFramePanel myParent;

    public PreProcessor(MainFramePanel parent) {
        this.myParent = parent;
    }

    /**
     * Reads the nodes and ways of the OSM file at path; the nodes that a way uses become the
     * network, each pair of consecutive way nodes a two-way edge. Then the "Grid" layer of h
     * columns and v rows, made in cpus threads.
     */
    public AllData preprocess(String path, int h, int v, int cpus) {
        // Coordinates by OSM id, in the order the nodes appear in the file.
        LinkedHashMap<Long, double[]> latLon = new LinkedHashMap<Long, double[]>();
        ArrayList<long[]> ways = new ArrayList<long[]>();
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new File(path), new DefaultHandler() {
                // Refs of the way being read; null outside a way, so nd elements elsewhere are
                // ignored.
                ArrayList<Long> way;

                @Override
                public void startElement(String uri, String localName, String qName, Attributes at) {
                    if (qName.equals("node")) {
                        latLon.put(Long.parseLong(at.getValue("id")), new double[]{Double.parseDouble(at.getValue("lat")), Double.parseDouble(at.getValue("lon"))});
                    } else if (qName.equals("way")) {
                        way = new ArrayList<Long>();
                    } else if (qName.equals("nd") && way != null) {
                        way.add(Long.parseLong(at.getValue("ref")));
                    }
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    if (qName.equals("way")) {
                        // A ref is kept only if its node was read before the way ended, so nodes
                        // listed after a way are dropped from it.
                        ways.add(way.stream().filter(latLon::containsKey).mapToLong(Long::longValue).toArray());
                        way = null;
                    }
                }
            });
        } catch (Exception ex) {
            // Any parse or number error abandons the whole file and leaves the panel's data as it
            // was.
            System.out.println("Cannot read " + path + ": " + ex);
            return myParent.allData;
        }
        AllData data = new AllData();
        // Nodes used by a way, in file order.
        LinkedHashMap<Long, Integer> used = new LinkedHashMap<Long, Integer>();
        // -1 marks a node no way uses and 0 one some way uses; file order is kept, so nodes A, B,
        // C with one way C-A give A index 0 and C index 1, and B is left out.
        for (Long id : latLon.keySet()) {
            used.put(id, -1);
        }
        for (long[] way : ways) {
            for (long id : way) {
                used.put(id, 0);
            }
        }
        ArrayList<LocationNode> nodes = new ArrayList<LocationNode>();
        for (Long id : used.keySet()) {
            if (used.get(id) == 0) {
                used.put(id, nodes.size());
                nodes.add(new LocationNode(id, latLon.get(id)[0], latLon.get(id)[1]));
            }
        }
        data.all_Nodes = nodes.toArray(new LocationNode[0]);
        for (long[] way : ways) {
            int[] indexes = new int[way.length];
            for (int i = 0; i < way.length; i++) {
                indexes[i] = used.get(way[i]);
                if (i > 0) {
                    LocationNode a = data.all_Nodes[indexes[i - 1]], b = data.all_Nodes[indexes[i]];
                    // The length sits at the same position as the neighbour in both nodes' lists,
                    // keeping the two lists parallel.
                    double length = metres(a, b);
                    a.neighbors.add(indexes[i]);
                    a.neighborDistances.add(length);
                    b.neighbors.add(indexes[i - 1]);
                    b.neighborDistances.add(length);
                }
            }
            // Ways with fewer than two nodes add no edge but are kept, so way indexes match
            // waysColors.
            data.all_Ways.add(indexes);
        }
        // Bounds must exist before makeGrid, and Grid, appended at index 0 of the new data, before
        // the ways are coloured from layer 0.
        data.myScale = new Scaling(data.all_Nodes);
        data.myScale.calculate();
        makeGrid(data, h, v, cpus);
        setWaysColorLayerBased(data, 0);
        data.setParallelLayers(1, -1);
        return data;
    }

    /**
     * Great-circle distance in metres.
     */
    public static double metres(LocationNode a, LocationNode b) {
        // Haversine on a sphere of radius 6,371,000 m: one degree of latitude is about 111,195 m.
        double dLat = Math.toRadians(b.lat - a.lat), dLon = Math.toRadians(b.lon - a.lon);
        double s = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(s));
    }

    /**
     * Puts the category layer "Grid": the bounds cut into h columns and v rows, each node's code
     * its cell (row by row from the north-west), computed in cpus threads over contiguous ranges
     * of nodes. An existing "Grid" layer of the panel's data is replaced.
     */
    public void makeGrid(AllData data, int h, int v, int cpus) {
        LayerDefinition grid = new LayerDefinition("category", "Grid");
        grid.categories = new String[h * v];
        grid.values = new double[h * v];
        grid.colors = new Color[h * v];
        for (int i = 0; i < h * v; i++) {
            grid.categories[i] = String.valueOf(i + 1);
            grid.values[i] = i + 1;
            // HSBtoRGB uses only the hue's fraction, so subtracting 1 changes nothing; 4 cells get
            // hues 0, 0.25, 0.5 and 0.75.
            grid.colors[i] = new Color(Color.HSBtoRGB((float) i / (float) grid.values.length - 1f, 1f, 1f));
        }
        Object[] codes = new Object[data.all_Nodes.length];
        Thread[] threads = new Thread[cpus];
        for (int t = 0; t < cpus; t++) {
            // Disjoint ranges: 10 nodes on 3 threads give 0-3, 3-6 and 6-10; with cpus 0 no thread
            // runs and every code stays null.
            int from = t * codes.length / cpus, to = (t + 1) * codes.length / cpus;
            threads[t] = new Thread(() -> {
                for (int i = from; i < to; i++) {
                    // The easternmost node maps exactly to h, so it is clamped into the last
                    // column; if all nodes share one longitude, 0/0 gives NaN, which casts to 0.
                    int column = Math.min(h - 1, (int) data.myScale.toX(data.all_Nodes[i].lon, h));
                    int row = Math.min(v - 1, (int) data.myScale.toY(data.all_Nodes[i].lat, v));
                    // Codes are 1-based and row-major from the north-west: with h = 4, row 1 and
                    // column 2 give code 7.
                    codes[i] = new short[]{(short) (row * h + column + 1)};
                }
            });
            threads[t].start();
        }
        // Joining makes every thread's writes visible before the codes are stored; an interrupt is
        // re-flagged and the rest are still joined.
        for (Thread thread : threads) {
            try {
                thread.join();
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }
        // The panel's own data gets the index of its Grid layer from the panel's lookup; other
        // data gets the layer appended.
        data.putLayer(grid, codes, data == myParent.allData ? myParent.findLayerExactNotCaseSensitive("Grid") : -1);
    }

    /**
     * Java deserialization of dir/name.ext; any failure, such as a missing file or another class,
     * prints and returns current.
     */
    public AllData read_allData(AllData current, String dir, String name, String ext) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir, name + "." + ext)))) {
            return (AllData) in.readObject();
        } catch (Exception ex) {
            System.out.println("Cannot read " + name + "." + ext + ": " + ex);
            return current;
        }
    }

    /**
     * Reads with the same Kryo setup StoreProcessedData writes with, and falls back to current the
     * same way.
     */
    public AllData read_allData_kryo(AllData current, String dir, String name, String ext) {
        try (Input input = new Input(new FileInputStream(new File(dir, name + "." + ext)))) {
            return StoreProcessedData.kryo().readObject(input, AllData.class);
        } catch (Exception ex) {
            System.out.println("Cannot read " + name + "." + ext + ": " + ex);
            return current;
        }
    }

    /**
     * Each way takes the colour of its first node in the layer: the category's colour, or for a
     * numeric layer a grey between the layer's min and max.
     */
    public void setWaysColorLayerBased(AllData data, int layer) {
        LayerDefinition definition = data.all_Layers.get(layer);
        double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
        if (definition instanceof NumericLayer) {
            for (LocationNode node : data.all_Nodes) {
                min = Math.min(min, (double) node.layers.get(layer));
                max = Math.max(max, (double) node.layers.get(layer));
            }
        }
        data.waysColors = new Color[data.all_Ways.size()];
        for (int w = 0; w < data.waysColors.length; w++) {
            if (data.all_Ways.get(w).length == 0) {
                data.waysColors[w] = Color.GRAY;
                continue;
            }
            Object value = data.all_Nodes[data.all_Ways.get(w)[0]].layers.get(layer);
            if (definition instanceof NumericLayer) {
                // With min 0 and max 10 a value of 5 gives grey 127; when all values are equal
                // every way is 128.
                int grey = max > min ? (int) (((double) value - min) / (max - min) * 255) : 128;
                data.waysColors[w] = new Color(grey, grey, grey);
            } else {
                // Category codes are 1-based, so code 1 takes the first colour.
                data.waysColors[w] = definition.colors[((short[]) value)[0] - 1];
            }
        }
    }
}
