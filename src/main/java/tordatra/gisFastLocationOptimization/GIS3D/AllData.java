package tordatra.gisFastLocationOptimization.GIS3D;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Everything a project holds: the nodes with their layer values, the layers, the ways and the
 * reports.
 */
public class AllData implements Serializable {

    /**
     * The node index in this array is what ways, neighbours and Viewing refer to.
     */
    public LocationNode[] all_Nodes = new LocationNode[0];
    public ArrayList<LayerDefinition> all_Layers = new ArrayList<LayerDefinition>();
    public ArrayList<ReportResults> results = new ArrayList<ReportResults>();
    public Scaling myScale;
    /**
     * Node indexes along each way.
     */
    public ArrayList<int[]> all_Ways = new ArrayList<int[]>();
    public Color[] waysColors = new Color[0];

    /**
     * Gives every node count parallel slots of value, and nothing burned.
     */
    public void setParallelLayers(int count, double value) {
        // Also clears isBurned on every node, so a fresh run starts with nothing burned.
        for (LocationNode node : all_Nodes) {
            node.lava_value_indexed = new double[count];
            java.util.Arrays.fill(node.lava_value_indexed, value);
            node.isBurned = false;
        }
    }

    /**
     * Puts a layer with one value per node: index -1 adds it at the end, else it replaces the
     * layer and each node's value at that index.
     */
    public void putLayer(LayerDefinition layer, Object[] nodeValues, int index) {
        // With index -1, nodeValues must hold a value for every node. Each node's layers list
        // stays parallel to all_Layers.
        if (index == -1) {
            all_Layers.add(layer);
        } else {
            all_Layers.set(index, layer);
        }
        for (int i = 0; i < all_Nodes.length; i++) {
            if (index == -1) {
                all_Nodes[i].layers.add(nodeValues[i]);
            } else {
                all_Nodes[i].layers.set(index, nodeValues[i]);
            }
        }
    }

    /**
     * The index of the node with this id, or -1.
     */
    public int indexOf(long id) {
        // A linear scan that returns the first node with a matching id.
        for (int i = 0; i < all_Nodes.length; i++) {
            if (all_Nodes[i].id == id) {
                return i;
            }
        }
        return -1;
    }
}
