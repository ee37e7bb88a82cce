/*
 * Builds the main Swing panel of the location-optimization tool and holds the working data set,
 * allData, which it shares with the dialogs and processors it opens by passing itself to them.
 * Data enters in one of two ways: a raw file is chosen and preprocessed with the grid sizes and
 * CPU count typed into the panel, or a Kryo or Java-serialized snapshot is loaded. Either way the
 * handler then refreshes the report list, the detail lists and the layer list and rebuilds the
 * image-layer defaults. The layer and report lists read allData on every call, so their indices
 * equal indices into all_Layers and results, and each change to those collections is followed by a
 * refresh call. Viewers and the Kryo read run on threads of their own, and the most recently
 * created viewer is kept in app so Reset can flag it for a redraw.
 */
package tordatra.gisFastLocationOptimization.GUI;

import tordatra.gisFastLocationOptimization.GIS3D.AllData;
import tordatra.gisFastLocationOptimization.GIS3D.ImageLayer;
import tordatra.gisFastLocationOptimization.GIS3D.LayerDefinition;
import tordatra.gisFastLocationOptimization.GIS3D.LocationNode;
import tordatra.gisFastLocationOptimization.GIS3D.NumericLayer;
import tordatra.gisFastLocationOptimization.GIS3D.PreProcessor;
import tordatra.gisFastLocationOptimization.GIS3D.ReportResults;
import tordatra.gisFastLocationOptimization.GIS3D.Scaling;
import tordatra.gisFastLocationOptimization.GIS3D.StoreProcessedData;
import tordatra.gisFastLocationOptimization.GIS3D.Viewing;
import tordatra.gisFastLocationOptimization.MathematicalModel.BenchmarkModel;
import tordatra.gisFastLocationOptimization.ProjectManagement.ProjectManagementDialog;
import tordatra.gisFastLocationOptimization.Simulation.FlowControl;
import tordatra.gisFastLocationOptimization.Simulation.Routing;
import tordatra.gisFastLocationOptimization.Simulation.VectorToPolygon;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The hub panel: its public fields are the state the opened dialogs and processors reach through
 * the panel reference they receive, and its private handlers connect each button to that state.
 */
public class MainFramePanel extends javax.swing.JPanel {
 
 	/**
 	 * The widgets are built first so that InitializeApp can replace the CPU spinner's model; the
 	 * processors are created last, once every widget they might touch already exists. Field
 	 * initializers, including the Credit and BaseDataDetails dialogs, have already run by the time
 	 * this body starts.
 	 */
 	public MainFramePanel() {
 		 
 		initComponents();
 		InitializeApp();
 		
 	}
 	
 	/**
 	 * A named alias for the panel, used inside anonymous Runnable classes, where `this` would mean
 	 * the Runnable rather than the panel.
 	 */
 	MainFramePanel This=this;
 	
 	/**
 	 * Written both by the raw-data chooser and by the image-layer chooser; preprocessing reads
 	 * whichever path was chosen last.
 	 */
 	String input_file_path;
 	
 	/**
 	 * The shared data set of nodes, layers and reports. It stays null until preprocessing or a
 	 * load assigns it, and many handlers read its fields directly.
 	 */
 	public AllData allData;
 	
 	/**
 	 * Replaced with a new Viewing each time Project management, Find path or Layers view opens
 	 * one, so Reset only flags the most recent viewer.
 	 */
 	public Viewing app;
 	
 	/**
 	 * Built by the Find path handler from allData and the index of the traffic layer it finds.
 	 */
 	public Routing routing;
 	
 	/**
 	 * Built while fields are initialized, before the panel sits in any window, so
 	 * getWindowAncestor returns null here and the cast passes null as the owner. The same dialog
 	 * instance is shown by every About click.
 	 */
 	Credit credit=new Credit((JFrame) SwingUtilities.getWindowAncestor(this), true);
 	
 	/**
 	 * Both are created in InitializeApp with this panel as their argument; preprocessing and both
 	 * load paths go through preProcessor.
 	 */
 	public PreProcessor preProcessor;
 	public FlowControl flowControl;
 
 	/**
 	 * The image layer the add-image handler builds from the chosen file; it is replaced on each
 	 * add.
 	 */
 	public ImageLayer constructingImageLayer;
 	
 	/**
 	 * The add-numeric handler assigns constructingNumericLayer before it builds this controller,
 	 * so the new layer is already in place when the controller receives the panel.
 	 */
 	public NumericController constructingNumericLayerController;
 	public NumericLayer constructingNumericLayer;
 	/**
 	 * Kept as a field after the Dijkstra heuristic button creates it, so it stays reachable once
 	 * the dialog has closed.
 	 */
 	public HeuristicController heuristicController;
 	
 	/**
 	 * Created once during field initialization with a null owner, for the same reason as credit.
 	 * make_lists and the Detailed info button reuse this instance, so its lists persist across
 	 * data loads until make_lists rebuilds them.
 	 */
 	BaseDataDetails baseDataDetails = new BaseDataDetails(SwingUtilities.getWindowAncestor(this),this,Dialog.ModalityType.APPLICATION_MODAL);
 	/**
 	 * Rebuilt after each preprocess or load, once allData is in place; it stays null before that,
 	 * and the add-image handler passes it to each new ImageLayer.
 	 */
 	ImageControllerDefaults imageControllerDefaults;
 	
 	/**
 	 * Public, so other code holding the panel can read or change it; its default is 30.
 	 */
 	public int capFrameRate=30;
 	
 	/**
 	 * Bounds the CPU spinner by the machine's core count. On an 8-core machine, for example, the
 	 * model allows 1 to 8 and starts at 1. It then creates the two processors, which must exist
 	 * before any preprocess or load runs.
 	 */
 	private void InitializeApp(){
 		
 		int cores=Runtime.getRuntime().availableProcessors();
 		
 		// Replaces the unbounded model that initComponents installed, so the value passed to
 		// preprocess can never exceed the core count.
 		numCPUPreprocess.setModel(new SpinnerNumberModel(1,1,cores,1));    
 		
 		preProcessor = new PreProcessor(this);
 		flowControl = new FlowControl(this);
 	}
 	
