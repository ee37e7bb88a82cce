/*
 * Writes a p-median model of the loaded network as the GAMS text file benchmark.gms. makeModel
 * emits sets of demand nodes and candidates, a demand parameter, the facility count, and a full
 * cost table with one shortest-path search per candidate. It then adds the binary assignment model
 * and records a report. Each set element is named "n" plus its node index, so candidate names
 * match demand names.
 */
package tordatra.gisFastLocationOptimization.MathematicalModel;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;

import tordatra.gisFastLocationOptimization.GIS3D.AllData;
import tordatra.gisFastLocationOptimization.GIS3D.ReportResults;
import tordatra.gisFastLocationOptimization.GUI.MainFramePanel;
import tordatra.gisFastLocationOptimization.Simulation.Routing;

/**
 * Writes the p-median model of the data as the GAMS file benchmark.gms. GAMS itself is not part
 * of this program and is not run.
 */
public class BenchmarkModel {

    MainFramePanel myParent;

    public BenchmarkModel(MainFramePanel parent) {
        this.myParent = parent;
    }

    /**
     * candidates are node indexes that may hold a facility (null: every node); facilities is how
     * many to open. Demand is the "allmixed" layer's value (negatives as 0), else 1.
     */
    public void makeModel(int[] candidates, int facilities) {
        Date date = new Date();
        double startRAM = ReportResults.usedHeap();
        long startTime = System.nanoTime();
        AllData allData = myParent.allData;
        int n = allData.all_Nodes.length;
        // Null means every node index, 0 to n-1, is a candidate.
        if (candidates == null) {
            candidates = java.util.stream.IntStream.range(0, n).toArray();
        }
        // A negative result is treated as no demand layer, and every node then gets demand 1.
        int demandLayer = myParent.findLayerContains("allmixed");
        String nl = System.lineSeparator();
        StringBuilder gms = new StringBuilder("* p-median model written by GIS fast location optimization" + nl);
        gms.append("Sets" + nl + "    i 'demand nodes' /");
        for (int i = 0; i < n; i++) {
            // Yields element names such as n0, n1, n2 in all_Nodes order.
            gms.append(i == 0 ? " " : ", ").append("n").append(i);
        }
        gms.append(" /" + nl + "    j 'candidate locations' /");
        for (int j = 0; j < candidates.length; j++) {
            gms.append(j == 0 ? " " : ", ").append("n").append(candidates[j]);
        }
        gms.append(" /;" + nl + nl + "Parameter d(i) 'demand' /" + nl);
        for (int i = 0; i < n; i++) {
            // Negative layer values, such as -1 for unburned nodes, become 0 demand.
            gms.append("    n").append(i).append(' ').append(demandLayer < 0 ? 1 : Math.max(0, myParent.getLayerValue(allData.all_Nodes[i], demandLayer))).append(nl);
        }
        gms.append("/;" + nl + nl + "Scalar p 'facilities to open' / " + facilities + " /;" + nl + nl + "Parameter c(i,j) 'network distance in metres' /" + nl);
        // With no traffic layer, c(i,j) is plain street length in metres.
        Routing routing = new Routing(allData, -1, 0);
        for (int j : candidates) {
            // A single-source search from candidate j fills the whole column c(·,j), so n ×
            // candidates entries are written.
            double[] cost = routing.distances(new int[]{j}, null, Double.POSITIVE_INFINITY, null);
            for (int i = 0; i < n; i++) {
                // An unreachable pair gets a cost no assignment would choose.
                gms.append("    n").append(i).append(".n").append(j).append(' ').append(cost[i] < Double.POSITIVE_INFINITY ? cost[i] : 1e9).append(nl);
            }
        }
        gms.append("/;" + nl + nl
                + "Binary Variables" + nl + "    x(i,j) 'node i served from j'" + nl + "    y(j) 'facility at j';" + nl
                + "Variable z 'total weighted distance';" + nl + nl
                + "Equations" + nl + "    cost 'objective'" + nl + "    assign(i) 'each node served once'" + nl
                + "    opening(i,j) 'served only from an open facility'" + nl + "    count 'number of facilities';" + nl + nl
                + "cost.. z =e= sum((i,j), d(i)*c(i,j)*x(i,j));" + nl
                + "assign(i).. sum(j, x(i,j)) =e= 1;" + nl
                + "opening(i,j).. x(i,j) =l= y(j);" + nl
                + "count.. sum(j, y(j)) =e= p;" + nl + nl
                + "Model pmedian /all/;" + nl
                + "solve pmedian using mip minimizing z;" + nl);
        try {
            // The relative path puts the file in the working directory, overwriting any earlier
            // model.
            Files.write(Paths.get("benchmark.gms"), gms.toString().getBytes());
        } catch (IOException ex) {
            // On a write failure the message is printed and no report is added.
            System.out.println(ex.getMessage());
            return;
        }
        ReportResults.addReport(myParent, "GAMS model", date, startTime, startRAM, 1, "Wrote " + Paths.get("benchmark.gms").toAbsolutePath() + " (" + n + " nodes, " + candidates.length + " candidates, " + facilities + " facilities)");
    }
}
