/*
 * Lets the user turn the parent panel's base table into weighted points, cluster them with several
 * Weka clusterers and keep each result as a new category layer. The flow starts in
 * prepareDataActionPerformed, which fills data and headers with two coordinate columns and a
 * weight column and enables the run buttons. Each run handler then calls readData, which rebuilds
 * m_Instances as ARFF text from data and sets each instance's weight. The handler builds and
 * evaluates one clusterer, appends a LayerDefinition to the parent's all_Layers and one cluster
 * value to every node, and stores a ReportResults with time and memory figures. The run buttons
 * stay disabled until prepare has run, because readData reads data and headers, which start out
 * null.
 */
package tordatra.gisFastLocationOptimization.GUI;

import tordatra.gisFastLocationOptimization.Clustering.CLOPERevised;
import tordatra.gisFastLocationOptimization.Clustering.Cluster;
import tordatra.gisFastLocationOptimization.Clustering.LVQRevised;
import tordatra.gisFastLocationOptimization.Clustering.SOMRevised;
import tordatra.gisFastLocationOptimization.GIS3D.LayerDefinition;
import tordatra.gisFastLocationOptimization.GIS3D.ReportResults;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import weka.clusterers.Canopy;
import weka.clusterers.CascadeSimpleKMeans;
import weka.clusterers.ClusterEvaluation;
import weka.clusterers.Cobweb;
import weka.clusterers.EM;
import weka.clusterers.MakeDensityBasedClusterer;
import weka.clusterers.SimpleKMeans;
import weka.clusterers.XMeans;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.AbstractFileLoader;
import weka.core.converters.ArffLoader;
import weka.gui.ConverterFileChooser;
import weka.gui.explorer.ExplorerDefaults;

/**
 * Swing dialog whose window and modality come from the caller; the work runs on whichever thread
 * calls the button handlers, so a long clustering run blocks the dialog until it returns.
 */
public class ClusteringDialog extends javax.swing.JDialog {

    /**
     * The instances held in this panel
     */
    protected Instances m_Instances;
    /**
     * Chooser for the OpenExternal button, opened in the directory that the Weka Explorer defaults
     * report as the initial one.
     */
    protected ConverterFileChooser m_FileChooser = new ConverterFileChooser(new java.io.File(ExplorerDefaults.getInitialDirectory()));
    /**
     * Parent panel that owns the shared state read and changed here: baseDataDetails supplies the
     * source table, allData holds layers, nodes and reports.
     */
    MainFramePanel myParent;
    /**
     * One box per layer in all_Layers when the dialog was built; box i stands for layer i and for
     * column i + 3 of the base table when weights are computed by hand.
     */
    javax.swing.JCheckBox[] checkBoxes;
    /**
     * Prepared rows of three strings: two coordinates and a weight. The array is null until
     * prepareDataActionPerformed runs, and readData reads it directly.
     */
    String[][] data;
    /**
     * Column names for data, in the same three-column order; readData uses the first two as ARFF
     * attribute names.
     */
    String[] headers;
    /**
     * Report built by the most recent run handler, kept after it has been added to the parent's
     * results.
     */
    ReportResults localReport;
    
    /**
     * Builds the widgets first, then adds one checked box per existing layer to jPanel5. Layers
     * added later by the run handlers get no box, because the array is sized only here.
     */
    public ClusteringDialog(java.awt.Window parent, MainFramePanel parentPanel, Dialog.ModalityType modalType) {
        super(parent, modalType);
        initComponents();
        this.myParent = parentPanel;
        myParent.baseDataDetails.refreshTable();
        // Sized from the layer count at this moment; a later manual weighting still indexes at
        // most this many layers.
        checkBoxes = new JCheckBox[myParent.allData.all_Layers.size()];
        // The boxes are placed by their bounds, so the panel takes no layout manager.
        jPanel5.setLayout(null);
        for (int i = 0; i < checkBoxes.length; i++) {
            checkBoxes[i] = new JCheckBox();
            checkBoxes[i].setSelected(true);
            checkBoxes[i].setText(myParent.allData.all_Layers.get(i).layerName);
            // Each box is 16 pixels tall and stacked by index, so box 3 sits at y = 48.
            checkBoxes[i].setBounds(0, i * 16, 100, 16);
            checkBoxes[i].setVisible(true);
            jPanel5.add(checkBoxes[i]);
        }
        // Gives the scroll pane a height to scroll over: with 5 layers the panel asks for 110 by
        // 80 pixels.
        jPanel5.setPreferredSize(new Dimension(110, checkBoxes.length * 16));
        // data and headers are still null here, since only the prepare handler fills them.
        jTable1.setModel(new javax.swing.table.DefaultTableModel(
                data, headers
        ));
    }