 	/**
 	 * Creates every widget, wires each button or list to its handler method, and builds the nested
 	 * GroupLayouts. At the top level there are three columns: data input, the layer list, and a
 	 * right-hand panel with testing, zoning, models, reports and view controls.
 	 */
 	@SuppressWarnings("unchecked")
  //GEN-BEGIN:initComponents
 	 	private void initComponents() {
 
 	 		jPanel3 = new JPanel();
 	 		jPanel7 = new JPanel();
 	 		setRawDataButton = new JButton();
 	 		jLabel1 = new JLabel();
 	 		preprocessButton = new JButton();
 	 		jLabel11 = new JLabel();
 	 		numCPUPreprocess = new JSpinner();
 	 		jPanel12 = new JPanel();
 	 		jLabel5 = new JLabel();
 	 		h_grid_num = new JTextField();
 	 		jLabel6 = new JLabel();
 	 		v_grid_num = new JTextField();
 	 		jPanel8 = new JPanel();
 	 		saveKryo = new JButton();
 	 		loadKryo = new JButton();
 	 		saveSerializedData = new JButton();
 	 		loadSerializedData = new JButton();
 	 		jPanel10 = new JPanel();
 	 		addImageButton = new JButton();
 	 		addNumericButton = new JButton();
 	 		autoAddImageButton = new JButton();
 	 		calFinalLayerButton = new JButton();
 	 		jButton1 = new JButton();
 	 		jButton3 = new JButton();
 	 		jButton4 = new JButton();
 	 		jPanel6 = new JPanel();
 	 		delLayerButton = new JButton();
 	 		jScrollPane2 = new JScrollPane();
 	 		layersList = new JList();
 	 		sortLayersButton = new JButton();
 	 		editLayerButton = new JButton();
 	 		jPanel13 = new JPanel();
 	 		jButton5 = new JButton();
 	 		jPanel1 = new JPanel();
 	 		checkAStarButton = new JButton();
 	 		checkGAMSButton = new JButton();
 	 		checkSimulator = new JButton();
 	 		jPanel9 = new JPanel();
 	 		clusteringZButton = new JButton();
 	 		customDijkstraZButton = new JButton();
 	 		jPanel11 = new JPanel();
 	 		optMathematicalButton = new JButton();
 	 		jButton2 = new JButton();
 	 		jPanel2 = new JPanel();
 	 		jScrollPane1 = new JScrollPane();
 	 		reportList = new JList();
 	 		jScrollPane4 = new JScrollPane();
 	 		jTextArea2 = new JTextArea();
 	 		deleteReport = new JButton();
 	 		clearAllReports = new JButton();
 	 		saveReports = new JButton();
 	 		moveReportUpButton = new JButton();
 	 		moveReportDownButton = new JButton();
 	 		jPanel5 = new JPanel();
 	 		View3DButton = new JButton();
 	 		ResetButton = new JButton();
 	 		detailedInfoButton = new JButton();
 	 		jPanel4 = new JPanel();
 	 		AboutButton = new JButton();
 	 		jButton6 = new JButton();
 	 		jButton7 = new JButton();

 	 		// The titled data-input column stacks the save/load box, the raw-data box and the
 	 		// layer-tools box from top to bottom, as the vertical group below lays out.
 	 		jPanel3.setBorder(BorderFactory.createTitledBorder("Data input"));

 	 		jPanel7.setBorder(BorderFactory.createEtchedBorder());

 	 		// The first step for new data: it stores the chosen path that Preprocess reads.
 	 		setRawDataButton.setText("Specify raw data");
 	 		setRawDataButton.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				setRawDataButtonActionPerformed(evt);
 	 			}
 	 		});

 	 		// Stays "No file loaded" until a raw file is chosen; after that it shows the full
 	 		// path.
 	 		jLabel1.setText("No file loaded");

 	 		preprocessButton.setText("Preprocess");
 	 		preprocessButton.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				preprocessButtonActionPerformed(evt);
 	 			}
 	 		});

 	 		jLabel11.setText("Number of parallel CPUs:");

 	 		// A starting model with no upper bound; InitializeApp swaps it for one capped at the
 	 		// core count.
 	 		numCPUPreprocess.setModel(new SpinnerNumberModel(1, 1, null, 1));

 	 		jPanel12.setBorder(BorderFactory.createTitledBorder("Init simple gridding"));

 	 		jLabel5.setText("Horizental grid number:");

 	 		// Together with v_grid_num this gives a 10 by 10 grid by default; preprocess reads
 	 		// both fields with Integer.parseInt when the button is pressed.
 	 		h_grid_num.setText("10");

 	 		jLabel6.setText("Vertical grid number:");

 	 		v_grid_num.setText("10");

 	 		// The two labels share one column at a fixed width of 119, and the two text fields
 	 		// share a second column, with a stretchable gap between them.
 	 		GroupLayout jPanel12Layout = new GroupLayout(jPanel12);
 	 		jPanel12.setLayout(jPanel12Layout);
 	 		jPanel12Layout.setHorizontalGroup(
 	 			jPanel12Layout.createParallelGroup(Alignment.LEADING)
 	 			.addGroup(jPanel12Layout.createSequentialGroup()
 	 				.addContainerGap()
 	 				.addGroup(jPanel12Layout.createParallelGroup(Alignment.LEADING)
 	 					.addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
 	 					.addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE))
 	 				.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
 	 				.addGroup(jPanel12Layout.createParallelGroup(Alignment.LEADING, false)
 	 					.addGroup(jPanel12Layout.createSequentialGroup()
 	 						.addComponent(v_grid_num, GroupLayout.DEFAULT_SIZE, 39, Short.MAX_VALUE)
 	 						.addGap(1, 1, 1))
 	 					.addComponent(h_grid_num))
 	 				.addContainerGap())
 	 		);
 	 		jPanel12Layout.setVerticalGroup(
 	 			jPanel12Layout.createParallelGroup(Alignment.LEADING)
 	 			.addGroup(jPanel12Layout.createSequentialGroup()
 	 				.addGroup(jPanel12Layout.createParallelGroup(Alignment.BASELINE)
 	 					.addComponent(jLabel5)
 	 					.addComponent(h_grid_num, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
 	 				.addPreferredGap(ComponentPlacement.RELATED)
 	 				.addGroup(jPanel12Layout.createParallelGroup(Alignment.BASELINE)
 	 					.addComponent(jLabel6)
 	 					.addComponent(v_grid_num, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
 	 		);

 	 		GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
 	 		jPanel7.setLayout(jPanel7Layout);
 	 		jPanel7Layout.setHorizontalGroup(
 	 			jPanel7Layout.createParallelGroup(Alignment.LEADING)
 	 			.addGroup(jPanel7Layout.createSequentialGroup()
 	 				.addContainerGap()
 	 				.addGroup(jPanel7Layout.createParallelGroup(Alignment.LEADING)
 	 					.addGroup(jPanel7Layout.createSequentialGroup()
 	 						.addGroup(jPanel7Layout.createParallelGroup(Alignment.LEADING)
 	 							.addComponent(jLabel1)
 	 							.addComponent(preprocessButton)
 	 							.addComponent(setRawDataButton)
 	 							.addGroup(jPanel7Layout.createSequentialGroup()
 	 								.addComponent(jLabel11)
 	 								.addGap(18, 18, 18)
 	 								.addComponent(numCPUPreprocess)))
 	 						.addGap(24, 24, 24))
 	 					.addGroup(jPanel7Layout.createSequentialGroup()
 	 						.addComponent(jPanel12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
 	 						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
 	 		);
 	 		// The rows run top to bottom: choose file, file label, Preprocess, CPU count, then the
 	 		// grid box. A trailing gap takes up any spare height.
 	 		jPanel7Layout.setVerticalGroup(
 	 			jPanel7Layout.createParallelGroup(Alignment.LEADING)
 	 			.addGroup(Alignment.TRAILING, jPanel7Layout.createSequentialGroup()
 	 				.addContainerGap()
 	 				.addComponent(setRawDataButton)
 	 				.addPreferredGap(ComponentPlacement.RELATED)
 	 				.addComponent(jLabel1)
 	 				.addPreferredGap(ComponentPlacement.RELATED)
 	 				.addComponent(preprocessButton, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
 	 				.addPreferredGap(ComponentPlacement.RELATED)
 	 				.addGroup(jPanel7Layout.createParallelGroup(Alignment.BASELINE)
 	 					.addComponent(jLabel11)
 	 					.addComponent(numCPUPreprocess, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
 	 				.addPreferredGap(ComponentPlacement.RELATED)
 	 				.addComponent(jPanel12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
 	 				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
 	 		);

 	 		jPanel8.setBorder(BorderFactory.createEtchedBorder());

 	 		// The Kryo pair and the Serializable pair go through different StoreProcessedData and
 	 		// PreProcessor methods, so a file written by one pair has to be read by the same pair.
 	 		saveKryo.setText("Save Kryo");
 	 		saveKryo.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				saveKryoActionPerformed(evt);
 	 			}
 	 		});

 	 		loadKryo.setText("Load Kryo");
 	 		loadKryo.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				loadKryoActionPerformed(evt);
 	 			}
 	 		});

 	 		saveSerializedData.setText("Save Serializable");
 	 		saveSerializedData.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				saveSerializedDataActionPerformed(evt);
 	 			}
 	 		});

 	 		loadSerializedData.setText("Load serializable");
 	 		loadSerializedData.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				loadSerializedDataActionPerformed(evt);
 	 			}
 	 		});

 	 		GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
 	 		jPanel8.setLayout(jPanel8Layout);
 	 		jPanel8Layout.setHorizontalGroup(
 	 			jPanel8Layout.createParallelGroup(Alignment.LEADING)
 	 			.addGroup(jPanel8Layout.createSequentialGroup()
 	 				.addContainerGap()
 	 				.addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
 	 					.addComponent(saveKryo)
 	 					.addComponent(loadKryo)
 	 					.addComponent(saveSerializedData)
 	 					.addComponent(loadSerializedData))
 	 				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
 	 		);
 	 		// The gap of at least 18 between the Kryo buttons and the Serializable buttons can
 	 		// grow, which visually separates the two formats.
 	 		jPanel8Layout.setVerticalGroup(
 	 			jPanel8Layout.createParallelGroup(Alignment.LEADING)
 	 			.addGroup(jPanel8Layout.createSequentialGroup()
 	 				.addContainerGap()
 	 				.addComponent(saveKryo)
 	 				.addPreferredGap(ComponentPlacement.RELATED)
 	 				.addComponent(loadKryo)
 	 				.addPreferredGap(ComponentPlacement.RELATED, 18, Short.MAX_VALUE)
 	 				.addComponent(saveSerializedData, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
 	 				.addPreferredGap(ComponentPlacement.RELATED)
 	 				.addComponent(loadSerializedData)
 	 				.addContainerGap())
 	 		);

 	 		// The layer-building tools; each of these buttons opens a dialog that receives this
 	 		// panel.
 	 		jPanel10.setBorder(BorderFactory.createEtchedBorder());

 	 		addImageButton.setText("Add Image layer");
 	 		addImageButton.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				addImageButtonActionPerformed(evt);
 	 			}
 	 		});

 	 		addNumericButton.setText("Add numeric layer");
 	 		addNumericButton.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				addNumericButtonActionPerformed(evt);
 	 			}
 	 		});

 	 		autoAddImageButton.setText("Auto image reader");
 	 		autoAddImageButton.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				autoAddImageButtonActionPerformed(evt);
 	 			}
 	 		});

 	 		calFinalLayerButton.setText("Calculate final layer");
 	 		calFinalLayerButton.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				calFinalLayerButtonActionPerformed(evt);
 	 			}
 	 		});

 	 		jButton1.setText("Add derived categorial layer");
 	 		jButton1.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				jButton1ActionPerformed(evt);
 	 			}
 	 		});

 	 		jButton3.setText("Change grids");
 	 		jButton3.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				jButton3ActionPerformed(evt);
 	 			}
 	 		});

 	 		jButton4.setText("Full demand");
 	 		jButton4.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				jButton4ActionPerformed(evt);
 	 			}
 	 		});

 	 		GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
 	 		jPanel10.setLayout(jPanel10Layout);
 	 		jPanel10Layout.setHorizontalGroup(
 	 			jPanel10Layout.createParallelGroup(Alignment.LEADING)
 	 			.addGroup(jPanel10Layout.createSequentialGroup()
 	 				.addContainerGap()
 	 				.addGroup(jPanel10Layout.createParallelGroup(Alignment.LEADING)
 	 					.addComponent(addImageButton)
 	 					.addComponent(addNumericButton)
 	 					.addComponent(autoAddImageButton)
 	 					.addComponent(calFinalLayerButton)
 	 					.addComponent(jButton1)
 	 					.addComponent(jButton3)
 	 					.addComponent(jButton4))
 	 				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
 	 		);
 	 		// The vertical order differs from the order in which components were added above:
 	 		// image, auto image, numeric, derived categorial, final layer, full demand, then a
 	 		// stretchable gap of at least 47 that pushes Change grids to the bottom.
 	 		jPanel10Layout.setVerticalGroup(
 	 			jPanel10Layout.createParallelGroup(Alignment.LEADING)
 	 			.addGroup(jPanel10Layout.createSequentialGroup()
 	 				.addContainerGap()
 	 				.addComponent(addImageButton)
 	 				.addPreferredGap(ComponentPlacement.RELATED)
 	 				.addComponent(autoAddImageButton)
 	 				.addPreferredGap(ComponentPlacement.RELATED)
 	 				.addComponent(addNumericButton)
 	 				.addPreferredGap(ComponentPlacement.RELATED)
 	 				.addComponent(jButton1)
 	 				.addPreferredGap(ComponentPlacement.RELATED)
 	 				.addComponent(calFinalLayerButton)
 	 				.addPreferredGap(ComponentPlacement.RELATED)
 	 				.addComponent(jButton4)
 	 				.addPreferredGap(ComponentPlacement.RELATED, 47, Short.MAX_VALUE)
 	 				.addComponent(jButton3)
 	 				.addContainerGap())
 	 		);

 	 		GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
 	 		jPanel3.setLayout(jPanel3Layout);
 	 		jPanel3Layout.setHorizontalGroup(
 	 			jPanel3Layout.createParallelGroup(Alignment.LEADING)
 	 			.addGroup(jPanel3Layout.createSequentialGroup()
 	 				.addContainerGap()
 	 				.addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
 	 					.addComponent(jPanel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
 	 					.addComponent(jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
 	 					.addComponent(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
 	 				.addContainerGap())
 	 		);
 	 		jPanel3Layout.setVerticalGroup(
 	 			jPanel3Layout.createParallelGroup(Alignment.LEADING)
 	 			.addGroup(Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
 	 				.addContainerGap()
 	 				.addComponent(jPanel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
 	 				.addPreferredGap(ComponentPlacement.RELATED)
 	 				.addComponent(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
 	 				.addPreferredGap(ComponentPlacement.RELATED)
 	 				.addComponent(jPanel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
 	 				.addContainerGap())
 	 		);

 	 		jPanel6.setBorder(BorderFactory.createEtchedBorder());

 	 		// Starts disabled and is enabled only while the layer list has a selection; its text
 	 		// also serves as a two-click confirmation.
 	 		delLayerButton.setText("Delete layer");
 	 		delLayerButton.setEnabled(false);
 	 		delLayerButton.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				delLayerButtonActionPerformed(evt);
 	 			}
 	 		});

 	 		// The selection state is checked on mouse press; keyboard selection does not pass
 	 		// through this listener.
 	 		layersList.addMouseListener(new MouseAdapter() {
 	 			public void mousePressed(MouseEvent evt) {
 	 				layersListMousePressed(evt);
 	 			}
 	 		});
 	 		jScrollPane2.setViewportView(layersList);

 	 		sortLayersButton.setText("Sort layers");
 	 		sortLayersButton.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				sortLayersButtonActionPerformed(evt);
 	 			}
 	 		});

 	 		editLayerButton.setText("Edit layer");
 	 		// Enabled together with Delete, because both act on the selected index in the layer
 	 		// list.
 	 		editLayerButton.setEnabled(false);
 	 		editLayerButton.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				editLayerButtonActionPerformed(evt);
 	 			}
 	 		});

 	 		GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
 	 		jPanel6.setLayout(jPanel6Layout);
 	 		jPanel6Layout.setHorizontalGroup(
 	 			jPanel6Layout.createParallelGroup(Alignment.LEADING)
 	 			.addGroup(jPanel6Layout.createSequentialGroup()
 	 				.addContainerGap()
 	 				.addGroup(jPanel6Layout.createParallelGroup(Alignment.LEADING)
 	 					.addGroup(jPanel6Layout.createParallelGroup(Alignment.TRAILING, false)
 	 						.addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
 	 						.addGroup(jPanel6Layout.createSequentialGroup()
 	 							.addComponent(sortLayersButton)
 	 							.addGap(89, 89, 89)))
 	 					.addGroup(jPanel6Layout.createSequentialGroup()
 	 						.addComponent(delLayerButton)
 	 						.addPreferredGap(ComponentPlacement.RELATED)
 	 						.addComponent(editLayerButton)))
 	 				.addContainerGap(12, Short.MAX_VALUE))
 	 		);
 	 		jPanel6Layout.setVerticalGroup(
 	 			jPanel6Layout.createParallelGroup(Alignment.LEADING)
 	 			.addGroup(jPanel6Layout.createSequentialGroup()
 	 				.addContainerGap()
 	 				.addComponent(jScrollPane2)
 	 				.addPreferredGap(ComponentPlacement.RELATED)
 	 				.addGroup(jPanel6Layout.createParallelGroup(Alignment.BASELINE)
 	 					.addComponent(delLayerButton)
 	 					.addComponent(editLayerButton))
 	 				.addPreferredGap(ComponentPlacement.RELATED)
 	 				.addComponent(sortLayersButton)
 	 				.addContainerGap())
 	 		);

 	 		// The right-hand column: testing buttons with Project management beside them, then the
 	 		// model, zoning and conversion controls, then reporting, then the view and About
 	 		// boxes.
 	 		jPanel13.setBorder(BorderFactory.createEtchedBorder());

 	 		jButton5.setText("Project management");
 	 		jButton5.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				jButton5ActionPerformed(evt);
 	 			}
 	 		});

 	 		// Three test actions laid out in one row: simulator debug, a benchmark model run, and
 	 		// route picking.
 	 		jPanel1.setBorder(BorderFactory.createTitledBorder("Testing"));

 	 		checkAStarButton.setText("Find path");
 	 		checkAStarButton.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				checkAStarButtonActionPerformed(evt);
 	 			}
 	 		});

 	 		checkGAMSButton.setText("Check GAMS");
 	 		checkGAMSButton.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				checkGAMSButtonActionPerformed(evt);
 	 			}
 	 		});

 	 		checkSimulator.setText("Check simulator");
 	 		checkSimulator.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				checkSimulatorActionPerformed(evt);
 	 			}
 	 		});

 	 		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
 	 		jPanel1.setLayout(jPanel1Layout);
 	 		jPanel1Layout.setHorizontalGroup(
 	 			jPanel1Layout.createParallelGroup(Alignment.LEADING)
 	 			.addGroup(jPanel1Layout.createSequentialGroup()
 	 				.addContainerGap()
 	 				.addComponent(checkSimulator)
 	 				.addPreferredGap(ComponentPlacement.RELATED)
 	 				.addComponent(checkGAMSButton)
 	 				.addPreferredGap(ComponentPlacement.RELATED)
 	 				.addComponent(checkAStarButton)
 	 				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
 	 		);
 	 		jPanel1Layout.setVerticalGroup(
 	 			jPanel1Layout.createParallelGroup(Alignment.LEADING)
 	 			.addGroup(jPanel1Layout.createSequentialGroup()
 	 				.addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
 	 					.addComponent(checkSimulator)
 	 					.addComponent(checkGAMSButton)
 	 					.addComponent(checkAStarButton))
 	 				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
 	 		);

 	 		// The two zoning tools are stacked vertically; the clustering handler refreshes the
 	 		// layer list after its modal dialog closes.
 	 		jPanel9.setBorder(BorderFactory.createTitledBorder("Zoning"));

 	 		clusteringZButton.setText("Clustering");
 	 		clusteringZButton.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				clusteringZButtonActionPerformed(evt);
 	 			}
 	 		});

 	 		customDijkstraZButton.setText("Dijkstra heuristic");
 	 		customDijkstraZButton.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				customDijkstraZButtonActionPerformed(evt);
 	 			}
 	 		});

 	 		GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
 	 		jPanel9.setLayout(jPanel9Layout);
 	 		jPanel9Layout.setHorizontalGroup(
 	 			jPanel9Layout.createParallelGroup(Alignment.LEADING)
 	 			.addGroup(jPanel9Layout.createSequentialGroup()
 	 				.addContainerGap()
 	 				.addGroup(jPanel9Layout.createParallelGroup(Alignment.LEADING)
 	 					.addComponent(clusteringZButton)
 	 					.addComponent(customDijkstraZButton))
 	 				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
 	 		);
 	 		jPanel9Layout.setVerticalGroup(
 	 			jPanel9Layout.createParallelGroup(Alignment.LEADING)
 	 			.addGroup(jPanel9Layout.createSequentialGroup()
 	 				.addComponent(clusteringZButton)
 	 				.addPreferredGap(ComponentPlacement.RELATED)
 	 				.addComponent(customDijkstraZButton)
 	 				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
 	 		);

 	 		jPanel11.setBorder(BorderFactory.createTitledBorder("Mathematical model"));

 	 		optMathematicalButton.setText("Optimize zone based");
 	 		optMathematicalButton.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				optMathematicalButtonActionPerformed(evt);
 	 			}
 	 		});

 	 		jButton2.setText("Variabe length GA");
 	 		jButton2.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				jButton2ActionPerformed(evt);
 	 			}
 	 		});

 	 		GroupLayout jPanel11Layout = new GroupLayout(jPanel11);
 	 		jPanel11.setLayout(jPanel11Layout);
 	 		jPanel11Layout.setHorizontalGroup(
 	 			jPanel11Layout.createParallelGroup(Alignment.LEADING)
 	 			.addGroup(jPanel11Layout.createSequentialGroup()
 	 				.addContainerGap()
 	 				.addGroup(jPanel11Layout.createParallelGroup(Alignment.LEADING)
 	 					.addComponent(optMathematicalButton)
 	 					.addComponent(jButton2))
 	 				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
 	 		);
 	 		// The vertical order puts the genetic-algorithm button above Optimize zone based, with
 	 		// a stretchable gap between them.
 	 		jPanel11Layout.setVerticalGroup(
 	 			jPanel11Layout.createParallelGroup(Alignment.LEADING)
 	 			.addGroup(GroupLayout.Alignment.TRAILING, jPanel11Layout.createSequentialGroup()
 	 				.addComponent(jButton2)
 	 				.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
 	 				.addComponent(optMathematicalButton)
 	 				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
 	 		);

 	 		// Report names on the left, the action buttons on the right, and the full text of the
 	 		// selected report in the area below.
 	 		jPanel2.setBorder(BorderFactory.createTitledBorder("Reporting"));

 	 		// On press, the full text of the selected report is shown in jTextArea2.
 	 		reportList.addMouseListener(new MouseAdapter() {
 	 			public void mousePressed(MouseEvent evt) {
 	 				reportListMousePressed(evt);
 	 			}
 	 		});
 	 		jScrollPane1.setViewportView(reportList);

 	 		// Twenty columns by five rows sets only the preferred size; the vertical group below
 	 		// lets the area grow from a preferred height of 207.
 	 		jTextArea2.setColumns(20);
 	 		jTextArea2.setRows(5);
 	 		jScrollPane4.setViewportView(jTextArea2);

 	 		deleteReport.setText("Delete selected report");
 	 		deleteReport.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				deleteReportActionPerformed(evt);
 	 			}
 	 		});

 	 		clearAllReports.setText("Clear all reports");
 	 		clearAllReports.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				clearAllReportsActionPerformed(evt);
 	 			}
 	 		});

 	 		saveReports.setText("Export");
 	 		saveReports.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				saveReportsActionPerformed(evt);
 	 			}
 	 		});

 	 		// The icon is loaded from the classpath, from the same package folder as this class.
 	 		moveReportUpButton.setIcon(new ImageIcon(getClass().getResource("/tordatra/gisFastLocationOptimization/GUI/Profit.png"))); // NOI18N
 	 		moveReportUpButton.setText("Move report up");
 	 		moveReportUpButton.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				moveReportUpButtonActionPerformed(evt);
 	 			}
 	 		});

 	 		moveReportDownButton.setIcon(new ImageIcon(getClass().getResource("/tordatra/gisFastLocationOptimization/GUI/Cost.png"))); // NOI18N
 	 		moveReportDownButton.setText("Move report down");
 	 		moveReportDownButton.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				moveReportDownButtonActionPerformed(evt);
 	 			}
 	 		});

 	 		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
 	 		jPanel2.setLayout(jPanel2Layout);
 	 		jPanel2Layout.setHorizontalGroup(
 	 			jPanel2Layout.createParallelGroup(Alignment.LEADING)
 	 			.addGroup(jPanel2Layout.createSequentialGroup()
 	 				.addContainerGap()
 	 				.addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
 	 					.addComponent(jScrollPane4)
 	 					.addGroup(jPanel2Layout.createSequentialGroup()
 	 						.addComponent(jScrollPane1)
 	 						.addPreferredGap(ComponentPlacement.RELATED)
 	 						.addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
 	 							.addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
 	 								.addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
 	 									.addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
 	 										.addComponent(moveReportDownButton)
 	 										.addComponent(saveReports, Alignment.TRAILING))
 	 									.addComponent(deleteReport, Alignment.TRAILING))
 	 								.addComponent(clearAllReports, Alignment.TRAILING))
 	 							.addComponent(moveReportUpButton, Alignment.TRAILING))))
 	 				.addContainerGap())
 	 		);
 	 		// Buttons run top to bottom: Export, Delete, Clear, Up, Down. The report list sits
 	 		// beside them in a parallel group that is not resizable, so both take the same height.
 	 		jPanel2Layout.setVerticalGroup(
 	 			jPanel2Layout.createParallelGroup(Alignment.LEADING)
 	 			.addGroup(jPanel2Layout.createSequentialGroup()
 	 				.addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING, false)
 	 					.addGroup(jPanel2Layout.createSequentialGroup()
 	 						.addComponent(saveReports)
 	 						.addPreferredGap(ComponentPlacement.RELATED)
 	 						.addComponent(deleteReport)
 	 						.addPreferredGap(ComponentPlacement.RELATED)
 	 						.addComponent(clearAllReports)
 	 						.addPreferredGap(ComponentPlacement.RELATED)
 	 						.addComponent(moveReportUpButton)
 	 						.addPreferredGap(ComponentPlacement.RELATED)
 	 						.addComponent(moveReportDownButton))
 	 					.addComponent(jScrollPane1))
 	 				.addPreferredGap(ComponentPlacement.RELATED)
 	 				.addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 207, Short.MAX_VALUE)
 	 				.addContainerGap())
 	 		);

 	 		jPanel5.setBorder(BorderFactory.createEtchedBorder());

 	 		// Opens a modeless 3D viewer on its own thread; Reset only starts a redraw once a
 	 		// viewer like this, or another that sets app, has been created.
 	 		View3DButton.setText("Layers view");
 	 		View3DButton.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				View3DButtonActionPerformed(evt);
 	 			}
 	 		});

 	 		ResetButton.setText("Reset");
 	 		ResetButton.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				ResetButtonActionPerformed(evt);
 	 			}
 	 		});

 	 		detailedInfoButton.setText("Detailed info");
 	 		detailedInfoButton.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				detailedInfoButtonActionPerformed(evt);
 	 			}
 	 		});

 	 		GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
 	 		jPanel5.setLayout(jPanel5Layout);
 	 		jPanel5Layout.setHorizontalGroup(
 	 			jPanel5Layout.createParallelGroup(Alignment.LEADING)
 	 			.addGroup(jPanel5Layout.createSequentialGroup()
 	 				.addContainerGap()
 	 				.addGroup(jPanel5Layout.createParallelGroup(Alignment.LEADING)
 	 					.addGroup(jPanel5Layout.createSequentialGroup()
 	 						.addComponent(View3DButton)
 	 						.addPreferredGap(ComponentPlacement.RELATED)
 	 						.addComponent(detailedInfoButton))
 	 					.addComponent(ResetButton))
 	 				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
 	 		);
 	 		jPanel5Layout.setVerticalGroup(
 	 			jPanel5Layout.createParallelGroup(Alignment.LEADING)
 	 			.addGroup(jPanel5Layout.createSequentialGroup()
 	 				.addContainerGap()
 	 				.addGroup(jPanel5Layout.createParallelGroup(Alignment.BASELINE)
 	 					.addComponent(View3DButton)
 	 					.addComponent(detailedInfoButton))
 	 				.addPreferredGap(ComponentPlacement.RELATED)
 	 				.addComponent(ResetButton)
 	 				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
 	 		);

 	 		jPanel4.setBorder(BorderFactory.createEtchedBorder());

 	 		AboutButton.setText("About me");
 	 		AboutButton.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				AboutButtonActionPerformed(evt);
 	 			}
 	 		});

 	 		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
 	 		jPanel4.setLayout(jPanel4Layout);
 	 		jPanel4Layout.setHorizontalGroup(
 	 			jPanel4Layout.createParallelGroup(Alignment.LEADING)
 	 			.addGroup(jPanel4Layout.createSequentialGroup()
 	 				.addContainerGap()
 	 				.addComponent(AboutButton)
 	 				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
 	 		);
 	 		jPanel4Layout.setVerticalGroup(
 	 			jPanel4Layout.createParallelGroup(Alignment.LEADING)
 	 			.addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
 	 				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
 	 				.addComponent(AboutButton)
 	 				.addContainerGap())
 	 		);

 	 		// Both conversion buttons act on the selected layer and are skipped for numeric
 	 		// layers; they sit beside the zoning box.
 	 		jButton6.setText("Convert layer to image");
 	 		jButton6.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				jButton6ActionPerformed(evt);
 	 			}
 	 		});

 	 		jButton7.setText("Convert layer to polygon");
 	 		jButton7.addActionListener(new ActionListener() {
 	 			public void actionPerformed(ActionEvent evt) {
 	 				jButton7ActionPerformed(evt);
 	 			}
 	 		});

 	 		GroupLayout jPanel13Layout = new GroupLayout(jPanel13);
 	 		jPanel13.setLayout(jPanel13Layout);
 	 		jPanel13Layout.setHorizontalGroup(
 	 			jPanel13Layout.createParallelGroup(Alignment.LEADING)
 	 			.addGroup(jPanel13Layout.createSequentialGroup()
 	 				.addContainerGap()
 	 				.addGroup(jPanel13Layout.createParallelGroup(Alignment.LEADING)
 	 					.addComponent(jPanel2, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
 	 					.addGroup(jPanel13Layout.createSequentialGroup()
 	 						.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
 	 						.addPreferredGap(ComponentPlacement.RELATED, 60, Short.MAX_VALUE)
 	 						.addComponent(jButton5))
 	 					.addGroup(jPanel13Layout.createSequentialGroup()
 	 						.addGroup(jPanel13Layout.createParallelGroup(Alignment.LEADING)
 	 							.addGroup(jPanel13Layout.createSequentialGroup()
 	 								.addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
 	 								.addPreferredGap(ComponentPlacement.RELATED)
 	 								.addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
 	 							.addGroup(jPanel13Layout.createSequentialGroup()
 	 								.addComponent(jPanel11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
 	 								.addPreferredGap(ComponentPlacement.RELATED)
 	 								.addComponent(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
 	 								.addPreferredGap(ComponentPlacement.RELATED)
 	 								.addGroup(jPanel13Layout.createParallelGroup(Alignment.LEADING)
 	 									.addComponent(jButton6)
 	 									.addComponent(jButton7))))
 	 						.addGap(0, 0, Short.MAX_VALUE)))
 	 				.addContainerGap())
 	 		);
 	 		jPanel13Layout.setVerticalGroup(
 	 			jPanel13Layout.createParallelGroup(Alignment.LEADING)
 	 			.addGroup(jPanel13Layout.createSequentialGroup()
 	 				.addContainerGap()
 	 				.addGroup(jPanel13Layout.createParallelGroup(Alignment.LEADING)
 	 					.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
 	 					.addComponent(jButton5))
 	 				.addPreferredGap(ComponentPlacement.RELATED)
 	 				.addGroup(jPanel13Layout.createParallelGroup(Alignment.LEADING, false)
 	 					.addComponent(jPanel11, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
 	 					.addComponent(jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
 	 					.addGroup(jPanel13Layout.createSequentialGroup()
 	 						.addComponent(jButton6)
 	 						.addPreferredGap(ComponentPlacement.RELATED)
 	 						.addComponent(jButton7)))
 	 				.addPreferredGap(ComponentPlacement.RELATED)
 	 				.addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
 	 				.addPreferredGap(ComponentPlacement.RELATED)
 	 				.addGroup(jPanel13Layout.createParallelGroup(Alignment.LEADING)
 	 					.addComponent(jPanel5, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
 	 					.addComponent(jPanel4, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
 	 				.addContainerGap())
 	 		);

 	 		// Only the right-hand column grows horizontally; the data-input and layer columns keep
 	 		// their preferred widths.
 	 		GroupLayout layout = new GroupLayout(this);
 	 		this.setLayout(layout);
 	 		layout.setHorizontalGroup(
 	 			layout.createParallelGroup(Alignment.LEADING)
 	 			.addGroup(layout.createSequentialGroup()
 	 				.addContainerGap()
 	 				.addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
 	 				.addPreferredGap(ComponentPlacement.RELATED)
 	 				.addComponent(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
 	 				.addPreferredGap(ComponentPlacement.RELATED)
 	 				.addComponent(jPanel13, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
 	 				.addContainerGap())
 	 		);
 	 		// All three columns share the full height of the panel.
 	 		layout.setVerticalGroup(
 	 			layout.createParallelGroup(Alignment.LEADING)
 	 			.addGroup(layout.createSequentialGroup()
 	 				.addContainerGap()
 	 				.addGroup(layout.createParallelGroup(Alignment.LEADING)
 	 					.addComponent(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
 	 					.addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
 	 					.addComponent(jPanel13, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
 	 				.addContainerGap())
 	 		);
 	 	}//GEN-END:initComponents

 	 	 /**
 	 	  * Starts the chooser in the working directory and keeps the full path of the chosen file
 	 	  * for Preprocess.
 	 	  */
 	 	 private void setRawDataButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_setRawDataButtonActionPerformed
 	         JFileChooser jFileChooser1=new JFileChooser(".");
 	 	    jFileChooser1.setAcceptAllFileFilterUsed(false);
 	         
 	         int returnVal = jFileChooser1.showOpenDialog(this);
 	         // Cancel or error leaves the previous path and label.
 	         if(returnVal==JFileChooser.APPROVE_OPTION){
 	         	
 	         	// The whole path is also shown in jLabel1, so it is visible which file Preprocess
 	         	// will read.
 	         	input_file_path=jFileChooser1.getSelectedFile().getPath();
 	         	jLabel1.setText(input_file_path);
 	         }
 	 	}//GEN-LAST:event_setRawDataButtonActionPerformed

 	 	 /**
 	 	  * Turns the chosen file into a new allData, using the grid counts from the two text
 	 	  * fields and the spinner's CPU count. Text that is not an integer makes parseInt throw
 	 	  * NumberFormatException, and nothing after it runs.
 	 	  */
 	 	 private void preprocessButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_preprocessButtonActionPerformed
 	         
 	             

 	 	    // The spinner holds an Integer, so the (int) cast unboxes it. For example, fields "10"
 	 	    // and "20" with 4 CPUs lead to preprocess(path, 10, 20, 4).
 	 	    allData=preProcessor.preprocess(input_file_path,Integer.parseInt(h_grid_num.getText()),Integer.parseInt(v_grid_num.getText()),(int)numCPUPreprocess.getValue());
 	 	    // The three refreshes come after the assignment, because each one reads the new
 	 	    // allData.
 	 	    refreshReportList();
 	 	    make_lists();
 	 	    refreshLayersList();
 	 		
 	 		// Rebuilt last, from the panel whose allData is now set.
 	 		imageControllerDefaults=new ImageControllerDefaults(this);
 	 	}//GEN-LAST:event_preprocessButtonActionPerformed

 	 	 /**
 	 	  * Writes the current allData in Kryo form to the chosen absolute path. Any exception is
 	 	  * logged at SEVERE, under MainFrame's logger name, and the user is not otherwise told.
 	 	  */
 	 	 private void saveKryoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_saveKryoActionPerformed
 	        
 	 		JFileChooser fc_save=new JFileChooser(".");
 	 	    fc_save.setAcceptAllFileFilterUsed(false);
 	 	    
 	        int returnVal = fc_save.showSaveDialog(this);
 	        if (returnVal == JFileChooser.APPROVE_OPTION) {
 	        	String save_file_path=fc_save.getSelectedFile().getAbsolutePath();
 	        	
 	        	try{
 	        	StoreProcessedData saving=new StoreProcessedData();
 	        	saving.save_allData_kryo(save_file_path, allData);
 	            }catch(Exception e){
 	            	Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, e);
 	            }
 	        }
 	 	}//GEN-LAST:event_saveKryoActionPerformed

 	 	 /**
 	 	  * Reads a Kryo snapshot whose location is given as a directory plus a base name; the
 	 	  * extension is dropped because the reader takes the name and the fixed "data" argument
 	 	  * separately.
 	 	  */
 	 	 private void loadKryoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_loadKryoActionPerformed
 	         JFileChooser jFileChooser1=new JFileChooser(".");
 	 	    jFileChooser1.setAcceptAllFileFilterUsed(false);
 	         
 	         int returnVal = jFileChooser1.showOpenDialog(this);
 	         if(returnVal==JFileChooser.APPROVE_OPTION){
 	         	
 	         	// getCurrentDirectory is the folder the chooser was showing when the file was
 	         	// approved, which is the selected file's folder for an ordinary pick.
 	         	String loaded_file_path=jFileChooser1.getCurrentDirectory().getPath();
 	         	String file_name=jFileChooser1.getSelectedFile().getName();
 	         	// Only the last dot counts: "project.v2.kryo" becomes "project.v2", and a name
 	         	// without a dot is kept whole.
 	         	if(file_name.lastIndexOf(".")!=-1){
 	                 file_name=file_name.substring(0,file_name.lastIndexOf("."));
 	         	}
 	         	   
 	         	// A final copy is needed because file_name is reassigned above, and the anonymous
 	         	// Runnable can capture only effectively final locals.
 	         	final String passed_file_name=file_name;
 	            Thread readThread=new Thread(new Runnable() {
 	 	         public void run() {
 	 	        	
 	 	        	// The existing allData is passed in and the returned object replaces it.
 	 	        	allData=preProcessor.read_allData_kryo(allData, loaded_file_path, passed_file_name, "data");
 	 	        	
 	 	        	refreshReportList();
 	 	            
 	 	         }
 	 	        });
 	         	
 	            readThread.start();
 	            try {
 					// join blocks the calling thread until the read ends, so the follow-up steps
 					// below always see the loaded data. If the wait is interrupted, they are
 					// skipped and only a log entry is written.
 					readThread.join();
 					
 					make_lists();
 	 	    		refreshLayersList();
 	 	    		imageControllerDefaults=new ImageControllerDefaults(this);
 	 	    		
 	 	    		// Scaling is rebuilt from the loaded nodes and calculated after the lists have
 	 	    		// been refreshed.
 	 	    		allData.myScale=new Scaling(allData.all_Nodes);
 	 	    		allData.myScale.calculate();
 	 	    		
 				} catch (InterruptedException ex) {
 					Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
 				}
 	         }
 	 	}//GEN-LAST:event_loadKryoActionPerformed

 	 	 /**
 	 	  * Like the Kryo save, except that it writes Java-serialized form and the chooser opens at
 	 	  * its default directory rather than ".".
 	 	  */
 	 	 private void saveSerializedDataActionPerformed(ActionEvent evt) {//GEN-FIRST:event_saveSerializedDataActionPerformed
 	 		JFileChooser fc_save=new JFileChooser();
 	 	    fc_save.setAcceptAllFileFilterUsed(false);
 	         int returnVal = fc_save.showSaveDialog(this);
 	         
 	         if (returnVal == JFileChooser.APPROVE_OPTION) {
 	         	
 	         	
 	         	String save_file_path=fc_save.getSelectedFile().getAbsolutePath();
 	         	try{
 	               
 	         		
 	         		StoreProcessedData saving=new StoreProcessedData();
 	         		saving.save_allData_serializable(save_file_path, allData);
 	         		
 	         	}catch(Exception e){
 	         		Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, e);
 	         		
 	         	}	
 	         }
 	 	}//GEN-LAST:event_saveSerializedDataActionPerformed

 	 	 /**
 	 	  * Reads a Java-serialized snapshot on the calling thread. The file is split into folder
 	 	  * and base name as in the Kryo load, and the same follow-up runs in the same order:
 	 	  * reports, lists, layers, image defaults, scaling.
 	 	  */
 	 	 private void loadSerializedDataActionPerformed(ActionEvent evt) {//GEN-FIRST:event_loadSerializedDataActionPerformed
 	 		JFileChooser jFileChooser1=new JFileChooser();
 	 	    jFileChooser1.setAcceptAllFileFilterUsed(false);
 	         
 	         int returnVal = jFileChooser1.showOpenDialog(this);
 	         if(returnVal==JFileChooser.APPROVE_OPTION){
 	         	String loaded_file_path=jFileChooser1.getCurrentDirectory().getPath();
 	         	String file_name=jFileChooser1.getSelectedFile().getName();
 	         	if(file_name.lastIndexOf(".")!=-1){
 	                 file_name=file_name.substring(0,file_name.lastIndexOf("."));
 	         	}
 	         	
 	         	allData=preProcessor.read_allData(allData, loaded_file_path, file_name, "data");
 	         	
 				refreshReportList();
 	         	
 	         	make_lists();
 	    		refreshLayersList();
 	    		imageControllerDefaults=new ImageControllerDefaults(this);
 	    		
 	    		allData.myScale=new Scaling(allData.all_Nodes);
 	    		allData.myScale.calculate();
 	         }
 	 	}//GEN-LAST:event_loadSerializedDataActionPerformed

 	 	 /**
 	 	  * Reads the chosen image and opens a modeless ImageController on a new ImageLayer; the
 	 	  * handler returns while the dialog is still open.
 	 	  */
 	 	 private void addImageButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addImageButtonActionPerformed
 	         
 	 		
 	 	    JFileChooser jFileChooser1=new JFileChooser();
 	 	    // The filter lists the suffixes ImageIO has readers for, so only formats the read
 	 	    // below can decode are offered.
 	 	    jFileChooser1.setFileFilter(new FileNameExtensionFilter("Image files", ImageIO.getReaderFileSuffixes()));
 	 	    jFileChooser1.setAcceptAllFileFilterUsed(false);
 	         
 	         int returnVal = jFileChooser1.showOpenDialog(this);
 	         if(returnVal==JFileChooser.APPROVE_OPTION){
 	         	
 	         	// This overwrites the raw-data path as well, so a later Preprocess reads this
 	         	// image path unless a raw file is chosen again.
 	         	input_file_path=jFileChooser1.getSelectedFile().getPath();
 	         	
 	         	String fileName=jFileChooser1.getSelectedFile().getName();
 	         	
 	         	try {
 	         		// Console traces of the chosen path and the decoded image, marked "@@@" and
 	         		// "!!!".
 	         		System.out.println("@@@"+input_file_path);
 					BufferedImage img =ImageIO.read(new File(input_file_path));
 					System.out.println("!!!"+img);
 					// The layer takes its name from the file name, together with the current image
 					// defaults, which preprocess or a load has set.
 					constructingImageLayer=new ImageLayer(fileName ,imageControllerDefaults,img);
 					
 					// The last argument is -1 here, where the edit path passes the layer's index
 					// in all_Layers.
 					ImageController imageController= new ImageController(SwingUtilities.getWindowAncestor(this), this, Dialog.ModalityType.MODELESS,
 			 				constructingImageLayer,constructingImageLayer.imageInByte,-1);
 						
 					imageController.setVisible(true);
 					
 				} catch (IOException ex) {
 					Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
 				}
 					
 	         }
 	 	}//GEN-LAST:event_addImageButtonActionPerformed

 	 	 /**
 	 	  * A fresh NumericLayer named "numeric" is stored before the modeless controller is built,
 	 	  * and each press replaces both fields.
 	 	  */
 	 	 private void addNumericButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addNumericButtonActionPerformed
 	 		constructingNumericLayer=new NumericLayer("numeric");
 	 		constructingNumericLayerController=new NumericController(SwingUtilities.getWindowAncestor(this), this, Dialog.ModalityType.MODELESS);
 	 		constructingNumericLayerController.setVisible(true);
 	 	}//GEN-LAST:event_addNumericButtonActionPerformed

 	 	 /**
 	 	  * These dialogs are APPLICATION_MODAL, so setVisible blocks until the user closes them.
 	 	  */
 	 	 private void autoAddImageButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_autoAddImageButtonActionPerformed
 	         
 	 		AutoImageLayers autoImageLayers=new AutoImageLayers(SwingUtilities.getWindowAncestor(this), this, Dialog.ModalityType.APPLICATION_MODAL);
 	 		autoImageLayers.setVisible(true);
 	 	}//GEN-LAST:event_autoAddImageButtonActionPerformed

 	 	 private void calFinalLayerButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_calFinalLayerButtonActionPerformed
 	         
 	 		CalcFinalLayer calcFinalLayer=new CalcFinalLayer(SwingUtilities.getWindowAncestor(this), this, Dialog.ModalityType.APPLICATION_MODAL);
 	 		calcFinalLayer.setVisible(true);
 	 	}//GEN-LAST:event_calFinalLayerButtonActionPerformed

 	 	 private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
 	 		CategorialController categorialController=new CategorialController(SwingUtilities.getWindowAncestor(this), this, Dialog.ModalityType.APPLICATION_MODAL);
 	         categorialController.setVisible(true);
 	 	}//GEN-LAST:event_jButton1ActionPerformed

 	 	 /**
 	 	  * Opens the modal re-gridding dialog, which receives this panel and therefore its
 	 	  * allData.
 	 	  */
 	 	 private void jButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
 	 		GridingDialog gd=new GridingDialog(SwingUtilities.getWindowAncestor(this), this, Dialog.ModalityType.APPLICATION_MODAL);
 	         gd.setVisible(true);
 	 	}//GEN-LAST:event_jButton3ActionPerformed

 	 	 private void jButton4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton4ActionPerformed
 	 		ExhustiveDemandController exhustiveDemandController=new ExhustiveDemandController(SwingUtilities.getWindowAncestor(this), this, Dialog.ModalityType.APPLICATION_MODAL);
 	 		exhustiveDemandController .setVisible(true);
 	 	}//GEN-LAST:event_jButton4ActionPerformed

 	 	 /**
 	 	  * Needs two clicks: the first changes the label to "sure?", and the second deletes the
 	 	  * selected layer and restores the label.
 	 	  */
 	 	 private void delLayerButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_delLayerButtonActionPerformed
 	 	       int index;
 	         if(delLayerButton.getText().equals("sure?")){
 	         	index=layersList.getSelectedIndex();
 	         	// The same index is removed from all_Layers and from each node's value list, which
 	         	// keeps both aligned position for position. If only one were removed, every later
 	         	// layer would read another layer's values.
 	         	allData.all_Layers.remove(index);
 	         	
 	         	for(int i=0;i<allData.all_Nodes.length;i++){
 	         		allData.all_Nodes[i].layers.remove(index);
 	         	}
 	         	
 	         	// The refresh clears the selection and disables Delete and Edit until a layer is
 	         	// picked again.
 	         	refreshLayersList();
 	         	
 	         	delLayerButton.setText("Delete layer");
 	         }else{
 	         	delLayerButton.setText("sure?");
 	         }
 	 	}//GEN-LAST:event_delLayerButtonActionPerformed

 	 	 private void layersListMousePressed(MouseEvent evt) {//GEN-FIRST:event_layersListMousePressed
 	         
 	 		// Delete and Edit are enabled only while a layer is selected; the state is updated on
 	 		// mouse press, and refreshLayersList disables both as it clears the selection.
 	 		if(!layersList.isSelectionEmpty()){
 	 			
 	 			// Both buttons depend on a valid selected index, so they are switched together.
 	 			delLayerButton.setEnabled(true);
 	 			editLayerButton.setEnabled(true);
 	         }else{
 	         	
 	         	delLayerButton.setEnabled(false);
 	         	editLayerButton.setEnabled(false);
 	         }
 	 	}//GEN-LAST:event_layersListMousePressed

 	 	 /**
 	 	  * Sorting permutes the index array rather than the layers, so the same permutation can be
 	 	  * applied to all_Layers and to every node's value list.
 	 	  */
 	 	 private void sortLayersButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_sortLayersButtonActionPerformed
 	 		// Layers are sorted by name, ignoring case, and each node's values move the same way.
 	 		Integer[] order=new Integer[allData.all_Layers.size()];
 	 		for(int i=0;i<order.length;i++){
 	 			order[i]=i;
 	 		}
 	 		// For example, the names Slope, area and Roads give the order [1, 2, 0], that is area,
 	 		// Roads, Slope. Arrays.sort on objects is stable, so names that differ only in case
 	 		// keep their old order.
 	 		java.util.Arrays.sort(order,(a,b)->allData.all_Layers.get(a).layerName.compareToIgnoreCase(allData.all_Layers.get(b).layerName));
 	 		ArrayList<LayerDefinition> sortedLayers=new ArrayList<LayerDefinition>();
 	 		for(int i:order){
 	 			sortedLayers.add(allData.all_Layers.get(i));
 	 		}
 	 		// Each node gets a new list built in the sorted order, which keeps value i matched to
 	 		// layer i.
 	 		for(LocationNode node:allData.all_Nodes){
 	 			ArrayList<Object> sortedValues=new ArrayList<Object>();
 	 			for(int i:order){
 	 				sortedValues.add(node.layers.get(i));
 	 			}
 	 			node.layers=sortedValues;
 	 		}
 	 		// all_Layers is replaced last, because the comparator and the loops above read the old
 	 		// list by original index.
 	 		allData.all_Layers=sortedLayers;
 	 		refreshLayersList();
 	 	}//GEN-LAST:event_sortLayersButtonActionPerformed

 	 	 /**
 	 	  * Opens the editor that matches the selected layer's myType string, "image", "numeric" or
 	 	  * "category"; any other type opens nothing. The setParallelLayers(1, -1) call at the
 	 	  * start is the same one Reset makes.
 	 	  */
 	 	 private void editLayerButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editLayerButtonActionPerformed
 	         
 	 		allData.setParallelLayers(1, -1);
 	 		
 	         int selection;
 	          	
 	 		selection=layersList.getSelectedIndex();
 	 		
 	         // Image layers reopen the modeless ImageController with their stored bytes and their
 	         // index, so the controller knows which entry it is editing.
 	         if(this.allData.all_Layers.get(selection).myType.equals("image")){
 	         	
 	         	ImageController imageController= new ImageController(SwingUtilities.getWindowAncestor(this), this, Dialog.ModalityType.MODELESS,
 	 				(ImageLayer) allData.all_Layers.get(selection),((ImageLayer) allData.all_Layers.get(selection)).imageInByte,selection);
 	 			
 	 			imageController.setVisible(true);
 	 			
 	         }else if(this.allData.all_Layers.get(selection).myType.equals("numeric")){
 	         	
 	         	// For numeric layers the controller is filled before it is shown, because its
 	         	// modal setVisible blocks until it is closed.
 	         	NumericController numericController=new NumericController(SwingUtilities.getWindowAncestor(this), this, Dialog.ModalityType.APPLICATION_MODAL);
 	             // JList.setSelectedValue selects the entry equal to this Integer and scrolls to
 	             // it; if no entry is equal, the selection stays unchanged.
 	             numericController.jList1.setSelectedValue(selection, true);
 	             
 	             NumericLayer edittingNumericLayer=(NumericLayer) allData.all_Layers.get(selection);
 	             
 	             FacilityLocationDefinition temp;
 	             
 	             // locationIds and capacities are parallel arrays, so row i in the editor pairs
 	             // locationIds[i] with capacities[i].
 	             for(int i=0;i<edittingNumericLayer.locationIds.length;i++){
 	             	
 	             	temp=new FacilityLocationDefinition(numericController, i);
 	             	
 	             	temp.IDText.setText(String.valueOf(edittingNumericLayer.locationIds[i]));
 	             	temp.CapacityText.setText(String.valueOf(edittingNumericLayer.capacities[i]));
 	             	
 	             	numericController.locationDefinitions.add(temp);
 	             }
 	             
 	             // Edit mode and editIndex are set before the refresh and validity check, which
 	             // run against the rows added above.
 	             numericController.isEdit=true;
 	             numericController.editIndex=selection;
 	             numericController.refreshFacilityLocationList();
 	             numericController.checkIDValidity();
 	             numericController.jTextField1.setText(edittingNumericLayer.layerName);
 	             
 	             // Marks the nodes from the layer's stored values: a value of 3.5 sets isBurned
 	             // and puts 3.5 in lava_value_indexed[0], while -1 clears isBurned. Numeric layers
 	             // store a Double per node, which the cast unboxes.
 	             for(int i=0;i<allData.all_Nodes.length;i++){
 	             	double lavaValue= (double) allData.all_Nodes[i].layers.get(selection);
 	             	
 	             	if(lavaValue>=0){
 	             		
 	             		allData.all_Nodes[i].isBurned=true;
 	             		allData.all_Nodes[i].lava_value_indexed[0]=lavaValue;
 	             	}else{
 	             		allData.all_Nodes[i].isBurned=false;
 	             	}
 	             }
 	             
 	             // Confirm is enabled before the blocking show, since the rows were filled from an
 	             // existing layer.
 	             numericController.confirm.setEnabled(true);
 	             numericController.setVisible(true);
 	         }else if(this.allData.all_Layers.get(selection).myType.equals("category")){
 	         	
 	        	 // Category layers get their own modal dialog, which receives the selected index.
 	        	 CategoryLayerEditDialog categoryLayerEditDialog=new CategoryLayerEditDialog(SwingUtilities.getWindowAncestor(this), this, Dialog.ModalityType.APPLICATION_MODAL,selection);
 	         	categoryLayerEditDialog.setVisible(true);
 	         
 	         }
 	 	}//GEN-LAST:event_editLayerButtonActionPerformed

 	 	 /**
 	 	  * Creates a new Viewing and hands it to a modeless project-management dialog; because app
 	 	  * is replaced, Reset then flags this viewer.
 	 	  */
 	 	 private void jButton5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton5ActionPerformed
 	         
 	 		app = new Viewing(this);
 	 		ProjectManagementDialog pm = new ProjectManagementDialog(SwingUtilities.getWindowAncestor(this),this, Dialog.ModalityType.MODELESS,app);
 	         pm.setVisible(true);
 	        
 	 	}//GEN-LAST:event_jButton5ActionPerformed

 	 	 /**
 	 	  * Builds a Routing over the layer whose name contains "traffic" in any case, then opens a
 	 	  * modal route-picking viewer on a new thread.
 	 	  */
 	 	 private void checkAStarButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkAStarButtonActionPerformed
 	         int trafficLayerIndex=-1;
 	         
 	         // The loop does not stop at the first hit, so the last match wins: with "Traffic day"
 	         // at 2 and "traffic night" at 5, the index is 5. If no name matches, -1 is passed.
 	         for(int i=0;i<allData.all_Layers.size();i++){
 	         	if(allData.all_Layers.get(i).layerName.toLowerCase().contains("traffic")){
 	         		trafficLayerIndex=i;
 	         	}
 	         }
 	         
 	         routing=new Routing(allData,trafficLayerIndex,0);
 	 		
 	         // The viewer is built and shown off the calling thread; This is used because `this`
 	         // inside the Runnable would mean the Runnable.
 	         Thread view_thred=new Thread(new Runnable() {
 	 	         public void run() {
 	 	        	app = new Viewing(This);
 	 	        	// The flag is set before the GUI is created, so the viewer starts in
 	 	        	// route-picking mode.
 	 	        	app.isPickingRoute=true;
 	 	        	ViewingGUI viewingGUI= new ViewingGUI(SwingUtilities.getWindowAncestor(This),This, Dialog.ModalityType.APPLICATION_MODAL,app);
 	 	        	viewingGUI.setVisible(true);
 	         	
 	 	         }
 	 	        });
 	         
 	         view_thred.start();
 	 	}//GEN-LAST:event_checkAStarButtonActionPerformed

 	 	 /**
 	 	  * Runs the benchmark model directly on the calling thread, with null and 1 as arguments.
 	 	  */
 	 	 private void checkGAMSButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkGAMSButtonActionPerformed
 	         BenchmarkModel benchmarkModel=new BenchmarkModel(this);
 	 		benchmarkModel.makeModel(null, 1);
 	 	}//GEN-LAST:event_checkGAMSButtonActionPerformed

 	 	 private void checkSimulatorActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkSimulatorActionPerformed
 	 		SimulatorDebug SD = new SimulatorDebug(SwingUtilities.getWindowAncestor(This), this,Dialog.ModalityType.APPLICATION_MODAL);
 	 		SD.setVisible(true);
 	 	}//GEN-LAST:event_checkSimulatorActionPerformed

 	 	 /**
 	 	  * Because the dialog is modal, the layer list is re-read only after it has been closed.
 	 	  */
 	 	 private void clusteringZButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_clusteringZButtonActionPerformed
 	 		ClusteringDialog clusteringDialog = new ClusteringDialog(SwingUtilities.getWindowAncestor(This), this,Dialog.ModalityType.APPLICATION_MODAL);
 	 		clusteringDialog.setVisible(true);
 	 		refreshLayersList();
 	 	}//GEN-LAST:event_clusteringZButtonActionPerformed

 	 	 private void customDijkstraZButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_customDijkstraZButtonActionPerformed
 	 		heuristicController =new HeuristicController(SwingUtilities.getWindowAncestor(This), this,Dialog.ModalityType.APPLICATION_MODAL);
 	 		heuristicController.setVisible(true);
 	 	}//GEN-LAST:event_customDijkstraZButtonActionPerformed

 	 	 private void optMathematicalButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_optMathematicalButtonActionPerformed
 	 		MathematicalModel mathematicalModel=new MathematicalModel(SwingUtilities.getWindowAncestor(This), this,Dialog.ModalityType.APPLICATION_MODAL);
 	 		mathematicalModel.setVisible(true);
 	 	}//GEN-LAST:event_optMathematicalButtonActionPerformed

 	 	 private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
 	 		VLGA vlga=new VLGA(SwingUtilities.getWindowAncestor(This), this, Dialog.ModalityType.APPLICATION_MODAL);
 	 		vlga.setVisible(true);
 	 	}//GEN-LAST:event_jButton2ActionPerformed

 	 	 /**
 	 	  * The list model reads allData.results directly, so the selected row index is also the
 	 	  * index of the report whose generated text is shown.
 	 	  */
 	 	 private void reportListMousePressed(MouseEvent evt) {//GEN-FIRST:event_reportListMousePressed
 	 		if(!reportList.isSelectionEmpty()){
 	 			jTextArea2.setText(allData.results.get(reportList.getSelectedIndex()).generateResaults());
 	         }
 	 	}//GEN-LAST:event_reportListMousePressed

 	 	 /**
 	 	  * Two clicks, as with layer deletion. When the confirming click comes with no selection,
 	 	  * nothing is removed and the label is still reset.
 	 	  */
 	 	 private void deleteReportActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deleteReportActionPerformed

 	         if(deleteReport.getText().equals("sure?")){
 	         	
 	         	if(reportList.getSelectedIndex()>-1){
 	         		allData.results.remove(reportList.getSelectedIndex());
 	         		refreshReportList();
 	         	}
 	         	deleteReport.setText("Delete selected report");
 	         }else{
 	         	deleteReport.setText("sure?");
 	         }
 	 	}//GEN-LAST:event_deleteReportActionPerformed

 	 	 /**
 	 	  * The second click empties results and refreshes the list; the first only changes the
 	 	  * label to "sure?".
 	 	  */
 	 	 private void clearAllReportsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_clearAllReportsActionPerformed
 	 		if(clearAllReports.getText().equals("sure?")){
 	         	
 	         	allData.results.clear();
 	         	refreshReportList();
 	         	
 	         	clearAllReports.setText("Clear all reports");
 	         }else{
 	         	clearAllReports.setText("sure?");
 	         }
 	 	}//GEN-LAST:event_clearAllReportsActionPerformed

 	 	 /**
 	 	  * Writes every report's text to the chosen file, each followed by a line break, "***" and
 	 	  * a line break. Two reports A and B give A, ***, B, *** on successive lines, and with no
 	 	  * reports the file is written empty.
 	 	  */
 	 	 private void saveReportsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_saveReportsActionPerformed
 	         
 	 		JFileChooser report_save=new JFileChooser();
 	 	    report_save.setAcceptAllFileFilterUsed(false);
 	         
 	         int returnVal = report_save.showSaveDialog(this);
 	         if(returnVal==JFileChooser.APPROVE_OPTION){
 	         	String filePath=report_save.getSelectedFile().getAbsolutePath();
 	         	
 	         	
 	         	try {
 	         		String finalString=new String();
 		         	
 					for(int i=0;i<allData.results.size();i++){
 						
 		         		finalString+=allData.results.get(i).generateResaults();
 		         		finalString+=System.lineSeparator();
 		         		finalString+="***";
 		         		finalString+=System.lineSeparator();
 		         	}
 		         	
 		         	// FileWriter replaces any existing file, and the try-with-resources block
 		         	// closes the writer even when write throws; the IOException then reaches the
 		         	// outer catch and is logged.
 		         	try (BufferedWriter bw = new BufferedWriter(new FileWriter(filePath))) {
 		         		bw.write(finalString);
 		         	}
 					
 				} catch (IOException ex) {
 					Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
 				}
 	         }
 	 	}//GEN-LAST:event_saveReportsActionPerformed

 	 	 /**
 	 	  * Swaps the selected report with the one above it by rebuilding the list: with [A, B, C,
 	 	  * D] and C selected at index 2, the result is [A, C, B, D]. A selection of 0 or -1
 	 	  * changes nothing.
 	 	  */
 	 	 private void moveReportUpButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_moveReportUpButtonActionPerformed
 	         
 	 		int selection=reportList.getSelectedIndex();
 	         
 	         if(selection>0){
 	         	ArrayList<ReportResults> tempReports=new ArrayList<ReportResults>();
 	         	ReportResults lowerOne=allData.results.get(selection);
 	         	ReportResults upperOne=allData.results.get(selection-1);
 	         	
 	         	for(int i=0;i<selection-1;i++){
 	         		tempReports.add(allData.results.get(i));
 	         	}
 	         	
 	         	tempReports.add(lowerOne);
 	         	tempReports.add(upperOne);
 	         	
 	         	for(int i=selection+1;i<allData.results.size();i++){
 	         		tempReports.add(allData.results.get(i));
 	         	}
 	         	
 	         	// A new list replaces results; the report model reads the field on every call, so
 	         	// it follows the new list after the refresh.
 	         	allData.results=tempReports;
 	         	
 	         	// Setting a new model clears the JList selection, so the moved report is no longer
 	         	// highlighted.
 	         	refreshReportList();
 	         	
 	         }
 	 	}//GEN-LAST:event_moveReportUpButtonActionPerformed

 	 	 /**
 	 	  * Swaps the selected report with the one below it. The guard allows indices 0 through
 	 	  * size-2: with [A, B, C, D] and B selected at index 1, the result is [A, C, B, D].
 	 	  */
 	 	 private void moveReportDownButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_moveReportDownButtonActionPerformed
 	 		int selection=reportList.getSelectedIndex();
 	         
 	         if(selection>-1 && selection<allData.results.size()-1){
 	         	ArrayList<ReportResults> tempReports=new ArrayList<ReportResults>();
 	         	ReportResults lowerOne=allData.results.get(selection+1);
 	         	ReportResults upperOne=allData.results.get(selection);
 	         	
 	         	for(int i=0;i<selection;i++){
 	         		tempReports.add(allData.results.get(i));
 	         	}
 	         	
 	         	tempReports.add(lowerOne);
 	         	tempReports.add(upperOne);
 	         	
 	         	for(int i=selection+2;i<allData.results.size();i++){
 	         		tempReports.add(allData.results.get(i));
 	         	}
 	         	
 	         	allData.results=tempReports;
 	         	
 	         	refreshReportList();
 	         	
 	         }
 	 	}//GEN-LAST:event_moveReportDownButtonActionPerformed

 	 	 /**
 	 	  * Every click builds a new Viewing on its own thread and shows a modeless viewer, so
 	 	  * several viewers can be open, and app points at the newest.
 	 	  */
 	 	 private void View3DButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_View3DButtonActionPerformed
 	 		Thread view_thred=new Thread(new Runnable() {
 	         
 	 		@Override
 	         public void run() {
 	 			app = new Viewing(This);
 	        	
 	        	ViewingGUI viewingGUI= new ViewingGUI(SwingUtilities.getWindowAncestor(This),This, Dialog.ModalityType.MODELESS,app);
 	        	viewingGUI.setVisible(true);
 	        	
 	         	
 	         }
 	        });
         
 	         view_thred.start();
 	 	}//GEN-LAST:event_View3DButtonActionPerformed

 	 	 /**
 	 	  * Calls the same setParallelLayers(1, -1) as the edit handler, recolors the ways from
 	 	  * layer 0, and then asks the current viewer to redraw.
 	 	  */
 	 	 private void ResetButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ResetButtonActionPerformed
 	         
 	 		allData.setParallelLayers(1, -1);
 	 		preProcessor.setWaysColorLayerBased(allData, 0);
 	 		// app is only assigned when a viewer is created; with none there is no view to refresh.
 	 		if(app!=null){
 	 			app.isRefreshing=true;
 	 		}
 	 	}//GEN-LAST:event_ResetButtonActionPerformed

 	 	 /**
 	 	  * The table is refreshed before each show, so it reflects allData as it is now; the
 	 	  * dialog is modal, so this call blocks until it closes.
 	 	  */
 	 	 private void detailedInfoButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_detailedInfoButtonActionPerformed
 	         baseDataDetails.refreshTable();
 	 		baseDataDetails.setVisible(true);
 	         
 	 	}//GEN-LAST:event_detailedInfoButtonActionPerformed

 	 	 private void AboutButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_AboutButtonActionPerformed
 	     
 	 		credit.setVisible(true);
 	 	}//GEN-LAST:event_AboutButtonActionPerformed

 	 	 /**
 	 	  * Builds an indexed image from the selected categorical layer and discards the returned
 	 	  * array. A missing selection or a numeric layer only prints a message to the console.
 	 	  */
 	 	 private void jButton6ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton6ActionPerformed
 	         int layer=layersList.getSelectedIndex();
 	         
 	         if(layer==-1){
 	         	System.out.println("NO LAYER SELECTED!");
 	         }else if(allData.all_Layers.get(layer) instanceof NumericLayer){
 	         	System.out.println("ONLY CATEGORICAL LAYERS!");
 	         }else{
 	         	VectorToPolygon vp=new VectorToPolygon();
 	 	        vp.layerToIndexedImage(this.allData, layer,true);
 	         }
 	 	}//GEN-LAST:event_jButton6ActionPerformed

 	 	 /**
 	 	  * Same guards as the image conversion. Here the indexed image is passed on to
 	 	  * imageToPolygons for the same layer, with the flags false and true.
 	 	  */
 	 	 private void jButton7ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton7ActionPerformed
 	 		int layer=layersList.getSelectedIndex();
 	         if(layer==-1){
 	         	System.out.println("NO LAYER SELECTED!");
 	         }else if(allData.all_Layers.get(layer) instanceof NumericLayer){
 	         	System.out.println("ONLY CATEGORICAL LAYERS!");
 	         }else{
 	         	VectorToPolygon vp=new VectorToPolygon();
 	 	        int[][] indexedImage=vp.layerToIndexedImage(this.allData, layer,true);
 	 	    	vp.imageToPolygons(indexedImage, allData, layer, false, true);
 	         }
 	 	}//GEN-LAST:event_jButton7ActionPerformed
 	    /**
 	     * Installs a list model that reads allData.results, through the panel's field, on every
 	     * call, so it follows both a new allData and a results list replaced by the move handlers.
 	     * The listener methods keep nothing, so the JList learns of changes only when this method
 	     * installs a new model.
 	     */
 	    public void refreshReportList() {
 	    	reportList.setModel(new ListModel() {

 				@Override
 				public int getSize() {
 					
 					return allData.results.size();
 				}

 				@Override
 				public Object getElementAt(int index) {
 				
 					// The list shows each report's short name; the full text is fetched only when
 					// a row is pressed.
 					return allData.results.get(index).shortReportName;
 				}

 				@Override
 				public void addListDataListener(ListDataListener l) {
 					
 				}

 				@Override
 				public void removeListDataListener(ListDataListener l) {
 					
 				}
        });
 	    }
 	        
 	   /**
 	    * Returns the first layer whose name contains the given text, ignoring case: "road" matches
 	    * "Main Roads". If none matches, it prints a message and returns -1, so callers must check
 	    * for that value.
 	    */
 	   public int findLayerContains(String layerName){
 		   
 		   for(int i=0; i< allData.all_Layers.size(); i++){
 			   if(allData.all_Layers.get(i).layerName.toLowerCase().contains(layerName.toLowerCase())){
 				  return i; 
 			   }
 		   }
 		   
 		  System.out.println("Layer not found!: " + layerName);
 		   return -1;
 	   }
 	   
 	  /**
 	   * Whole-name match ignoring case: "slope" matches "Slope" but not "Slope 2". The first match
 	   * is returned, and -1 after a console message when none is found.
 	   */
 	  public int findLayerExactNotCaseSensitive(String layerName){
 		   
 		   for(int i=0; i< allData.all_Layers.size(); i++){
 			   if(allData.all_Layers.get(i).layerName.toLowerCase().equals(layerName.toLowerCase())){
 				  return i; 
 			   }
 		   }
 		   
 		  System.out.println("Layer not found!: " + layerName);
 		   return -1;
 	   }
 	   
 	  /**
 	   * Numeric layers store a Double per node, which is unboxed. Other layers store a short[]
 	   * whose first element is a 1-based category code that indexes the layer's values array: code
 	   * 3 returns values[2]. The NEGATIVE_INFINITY start is replaced by one branch or the other.
 	   */
 	  public double getLayerValue(LocationNode node, int layerIndex){
 	          
 	          double output=Double.NEGATIVE_INFINITY;
 	          
 	          if(allData.all_Layers.get(layerIndex) instanceof NumericLayer){
 	              
 	        	  if(node.layers==null){
 	        		  // Prints the id of a node that has no layer list, as a diagnostic before the
 	        		  // read below.
 	        		  System.out.println(node.id);
 	        	  }
 		              output=(double) node.layers.get(layerIndex);
 	          }else{
 	              output=allData.all_Layers.get(layerIndex).values[((short[]) node.layers.get(layerIndex))[0]-1];
 	          }
 	          
 	          return output;
 	          
 	      }
 	   
 		/**
 		 * Rebuilds the lists in the shared details dialog from the current data; preprocess and
 		 * both loads call it after allData changes.
 		 */
 		public void make_lists(){
 			baseDataDetails.make_lists();
 			
 		}
         public void refreshLayersList() {
 		// Reads all_Layers on each call; with no listeners kept, callers must call this again
 		// after adding or removing layers. A new model clears the selection.
 		delLayerButton.setEnabled(false);
 		editLayerButton.setEnabled(false);
 		// Layer names are read from allData.all_Layers on each call, so the list follows the new
 		// list that sorting assigns once this model is installed.
 		layersList.setModel(new ListModel() {

 			@Override
 			public int getSize() {
 				return allData.all_Layers.size();
 			}

 			@Override
 			public Object getElementAt(int index) {
 				
 				return allData.all_Layers.get(index).layerName;
 			}

 			@Override
 			public void addListDataListener(ListDataListener l) {
 				
 			}

 			@Override
 			public void removeListDataListener(ListDataListener l) {
 				
 			}
 		});
 	}
 	    // Variables declaration - do not modify//GEN-BEGIN:variables
 	    private JButton AboutButton;
 	    private JButton ResetButton;
 	    private JButton View3DButton;
 	    private JButton addImageButton;
 	    private JButton addNumericButton;
 	    private JButton autoAddImageButton;
 	    private JButton calFinalLayerButton;
 	    private JButton checkAStarButton;
 	    private JButton checkGAMSButton;
 	    private JButton checkSimulator;
 	    private JButton clearAllReports;
 	    private JButton clusteringZButton;
 	    private JButton customDijkstraZButton;
 	    private JButton delLayerButton;
 	    private JButton deleteReport;
 	    private JButton detailedInfoButton;
 	    private JButton editLayerButton;
 	    private JTextField h_grid_num;
 	    private JButton jButton1;
 	    private JButton jButton2;
 	    private JButton jButton3;
 	    private JButton jButton4;
 	    private JButton jButton5;
 	    private JButton jButton6;
 	    private JButton jButton7;
 	    private JLabel jLabel1;
 	    private JLabel jLabel11;
 	    private JLabel jLabel5;
 	    private JLabel jLabel6;
 	    private JPanel jPanel1;
 	    private JPanel jPanel10;
 	    private JPanel jPanel11;
 	    private JPanel jPanel12;
 	    private JPanel jPanel13;
 	    private JPanel jPanel2;
 	    private JPanel jPanel3;
 	    private JPanel jPanel4;
 	    private JPanel jPanel5;
 	    private JPanel jPanel6;
 	    private JPanel jPanel7;
 	    private JPanel jPanel8;
 	    private JPanel jPanel9;
 	    private JScrollPane jScrollPane1;
 	    private JScrollPane jScrollPane2;
 	    private JScrollPane jScrollPane4;
 	    /**
 	     * Public, unlike the other widgets; the report handler writes each selected report's text
 	     * here.
 	     */
 	    public JTextArea jTextArea2;
 	    /**
 	     * Row i always names all_Layers entry i, which is also position i in each node's value
 	     * list.
 	     */
 	    private JList layersList;
 	    private JButton loadKryo;
 	    private JButton loadSerializedData;
 	    private JButton moveReportDownButton;
 	    private JButton moveReportUpButton;
 	    /**
 	     * Bounded by the core count once InitializeApp has run; its value is passed to preprocess
 	     * as the number of parallel CPUs.
 	     */
 	    private JSpinner numCPUPreprocess;
 	    private JButton optMathematicalButton;
 	    private JButton preprocessButton;
 	    /**
 	     * Row i names allData.results entry i; the move, delete and show handlers depend on this
 	     * match.
 	     */
 	    private JList reportList;
 	    private JButton saveKryo;
 	    private JButton saveReports;
 	    private JButton saveSerializedData;
 	    private JButton setRawDataButton;
 	    private JButton sortLayersButton;
 	    private JTextField v_grid_num;
 	    // End of variables declaration//GEN-END:variables

}
