/*
 * Finds the nodes' bounding box in calculate and maps linearly between it and picture coordinates;
 * toLon and toLat undo toX and toY.
 */
package tordatra.gisFastLocationOptimization.GIS3D;

import java.io.Serializable;

/**
 * The bounds of the nodes, and the mapping between lon/lat and x/y on a picture (north up).
 */
public class Scaling implements Serializable {

    /**
     * Transient, so a deserialized Scaling keeps its bounds but has no nodes.
     */
    transient LocationNode[] nodes;
    public double minLat, maxLat, minLon, maxLon;

    public Scaling(LocationNode[] nodes) {
        this.nodes = nodes;
    }

    public void calculate() {
        minLat = Double.POSITIVE_INFINITY;
        maxLat = Double.NEGATIVE_INFINITY;
        minLon = Double.POSITIVE_INFINITY;
        maxLon = Double.NEGATIVE_INFINITY;
        for (LocationNode node : nodes) {
            minLat = Math.min(minLat, node.lat);
            maxLat = Math.max(maxLat, node.lat);
            minLon = Math.min(minLon, node.lon);
            maxLon = Math.max(maxLon, node.lon);
        }
    }

    public double toX(double lon, double width) {
        return (lon - minLon) / (maxLon - minLon) * width;
    }

    public double toY(double lat, double height) {
        // y grows southward: maxLat maps to 0 and minLat to height, so a latitude halfway between
        // gives height / 2.
        return (maxLat - lat) / (maxLat - minLat) * height;
    }

    public double toLon(double x, double width) {
        return minLon + x / width * (maxLon - minLon);
    }

    public double toLat(double y, double height) {
        return maxLat - y / height * (maxLat - minLat);
    }
}
