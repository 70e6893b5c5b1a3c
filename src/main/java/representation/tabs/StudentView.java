/*
 * Shows one course's student interaction network as three linked views: a force-directed graph, a
 * community partition and a circular degree layout, with a sortable student table beside them. The
 * constructor extracts the whole-course network once and builds the graph panel before the table
 * and the degree view, because those later builders reuse the force layout and the date labels
 * that the graph panel creates. Moving the date range slider rebuilds currentStudentsSN from the
 * messages inside the chosen period and then refreshes the views. The shared MultiPickedState pvs
 * and the two adjusting flags keep vertex picks and table rows in step without feeding back into
 * each other. getTimeFramedNets slices the whole course into consecutive frames for export.
 */
package representation.tabs;

import algorithm.SNextractor;
import algorithm.cm.CommunityMiner;
import algorithm.cm.FastModularity;

import data.Communities;
import data.courseElements.Course;
import data.courseElements.Message;
import data.graph.WeightedGraph;
import data.graph.student.Interaction;
import data.graph.student.StudentNode;
import data.graph.term.community.Belongness;

import edu.uci.ics.jung.algorithms.layout.AggregateLayout;
import edu.uci.ics.jung.algorithms.layout.FRLayout;
import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.algorithms.scoring.DegreeScorer;
import edu.uci.ics.jung.algorithms.scoring.VertexScorer;
import edu.uci.ics.jung.algorithms.scoring.util.VertexScoreTransformer;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.Pair;
import edu.uci.ics.jung.visualization.GraphZoomScrollPane;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.annotations.AnnotationRenderer;
import edu.uci.ics.jung.visualization.control.DefaultModalGraphMouse;
import edu.uci.ics.jung.visualization.decorators.AbstractVertexShapeTransformer;
import edu.uci.ics.jung.visualization.decorators.ToStringLabeller;
import edu.uci.ics.jung.visualization.picking.MultiPickedState;
import edu.uci.ics.jung.visualization.picking.PickedState;
import edu.uci.ics.jung.visualization.renderers.Renderer;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

import meerkat.CustomPaintable;
import meerkat.MetricInterface;
import meerkat.MetricLayout;

import org.apache.commons.collections15.Transformer;
import org.apache.commons.collections15.functors.ConstantTransformer;

import representation.MouseMenu.MyMouseMenus;
import representation.MouseMenu.PopupVertexEdgeMenuMousePlugin;
import representation.PartitionView;
import representation.SNAEDMainLayout;
import representation.slider.DoubleRangeSlider;
import representation.tabs.models.StudentCentTableModel;

public class StudentView extends JPanel{


	/**
	 * Network of the whole course; after the constructor it is only read. currentStudentsSN starts
	 * as this same object and is replaced by a filtered copy whenever the slider moves.
	 */
	WeightedGraph<StudentNode, Interaction> mainStudentsSN;
	WeightedGraph<StudentNode, Interaction> currentStudentsSN;
	VisualizationViewer<StudentNode,Interaction> vvStudentsNet;
	VisualizationViewer<StudentNode,Interaction> vvCentralitiesNet;
	JSplitPane  mainSplitPane;
	JSplitPane  graphsSplitPane;
	JSplitPane  listSplitPane;
	StudentCentTableModel studentsTableModel;
	Vector<StudentNode> selectedNodes;

