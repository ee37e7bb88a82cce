package tordatra.gisFastLocationOptimization.GUI;

import java.awt.Color;

import tordatra.gisFastLocationOptimization.GIS3D.LayerDefinition;

/**
 * The categories that the next image layer starts with: those of the last image layer in the
 * panel's data, else none. ImageController stores its confirmed categories back here.
 */
public class ImageControllerDefaults {

    public String[] categories = new String[0];
    public double[] values = new double[0];
    public Color[] colors = new Color[0];
    public boolean isBenefit = true;

    /**
     * The loop keeps overwriting, so the last "image" layer in list order wins. Its arrays are
     * shared with that layer, not copied.
     */
    public ImageControllerDefaults(MainFramePanel parent) {
        for (LayerDefinition layer : parent.allData.all_Layers) {
            if (layer.myType.equals("image")) {
                categories = layer.categories;
                values = layer.values;
                colors = layer.colors;
                isBenefit = layer.isBenefit;
            }
        }
    }
}
