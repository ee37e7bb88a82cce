package tordatra.gisFastLocationOptimization.GIS3D;

import java.awt.Color;
import java.io.Serializable;

/**
 * A layer's description: its type ("category", "image" or "numeric"), name and categories.
 */
public class LayerDefinition implements Serializable {

    public String myType;
    public String layerName;
    /**
     * categories, values and colors run in parallel: code c selects index c - 1.
     */
    public String[] categories = new String[0];
    public double[] values = new double[0];
    public Color[] colors = new Color[0];
    public boolean isBenefit = true;

    public LayerDefinition(String myType, String layerName) {
        this.myType = myType;
        this.layerName = layerName;
    }
}