    /**
     * Creates every widget, wires each button to its handler and lays out the content pane; the
     * run buttons are created disabled.
     */
    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();
        jScrollPane2 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jPanel2 = new JPanel();
        jButton1 = new JButton();
        jCheckBox1 = new JCheckBox();
        prepareData = new JButton();
        jPanel4 = new JPanel();
        runAll = new JButton();
        runXMeans = new JButton();
        runDBSCAN = new JButton();
        runSOM = new JButton();
        runCKM = new JButton();
        runEM = new JButton();
        runCan = new JButton();
        jPanel1 = new JPanel();
        jPanel3 = new JPanel();
        jButton4 = new JButton();
        jButton3 = new JButton();
        jScrollPane3 = new JScrollPane();
        jPanel5 = new JPanel();
        // Closing disposes the dialog without touching the parent's data, so layers and reports
        // added by earlier runs stay.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Forwards closing to formWindowClosing, which has an empty body.
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        // Placeholder four-by-four model, replaced by the constructor and later by
        // prepareDataActionPerformed.
        jTable1.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }
        ));
        jScrollPane1.setViewportView(jTable1);
        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jScrollPane2.setViewportView(jTextArea1);
        jPanel2.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jButton1.setText("OpenExternal");
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jCheckBox1.setSelected(true);
        jCheckBox1.setText("Auto detect weight");
        prepareData.setText("Prepare data");
        prepareData.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                prepareDataActionPerformed(evt);
            }
        });
        jPanel4.setBorder(BorderFactory.createEtchedBorder());
        runAll.setText("Run all");
        // Starts disabled, like every run button, until prepareDataActionPerformed has filled data
        // and headers.
        runAll.setEnabled(false);
        runAll.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                runAllActionPerformed(evt);
            }
        });
        runXMeans.setText("Run XMeans");
        runXMeans.setEnabled(false);
        runXMeans.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                runXMeansActionPerformed(evt);
            }
        });
        runDBSCAN.setText("Run DBC");
        runDBSCAN.setEnabled(false);
        runDBSCAN.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                runDBSCANActionPerformed(evt);
            }
        });
        runSOM.setText("Run SOM");
        runSOM.setEnabled(false);
        runSOM.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                runSOMActionPerformed(evt);
            }
        });
        runCKM.setText("Run CascadeKM");
        runCKM.setEnabled(false);
        runCKM.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                runCKMActionPerformed(evt);
            }
        });
        runEM.setText("Run EM");
        runEM.setEnabled(false);
        runEM.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                runEMActionPerformed(evt);
            }
        });
        runCan.setText("Run Canopy");
        runCan.setEnabled(false);
        runCan.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                runCanActionPerformed(evt);
            }
        });
        // Stacks the seven run buttons in one column, separated by the platform's
        // related-component gap.
        javax.swing.GroupLayout jPanel4Layout = new javax.swing.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(runAll)
                                .addComponent(runXMeans)
                                .addComponent(runDBSCAN)
                                .addComponent(runSOM)
                                .addComponent(runCKM)
                                .addComponent(runEM)
                                .addComponent(runCan))
                        .addContainerGap(26, Short.MAX_VALUE))
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(runAll)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(runXMeans)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(runDBSCAN)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(runSOM)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(runCKM)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(runEM)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(runCan)
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Places the run-button panel on the left and the open, prepare and weight-mode controls
        // in a right-aligned column beside it.
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jPanel4, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(jCheckBox1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 119, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(jButton1, javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(prepareData, javax.swing.GroupLayout.Alignment.TRAILING))
                        .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jButton1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(prepareData)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBox1)
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addComponent(jPanel4, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jButton4.setText("Deselect all");
        jButton4.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });
        jButton3.setText("Select all");
        jButton3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel3Layout.createSequentialGroup()
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(jButton4, javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(jButton3, javax.swing.GroupLayout.Alignment.TRAILING))
                        .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel3Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jButton3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButton4)
                        .addContainerGap())
        );
        // This empty GroupLayout is replaced in the constructor by a null layout so the checkboxes
        // can be positioned by their bounds.
        javax.swing.GroupLayout jPanel5Layout = new javax.swing.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
                jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGap(0, 268, Short.MAX_VALUE)
        );
        jPanel5Layout.setVerticalGroup(
                jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGap(0, 314, Short.MAX_VALUE)
        );
        // jPanel5 becomes the scrolling view, so a long list of layer boxes scrolls inside
        // jPanel1.
        jScrollPane3.setViewportView(jPanel5);
        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jPanel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane3)
                        .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jPanel3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane3)
                        .addContainerGap())
        );
        // Three columns: the prepared table at 377 pixels, the ARFF text area at 249 pixels and
        // the control panels, which take the remaining width.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 377, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 249, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(jScrollPane1)
                                .addComponent(jScrollPane2)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addContainerGap())
        );
        // Sizes the dialog to the preferred sizes worked out by the layouts above.
        pack();
    }

    /**
     * Loads an external data set into m_Instances; any later run replaces it, because each run
     * handler starts by calling readData.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        setInstancesFromFileQ();
    }

    /**
     * Runs six clusterers in a row on the same instances, each in its own try block so a failure
     * in one still lets the later ones add their layers. One combined report collects every
     * summary.
     */
    private void runAllActionPerformed(ActionEvent evt) {
        // Rebuilds m_Instances from the prepared table before any clusterer reads it.
        readData();
        String detailedResults = "Running all available clustering algorithms on selected mixed layer." + System.lineSeparator();
        Calendar currentDate = Calendar.getInstance();
        java.util.Date date = currentDate.getTime();
        // Heap in use, in KiB: total memory minus free memory, divided by 1024.
        double startRAM = ((double) (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) / 1024;
        long startTime = System.nanoTime();
        EM em = new EM();
        SimpleKMeans lm = new SimpleKMeans();
        MakeDensityBasedClusterer dbscan = new MakeDensityBasedClusterer();
        Canopy canopy = new Canopy();
        Cobweb cob = new Cobweb();
        XMeans xMeans = new XMeans();
        CascadeSimpleKMeans cascadeSimpleKMeans = new CascadeSimpleKMeans();
        LVQRevised lvq = new LVQRevised();
        SOMRevised selfOrganizingMap = new SOMRevised();
        CLOPERevised clope = new CLOPERevised();
        try {
            long start = System.nanoTime();
            //XMeans
            xMeans.setMaxNumClusters(20);
            xMeans.setMinNumClusters(3);
            xMeans.setUseKDTree(false);
            xMeans.setMaxIterations(200);
            xMeans.setMaxKMeans(2000);
            xMeans.setMaxKMeansForChildren(2000);
            xMeans.setCutOffFactor(0.5);
            xMeans.buildClusterer(m_Instances);
            // The evaluation runs the built clusterer over the same instances and yields the
            // summary text and one cluster index per instance.
            ClusterEvaluation eval = new ClusterEvaluation();
            eval.setClusterer(xMeans);
            eval.evaluateClusterer(m_Instances);
            String strSummary = eval.clusterResultsToString();
            System.out.println("XMeans");
            System.out.println(strSummary);
            detailedResults += strSummary + System.lineSeparator();
            // One entry per instance, holding its cluster index counted from 0.
            double[] assignments = eval.getClusterAssignments();
            // New category layer named after the algorithm, with one category, value and color per
            // cluster found.
            LayerDefinition cluster = new LayerDefinition("category", "XMeans");
            cluster.categories = new String[eval.getNumClusters()];
            cluster.values = new double[eval.getNumClusters()];
            cluster.colors = new Color[eval.getNumClusters()];

            // Category i is labelled "i" and given value i + 1, matching the value each node
            // receives below.
            for (int i = 0; i < eval.getNumClusters(); i++) {
                cluster.categories[i] = String.valueOf(i);
                cluster.values[i] = i + 1;
                // HSBtoRGB keeps only the fractional part of the hue, so i / n - 1 gives the same
                // hue as i / n; with 4 clusters the hues are 0, 0.25, 0.5 and 0.75 at full
                // saturation and brightness.
                cluster.colors[i] = new Color(Color.HSBtoRGB((float) i / (float) cluster.values.length - 1f, 1f, 1f));
            }
            // The layer is appended before the node values so that both the layer list and each
            // node's list grow by one entry in the same step.
            myParent.allData.all_Layers.add(cluster);
            // Node i takes the assignment of instance i, so the nodes are expected in the same
            // order and count as the prepared rows.
            for (int i = 0; i < myParent.allData.all_Nodes.length; i++) {
                short[] temp = new short[1];
                // Shifts the 0-based cluster index to the 1-based layer value: cluster 0 becomes
                // 1, cluster 4 becomes 5.
                temp[0] = (short) (assignments[i] + 1);
                myParent.allData.all_Nodes[i].layers.add(temp);
            }
            long end = System.nanoTime();
            // Long division of nanoseconds by one billion prints whole seconds only: 2.7 seconds
            // prints as 2.
            System.out.println("Time passed: " + (end - start) / 1000000000);
        } catch (Exception ex) {
            // Only the message is printed, and the run goes on to the next algorithm.
            System.out.println(ex.getMessage());
        }
        try {
            long start = System.nanoTime();
            //DBSCAN
            XMeans subClusterer = new XMeans();
            subClusterer.setMinNumClusters(3);
            subClusterer.setMaxNumClusters(20);
            dbscan.setClusterer(subClusterer);
            // Lower bound on the standard deviation of the fitted per-cluster distributions, which
            // keeps a cluster of identical values from collapsing to zero spread.
            dbscan.setMinStdDev(0.0001d);
            dbscan.buildClusterer(m_Instances);
            ClusterEvaluation eval = new ClusterEvaluation();
            eval.setClusterer(dbscan);
            eval.evaluateClusterer(m_Instances);
            String strSummary = eval.clusterResultsToString();
            System.out.println("DBSCAN");
            System.out.println(strSummary);
            detailedResults += strSummary + System.lineSeparator();
            double[] assignments = eval.getClusterAssignments();
            // The layer is named "DBSCAN" even though the clusterer is the
            // MakeDensityBasedClusterer built above.
            LayerDefinition cluster = new LayerDefinition("category", "DBSCAN");
            cluster.categories = new String[eval.getNumClusters()];
            cluster.values = new double[eval.getNumClusters()];
            cluster.colors = new Color[eval.getNumClusters()];

            for (int i = 0; i < eval.getNumClusters(); i++) {
                cluster.categories[i] = String.valueOf(i);
                cluster.values[i] = i + 1;
                cluster.colors[i] = new Color(Color.HSBtoRGB((float) i / (float) cluster.values.length - 1f, 1f, 1f));
            }
            myParent.allData.all_Layers.add(cluster);
            for (int i = 0; i < myParent.allData.all_Nodes.length; i++) {
                short[] temp = new short[1];
                temp[0] = (short) (assignments[i] + 1);
                myParent.allData.all_Nodes[i].layers.add(temp);
            }
            long end = System.nanoTime();
            System.out.println("Time passed: " + (end - start) / 1000000000);
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
        try {
            long start = System.nanoTime();

            //SOM
            selfOrganizingMap.setOrderingEpochs(500);
            selfOrganizingMap.setConvergenceEpochs(500);
            selfOrganizingMap.setCalcStats(false);
            // Unlike the single SOM run, attribute normalization is switched off here.
            selfOrganizingMap.setNormalizeAttributes(false);
            selfOrganizingMap.buildClusterer(m_Instances);
            ClusterEvaluation eval = new ClusterEvaluation();
            eval.setClusterer(selfOrganizingMap);
            eval.evaluateClusterer(m_Instances);
            String strSummary = eval.clusterResultsToString();
            System.out.println("selfOrganizingMap");
            System.out.println(strSummary);
            detailedResults += strSummary + System.lineSeparator();
            double[] assignments = eval.getClusterAssignments();
            LayerDefinition cluster = new LayerDefinition("category", "selfOrganizingMap");
            cluster.categories = new String[eval.getNumClusters()];
            cluster.values = new double[eval.getNumClusters()];
            cluster.colors = new Color[eval.getNumClusters()];

            for (int i = 0; i < eval.getNumClusters(); i++) {
                cluster.categories[i] = String.valueOf(i);
                cluster.values[i] = i + 1;
                cluster.colors[i] = new Color(Color.HSBtoRGB((float) i / (float) cluster.values.length - 1f, 1f, 1f));
            }
            myParent.allData.all_Layers.add(cluster);
            for (int i = 0; i < myParent.allData.all_Nodes.length; i++) {
                short[] temp = new short[1];
                temp[0] = (short) (assignments[i] + 1);
                myParent.allData.all_Nodes[i].layers.add(temp);
            }
            long end = System.nanoTime();
            System.out.println("Time passed: " + (end - start) / 1000000000);
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
        try {
            long start = System.nanoTime();
            //CascadeSimpleKMeans
            cascadeSimpleKMeans.setMaxNumClusters(15);
            cascadeSimpleKMeans.setMinNumClusters(3);
            cascadeSimpleKMeans.buildClusterer(m_Instances);
            ClusterEvaluation eval = new ClusterEvaluation();
            eval.setClusterer(cascadeSimpleKMeans);
            eval.evaluateClusterer(m_Instances);
            String strSummary = eval.clusterResultsToString();
            System.out.println("CascadeSimpleKMeans");
            System.out.println(strSummary);
            detailedResults += strSummary + System.lineSeparator();
            double[] assignments = eval.getClusterAssignments();
            LayerDefinition cluster = new LayerDefinition("category", "cascadeSimpleKMeans");
            cluster.categories = new String[eval.getNumClusters()];
            cluster.values = new double[eval.getNumClusters()];
            cluster.colors = new Color[eval.getNumClusters()];

            for (int i = 0; i < eval.getNumClusters(); i++) {
                cluster.categories[i] = String.valueOf(i);
                cluster.values[i] = i + 1;
                cluster.colors[i] = new Color(Color.HSBtoRGB((float) i / (float) cluster.values.length - 1f, 1f, 1f));
            }
            myParent.allData.all_Layers.add(cluster);
            for (int i = 0; i < myParent.allData.all_Nodes.length; i++) {
                short[] temp = new short[1];
                temp[0] = (short) (assignments[i] + 1);
                myParent.allData.all_Nodes[i].layers.add(temp);
            }
            long end = System.nanoTime();
            System.out.println("Time passed: " + (end - start) / 1000000000);
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
        try {
            long start = System.nanoTime();
            //EM
            em.setNumExecutionSlots(6);
            em.setMaxIterations(40);
            em.setMinLogLikelihoodImprovementCV(0.001d);
            em.setMinLogLikelihoodImprovementIterating(0.001d);
            em.setMinStdDev(0.001d);
            em.setMaximumNumberOfClusters(20);
            em.setMinLogLikelihoodImprovementCV(0.001d);
            em.setMinStdDev(0.001d);
            em.buildClusterer(m_Instances);
            ClusterEvaluation eval = new ClusterEvaluation();
            eval.setClusterer(em);
            eval.evaluateClusterer(m_Instances);
            String strSummary = eval.clusterResultsToString();
            System.out.println("EM");
            System.out.println(strSummary);
            detailedResults += strSummary + System.lineSeparator();
            double[] assignments = eval.getClusterAssignments();
            LayerDefinition cluster = new LayerDefinition("category", "EM");
            cluster.categories = new String[eval.getNumClusters()];
            cluster.values = new double[eval.getNumClusters()];
            cluster.colors = new Color[eval.getNumClusters()];

            for (int i = 0; i < eval.getNumClusters(); i++) {
                cluster.categories[i] = String.valueOf(i);
                cluster.values[i] = i + 1;
                cluster.colors[i] = new Color(Color.HSBtoRGB((float) i / (float) cluster.values.length - 1f, 1f, 1f));
            }
            myParent.allData.all_Layers.add(cluster);
            for (int i = 0; i < myParent.allData.all_Nodes.length; i++) {
                short[] temp = new short[1];
                temp[0] = (short) (assignments[i] + 1);
                myParent.allData.all_Nodes[i].layers.add(temp);
            }
            long end = System.nanoTime();
            System.out.println("Time passed: " + (end - start) / 1000000000);
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
        try {
            long start = System.nanoTime();
            //Canopy
            canopy.buildClusterer(m_Instances);
            ClusterEvaluation eval = new ClusterEvaluation();
            eval.setClusterer(canopy);
            eval.evaluateClusterer(m_Instances);
            String strSummary = eval.clusterResultsToString();
            System.out.println("Canopy");
            System.out.println(strSummary);
            detailedResults += strSummary + System.lineSeparator();
            double[] assignments = eval.getClusterAssignments();
            LayerDefinition cluster = new LayerDefinition("category", "canopy");
            cluster.categories = new String[eval.getNumClusters()];
            cluster.values = new double[eval.getNumClusters()];
            cluster.colors = new Color[eval.getNumClusters()];

            for (int i = 0; i < eval.getNumClusters(); i++) {
                cluster.categories[i] = String.valueOf(i);
                cluster.values[i] = i + 1;
                cluster.colors[i] = new Color(Color.HSBtoRGB((float) i / (float) cluster.values.length - 1f, 1f, 1f));
            }
            myParent.allData.all_Layers.add(cluster);
            for (int i = 0; i < myParent.allData.all_Nodes.length; i++) {
                short[] temp = new short[1];
                temp[0] = (short) (assignments[i] + 1);
                myParent.allData.all_Nodes[i].layers.add(temp);
            }
            long end = System.nanoTime();
            System.out.println("Time passed: " + (end - start) / 1000000000);
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
        long endTime = System.nanoTime();
        // Total time for all algorithms, truncated to whole seconds before it becomes a double.
        double elapsed = (endTime - startTime) / 1000000000;
        double endRAM = ((double) (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) / 1024;
        // Difference of two heap samples; it can come out negative if garbage collection ran
        // during the clustering.
        double usedRAM = endRAM - startRAM;
        // Stores the start date, nanosecond stamps, elapsed seconds, memory figures and the
        // collected summaries in one report.
        localReport = new ReportResults(date, "Clustering all algorithms", startTime, endTime, elapsed, 1, startRAM, endRAM, usedRAM, detailedResults);
        myParent.allData.results.add(localReport);
        // Adds the report to the parent's results and asks the parent to redraw its report list.
        myParent.refreshReportList();
    }

    /**
     * Checks every layer box; this matters only when auto weight detection is off.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        for (int i = 0; i < checkBoxes.length; i++) {
            checkBoxes[i].setSelected(true);
        }
    }

    /**
     * Clears every layer box.
     */
    private void jButton4ActionPerformed(ActionEvent evt) {
        for (int i = 0; i < checkBoxes.length; i++) {
            checkBoxes[i].setSelected(false);
        }
    }

    /**
     * Called from the window listener on close; its body is empty.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {

    }

    /**
     * Builds the three-column table that readData turns into instances, then enables the run
     * buttons. The weight either comes from a column whose header contains "allmixed" or is
     * averaged over the checked layers.
     */
    private void prepareDataActionPerformed(ActionEvent evt) {//prepare Data
        // One row per base-table row; the coordinates come from base columns 1 and 2.
        data = new String[myParent.baseDataDetails.data.length][3];
        headers = new String[3];
        headers[0] = myParent.baseDataDetails.headers[1];
        headers[1] = myParent.baseDataDetails.headers[2];
        headers[2] = "Weight";
        for (int i = 0; i < myParent.baseDataDetails.data.length; i++) {
            data[i][0] = myParent.baseDataDetails.data[i][1];
            data[i][1] = myParent.baseDataDetails.data[i][2];
            // Filled below by one of the two weighting branches.
            data[i][2] = "";
        }
        // Auto mode ignores the layer boxes and reads the weight straight from the base table.
        if (jCheckBox1.isSelected()) {
            int weightLayerIndex = -1;
            for (int i = 0; i < myParent.baseDataDetails.headers.length; i++) {
                // The loop keeps going after a match, so the last header containing "allmixed", in
                // any case, wins.
                if (myParent.baseDataDetails.headers[i].toLowerCase().contains("allmixed")) {
                    weightLayerIndex = i;
                }
            }
            for (int i = 0; i < myParent.baseDataDetails.data.length; i++) {
                // Negative weights become 0: a cell of -2 gives "0", and a cell of 0.4 is copied
                // as "0.4".
                if (Double.valueOf(myParent.baseDataDetails.data[i][weightLayerIndex]) < 0) {
                    data[i][2] = String.valueOf(0);
                } else {
                    data[i][2] = String.valueOf(myParent.baseDataDetails.data[i][weightLayerIndex]);
                }
            }
            // A new model replaces the old one so the table shows the weight column.
            javax.swing.table.DefaultTableModel model = new javax.swing.table.DefaultTableModel(data, headers);
            jTable1.setModel(model);
            model.fireTableDataChanged();
        } else {
            // Manual mode scores each row over the checked layers only, giving each layer an equal
            // share.
            ArrayList<Integer> acceptedLayerIndexs = new ArrayList<Integer>();
            // Checkbox index equals the layer index in all_Layers, since the boxes were built in
            // that order.
            for (int i = 0; i < checkBoxes.length; i++) {
                if (checkBoxes[i].isSelected()) {
                    acceptedLayerIndexs.add(i);
                }
            }
            for (int i = 0; i < myParent.baseDataDetails.data.length; i++) {
                double weight = 0;
                for (int j = 0; j < acceptedLayerIndexs.size(); j++) {
                    if (myParent.allData.all_Layers.get(acceptedLayerIndexs.get(j)).isBenefit) {
                        int num_categories = myParent.allData.all_Layers.get(acceptedLayerIndexs.get(j)).categories.length;
                        double step = 1d / num_categories;
                        // Benefit layers contribute value / number of categories. With 4
                        // categories and a value of 3, this adds 0.75. Layer i is column i + 3 of
                        // the base table, after ID, X and Y.
                        double addedWeight = Double.parseDouble(myParent.baseDataDetails.data[i][acceptedLayerIndexs.get(j) + 3]) * step;
                        weight += addedWeight;
                    } else if (!myParent.allData.all_Layers.get(acceptedLayerIndexs.get(j)).isBenefit) {
                        int num_categories = myParent.allData.all_Layers.get(acceptedLayerIndexs.get(j)).categories.length;
                        double step = 1d / num_categories;
                        // Cost layers are inverted: with 4 categories and a value of 1 this adds 1
                        // - 0.25 = 0.75, so low values weigh more.
                        double addedWeight = 1d - (Double.parseDouble(myParent.baseDataDetails.data[i][acceptedLayerIndexs.get(j) + 3]) * step);
                        weight += addedWeight;
                    }
                }
                // Averages the per-layer scores: two layers giving 0.75 and 0.25 produce a weight
                // of 0.5.
                weight = weight / acceptedLayerIndexs.size();
                if (weight < 0) {
                    data[i][2] = String.valueOf(0);
                } else {
                    data[i][2] = String.valueOf(weight);
                }
            }
            // Shows the prepared rows in the table.
            jTable1.setModel(new javax.swing.table.DefaultTableModel(
                    data, headers
            ));
        }
        System.out.println("WEIGHT READY!");
        // From here on every run button may call readData, since data and headers are now set.
        runAll.setEnabled(true);
        runXMeans.setEnabled(true);
        runDBSCAN.setEnabled(true);
        runSOM.setEnabled(true);
        runCKM.setEnabled(true);
        runEM.setEnabled(true);
        runCan.setEnabled(true);
    }

    /**
     * Runs XMeans alone with larger limits than the run-all path, then adds its layer, node values
     * and report.
     */
    private void runXMeansActionPerformed(ActionEvent evt) {
        readData();
        String detailedResults = "Running Xmeans algorithm on selected mixed layer." + System.lineSeparator();
        Calendar currentDate = Calendar.getInstance();
        java.util.Date date = currentDate.getTime();
        double startRAM = ((double) (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) / 1024;
        long startTime = System.nanoTime();
        XMeans xMeans = new XMeans();
        try {
            long start = System.nanoTime();
            xMeans.setMaxNumClusters(20);
            xMeans.setMinNumClusters(3);
            xMeans.setUseKDTree(false);
            // 500 iterations and 5000 k-means steps, against 200 and 2000 when all algorithms run.
            xMeans.setMaxIterations(500);
            xMeans.setMaxKMeans(5000);
            xMeans.setMaxKMeansForChildren(5000);
            xMeans.setCutOffFactor(0.5);
            xMeans.buildClusterer(m_Instances);
            ClusterEvaluation eval = new ClusterEvaluation();
            eval.setClusterer(xMeans);
            eval.evaluateClusterer(m_Instances);
            String strSummary = eval.clusterResultsToString();
            System.out.println("XMeans");
            System.out.println(strSummary);
            detailedResults += strSummary + System.lineSeparator();
            double[] assignments = eval.getClusterAssignments();
            LayerDefinition cluster = new LayerDefinition("category", "XMeans");
            cluster.categories = new String[eval.getNumClusters()];
            cluster.values = new double[eval.getNumClusters()];
            cluster.colors = new Color[eval.getNumClusters()];

            for (int i = 0; i < eval.getNumClusters(); i++) {
                cluster.categories[i] = String.valueOf(i);
                cluster.values[i] = i + 1;
                cluster.colors[i] = new Color(Color.HSBtoRGB((float) i / (float) cluster.values.length - 1f, 1f, 1f));
            }
            myParent.allData.all_Layers.add(cluster);
            for (int i = 0; i < myParent.allData.all_Nodes.length; i++) {
                short[] temp = new short[1];
                temp[0] = (short) (assignments[i] + 1);
                myParent.allData.all_Nodes[i].layers.add(temp);
            }
            long end = System.nanoTime();
            System.out.println("Time passed: " + (end - start) / 1000000000);
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
        long endTime = System.nanoTime();
        double elapsed = (endTime - startTime) / 1000000000;
        double endRAM = ((double) (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) / 1024;
        double usedRAM = endRAM - startRAM;
        localReport = new ReportResults(date, "Xmeans clustering", startTime, endTime, elapsed, 1, startRAM, endRAM, usedRAM, detailedResults);
        myParent.allData.results.add(localReport);
        myParent.refreshReportList();
    }

    /**
     * Runs the density-based wrapper around XMeans alone, with the same settings as in the run-all
     * path.
     */
    private void runDBSCANActionPerformed(ActionEvent evt) {
        readData();
        String detailedResults = "Running DBSCAN algorithm on selected mixed layer." + System.lineSeparator();
        Calendar currentDate = Calendar.getInstance();
        java.util.Date date = currentDate.getTime();
        double startRAM = ((double) (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) / 1024;
        long startTime = System.nanoTime();
        MakeDensityBasedClusterer dbscan = new MakeDensityBasedClusterer();
        try {
            long start = System.nanoTime();
            //DBSCAN
            XMeans subClusterer = new XMeans();
            subClusterer.setMinNumClusters(3);
            subClusterer.setMaxNumClusters(20);
            dbscan.setClusterer(subClusterer);
            dbscan.setMinStdDev(0.0001d);
            dbscan.buildClusterer(m_Instances);
            ClusterEvaluation eval = new ClusterEvaluation();
            eval.setClusterer(dbscan);
            eval.evaluateClusterer(m_Instances);
            String strSummary = eval.clusterResultsToString();
            System.out.println("DBSCAN");
            System.out.println(strSummary);
            detailedResults += strSummary + System.lineSeparator();
            double[] assignments = eval.getClusterAssignments();
            LayerDefinition cluster = new LayerDefinition("category", "DBSCAN");
            cluster.categories = new String[eval.getNumClusters()];
            cluster.values = new double[eval.getNumClusters()];
            cluster.colors = new Color[eval.getNumClusters()];

            for (int i = 0; i < eval.getNumClusters(); i++) {
                cluster.categories[i] = String.valueOf(i);
                cluster.values[i] = i + 1;
                cluster.colors[i] = new Color(Color.HSBtoRGB((float) i / (float) cluster.values.length - 1f, 1f, 1f));
            }
            myParent.allData.all_Layers.add(cluster);
            for (int i = 0; i < myParent.allData.all_Nodes.length; i++) {
                short[] temp = new short[1];
                temp[0] = (short) (assignments[i] + 1);
                myParent.allData.all_Nodes[i].layers.add(temp);
            }
            long end = System.nanoTime();
            System.out.println("Time passed: " + (end - start) / 1000000000);
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
        long endTime = System.nanoTime();
        double elapsed = (endTime - startTime) / 1000000000;
        double endRAM = ((double) (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) / 1024;
        double usedRAM = endRAM - startRAM;
        localReport = new ReportResults(date, "DBSCAN clustering", startTime, endTime, elapsed, 1, startRAM, endRAM, usedRAM, detailedResults);
        myParent.allData.results.add(localReport);
        myParent.refreshReportList();
    }

    /**
     * Runs SOMRevised alone; it leaves attribute normalization at the clusterer's own default.
     */
    private void runSOMActionPerformed(ActionEvent evt) {
        readData();
        String detailedResults = "Running SOM algorithm on selected mixed layer." + System.lineSeparator();
        Calendar currentDate = Calendar.getInstance();
        java.util.Date date = currentDate.getTime();
        double startRAM = ((double) (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) / 1024;
        long startTime = System.nanoTime();
        SOMRevised selfOrganizingMap = new SOMRevised();
        try {
            long start = System.nanoTime();
            //SOM
            selfOrganizingMap.setOrderingEpochs(500);
            selfOrganizingMap.setConvergenceEpochs(500);
            selfOrganizingMap.setCalcStats(false);
            selfOrganizingMap.buildClusterer(m_Instances);
            ClusterEvaluation eval = new ClusterEvaluation();
            eval.setClusterer(selfOrganizingMap);
            eval.evaluateClusterer(m_Instances);
            String strSummary = eval.clusterResultsToString();
            System.out.println("selfOrganizingMap");
            System.out.println(strSummary);
            detailedResults += strSummary + System.lineSeparator();
            double[] assignments = eval.getClusterAssignments();
            LayerDefinition cluster = new LayerDefinition("category", "selfOrganizingMap");
            cluster.categories = new String[eval.getNumClusters()];
            cluster.values = new double[eval.getNumClusters()];
            cluster.colors = new Color[eval.getNumClusters()];

            for (int i = 0; i < eval.getNumClusters(); i++) {
                cluster.categories[i] = String.valueOf(i);
                cluster.values[i] = i + 1;
                cluster.colors[i] = new Color(Color.HSBtoRGB((float) i / (float) cluster.values.length - 1f, 1f, 1f));
            }
            myParent.allData.all_Layers.add(cluster);
            for (int i = 0; i < myParent.allData.all_Nodes.length; i++) {
                short[] temp = new short[1];
                temp[0] = (short) (assignments[i] + 1);
                myParent.allData.all_Nodes[i].layers.add(temp);
            }
            long end = System.nanoTime();
            System.out.println("Time passed: " + (end - start) / 1000000000);
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
        long endTime = System.nanoTime();
        double elapsed = (endTime - startTime) / 1000000000;
        double endRAM = ((double) (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) / 1024;
        double usedRAM = endRAM - startRAM;
        localReport = new ReportResults(date, "SOM clustering", startTime, endTime, elapsed, 1, startRAM, endRAM, usedRAM, detailedResults);
        myParent.allData.results.add(localReport);
        myParent.refreshReportList();
    }

    /**
     * Runs the cascade k-means alone, searching from 3 to 20 clusters.
     */
    private void runCKMActionPerformed(ActionEvent evt) {
        readData();
        String detailedResults = "Running CascadeKM algorithm on selected mixed layer." + System.lineSeparator();
        Calendar currentDate = Calendar.getInstance();
        java.util.Date date = currentDate.getTime();
        double startRAM = ((double) (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) / 1024;
        long startTime = System.nanoTime();
        CascadeSimpleKMeans cascadeSimpleKMeans = new CascadeSimpleKMeans();
        try {
            long start = System.nanoTime();
            //CascadeSimpleKMeans
            cascadeSimpleKMeans.setMaxNumClusters(20);
            cascadeSimpleKMeans.setMinNumClusters(3);
            // 20 restarts seeded with k-means++, which the run-all path does not set.
            cascadeSimpleKMeans.setRestarts(20);
            cascadeSimpleKMeans.setInitializeUsingKMeansPlusPlusMethod(true);
            cascadeSimpleKMeans.buildClusterer(m_Instances);
            ClusterEvaluation eval = new ClusterEvaluation();
            eval.setClusterer(cascadeSimpleKMeans);
            eval.evaluateClusterer(m_Instances);
            String strSummary = eval.clusterResultsToString();
            System.out.println("CascadeSimpleKMeans");
            System.out.println(strSummary);
            detailedResults += strSummary + System.lineSeparator();
            double[] assignments = eval.getClusterAssignments();
            LayerDefinition cluster = new LayerDefinition("category", "cascadeSimpleKMeans");
            cluster.categories = new String[eval.getNumClusters()];
            cluster.values = new double[eval.getNumClusters()];
            cluster.colors = new Color[eval.getNumClusters()];

            for (int i = 0; i < eval.getNumClusters(); i++) {
                cluster.categories[i] = String.valueOf(i);
                cluster.values[i] = i + 1;
                cluster.colors[i] = new Color(Color.HSBtoRGB((float) i / (float) cluster.values.length - 1f, 1f, 1f));
            }
            myParent.allData.all_Layers.add(cluster);
            for (int i = 0; i < myParent.allData.all_Nodes.length; i++) {
                short[] temp = new short[1];
                temp[0] = (short) (assignments[i] + 1);
                myParent.allData.all_Nodes[i].layers.add(temp);
            }
            long end = System.nanoTime();
            System.out.println("Time passed: " + (end - start) / 1000000000);
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
        long endTime = System.nanoTime();
        double elapsed = (endTime - startTime) / 1000000000;
        double endRAM = ((double) (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) / 1024;
        double usedRAM = endRAM - startRAM;
        localReport = new ReportResults(date, "CascadeKM clustering", startTime, endTime, elapsed, 1, startRAM, endRAM, usedRAM, detailedResults);
        myParent.allData.results.add(localReport);
        myParent.refreshReportList();
    }

    /**
     * Runs EM alone with finer thresholds, more threads and its own cross-validation settings. It
     * is the only handler here that also refreshes the parent's layer list.
     */
    private void runEMActionPerformed(ActionEvent evt) {
        readData();
        String detailedResults = "Running EM algorithm on selected mixed layer." + System.lineSeparator();
        Calendar currentDate = Calendar.getInstance();
        java.util.Date date = currentDate.getTime();
        double startRAM = ((double) (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) / 1024;
        long startTime = System.nanoTime();
        // These two values are written into the report text; maxClust also caps the clusters
        // below.
        int maxIter = 50, maxClust = 25;
        detailedResults += "Max iterations: " + maxIter + System.lineSeparator();
        detailedResults += "Max clusters: " + maxClust + System.lineSeparator();
        EM em = new EM();
        try {
            long start = System.nanoTime();
            //EM
            em.setNumExecutionSlots(7);
            em.setMaxIterations(55);
            em.setMinLogLikelihoodImprovementCV(0.0005d);
            em.setMinLogLikelihoodImprovementIterating(0.0005d);
            em.setMinStdDev(0.0005d);
            em.setMaximumNumberOfClusters(maxClust);
            em.setMinStdDev(0.0005);
            // 5 folds for the cross-validation that selects the cluster count, and 5 k-means runs
            // for the starting points.
            em.setNumFolds(5);
            em.setNumKMeansRuns(5);
            em.buildClusterer(m_Instances);
            ClusterEvaluation eval = new ClusterEvaluation();
            eval.setClusterer(em);
            eval.evaluateClusterer(m_Instances);
            String strSummary = eval.clusterResultsToString();
            System.out.println("EM");
            System.out.println(strSummary);
            detailedResults += strSummary + System.lineSeparator();
            double[] assignments = eval.getClusterAssignments();
            LayerDefinition cluster = new LayerDefinition("category", "EM");
            cluster.categories = new String[eval.getNumClusters()];
            cluster.values = new double[eval.getNumClusters()];
            cluster.colors = new Color[eval.getNumClusters()];

            for (int i = 0; i < eval.getNumClusters(); i++) {
                cluster.categories[i] = String.valueOf(i);
                cluster.values[i] = i + 1;
                cluster.colors[i] = new Color(Color.HSBtoRGB((float) i / (float) cluster.values.length - 1f, 1f, 1f));
            }
            myParent.allData.all_Layers.add(cluster);
            for (int i = 0; i < myParent.allData.all_Nodes.length; i++) {
                short[] temp = new short[1];
                temp[0] = (short) (assignments[i] + 1);
                myParent.allData.all_Nodes[i].layers.add(temp);
            }
            // Redraws the parent's layer list so the new EM layer shows up.
            myParent.refreshLayersList();
            long end = System.nanoTime();
            System.out.println("Time passed: " + (end - start) / 1000000000);
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
        long endTime = System.nanoTime();
        double elapsed = (endTime - startTime) / 1000000000;
        double endRAM = ((double) (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) / 1024;
        double usedRAM = endRAM - startRAM;
        // Passed 6 here, where the other handlers pass 1.
        localReport = new ReportResults(date, "EM clustering", startTime, endTime, elapsed, 6, startRAM, endRAM, usedRAM, detailedResults);
        myParent.allData.results.add(localReport);
        myParent.refreshReportList();
    }

    /**
     * Runs Canopy alone with default options, then adds its layer, node values and report.
     */
    private void runCanActionPerformed(ActionEvent evt) {
        readData();
        String detailedResults = "Running Canopy algorithm on selected mixed layer." + System.lineSeparator();
        Calendar currentDate = Calendar.getInstance();
        java.util.Date date = currentDate.getTime();
        double startRAM = ((double) (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) / 1024;
        long startTime = System.nanoTime();
        Canopy canopy = new Canopy();
        try {
            long start = System.nanoTime();
            //Canopy
            canopy.buildClusterer(m_Instances);
            ClusterEvaluation eval = new ClusterEvaluation();
            eval.setClusterer(canopy);
            eval.evaluateClusterer(m_Instances);
            String strSummary = eval.clusterResultsToString();
            System.out.println("Canopy");
            System.out.println(strSummary);
            detailedResults += strSummary + System.lineSeparator();
            double[] assignments = eval.getClusterAssignments();
            LayerDefinition cluster = new LayerDefinition("category", "canopy");
            cluster.categories = new String[eval.getNumClusters()];
            cluster.values = new double[eval.getNumClusters()];
            cluster.colors = new Color[eval.getNumClusters()];

            for (int i = 0; i < eval.getNumClusters(); i++) {
                cluster.categories[i] = String.valueOf(i);
                cluster.values[i] = i + 1;
                cluster.colors[i] = new Color(Color.HSBtoRGB((float) i / (float) cluster.values.length - 1f, 1f, 1f));
            }
            myParent.allData.all_Layers.add(cluster);
            for (int i = 0; i < myParent.allData.all_Nodes.length; i++) {
                short[] temp = new short[1];
                temp[0] = (short) (assignments[i] + 1);
                myParent.allData.all_Nodes[i].layers.add(temp);
            }
            long end = System.nanoTime();
            System.out.println("Time passed: " + (end - start) / 1000000000);
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
        long endTime = System.nanoTime();
        double elapsed = (endTime - startTime) / 1000000000;
        double endRAM = ((double) (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) / 1024;
        double usedRAM = endRAM - startRAM;
        localReport = new ReportResults(date, "Canopy clustering", startTime, endTime, elapsed, 1, startRAM, endRAM, usedRAM, detailedResults);
        myParent.allData.results.add(localReport);
        myParent.refreshReportList();
    }

    /**
     * Ratio of the smallest distance between cluster centroids to the smallest
     * distance between instances of the same cluster.
     */
    public double dunnIndexCalc(SimpleKMeans kmeans) {
        // First pass: the smallest distance over all pairs of centroids, with each pair visited
        // once since j starts at i + 1.
        Instances c = kmeans.getClusterCentroids();
        double minCentroidDistance = Double.POSITIVE_INFINITY;
        for (int i = 0; i < c.size(); i++) {
            for (int j = i + 1; j < c.size(); j++) {
                if (distance(c.get(i), c.get(j)) < minCentroidDistance) {
                    minCentroidDistance = distance(c.get(i), c.get(j));
                }
            }
        }
        System.out.println("min detected");
        // One bucket per cluster, filled by index from the k-means assignments.
        Cluster[] clusters = new Cluster[kmeans.getNumClusters()];
        for (int i = 0; i < clusters.length; i++) {
            clusters[i] = new Cluster(i);
        }
        try {
            // getAssignments needs a clusterer that kept the instance order; if it throws, the
            // error is logged and the buckets stay empty.
            int[] assignments = kmeans.getAssignments();
            for (int i = 0; i < assignments.length; i++) {
                // Instance i of m_Instances goes to the bucket of its assigned cluster, so kmeans
                // must have been built on these same instances.
                clusters[assignments[i]].instances.add(m_Instances.get(i));
            }
        } catch (Exception ex) {
            Logger.getLogger(ClusteringDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        //clusters are now filled by their instances
        double minInClusterDistance = Double.POSITIVE_INFINITY;
        // Every pair in every cluster is compared, which is quadratic in cluster size.
        for (int cl = 0; cl < clusters.length; cl++) {
            // Pairs within one bucket only; a bucket with fewer than two instances adds no
            // distance.
            for (int i = 0; i < clusters[cl].instances.size(); i++) {
                for (int j = i + 1; j < clusters[cl].instances.size(); j++) {
                    if (distance(clusters[cl].instances.get(i), clusters[cl].instances.get(j)) < minInClusterDistance) {
                        minInClusterDistance = distance(clusters[cl].instances.get(i), clusters[cl].instances.get(j));
                    }
                }
            }
        }
        // A smallest centroid gap of 4 and a smallest in-cluster gap of 2 give 2. If no bucket
        // held a pair, the divisor stays infinite and the result is 0.
        return minCentroidDistance / minInClusterDistance;
    }

    /**
     * Builds ARFF text from the prepared table (coordinates as attributes,
     * last column as instance weight), shows it and loads it into the
     * working instances.
     */
    public void readData() {
        // ARFF text is assembled line by line: a relation header, one numeric attribute per column
        // except the last, then the data rows.
        StringBuilder arffData = new StringBuilder();//final data as string
        arffData.append("@RELATION" + " " + "data" + "\n");//relation
        //attributes
        for (int i = 0; i < headers.length - 1; i++) {
            arffData.append("@ATTRIBUTE" + " " + headers[i] + " " + "numeric" + "\n");
        }
        arffData.append("@DATA" + "\n");//data
        // Each row writes every column except the last, matching the attributes declared above.
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < data[i].length - 1; j++) {
                arffData.append(data[i][j]);
                // Commas go between values only: for three columns, "x,y" is written and the
                // weight is left off.
                if (j < data[i].length - 2) {
                    arffData.append(",");
                }
            }
            arffData.append("\n");//newline
        }
        String str = arffData.toString();
        jTextArea1.setText(str);
        // The text is read back through a reader, so the Weka ARFF parser sees it as if it came
        // from a file.
        InputStream is = new ByteArrayInputStream(str.getBytes());
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        try {
            // Parses the whole text at once; getData returns every row as an instance.
            ArffLoader.ArffReader arff = new ArffLoader.ArffReader(br);
            m_Instances = arff.getData();
            for (int i = 0; i < m_Instances.numInstances(); i++) {
                // Row i's weight column becomes instance i's weight, so row order and instance
                // order must stay the same.
                m_Instances.instance(i).setWeight(Double.parseDouble(data[i][2]));
            }
            System.out.println("DATA READY!");
        } catch (IOException | NumberFormatException ex) {
            // On a parse or number error only the message is printed.
            System.out.println(ex.getMessage());
        }
    }

    /**
     * Calculate the Euclidean distance between two instances
     *
     * @param in1 Instance 1
     * @param in2 Instance 2
     * @return Euclidean distance between given instances
     */
    public double distance(Instance in1, Instance in2) {
        // Square root of the summed squared differences over every value; (0,0) and (3,4) give 5.
        // Both instances need the same number of values, since the loop runs over in1's length.
        double[] temp1 = in1.toDoubleArray();
        double[] temp2 = in2.toDoubleArray();
        double dist = 0;
        for (int i = 0; i < temp1.length; i++) {
            dist += Math.pow(temp1[i] - temp2[i], 2);
        }
        dist = Math.sqrt(dist);
        return dist;
    }

    /**
     * Loads an object from a user-selected file.
     */
    public void setInstancesFromFileQ() {
        // Opens the chooser modal to this dialog; only an approved choice with a loader goes on to
        // load.
        int returnVal = m_FileChooser.showOpenDialog(this);
        if (returnVal == javax.swing.JFileChooser.APPROVE_OPTION) {
            // get Loader
            if (m_FileChooser.getLoader() != null) {
                // The chooser's loader is already set to the file the user picked.
                setInstancesFromFile(m_FileChooser.getLoader());
            }
        }
    }

    /**
     * Loads an object using a particular loader.
     *
     * @param loader the loader to use
     */
    public void setInstancesFromFile(final AbstractFileLoader loader) {

        try {
            // If loading throws, setInstances is not reached and m_Instances keeps its earlier
            // value.
            Instances inst = loader.getDataSet();
            setInstances(inst);
        } catch (Exception ex) {
        }
    }

    /**
     * Sets the current working instances object.
     *
     * @param inst the instances.
     */
    public void setInstances(Instances inst) {
        // Replaces the working instances; any later run handler overwrites them again through
        // readData.
        m_Instances = inst;
        // Reads the data set's class index and sets it back on the same set.
        int oldIndex = m_Instances.classIndex();
        m_Instances.setClassIndex(oldIndex);
    }
    // Variables declaration - do not modify
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    /**
     * Selects the weight source in prepareDataActionPerformed: checked means the "allmixed"
     * column, unchecked means the average over the checked layers.
     */
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    /**
     * Holds the layer boxes with a null layout, set in the constructor and sized there by its
     * preferred size.
     */
    private javax.swing.JPanel jPanel5;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    /**
     * Shows the prepared coordinates and weights once prepareDataActionPerformed has run.
     */
    private javax.swing.JTable jTable1;
    /**
     * Receives the ARFF text that readData generates on every run.
     */
    private javax.swing.JTextArea jTextArea1;
    /**
     * Its handler is the only place that enables the seven run buttons.
     */
    private javax.swing.JButton prepareData;
    private javax.swing.JButton runCKM;
    private javax.swing.JButton runCan;
    private javax.swing.JButton runDBSCAN;
    private javax.swing.JButton runEM;
    private javax.swing.JButton runSOM;
    private javax.swing.JButton runXMeans;
    /**
     * Runs every clusterer in sequence and adds one combined report.
     */
    private javax.swing.JButton runAll;
    // End of variables declaration
}
