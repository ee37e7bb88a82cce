package tordatra.gisFastLocationOptimization.GIS3D;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import tordatra.gisFastLocationOptimization.GUI.ImageControllerDefaults;

/**
 * A category layer read from a georeferenced image that covers the data's bounds.
 */
public class ImageLayer extends LayerDefinition {

    public byte[] imageInByte;

    public ImageLayer(String layerName, ImageControllerDefaults defaults, BufferedImage image) throws IOException {
        super("image", layerName);
        // The arrays are cloned, so editing the defaults' arrays later leaves this layer's
        // unchanged.
        categories = defaults.categories.clone();
        values = defaults.values.clone();
        colors = defaults.colors.clone();
        isBenefit = defaults.isBenefit;
        // BufferedImage is not Serializable, so the image is kept as PNG bytes that are saved with
        // the project.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        imageInByte = out.toByteArray();
    }

    /**
     * Each node takes the category whose colour is nearest in RGB to its pixel, its lon/lat
     * placed on the whole image through the data's bounds. Index -1 adds the layer, else it
     * replaces the layer at that index.
     */
    public void readOntoNodes(AllData data, int index) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(imageInByte));
        Object[] codes = new Object[data.all_Nodes.length];
        for (int i = 0; i < codes.length; i++) {
            // The clamp is needed because a node at maxLon maps to x = width, one past the last
            // pixel. The same holds for minLat in y.
            int x = Math.max(0, Math.min(image.getWidth() - 1, (int) data.myScale.toX(data.all_Nodes[i].lon, image.getWidth())));
            int y = Math.max(0, Math.min(image.getHeight() - 1, (int) data.myScale.toY(data.all_Nodes[i].lat, image.getHeight())));
            // Codes are 1-based, so colour index 0 becomes code 1.
            codes[i] = new short[]{(short) (nearestColor(image.getRGB(x, y)) + 1)};
        }
        data.putLayer(this, codes, index);
    }

    /**
     * The index of the category colour nearest to rgb.
     */
    public int nearestColor(int rgb) {
        // Alpha is ignored; on a tie the lower index wins. With no colours this returns 0.
        int best = 0;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (int c = 0; c < colors.length; c++) {
            double d = Math.pow(colors[c].getRed() - ((rgb >> 16) & 255), 2) + Math.pow(colors[c].getGreen() - ((rgb >> 8) & 255), 2) + Math.pow(colors[c].getBlue() - (rgb & 255), 2);
            if (d < bestDistance) {
                bestDistance = d;
                best = c;
            }
        }
        return best;
    }
}
