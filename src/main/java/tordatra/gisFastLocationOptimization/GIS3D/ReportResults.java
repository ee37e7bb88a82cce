package tordatra.gisFastLocationOptimization.GIS3D;

import java.io.Serializable;
import java.util.Date;

import tordatra.gisFastLocationOptimization.GUI.MainFramePanel;

/**
 * The record of one run: when, how long, how much memory, and its detailed results.
 */
public class ReportResults implements Serializable {

    public Date date;
    public String shortReportName;
    public long startTime, endTime;
    public double elapsed;
    public int numCPUs;
    public double startRAM, endRAM, usedRAM;
    public String detailedResults;

    public ReportResults(Date date, String shortReportName, long startTime, long endTime, double elapsed, int numCPUs, double startRAM, double endRAM, double usedRAM, String detailedResults) {
        this.date = date;
        this.shortReportName = shortReportName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.elapsed = elapsed;
        this.numCPUs = numCPUs;
        this.startRAM = startRAM;
        this.endRAM = endRAM;
        this.usedRAM = usedRAM;
        this.detailedResults = detailedResults;
    }

    /**
     * Heap in use, in KiB, as ClusteringDialog measures it.
     */
    public static double usedHeap() {
        // Heap in use at this moment. It includes garbage not yet collected.
        return ((double) (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) / 1024;
    }

    /**
     * Ends a run started at date, startTime and startRAM: adds its report to the panel's results
     * and refreshes the report list.
     */
    public static void addReport(MainFramePanel panel, String name, Date date, long startTime, double startRAM, int numCPUs, String detailedResults) {
        long endTime = System.nanoTime();
        double endRAM = usedHeap();
        // Elapsed is whole seconds, because the long division truncates: 2.7e9 ns gives 2. usedRAM
        // can be negative if a collection ran during the run.
        panel.allData.results.add(new ReportResults(date, name, startTime, endTime, (endTime - startTime) / 1000000000, numCPUs, startRAM, endRAM, endRAM - startRAM, detailedResults));
        panel.refreshReportList();
    }

    public String generateResaults() {
        String n = System.lineSeparator();
        return "Report: " + shortReportName + n
                + "Date: " + date + n
                + "Start time (ns): " + startTime + n
                + "End time (ns): " + endTime + n
                + "Elapsed (s): " + elapsed + n
                + "CPUs: " + numCPUs + n
                + "Start RAM (KiB): " + startRAM + n
                + "End RAM (KiB): " + endRAM + n
                + "Used RAM (KiB): " + usedRAM + n
                + detailedResults;
    }
}
