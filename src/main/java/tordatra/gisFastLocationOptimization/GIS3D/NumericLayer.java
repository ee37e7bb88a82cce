package tordatra.gisFastLocationOptimization.GIS3D;

/**
 * A layer holding one number per node, made from facility locations and their capacities.
 */
public class NumericLayer extends LayerDefinition {

    public long[] locationIds = new long[0];
    public double[] capacities = new double[0];

    /**
     * Each node's value in a numeric layer is a Double.
     */
    public NumericLayer(String layerName) {
        super("numeric", layerName);
    }
}
