package tordatra.gisFastLocationOptimization.Simulation;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;

import javax.imageio.ImageIO;

import tordatra.gisFastLocationOptimization.GIS3D.AllData;
import tordatra.gisFastLocationOptimization.GIS3D.LayerDefinition;
import tordatra.gisFastLocationOptimization.GIS3D.LocationNode;
import tordatra.gisFastLocationOptimization.GIS3D.Scaling;

/**
 * Turns a category layer into a raster of the nearest node's code, and that raster into closed
 * rings, in lon/lat, around every region of one code.
 */
public class VectorToPolygon {

    static final int WIDTH = 400;
    // East, south, west, north, with y growing southwards.
    static final int[] DX = {1, 0, -1, 0}, DY = {0, 1, 0, -1};

    /**
     * A 400-pixel-wide raster, its height by the bounds' aspect, whose pixels hold the code of the
     * nearest node (spread from each node's pixel). save writes "layer name.png".
     */
    public int[][] layerToIndexedImage(AllData data, int layer, boolean save) {
        Scaling scale = data.myScale;
        // Example: a longitude span of 0.2 and a latitude span of 0.1 give height 200; at least 1.
        int height = Math.max(1, (int) Math.round(WIDTH * (scale.maxLat - scale.minLat) / (scale.maxLon - scale.minLon)));
        int[][] image = new int[height][WIDTH];
        ArrayDeque<int[]> queue = new ArrayDeque<int[]>();
        for (LocationNode node : data.all_Nodes) {
            // Clamped on the high side so a node at the maximum bound stays inside the raster.
            int x = Math.min(WIDTH - 1, (int) scale.toX(node.lon, WIDTH));
            int y = Math.min(height - 1, (int) scale.toY(node.lat, height));
            // 0 marks an unfilled pixel, so the codes here start at 1; a later node on the same
            // pixel overwrites an earlier one.
            image[y][x] = ((short[]) node.layers.get(layer))[0];
            queue.add(new int[]{x, y});
        }
        // A breadth-first fill from all nodes at once: each pixel takes the code of a node fewest
        // 4-neighbour steps away, ties going to the earlier queue entry.
        while (!queue.isEmpty()) {
            int[] p = queue.poll();
            for (int d = 0; d < 4; d++) {
                int x = p[0] + DX[d], y = p[1] + DY[d];
                if (x >= 0 && y >= 0 && x < WIDTH && y < height && image[y][x] == 0) {
                    image[y][x] = image[p[1]][p[0]];
                    queue.add(new int[]{x, y});
                }
            }
        }
        if (save) {
            saveImage(image, data.all_Layers.get(layer));
        }
        return image;
    }

    void saveImage(int[][] image, LayerDefinition layer) {
        BufferedImage picture = new BufferedImage(image[0].length, image.length, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.length; y++) {
            for (int x = 0; x < image[0].length; x++) {
                // Codes are 1-based, so the colour is at code - 1.
                picture.setRGB(x, y, layer.colors[image[y][x] - 1].getRGB());
            }
        }
        try {
            ImageIO.write(picture, "png", new File(layer.layerName + ".png"));
        } catch (IOException ex) {
            System.out.println(ex.getMessage());
        }
    }

    /**
     * Traces every region of one code into closed rings along the pixel edges (outer borders and
     * holes alike), one line each: the category's name, a tab, POLYGON((lon lat, ...)).
     * savePolygons writes them to "layer name_polygons.txt".
     */
    public ArrayList<String> imageToPolygons(int[][] image, AllData data, int layer, boolean saveImage, boolean savePolygons) {
        LayerDefinition definition = data.all_Layers.get(layer);
        int height = image.length, width = image[0].length;
        // Each boundary edge of a pixel, walked clockwise round it: its start corner, direction
        // and the pixel's code.
        HashSet<Long> edges = new HashSet<Long>();
        ArrayList<Long> order = new ArrayList<Long>();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The corners run clockwise with y downwards, and corner d starts the side walked
                // in direction d.
                int[][] corners = {{x, y}, {x + 1, y}, {x + 1, y + 1}, {x, y + 1}};
                for (int d = 0; d < 4; d++) {
                    // The side of direction d borders the neighbour in direction d - 1.
                    int nx = x + DX[(d + 3) % 4], ny = y + DY[(d + 3) % 4];
                    if (nx < 0 || ny < 0 || nx >= width || ny >= height || image[ny][nx] != image[y][x]) {
                        long key = edgeKey(corners[d][0], corners[d][1], d, image[y][x], width, height);
                        edges.add(key);
                        // order gives the tracing a fixed scan order, while edges marks the sides
                        // not yet traced.
                        order.add(key);
                    }
                }
            }
        }
        ArrayList<String> rings = new ArrayList<String>();
        for (long start : order) {
            // Already traced as part of an earlier ring.
            if (!edges.contains(start)) {
                continue;
            }
            // These undo edgeKey: key = ((code * (height + 1) + y) * (width + 1) + x) * 4 + d.
            int code = (int) (start / 4 / (width + 1) / (height + 1));
            int startX = (int) (start / 4 % (width + 1)), startY = (int) (start / 4 / (width + 1) % (height + 1));
            int x = startX, y = startY, d = (int) (start % 4);
            StringBuilder ring = new StringBuilder();
            int lastD = -1;
            do {
                edges.remove(edgeKey(x, y, d, code, width, height));
                // A corner is written only where the direction changes, so a straight run of sides
                // gives one vertex.
                if (d != lastD) {
                    ring.append(data.myScale.toLon(x, width)).append(' ').append(data.myScale.toLat(y, height)).append(", ");
                }
                lastD = d;
                x += DX[d];
                y += DY[d];
                // Right turn first keeps the walk round its own pixels where two regions touch at
                // a corner.
                for (int turn : new int[]{1, 0, 3}) {
                    if (edges.contains(edgeKey(x, y, (lastD + turn) % 4, code, width, height))) {
                        d = (lastD + turn) % 4;
                        break;
                    }
                }
            } while (x != startX || y != startY);
            // The start is repeated to close the ring, as WKT polygons require.
            ring.append(data.myScale.toLon(startX, width)).append(' ').append(data.myScale.toLat(startY, height));
            // Holes come out as rings of their own line, like outer borders.
            rings.add(definition.categories[code - 1] + "\t" + "POLYGON((" + ring + "))");
        }
        if (saveImage) {
            saveImage(image, definition);
        }
        if (savePolygons) {
            try {
                Files.write(Paths.get(definition.layerName + "_polygons.txt"), rings);
            } catch (IOException ex) {
                System.out.println(ex.getMessage());
            }
        }
        return rings;
    }

    static long edgeKey(int x, int y, int d, int code, int width, int height) {
        // long keeps the key from overflowing: at 400 x 200 each code spans 401 * 201 * 4 =
        // 322,404 keys.
        return (((long) code * (height + 1) + y) * (width + 1) + x) * 4 + d;
    }
}
