package tordatra.gisFastLocationOptimization.Simulation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.PriorityQueue;

import tordatra.gisFastLocationOptimization.GIS3D.AllData;
import tordatra.gisFastLocationOptimization.GIS3D.LocationNode;
import tordatra.gisFastLocationOptimization.GIS3D.PreProcessor;

/**
 * Network costs: an edge costs its length, times max(1, the traffic layer's value at its end
 * node) when a traffic layer is given; a category or image layer's value is its category's value.
 */
public class Routing {

    AllData data;
    int trafficLayerIndex;
    int slot;

    public Routing(AllData data, int trafficLayerIndex, int slot) {
        this.data = data;
        this.trafficLayerIndex = trafficLayerIndex;
        this.slot = slot;
    }

    double edgeCost(LocationNode from, int k) {
        double cost = from.neighborDistances.get(k);
        if (trafficLayerIndex >= 0) {
            // The traffic value is read at the edge's end node.
            Object value = data.all_Nodes[from.neighbors.get(k)].layers.get(trafficLayerIndex);
            // A category code is 1-based, hence the -1. max(1, ...) never shortens an edge: length
            // 50 with traffic 3 costs 150, with 0.5 still 50.
            cost *= Math.max(1, value instanceof Double ? (double) value : data.all_Layers.get(trafficLayerIndex).values[((short[]) value)[0] - 1]);
        }
        return cost;
    }

    /**
     * Multi-source Dijkstra: each node's cost from its nearest source, a source starting at its
     * start cost (0 when startCosts is null). Nodes costing more than limit are left at infinity.
     * nearest, when given, receives the position in sources of each node's nearest source.
     */
    public double[] distances(int[] sources, double[] startCosts, double limit, int[] nearest) {
        double[] cost = new double[data.all_Nodes.length];
        Arrays.fill(cost, Double.POSITIVE_INFINITY);
        if (nearest != null) {
            // -1 marks nodes no source reaches.
            Arrays.fill(nearest, -1);
        }
        PriorityQueue<double[]> queue = new PriorityQueue<double[]>((a, b) -> Double.compare(a[0], b[0]));
        for (int s = 0; s < sources.length; s++) {
            double start = startCosts == null ? 0 : startCosts[s];
            // A node listed twice as a source keeps its lower start; on a tie the first listing
            // keeps it.
            if (start < cost[sources[s]]) {
                cost[sources[s]] = start;
                if (nearest != null) {
                    nearest[sources[s]] = s;
                }
                queue.add(new double[]{start, sources[s]});
            }
        }
        while (!queue.isEmpty()) {
            double[] top = queue.poll();
            int node = (int) top[1];
            // Stale queue entries, left when a cost was lowered, are skipped, as are sources
            // starting above limit.
            if (top[0] > cost[node] || top[0] > limit) {
                continue;
            }
            LocationNode current = data.all_Nodes[node];
            for (int k = 0; k < current.neighbors.size(); k++) {
                int next = current.neighbors.get(k);
                double nextCost = top[0] + edgeCost(current, k);
                // Nodes costing more than limit never enter the queue, so they stay at infinity.
                if (nextCost < cost[next] && nextCost <= limit) {
                    cost[next] = nextCost;
                    if (nearest != null) {
                        // The nearest source is passed along each shortest-path step.
                        nearest[next] = nearest[node];
                    }
                    queue.add(new double[]{nextCost, next});
                }
            }
        }
        return cost;
    }

    /**
     * A* from node index from to node index to, with the straight-line distance as heuristic.
     * The path's nodes are burned, with their cost from from in the slot. Empty when unreachable.
     */
    public ArrayList<Integer> findPath(int from, int to) {
        int n = data.all_Nodes.length;
        double[] cost = new double[n];
        int[] previous = new int[n];
        Arrays.fill(cost, Double.POSITIVE_INFINITY);
        cost[from] = 0;
        PriorityQueue<double[]> queue = new PriorityQueue<double[]>((a, b) -> Double.compare(a[0], b[0]));
        // The queue orders by cost so far plus the straight-line metres still left to the target.
        queue.add(new double[]{PreProcessor.metres(data.all_Nodes[from], data.all_Nodes[to]), from});
        ArrayList<Integer> path = new ArrayList<Integer>();
        while (!queue.isEmpty()) {
            int node = (int) queue.poll()[1];
            if (node == to) {
                // The path is rebuilt by walking previous back from to; when from equals to it
                // holds only from.
                for (int i = to; i != from; i = previous[i]) {
                    path.add(i);
                }
                path.add(from);
                Collections.reverse(path);
                for (int i : path) {
                    data.all_Nodes[i].isBurned = true;
                    // The slot receives the path cost from from, replacing whatever value the node
                    // held.
                    data.all_Nodes[i].lava_value_indexed[slot] = cost[i];
                }
                return path;
            }
            LocationNode current = data.all_Nodes[node];
            for (int k = 0; k < current.neighbors.size(); k++) {
                int next = current.neighbors.get(k);
                double nextCost = cost[node] + edgeCost(current, k);
                if (nextCost < cost[next]) {
                    cost[next] = nextCost;
                    previous[next] = node;
                    queue.add(new double[]{nextCost + PreProcessor.metres(data.all_Nodes[next], data.all_Nodes[to]), next});
                }
            }
        }
        // The queue emptied without reaching to, so the path stays empty.
        return path;
    }
}
