package tordatra.gisFastLocationOptimization.GIS3D;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A node of the road network with one value per layer, in the order of AllData.all_Layers.
 */
public class LocationNode implements Serializable {

    public long id;
    public double lat, lon;
    /**
     * A Double for a numeric layer, a short[]{code} for a category or image layer (1-based code).
     */
    public ArrayList<Object> layers = new ArrayList<Object>();
    /**
     * Indexes into AllData.all_Nodes. Each edge is listed at both ends, and a pair repeated in the
     * ways appears more than once.
     */
    public ArrayList<Integer> neighbors = new ArrayList<Integer>();
    /**
     * Metres to the neighbour at the same index.
     */
    public ArrayList<Double> neighborDistances = new ArrayList<Double>();
    public boolean isBurned;
    /**
     * Its slots are set by AllData.setParallelLayers. Viewing prints slot 0 of the end node as the
     * path cost.
     */
    public double[] lava_value_indexed;

    public LocationNode(long id, double lat, double lon) {
        this.id = id;
        this.lat = lat;
        this.lon = lon;
    }
}