	/**
	 * Gives each vertex a shape, a size and an aspect ratio. With scaling on, the size grows with
	 * the voltage score. With stretching on, the shape widens with in-degree over out-degree. With
	 * funny_shapes on, the shape depends on the vertex degree. This file only turns scaling on.
	 */
	private final class VertexShapeSizeAspect<V,E> extends AbstractVertexShapeTransformer<V>
	implements Transformer<V,Shape> {
		protected boolean stretch = false;
		protected boolean scale = false;
		protected boolean funny_shapes = false;
		protected Transformer<V, Integer> voltages;
		protected Graph<V, E> graph;

		public VertexShapeSizeAspect(Graph<V, E> graphIn,Transformer<V,Integer> voltagesIn) {
			graph = graphIn;
			voltages = voltagesIn;
			setSizeTransformer(new Transformer<V,Integer>() {

				public Integer transform(V v) {
					if(scale) {
						// Example: a voltage of 4 gives 4*3+10 = 22, and a voltage of 0 gives 10,
						// so scaled vertices are never smaller than the unscaled size of 5.
						return (voltages.transform(v)*3)+10;
					} else {
						return 5;
					}
				}});

			setAspectRatioTransformer(new Transformer<V,Float>() {

				public Float transform(V v) {
					if(stretch) {
						// Adding 1 to both degrees avoids dividing by zero. Example: in-degree 3
						// and out-degree 1 give 4/2 = 2.0.
						return (float)(graph.inDegree(v)+1) / (graph.outDegree(v)+1);
					} else {
						return 1.0f;
					}
				}});
		}

		public void setScaling(boolean scale) {
			this.scale = scale;
		}

		public Shape transform(V v) {
			if (funny_shapes) {
				if (graph.degree(v) < 5) {
					// Degrees 0 to 2 are raised to a triangle, so a polygon always has at least 3
					// sides. Degrees of 5 and above become stars with as many points as the
					// degree.
					int sides = Math.max(graph.degree(v), 3);
					return factory.getRegularPolygon(v, sides);
				}
				else {
					return factory.getRegularStar(v, graph.degree(v));
				}
			}
			return factory.getEllipse(v);
		}
	}

	/**
	 * viewIsAdjusting is set while a pick change rewrites the table selection, and listIsAdjusting
	 * while a table change rewrites the picks. Each listener checks the other flag so one change
	 * cannot bounce back and forth.
	 */
	boolean viewIsAdjusting = false;
	boolean listIsAdjusting = false;
	MetricLayout<StudentNode, Interaction> circularlayout;
	JTable studentTable ;
	/**
	 * One pick state is shared by every viewer that passes through setUpViewer, so picking a
	 * student in one graph highlights it in all of them and in the table.
	 */
	PickedState<StudentNode> pvs;
	int centFigW = 500;
	int centFH = 500;
	/**
	 * Fractions of the panel size that setDividersLocations turns into divider pixel positions.
	 * TIME_SLIDER_HEIGHT sizes the slider.
	 */
	double LIST_WIDTH = 0.26;
	double GRAPH_WIDTH = 0.5;			
	double LIST_HEIGHT = 0.5;			
	double TIME_HEIGHT = 0.1;			
	double NET_HEIGHT = 0.75;			
	double TIME_SLIDER_HEIGHT = 0.15;
	DoubleRangeSlider rangeSlider;
	public JLabel timePeriodLabel1 ;
	public JLabel timePeriodLabel2 ;
	public JLabel timePeriodLabel3 ;
	/**
	 * Used for the three period labels, the slider and the frame names, so all of them show dates
	 * in the same form.
	 */
	public DateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
	/**
	 * Bounds of the current period. The edge stroke and paint transformers read them each time
	 * they paint, so changing them and repainting reweights the edges.
	 */
	public Date cst;
	public Date cet;

	public StudentView(Course course, boolean directional){
		SNextractor snextractor = new SNextractor();
		mainStudentsSN = snextractor.extractStudentsSN(course, directional);
		cst = course.getStartDate();
		cet = course.getEndDate();
		currentStudentsSN = mainStudentsSN;
		
		pvs = new MultiPickedState<StudentNode>();
		
		JPanel graphPanel = buildGraphPanel();
		listSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				buildStudentList(), buildCentralityFigure());
	
		mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				listSplitPane, graphPanel);
	
		mainSplitPane.setOneTouchExpandable(true);
		setLayout(new BorderLayout());
		SNAEDMainLayout.setStatus("Press 'p' for picking mode or 't' for transferring.");
		add(mainSplitPane);
		
	}
	
	/**
	 * Example with w=1000 and h=800: the main divider goes to 260, the list divider to 400, and
	 * the graphs divider to 1000*0.74*0.5 = 370, which splits the space right of the list in half.
	 */
	public void setDividersLocations(int w,int h){
		mainSplitPane.setDividerLocation((int)(w * LIST_WIDTH));			
		listSplitPane.setDividerLocation((int)(h * LIST_HEIGHT));		
		graphsSplitPane.setDividerLocation((int)(w*(1.0-LIST_WIDTH)*GRAPH_WIDTH));
		
		
	}
	/**
	 * Makes three labels with the same text because a Swing component can sit in only one
	 * container at a time, and each of the three viewers shows its own label.
	 */
	public void initializeTimeWindow(Date min, Date max,JPanel p){
		// Null dates leave the slider uncreated and the labels empty.
		if(min == null || max==null){
			timePeriodLabel1 = new JLabel(); timePeriodLabel2 = new JLabel(); timePeriodLabel3 = new JLabel();
			SNAEDMainLayout.setStatus("Couldn't Open the File");
			return;
		}
		timePeriodLabel1 = new JLabel();
		timePeriodLabel1.setText("    "+formatter.format(min)+" > "+formatter.format(max));
		timePeriodLabel1.setBackground(new Color(233,233,233,0));
		timePeriodLabel1.setOpaque(true);
		timePeriodLabel1.setForeground(new Color(102,102,102,150));
		
		timePeriodLabel2 = new JLabel();
		timePeriodLabel2.setText("    "+formatter.format(min)+" > "+formatter.format(max));
		timePeriodLabel2.setBackground(new Color(233,233,233,0));
		timePeriodLabel2.setOpaque(true);
		timePeriodLabel2.setForeground(new Color(102,102,102,150));
		
		timePeriodLabel3 = new JLabel();
		timePeriodLabel3.setText("    "+formatter.format(min)+" > "+formatter.format(max));
		timePeriodLabel3.setBackground(new Color(233,233,233,0));
		timePeriodLabel3.setOpaque(true);
		timePeriodLabel3.setForeground(new Color(102,102,102,150));
		
		// The slider works in milliseconds since the epoch. It starts with the whole course
		// selected, so at first the windowed network matches the full one.
		rangeSlider = new DoubleRangeSlider(min.getTime(), max.getTime(), min.getTime(), max.getTime());
		rangeSlider.setDateFormatter(formatter);
		p.add(rangeSlider,BorderLayout.SOUTH);
		rangeSlider.setEnabled(true);
		
		// This runs right after the panel is created, before any layout pass, so the panel's width
		// and height are still zero here.
		rangeSlider.setPreferredSize(new Dimension(p.getWidth(),(int)(p.getHeight()*TIME_SLIDER_HEIGHT)));
		
		rangeSlider.getModel().addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {

				cst = new Date((long)rangeSlider.getLowValue());
				cet = new Date((long)rangeSlider.getHighValue());
				timePeriodLabel1.setText("    "+formatter.format(cst)+" > "+formatter.format(cet));
				timePeriodLabel2.setText("    "+formatter.format(cst)+" > "+formatter.format(cet));
				timePeriodLabel3.setText("    "+formatter.format(cst)+" > "+formatter.format(cet));
				// rebuild the current network from the messages inside the selected period
				currentStudentsSN = new WeightedGraph<StudentNode, Interaction>();
				for(StudentNode sn:mainStudentsSN.getVertices()){
					currentStudentsSN.addVertex(sn);
				}
				for(Interaction interaction:mainStudentsSN.getEdges()){
					Vector<Message> messages = interaction.getMessagesBetween(cst, cet);
					if(messages.size() > 0){
						// The new edge holds only the in-window messages but keeps the original
						// endpoints and direction, so an edge with no messages in the period simply
						// disappears.
						currentStudentsSN.addEdge(new Interaction(messages,currentStudentsSN),mainStudentsSN.getEndpoints(interaction),mainStudentsSN.getEdgeType(interaction));
					}
				}
				updateRepresentation();

			}
		});


	}
	/**
	 * Repaints the force view so its edges take the new weights, then rebuilds the degree circles
	 * and the communities for currentStudentsSN. Both divider positions are read before each reset
	 * and restored after it, so the user's pane sizes survive a slider move.
	 */
	public void updateRepresentation(){
		vvStudentsNet.repaint();
		int pdl = listSplitPane.getDividerLocation();
		circularlayout.reset();
		listSplitPane.setDividerLocation(pdl);
		pdl = graphsSplitPane.getDividerLocation();
		resetGroupsView();
		graphsSplitPane.setDividerLocation(pdl);
	}


	/**
	 * The time window must be set up first: the network and groups builders add timePeriodLabel2
	 * and timePeriodLabel3 to their viewers, and those labels are created there.
	 */
	public JPanel buildGraphPanel(){
		JPanel graphPanel = new JPanel();
		graphPanel.setLayout(new BorderLayout());
		
		initializeTimeWindow(cst,cet,graphPanel);
	
		graphsSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				buildSocialNetworkFigure(),buildGroupsView());
	
		graphsSplitPane.setOneTouchExpandable(true);

		graphPanel.add(graphsSplitPane,BorderLayout.CENTER);

		return graphPanel;
	}

	boolean communityViewOn = false;
	VisualizationViewer<StudentNode,Belongness> vvCommunities;
	/**
	 * Applies the shared look and picking behaviour to a viewer. When recolor is false, the
	 * viewer's existing fill for unpicked vertices is kept and picked vertices are overlaid. When
	 * recolor is true, unpicked vertices get a fixed translucent red.
	 */
	public void setUpViewer(final VisualizationViewer<StudentNode,Interaction> vv, boolean recolor){
		vv.getRenderContext().setEdgeStrokeTransformer(new Transformer<Interaction,Stroke>(){

			public Stroke transform(Interaction e) {
				// Edge width is three times the weight normalized over the current period. For
				// example, a weight of 0.5 draws a 1.5-pixel line.
				return new BasicStroke(e.getNormalizedWeight(cst,cet)*3);
			}});
		vv.setBackground(Color.WHITE);
		vv.getRenderContext().setEdgeDrawPaintTransformer(new Transformer<Interaction,Paint>() {
			public Paint transform(Interaction arg0) {
				return (arg0.getNormalizedWeight(cst,cet)==0)?null: new Color(51, 0, 0, 100);
			}
		});
		vv.getRenderContext().setVertexStrokeTransformer(new Transformer<StudentNode,Stroke>() {
			public Stroke transform(StudentNode arg0) {
				return new BasicStroke(
						0.0f);
			}
		});
		vv.getRenderContext().setVertexFontTransformer(new ConstantTransformer(
				new Font("sansserif", Font.BOLD, 14)));
		vv.getRenderer().getVertexLabelRenderer().setPosition(Renderer.VertexLabel.Position.CNTR);
		vv.getRenderContext().setVertexLabelTransformer(new Transformer<StudentNode,String>() {
			public String transform(StudentNode arg0) {

				return arg0.toString();
			}
		});

		// The previous fill transformer is captured before it is replaced, so the new one can
		// delegate to it without calling itself.
		final Transformer<StudentNode,Paint> ct = recolor? null:vv.getRenderContext().getVertexFillPaintTransformer();
		vv.getRenderContext().setVertexFillPaintTransformer(new Transformer<StudentNode,Paint>() {
			public Paint transform(StudentNode arg0) {
				if (pvs.isPicked(arg0)) {
					return new Color(255,204,102, 200);
				} 
				if(ct== null){
					return		new Color(204,  51,  51, 100);
				}
				else {
					return ct.transform(arg0);
				}
			}
		});
		vv.setVertexToolTipTransformer(new ToStringLabeller<StudentNode>(){
			public String transform(StudentNode v) {
				return v.toString();
			}
		});

		final DefaultModalGraphMouse<StudentNode,Interaction> gm = new  DefaultModalGraphMouse<StudentNode,Interaction>();
		vv.setGraphMouse(gm);
		vv.addKeyListener(gm.getModeKeyListener());

		PopupVertexEdgeMenuMousePlugin<StudentNode,Interaction> myPlugin = new PopupVertexEdgeMenuMousePlugin<StudentNode, Interaction>();
		JPopupMenu edgeMenu = new MyMouseMenus.InteractionMenu();
		JPopupMenu vertexMenu = new MyMouseMenus.StudentMenu();
		myPlugin.setEdgePopup(edgeMenu);
		myPlugin.setVertexPopup(vertexMenu);
		gm.add(myPlugin);
		vv.setPickedVertexState(pvs);
		// mirror picked vertices into the table selection
		vv.getPickedVertexState().addItemListener(new ItemListener(){

			public void itemStateChanged(ItemEvent e) {

				if(!listIsAdjusting){
					viewIsAdjusting = true;
					studentTable.getSelectionModel().clearSelection();


					for(StudentNode v: pvs.getPicked()){

						// indexOf gives a model row, but the table has a row sorter, so the row
						// must be mapped to its current view position before it is selected.
						int ind = studentTable.convertRowIndexToView(studentsTableModel.indexOf(v));
						studentTable.getSelectionModel().addSelectionInterval(ind,ind);
					}

					studentTable.validate();
					studentTable.repaint();

					viewIsAdjusting = false;
				}

			}
		});

	}
	Vector<Point2D> fixedCenters = new Vector<Point2D>();
	PartitionView<StudentNode, Interaction> partitionView;
	/**
	 * Needs vvStudentsNet to exist already, because the partition view takes its positions from
	 * the force layout. Communities are found with each edge's normalized weight taken without a
	 * period, while the drawn edges use the selected period.
	 */
	public GraphZoomScrollPane buildGroupsView(){

		communityViewOn = true;
		
		final CommunityMiner<StudentNode, Interaction> fastModularity;
		fastModularity = new FastModularity<StudentNode, Interaction>();
		Communities<StudentNode> groups = fastModularity.findCommunitiesInDisconnectedGraph(currentStudentsSN, new Transformer<Interaction,Number>() {



			public Number transform(Interaction arg0) {

				return arg0.getNormalizedWeight();
			} 
		});

		partitionView = new PartitionView<StudentNode, Interaction>(
				currentStudentsSN, null, groups,
				fixedCenters, vvStudentsNet.getGraphLayout());
		partitionView.getVv().add(timePeriodLabel3);
		// recolor is false here, so the fill that the partition view sets up for unpicked vertices
		// is kept.
		setUpViewer(partitionView.getVv(), false);
		return partitionView.getScrollPane();
	}

	/**
	 * Re-runs community detection on the current windowed network and hands both the new graph and
	 * the new grouping to the existing partition view. The view is reused rather than built again.
	 */
	public void resetGroupsView(){
		final CommunityMiner<StudentNode, Interaction> fastModularity;
		fastModularity = new FastModularity<StudentNode, Interaction>();
		Communities<StudentNode> groups = fastModularity.findCommunitiesInDisconnectedGraph(currentStudentsSN, new Transformer<Interaction,Number>() {



			public Number transform(Interaction arg0) {

				return arg0.getNormalizedWeight();
			} 
		});
		partitionView.setGraph(currentStudentsSN);
		partitionView.setPartitioning(groups);

		partitionView.reDraw();
	}

	public GraphZoomScrollPane buildCentralityFigure(){





		final MetricInterface<StudentNode,Interaction> mi = new MetricInterface<StudentNode,Interaction>()
		{


			// The score is a student's neighbour count in currentStudentsSN. The field is read on
			// every call, so after a slider move and a layout reset the circles reflect the
			// period's network.
			public double getScore(StudentNode v) {
				return currentStudentsSN.getNeighborCount(v);
			}

			public int getSortOrder()
			{
				return -1;
			}
		};


		Layout<StudentNode,Interaction> layout = null;


		// Built on the force layout of vvStudentsNet, so buildSocialNetworkFigure must have run
		// before this method.
		circularlayout = 
			new MetricLayout<StudentNode,Interaction>(currentStudentsSN, mi,vvStudentsNet.getGraphLayout());
		layout = new AggregateLayout<StudentNode,Interaction>(circularlayout);

		vvCentralitiesNet 
		= new VisualizationViewer<StudentNode,Interaction>(layout);
		AnnotationRenderer annotationRenderer = new AnnotationRenderer(); 
		CustomPaintable concentricAnnotationPaintable; 
		concentricAnnotationPaintable = new CustomPaintable( 
				vvCentralitiesNet.getRenderContext(), 
				annotationRenderer); 

		vvCentralitiesNet.addPreRenderPaintable( 
				concentricAnnotationPaintable); 

		vvCentralitiesNet.add(timePeriodLabel1);

		circularlayout.setCirclePainter(concentricAnnotationPaintable);
		// The painter must be attached before the concentric circles are drawn, because drawing
		// goes through it.
		circularlayout.drawConcentricCircles();
		setUpViewer(vvCentralitiesNet,true);

		// Runs after setUpViewer, because that method sets a 14-point font that this larger one
		// replaces.
		vvCentralitiesNet.getRenderContext().setVertexFontTransformer(new ConstantTransformer(
				new Font("sansserif", Font.BOLD, 26)));


		return new GraphZoomScrollPane(vvCentralitiesNet);
	}
	/**
	 * Lists every student of the whole-course network with a degree score also taken from the
	 * whole course. The table does not change when the slider moves.
	 */
	public JScrollPane buildStudentList(){
		selectedNodes = new Vector<StudentNode>();
		VertexScorer<StudentNode, Integer> centralityScorer = new DegreeScorer<StudentNode>(mainStudentsSN);
		final Vector<StudentNode> ver = new Vector<StudentNode>(mainStudentsSN.getVertices());
		studentsTableModel
		= new StudentCentTableModel(ver,centralityScorer);
		studentTable = new JTable(studentsTableModel);

		// Left-aligns each cell's renderer. With an empty table the loop does nothing and the
		// default alignment stays.
		for(int i =0;i<studentTable.getModel().getRowCount();i++)
			for(int j =0;j<studentTable.getModel().getColumnCount();j++){
				final DefaultTableCellRenderer renderer = 
					(DefaultTableCellRenderer) studentTable.getCellRenderer(i, j);
				renderer.setHorizontalAlignment(SwingConstants.LEFT);
			}

		studentTable.setShowHorizontalLines(true);

		studentTable.setRowSelectionAllowed(true);
		studentTable.setColumnSelectionAllowed(false);
		studentTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// mirror the table selection into the picked vertices
		studentTable.getSelectionModel().addListSelectionListener
		(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {


				// Ignores intermediate events while a selection is still being dragged, and events
				// caused by the pick listener rewriting the selection.
				if (!event.getValueIsAdjusting() && !viewIsAdjusting) {
					listIsAdjusting = true;
					// The picks are cleared first so they match the selected rows exactly,
					// including when the selection is empty.
					pvs.clear();
					int[] selRows = studentTable.getSelectedRows();
					for(int i = 0;i<selRows.length;i++){

						// Selected rows come back in view order, so each one is mapped to the
						// model before the student is looked up.
						StudentNode v = studentsTableModel.getStudent(studentTable.convertRowIndexToModel(selRows[i]));
						pvs.pick(v, true);
					}
					listIsAdjusting = false;
				

				}
			}
		}
		);
		// Sorting is turned on after the listener is attached. This is why both listeners convert
		// between view and model row indexes.
		studentTable.setAutoCreateRowSorter(true);




		return new JScrollPane(studentTable);

	}
	/**
	 * Builds the main force-directed view, which both other graph views use for their layouts.
	 */
	public GraphZoomScrollPane buildSocialNetworkFigure(){

		final FRLayout<StudentNode,Interaction> frlayout  = 
			new FRLayout<StudentNode,Interaction>(currentStudentsSN);
		Layout<StudentNode,Interaction> layoutLocal = frlayout;
		layoutLocal = new AggregateLayout<StudentNode,Interaction>(layoutLocal);
		vvStudentsNet  = new VisualizationViewer<StudentNode,Interaction>(layoutLocal);
		final VisualizationViewer<StudentNode,Interaction> vv = vvStudentsNet;
		setUpViewer(vv, true);

		final VertexShapeSizeAspect<StudentNode,Interaction> vssa = 
			new VertexShapeSizeAspect<StudentNode,Interaction>
		(currentStudentsSN,new VertexScoreTransformer(new DegreeScorer(currentStudentsSN)));
		vv.getRenderContext().setVertexShapeTransformer(vssa);
		vssa.setScaling(true);
		vv.setBackground(Color.white);




		vvStudentsNet.add(timePeriodLabel2);
		return new GraphZoomScrollPane(vvStudentsNet);
	}

	/**
	 * Returns the whole-course network, not the windowed one that the views currently show.
	 */
	public WeightedGraph<StudentNode, Interaction> getStudentsSN() {
		return mainStudentsSN;
	}

	/**
	 * Holds one time frame as two parallel lists: endpoint pairs and their weights. add keeps both
	 * lists the same length, so get(i) and getW(i) describe the same edge.
	 */
	public class TimeFramedNet<V,W extends Number> {
		
		String timeFrameName;
		Vector<Pair<V>> edges ;
		Vector<W> weights;
		
		public TimeFramedNet(String timeFrameName){
			this.timeFrameName = timeFrameName;
			this.edges = new Vector<Pair<V>>();
			weights = new Vector<W>();
		}
		public boolean add(Pair<V> e,W w){
			weights.add(w);
			return edges.add(e);
		}
		public String getTimeFrameName() {
			return timeFrameName;
		}
		public Pair<V> get(int index){
			return edges.get(index);
		}
		public W getW(int index){
			return weights.get(index);
		}
		public int size(){
			return edges.size();
		}
	}
	/**
	 * Covers the slider's full range, with frames as long as the currently selected period.
	 * Example: a 30-day course with a 10-day selection gives three frames. This relies on the
	 * slider existing, which needs non-null course dates.
	 */
	public Vector<TimeFramedNet<StudentNode, Integer>> getTimeFramedNets() throws IOException{
		return getTimeFramedNets(new Date((long)rangeSlider.getMinimum()),new Date((long)rangeSlider.getMaximum()),((long)(rangeSlider.getHighValue()-rangeSlider.getLowValue())));
	}
	/**
	 * Weights are message counts inside each frame, and endpoints come from the whole-course
	 * network. An edge with no messages in a frame is left out, but a frame with no edges at all
	 * is still added to the result.
	 */
	public Vector<TimeFramedNet<StudentNode, Integer>> getTimeFramedNets(Date start, Date end, long frameLength) throws IOException{

		Vector<TimeFramedNet<StudentNode, Integer>> res = new Vector<TimeFramedNet<StudentNode, Integer>>();
		// consecutive frames of frameLength from start until end, weighted by message count
		Date st = start, et = null;
		// A frame that starts before the end is kept whole even if it runs past the end. For
		// example, a 10-day span with 4-day frames gives three frames, the last covering days 8 to
		// 12. A frame length of zero gives no frames.
		while(frameLength > 0 && st.before(end)){
			et = new Date(st.getTime() + frameLength);
			TimeFramedNet<StudentNode, Integer> framedNet = new TimeFramedNet<StudentNode, Integer>(formatter.format(st)+" > "+formatter.format(et));
			for(Interaction interaction:mainStudentsSN.getEdges()){
				Vector<Message> messages = interaction.getMessagesBetween(st, et);
				if(messages.size() > 0){
					framedNet.add(mainStudentsSN.getEndpoints(interaction),messages.size());
				}
			}
			res.add(framedNet);
			// The next frame starts exactly where this one ends, so frames neither overlap nor
			// leave gaps.
			st=et;
		}
		return res;
	}
	


}
