/*
 * Renders the panel's current data on each paint, reading nodes, ways, colours and bounds from the
 * panel rather than holding them. Other code asks for a repaint by setting isRefreshing. Mouse
 * presses drive route picking, which calls the panel's routing and prints the path's node ids and
 * cost.
 */
package tordatra.gisFastLocationOptimization.GIS3D;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.Timer;

import tordatra.gisFastLocationOptimization.GUI.MainFramePanel;

/**
 * Draws the ways in their colours and the burned nodes on top. A timer at the panel's frame rate
 * repaints when isRefreshing is set. When isPickingRoute, two clicks pick the nearest nodes and
 * show the path between them.
 */
public class Viewing extends JPanel {

    MainFramePanel myParent;
    public boolean isRefreshing;
    public boolean isPickingRoute;
    int pickedNode = -1;
    Timer timer;

    public Viewing(MainFramePanel parent) {
        this.myParent = parent;
        setPreferredSize(new Dimension(600, 600));
        setBackground(Color.WHITE);
        // Repaints at most once per tick, however often isRefreshing is set in between.
        timer = new Timer(1000 / myParent.capFrameRate, evt -> {
            if (isRefreshing) {
                isRefreshing = false;
                repaint();
            }
        });
        timer.start();
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                viewMousePressed(evt);
            }
        });
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        AllData data = myParent.allData;
        for (int w = 0; w < data.all_Ways.size(); w++) {
            // waysColors needs one entry per way, as setWaysColorLayerBased makes it.
            g.setColor(data.waysColors[w]);
            int[] way = data.all_Ways.get(w);
            for (int i = 1; i < way.length; i++) {
                g.drawLine(x(data.all_Nodes[way[i - 1]]), y(data.all_Nodes[way[i - 1]]), x(data.all_Nodes[way[i]]), y(data.all_Nodes[way[i]]));
            }
        }
        g.setColor(Color.RED);
        for (LocationNode node : data.all_Nodes) {
            if (node.isBurned) {
                // A 5-pixel dot centred on the node's pixel.
                g.fillOval(x(node) - 2, y(node) - 2, 5, 5);
            }
        }
    }

    int x(LocationNode node) {
        // Scaling to width - 1 puts the easternmost node on the last pixel column rather than just
        // outside.
        return (int) myParent.allData.myScale.toX(node.lon, getWidth() - 1);
    }

    int y(LocationNode node) {
        return (int) myParent.allData.myScale.toY(node.lat, getHeight() - 1);
    }

    private void viewMousePressed(MouseEvent evt) {
        if (!isPickingRoute) {
            return;
        }
        LocationNode[] nodes = myParent.allData.all_Nodes;
        int nearest = 0;
        // Nearest in screen pixels; a tie keeps the lower index.
        for (int i = 1; i < nodes.length; i++) {
            if (Math.hypot(x(nodes[i]) - evt.getX(), y(nodes[i]) - evt.getY()) < Math.hypot(x(nodes[nearest]) - evt.getX(), y(nodes[nearest]) - evt.getY())) {
                nearest = i;
            }
        }
        if (pickedNode < 0) {
            pickedNode = nearest;
            return;
        }
        // Each node is reset to one slot of -1 and unburned before the search; the cost printed is
        // the end node's slot 0 after findPath returns.
        myParent.allData.setParallelLayers(1, -1);
        ArrayList<Integer> path = myParent.routing.findPath(pickedNode, nearest);
        StringBuilder ids = new StringBuilder("Path:");
        for (int i : path) {
            ids.append(' ').append(nodes[i].id);
        }
        System.out.println(ids);
        System.out.println(path.isEmpty() ? "No path" : "Cost: " + nodes[nearest].lava_value_indexed[0]);
        // The next click starts a new route, and the result is drawn on the next timer tick.
        pickedNode = -1;
        isRefreshing = true;
    }
}
