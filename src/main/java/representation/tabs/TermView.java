/*
 * Builds a Swing panel for exploring the terms in course discussions. A thread tree sits on the
 * left, a term co-occurrence graph or a community tree is in the middle, and student and term
 * tables are on the right. Selecting messages in the tree rebuilds the graph from those messages,
 * then rebuilds both tables from the graph's vertices. Picks in a graph and row selections in the
 * tables are mirrored both ways. The three adjusting flags stop each listener from echoing a
 * change back to the view that started it.
 */
package representation.tabs;

import algorithm.HierarchicalCommunityExtractor;
import algorithm.SNextractor;

import data.Doc;
import data.courseElements.Course;
import data.courseElements.Discussion;
import data.courseElements.Forum;
import data.courseElements.Message;
import data.courseElements.Person;
import data.graph.Node;
import data.graph.WeightedGraph;
import data.graph.term.CoOccurrence;
import data.graph.term.TermNode;
import data.graph.term.community.Belongness;
import data.graph.term.community.CommunityReperesentative;
import data.nlp.Phrase;

import edu.uci.ics.jung.algorithms.layout.AggregateLayout;
import edu.uci.ics.jung.algorithms.layout.BalloonLayout;
import edu.uci.ics.jung.algorithms.layout.FRLayout;
import edu.uci.ics.jung.algorithms.scoring.DegreeScorer;
import edu.uci.ics.jung.algorithms.scoring.VertexScorer;
import edu.uci.ics.jung.graph.Forest;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.visualization.GraphZoomScrollPane;
import edu.uci.ics.jung.visualization.Layer;
import edu.uci.ics.jung.visualization.VisualizationServer;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.DefaultModalGraphMouse;
import edu.uci.ics.jung.visualization.decorators.AbstractVertexShapeTransformer;
import edu.uci.ics.jung.visualization.decorators.ToStringLabeller;
import edu.uci.ics.jung.visualization.picking.MultiPickedState;
import edu.uci.ics.jung.visualization.picking.PickedState;
import edu.uci.ics.jung.visualization.renderers.Renderer;
import edu.uci.ics.jung.visualization.transform.MutableTransformer;
import edu.uci.ics.jung.visualization.transform.MutableTransformerDecorator;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.tree.TreePath;

import org.apache.commons.collections15.Transformer;
import org.apache.commons.collections15.functors.ConstantTransformer;

import representation.MouseMenu.MyMouseMenus;
import representation.MouseMenu.PopupVertexEdgeMenuMousePlugin;
import representation.SNAEDMainLayout;
import representation.layouts.TimeCloud;
import representation.tabs.models.StudentTableModel;
import representation.tabs.models.TermsTableModel;
import representation.tabs.models.ThreadTree;

public class TermView extends JPanel {
	/**
	 * Term co-occurrence graph that each call to buildSocialNetworkFigure replaces; the student
	 * and term tables are built from its vertices, so it must be rebuilt before them.
	 */
	WeightedGraph<TermNode, CoOccurrence> wordsSN;

	public WeightedGraph<TermNode, CoOccurrence> getWordsSN() {
		return wordsSN;
	}

	JSplitPane mainSplitPane, termSplitPane, detailSplitPane;

	/**
	 * Messages currently selected in the thread tree; graph extraction and the time cloud read it,
	 * and the tree listener replaces it with a new vector after each outermost selection change.
	 */
	Vector<Message> selectedMessages = new Vector<Message>();

	/**
	 * Painter for the community view; it draws a ring around each non-term node of the balloon
	 * layout.
	 */
	VisualizationServer.Paintable rings;
	VisualizationViewer<TermNode, CoOccurrence> vvTermsNet;
	VisualizationViewer<Node, Belongness> vvCommunities;
	/**
	 * Tells the table listeners which picked state to write: cpvs when true, pvs when false; the
	 * two graph builders set it.
	 */
	boolean communityViewOn = false;

	/**
	 * Picked vertices of the term graph; cpvs below holds the picks of the community view. Each
	 * graph build replaces its own field with a new state.
	 */
	PickedState<TermNode> pvs;
	PickedState<Node> cpvs;

	StudentTableModel studentTableModel;
	JTable studentTable;
	TermsTableModel termsTableModel;
	JTable termTable;

	/**
	 * Last panel size given to setWH, from which all three divider positions are derived.
	 */
	int w, h;

	/**
	 * Order matters here: the tables are built from the empty graph created below, and
	 * detailSplitPane is still null while buildTermsList runs, so the first build has no cloud
	 * tab; the graph is then extracted from the still empty message selection.
	 */
	public TermView(Course course) {
		setLayout(new BorderLayout());
		SNAEDMainLayout.setStatus("Extracting terms, please wait ...");

		wordsSN = new WeightedGraph<TermNode, CoOccurrence>();

		cpvs = new MultiPickedState<Node>();

		detailSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				buildStudentsList(), buildTermsList());
		detailSplitPane.setOneTouchExpandable(true);

		termSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				buildSocialNetworkFigure(), detailSplitPane);
		termSplitPane.setOneTouchExpandable(true);

		mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				buildDiscussionList(course), termSplitPane);
		mainSplitPane.setOneTouchExpandable(true);

		add(mainSplitPane);
		SNAEDMainLayout
				.setStatus("Press 'p' for picking mode or 't' for transferring.");
	}

	/**
	 * Stores the size and applies it to the dividers; it has no effect on the panel's own size.
	 */
	public void setWH(int w, int h) {
		this.w = w;
		this.h = h;
		setDividersLocations();
	}

	/**
	 * Dividers are fractions of the stored size; for example, w = 1200 and h = 800 put the main
	 * divider at 300, the term divider at 600 and the detail divider at 400.
	 */
	public void setDividersLocations() {
		mainSplitPane.setDividerLocation((int) (w * 0.25));
		termSplitPane.setDividerLocation((int) (w * 0.5));
		detailSplitPane.setDividerLocation((int) (h * 0.5));
	}

	/**
	 * Walks every term and every message that contains it once, grouping by author into four
	 * parallel vectors that share one index per person. Messages without a parent count as posts,
	 * all others as replies. The hash sets keep a message once even when several of its terms
	 * reach it. The term map keeps one frequency per term, from whichever message by that author
	 * is visited last.
	 */
	public JScrollPane buildStudentsList() {
		Vector<Person> persons = new Vector<Person>();
		Vector<HashSet<Message>> postMsgs = new Vector<HashSet<Message>>();
		Vector<HashSet<Message>> replyMsgs = new Vector<HashSet<Message>>();
		Vector<HashMap<TermNode, Integer>> usedTerms = new Vector<HashMap<TermNode, Integer>>();

		for (TermNode termNode : wordsSN.getVertices()) {
			for (Message message : termNode.getFreqPerMesg().keySet()) {
				if (!persons.contains(message.getAuthor())) {
					persons.add(message.getAuthor());
					usedTerms.add(new HashMap<TermNode, Integer>());
					postMsgs.add(new HashSet<Message>());
					replyMsgs.add(new HashSet<Message>());
				}
				// Linear lookup in the person vector, so the cost grows with persons times
				// term-message pairs.
				int index = persons.indexOf(message.getAuthor());
				usedTerms.get(index).put(termNode,
						termNode.getFreqInMsg(message));
				if (message.getParent() == null)
					postMsgs.get(index).add(message);
				else
					replyMsgs.get(index).add(message);
			}

		}

		studentTableModel = new StudentTableModel(persons, usedTerms, postMsgs,
				replyMsgs);
		studentTable = new JTable(studentTableModel);
		studentTable.setRowSelectionAllowed(true);
		studentTable.setColumnSelectionAllowed(false);
		// Left-aligns the renderer of every cell; the loops do nothing when the graph, and so the
		// table, is empty.
		for (int i = 0; i < studentTable.getModel().getRowCount(); i++)
			for (int j = 0; j < studentTable.getModel().getColumnCount(); j++) {
				DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) studentTable
						.getCellRenderer(i, j);
				renderer.setHorizontalAlignment(SwingConstants.LEFT);
			}

		studentTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					// Turns selected student rows into picks of every term those students used, so
					// the graph and the term table follow the student table.
					public void valueChanged(ListSelectionEvent event) {
						if (event.getValueIsAdjusting())
							return;
						// A graph pick listener is writing this table, so the change must not be
						// turned back into picks.
						if (viewIsAdjusting) {
							return;
						}
						// Lets the pick listeners update the term table but leave this student
						// table as the user set it.
						studentListIsAdjusting = true;
						if (communityViewOn)
							cpvs.clear();
						else
							pvs.clear();
						int[] selRows = studentTable.getSelectedRows();

						for (int i = 0; i < selRows.length; i++) {
							// Rows are converted to model indices because the row sorter can
							// reorder the view.
							for (TermNode termNode : studentTableModel
									.getTermsUsedBy(
											studentTable
													.convertRowIndexToModel(selRows[i]))
									.keySet()) {
								if (communityViewOn) {
									// Skips terms that an earlier selected student already caused
									// to be picked.
									if (!cpvs.isPicked(termNode))
										cpvs.pick(termNode, true);
								} else {
									if (!pvs.isPicked(termNode))
										pvs.pick(termNode, true);
								}
							}
						}
						studentListIsAdjusting = false;
					}
				});
		// Once sorting is on, view and model row numbers differ, hence the conversions in both
		// directions.
		studentTable.setAutoCreateRowSorter(true);
		return new JScrollPane(studentTable);
	}

	public JTabbedPane buildTermsList() {
		JTabbedPane termsTabbedPane = new JTabbedPane();
		// Degree scores are computed over the graph as it is at build time; a later rebuild of the
		// graph needs a new table.
		final VertexScorer<TermNode, Integer> centralityScorer = new DegreeScorer<TermNode>(
				wordsSN);

		Vector<TermNode> ver = new Vector<TermNode>(wordsSN.getVertices());
		termsTableModel = new TermsTableModel(ver, centralityScorer);
		termTable = new JTable(termsTableModel);
		termTable.setRowSelectionAllowed(true);
		termTable.setColumnSelectionAllowed(false);

		termTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					// Picks exactly the terms in the selected rows, after clearing the picks of
					// whichever view is showing.
					public void valueChanged(ListSelectionEvent event) {
						if (event.getValueIsAdjusting())
							return;
						if (viewIsAdjusting)
							return;
						// Keeps the pick listeners from rewriting this table while still letting
						// them update the student table.
						termListIsAdjusting = true;
						if (communityViewOn)
							cpvs.clear();
						else
							pvs.clear();

						int[] selRows = termTable.getSelectedRows();
						for (int i = 0; i < selRows.length; i++) {
							TermNode termNode = termsTableModel
									.getTerm(termTable
											.convertRowIndexToModel(selRows[i]));
							if (communityViewOn) {
								if (!cpvs.isPicked(termNode))
									cpvs.pick(termNode, true);
							} else {
								if (!pvs.isPicked(termNode))
									pvs.pick(termNode, true);
							}
						}
						termListIsAdjusting = false;
					}

				});
		termTable.setAutoCreateRowSorter(true);
		JScrollPane termTableView = new JScrollPane(termTable);
		termsTabbedPane.addTab("table", termTableView);

		// Messages are added as phrase documents for the time cloud; an empty selection gives an
		// empty cloud.
		Vector<Doc<Phrase>> vector = new Vector<Doc<Phrase>>();
		vector.addAll(selectedMessages);
		// Only the constructor reaches this early return, because detailSplitPane is assigned
		// after this method returns there; later rebuilds through showTermView add the cloud tab.
		if (detailSplitPane == null)
			return termsTabbedPane;
		// The cloud gets the detail pane's width and the height below its divider; for example, a
		// height of 800 with the divider at 400 gives 400.
		TimeCloud<Phrase> timeCloud = new TimeCloud<Phrase>(vector, detailSplitPane.getWidth(), detailSplitPane.getHeight() - detailSplitPane.getDividerLocation());
		termsTabbedPane.addTab("cloud", timeCloud);
		termsTabbedPane.setSelectedComponent(timeCloud);
		return termsTabbedPane;
	}

	public void showCommunitiesView() {

		// Replaces only the graph pane; the tables keep their rows, and their listeners now write
		// cpvs.
		termSplitPane.setLeftComponent(buildCommunitiesView());
		setDividersLocations();
	}

	/**
	 * The graph must be rebuilt first, since the student and term lists read the new wordsSN and
	 * the table listeners use the new pvs.
	 */
	public void showTermView() {
		termSplitPane.setLeftComponent(buildSocialNetworkFigure());
		detailSplitPane.setLeftComponent(buildStudentsList());
		detailSplitPane.setRightComponent(buildTermsList());
		setDividersLocations();
	}

	// nesting level of selection changes made by the listener itself
	int depthInTree = 0;

	/**
	 * Makes a selection on a course, forum or discussion spread to all of its children. Adding the
	 * child paths fires this listener again before addSelectionPaths returns, so selecting a
	 * course cascades down to single messages. For example, a discussion with 3 messages: the
	 * outer call raises depthInTree to 1 and adds 3 message paths. The inner call sees only
	 * messages and, at depth 1, skips the rebuild. The outer call then drops back to 0 and
	 * rebuilds once.
	 */
	public JScrollPane buildDiscussionList(Course course) {
		final ThreadTree threadTree = new ThreadTree(course);
		threadTree.setExpandsSelectedPaths(true);
		threadTree.addTreeSelectionListener(new TreeSelectionListener() {

			@Override
			public void valueChanged(TreeSelectionEvent e) {
				TreePath[] paths = e.getPaths();
				for (TreePath path : paths) {
					// Messages have no children, so there is nothing to spread.
					if (path.getLastPathComponent() instanceof Message) {
						continue;
					} else if (path.getLastPathComponent() instanceof Discussion) {
						Discussion dis = (Discussion) path
								.getLastPathComponent();
						TreePath[] paths1 = new TreePath[dis.getMessages()
								.size()];
						depthInTree++;
						for (int i = 0; i < paths1.length; i++) {
							paths1[i] = path.pathByAddingChild(dis.getMessage(i));
						}

						// A deselected parent removes its children in the same way, which fires
						// the nested calls for the removal.
						if (e.isAddedPath(path)) {
							threadTree.addSelectionPaths(paths1);

						} else {

							threadTree.removeSelectionPaths(paths1);
						}
						depthInTree--;
					} else if (path.getLastPathComponent() instanceof Forum) {
						Forum foru = (Forum) path.getLastPathComponent();
						depthInTree++;
						TreePath[] paths1 = new TreePath[foru.getDiscussions()
								.size()];
						for (int i = 0; i < paths1.length; i++) {
							paths1[i] = path.pathByAddingChild(foru.getDiscussion(i));
						}
						if (e.isAddedPath(path)) {
							threadTree.addSelectionPaths(paths1);

						} else {
							threadTree.removeSelectionPaths(paths1);
						}
						depthInTree--;
					} else if (path.getLastPathComponent() instanceof Course) {
						Course cour = (Course) path.getLastPathComponent();
						depthInTree++;
						TreePath[] paths1 = new TreePath[cour.getForums().size()];
						for (int i = 0; i < paths1.length; i++) {
							paths1[i] = path.pathByAddingChild(cour.getForum(i));
						}
						if (e.isAddedPath(path)) {
							threadTree.addSelectionPaths(paths1);
						} else {
							threadTree.removeSelectionPaths(paths1);
						}

						depthInTree--;
					}

				}
				// Only the outermost call rebuilds, so one user click leads to one extraction.
				if (depthInTree == 0) {
					selectedMessages = new Vector<Message>();
					// With nothing selected the vector stays empty and the rebuilt graph has no
					// terms.
					if (threadTree.getSelectionPaths() != null) {
						for (TreePath path : threadTree.getSelectionPaths()) {
							if (path.getLastPathComponent() instanceof Message)
								selectedMessages.add((Message) path
										.getLastPathComponent());
						}
					}
					showTermView();
				}
			}
		});
		return new JScrollPane(threadTree);
	}

	/**
	 * Runs a hierarchical community extraction over the current term graph, weighting edges by
	 * their normalized weight, to get a forest of terms, community representatives and other
	 * nodes. It shows the forest in a balloon layout with rings, styled labels and sizes, and a
	 * pick listener that mirrors picks into both tables.
	 */
	public GraphZoomScrollPane buildCommunitiesView() {
		communityViewOn = true;
		// each build gets a new picked state, so the old viewer and its listener go
		cpvs = new MultiPickedState<Node>();

		final HierarchicalCommunityExtractor<TermNode, CoOccurrence> communityExtractor = new HierarchicalCommunityExtractor<TermNode, CoOccurrence>();
		final Forest<Node, Belongness> graph = communityExtractor.transform(
				wordsSN, new Transformer<CoOccurrence, Number>() {
					@Override
					public Number transform(CoOccurrence arg0) {
						return arg0.getNormalizedWeight();
					}
				});

		final BalloonLayout<Node, Belongness> radialLayout = new BalloonLayout<Node, Belongness>(
				graph);
		// The layout space is larger than the 600 by 600 viewer, so zooming or scrolling is needed
		// to see all of it.
		radialLayout.setSize(new Dimension(900, 900));
		vvCommunities = new VisualizationViewer<Node, Belongness>(radialLayout,
				new Dimension(600, 600));
		vvCommunities.setBackground(Color.WHITE);
		rings = new Rings<Node, Belongness>(radialLayout, vvCommunities);
		vvCommunities.getRenderContext().setVertexFillPaintTransformer(
				new Transformer<Node, Paint>() {
					@Override
					public Paint transform(Node arg0) {
						// Picked terms are drawn in a stronger, less transparent colour;
						// representatives are green and all other nodes grey.
						if (arg0 instanceof TermNode) {
							if (!cpvs.isPicked(arg0))
								return new Color(204, 51, 51, 100);
							else
								return new Color(255, 204, 102, 200);
						} else if (arg0 instanceof CommunityReperesentative) {
							return new Color(102, 204, 0, 150);
						} else {
							return new Color(153, 153, 153, 100);
						}
					}
				});
		vvTermsNet.getRenderer().getVertexLabelRenderer()
				.setPosition(Renderer.VertexLabel.Position.CNTR);
		vvCommunities.addPreRenderPaintable(rings);
		vvCommunities.setVertexToolTipTransformer(new ToStringLabeller<Node>() {
			public String transform(Node v) {
				return v.toString();
			}
		});
		vvCommunities.getRenderContext().setVertexLabelTransformer(
				new ToStringLabeller<Node>() {
					public String transform(Node v) {
						if (v instanceof TermNode)
							return v.toString();
						else if (v instanceof CommunityReperesentative) {
							// Long community labels are cut to 20 characters plus "...]"; a
							// 25-character label becomes 24 characters, and nodes that are neither
							// kind get no label.
							String res = v.toString();
							return (res.length() > 20) ? res.substring(0, 20)
									+ "...]" : res;
						} else
							return "";
					}
				});

		DefaultModalGraphMouse<TermNode, Belongness> gm = new DefaultModalGraphMouse<TermNode, Belongness>();
		vvCommunities.setGraphMouse(gm);
		vvCommunities.getRenderer().getVertexLabelRenderer()
				.setPosition(Renderer.VertexLabel.Position.CNTR);
		vvCommunities.addKeyListener(gm.getModeKeyListener());
		vvCommunities.getRenderContext().setEdgeDrawPaintTransformer(
				new Transformer<Belongness, Paint>() {
					@Override
					public Paint transform(Belongness arg0) {
						return new Color(51, 0, 0, 100);
					}
				});
		PopupVertexEdgeMenuMousePlugin<Node, Belongness> myPlugin = new PopupVertexEdgeMenuMousePlugin<Node, Belongness>();
		JPopupMenu vertexMenu = new MyMouseMenus.NodeMenu();
		myPlugin.setVertexPopup(vertexMenu);
		gm.add(myPlugin);

		// Must come before the listener below is added, since the listener is attached to whatever
		// picked state the viewer holds.
		vvCommunities.setPickedVertexState(cpvs);

		vvCommunities.getRenderContext().setVertexFontTransformer(
				new Transformer<Node, Font>() {
					@Override
					public Font transform(Node arg0) {
						// The size grows with the share of the largest value, using integer
						// division and a cap of 28; frequency 5 with maxFreq 10 gives 5*20/10+8 =
						// 18, and the maximum gives 28.
						if (arg0 instanceof TermNode)
							return new Font("sansserif", Font.ITALIC,
									Math.min(
											((TermNode) arg0).getFrequency()
													* 20
													/ TermNode.maxFreq + 8, 28));
						else if (arg0 instanceof CommunityReperesentative)
							return new Font(
									"sansserif",
									Font.BOLD,
									Math.min(
											((CommunityReperesentative) arg0)
													.getSize()
													* 20
													/ CommunityReperesentative.maxSize
													+ 8, 28));
						else
							return new Font("sansserif", Font.BOLD, 11);
					}
				});

		vvCommunities.getRenderContext().setVertexStrokeTransformer(
				new ConstantTransformer(new BasicStroke(0.0f)));
		vvCommunities.getPickedVertexState().addItemListener(
				new ItemListener() {

					public void itemStateChanged(ItemEvent e) {
						// Table listeners see this flag and return, so the selections written
						// below do not come back as picks.
						viewIsAdjusting = true;

						if (!termListIsAdjusting) {
							termTable.getSelectionModel().clearSelection();
							for (Node node : cpvs.getPicked()) {
								if (node instanceof TermNode) {
									// Term rows are found by model index and converted to the
									// current sorted view position.
									int ind = termTable
											.convertRowIndexToView(termsTableModel
													.indexOf(node));
									termTable.getSelectionModel()
											.addSelectionInterval(ind, ind);
								}
							}
							termTable.validate();
							termTable.repaint();

						}
						if (!studentListIsAdjusting) {
							studentTable.getSelectionModel().clearSelection();
							// A set, so a student who used several picked terms is selected once.
							HashSet<Integer> toBeSelected = new HashSet<Integer>();
							for (Node node : cpvs.getPicked()) {
								if (node instanceof TermNode)
									toBeSelected.addAll(studentTableModel
											.getPersonsUsedTerm((TermNode) node));
							}
							for (Integer ind : toBeSelected) {
								int index = studentTable
										.convertRowIndexToView(ind);
								studentTable.getSelectionModel()
										.addSelectionInterval(index, index);
							}
							studentTable.validate();
							studentTable.repaint();

						}
						viewIsAdjusting = false;

					}
				});
		// Shape size comes from term frequency or community size; other nodes count as 1, which
		// gives the smallest scaled size.
		TermShapeSizeAspect<Node, Belongness> vssa = new TermShapeSizeAspect<Node, Belongness>(
				graph, new Transformer<Node, Integer>() {
					public Integer transform(Node arg0) {
						if (arg0 instanceof TermNode)
							return ((TermNode) arg0).getFrequency();
						else if (arg0 instanceof CommunityReperesentative)
							return ((CommunityReperesentative) arg0).getSize();
						else
							return 1;

					}
				});
		vvCommunities.getRenderContext().setVertexShapeTransformer(vssa);
		vssa.setScaling(true);

		return new GraphZoomScrollPane(vvCommunities);
	}

	boolean viewIsAdjusting = false;
	boolean studentListIsAdjusting = false;
	boolean termListIsAdjusting = false;

	/**
	 * Vertex shape transformer. Size comes from the log of a per-vertex count, the aspect ratio
	 * from in- and out-degree when stretching is on, and polygons or stars replace ellipses when
	 * funny shapes are on. This file turns on scaling only.
	 */
	private final class TermShapeSizeAspect<V, E> extends
			AbstractVertexShapeTransformer<V> implements Transformer<V, Shape> {

		protected boolean stretch = false;
		protected boolean scale = false;
		protected boolean funny_shapes = false;
		protected Transformer<V, Integer> voltages;
		protected Graph<V, E> graph;

		public TermShapeSizeAspect(Graph<V, E> graphIn,
				Transformer<V, Integer> voltagesIn) {
			graph = graphIn;
			this.voltages = voltagesIn;
			setSizeTransformer(new Transformer<V, Integer>() {

				public Integer transform(V v) {
					if (scale) {
						// A count of 1 gives log 0 * 6 + 5 = 5, and a count of 10 gives 2.30 * 6 +
						// 5 = 18.8, truncated to 18.
						return new Double(Math.log(voltages.transform(v)) * 6.0
								+ 5.0).intValue();
					} else {
						return 5;
					}
				}
			});
			setAspectRatioTransformer(new Transformer<V, Float>() {

				public Float transform(V v) {
					if (stretch) {
						// The ratio of log in-degree plus one to log out-degree plus one; in- and
						// out-degree of 1 give 1.0.
						return new Double(
								(Math.log((graph.inDegree(v))) + 1.0)
										/ (Math.log((graph.outDegree(v))) + 1.0))
								.floatValue();
					} else {
						return 1f;
					}
				}
			});
		}

		public void setStretching(boolean stretch) {
			this.stretch = stretch;
		}

		public void setScaling(boolean scale) {
			this.scale = scale;
		}

		public void useFunnyShapes(boolean use) {
			funny_shapes = use;
		}

		@Override
		public Shape transform(V v) {
			if (funny_shapes) {
				// Low-degree vertices become polygons with at least 3 sides, so degree 1 gives a
				// triangle; degree 5 and up gives a star with one point per edge.
				if (graph.degree(v) < 5) {
					int sides = Math.max(graph.degree(v), 3);
					return factory.getRegularPolygon(v, sides);
				} else
					return factory.getRegularStar(v, graph.degree(v));
			} else {
				return factory.getEllipse(v);
			}
		}
	}

	/**
	 * Extracts a new term graph from the selected messages, gives it a fresh picked state and
	 * shows it in a force-directed layout. It adds popup menus, weight-based edge strokes,
	 * frequency-based fonts and sizes, and a pick listener that mirrors picks into both tables.
	 */
	public GraphZoomScrollPane buildSocialNetworkFigure() {
		communityViewOn = false;

		SNAEDMainLayout.setStatus("Extracting the words, please wait ... ");

		SNextractor snextractor = new SNextractor();
		wordsSN = snextractor.extractWordsSN(selectedMessages);
		// a new graph gets a new picked state, so the old viewer, its listener and its picks go
		pvs = new MultiPickedState<TermNode>();
		SNAEDMainLayout
				.setStatus("Press 'p' for picking mode or 't' for transferring.");

		vvTermsNet = new VisualizationViewer<TermNode, CoOccurrence>(
				new AggregateLayout<TermNode, CoOccurrence>(
						new FRLayout<TermNode, CoOccurrence>(wordsSN)));
		vvTermsNet.setVertexToolTipTransformer(new ToStringLabeller<TermNode>() {
			public String transform(TermNode v) {
				return v.getSurfaceForm();
			}
		});

		DefaultModalGraphMouse<TermNode, CoOccurrence> gm = new DefaultModalGraphMouse<TermNode, CoOccurrence>();
		vvTermsNet.setGraphMouse(gm);
		vvTermsNet.addKeyListener(gm.getModeKeyListener());
		vvTermsNet.setBackground(Color.WHITE);
		PopupVertexEdgeMenuMousePlugin<TermNode, CoOccurrence> myPlugin = new PopupVertexEdgeMenuMousePlugin<TermNode, CoOccurrence>();
		JPopupMenu edgeMenu = new MyMouseMenus.CoOccuranceMenu();
		JPopupMenu vertexMenu = new MyMouseMenus.TermMenu();
		myPlugin.setEdgePopup(edgeMenu);
		myPlugin.setVertexPopup(vertexMenu);
		gm.add(myPlugin);

		// The new pvs has to be set before the listener is attached below, since the listener is
		// added through the viewer's picked state.
		vvTermsNet.setPickedVertexState(pvs);

		vvTermsNet.getRenderer().getVertexLabelRenderer()
				.setPosition(Renderer.VertexLabel.Position.CNTR);
		vvTermsNet.getRenderContext().setVertexLabelTransformer(
				new Transformer<TermNode, String>() {
					public String transform(TermNode arg0) {
						return arg0.toString();
					}
				});

		vvTermsNet.getPickedVertexState().addItemListener(
				new ItemListener() {

					public void itemStateChanged(ItemEvent e) {
						viewIsAdjusting = true;
						// The main divider position is read before the table updates and restored
						// after them, so those updates leave it where it was.
						int pdl = mainSplitPane.getDividerLocation();
						if (!termListIsAdjusting) {
							termTable.getSelectionModel().clearSelection();
							for (TermNode termNode : pvs.getPicked()) {
								int ind = termTable
										.convertRowIndexToView(termsTableModel
												.indexOf(termNode));
								// A term whose view index is out of range is reported on standard
								// error and skipped; the other picked terms are still selected.
								try {
									termTable.getSelectionModel()
											.addSelectionInterval(ind, ind);
								} catch (IndexOutOfBoundsException boundsException) {
									System.err
											.println(">>> Error occured for termnode: "
													+ termNode
													+ " with tablemodelindexof "
													+ termsTableModel
															.indexOf(termNode)
													+ " and viewIndex " + ind);
									System.err.println(boundsException);
								}

							}
							termTable.validate();
							termTable.repaint();

						}
						if (!studentListIsAdjusting) {
							studentTable.getSelectionModel().clearSelection();
							HashSet<Integer> toBeSelected = new HashSet<Integer>();
							for (TermNode termNode : pvs.getPicked()) {
								toBeSelected.addAll(studentTableModel
										.getPersonsUsedTerm(termNode));
							}
							for (Integer ind : toBeSelected) {
								int index = studentTable
										.convertRowIndexToView(ind);
								studentTable.getSelectionModel()
										.addSelectionInterval(index, index);
							}
							studentTable.validate();
							studentTable.repaint();

						}
						viewIsAdjusting = false;
						mainSplitPane.setDividerLocation(pdl);
					}
				});
		vvTermsNet.getRenderContext().setEdgeStrokeTransformer(
				new Transformer<CoOccurrence, Stroke>() {
					@Override
					public Stroke transform(CoOccurrence e) {
						// Edge width is twice the normalized weight; a weight of 0.5 gives a
						// 1-pixel line.
						return new BasicStroke(e.getNormalizedWeight() * 2f);
					}
				});
		vvTermsNet.getRenderContext().setVertexStrokeTransformer(
				new Transformer<TermNode, Stroke>() {
					@Override
					public Stroke transform(TermNode arg0) {
						return new BasicStroke(0);
					}
				});
		vvTermsNet.getRenderContext().setVertexFillPaintTransformer(
				new Transformer<TermNode, Paint>() {
					@Override
					public Paint transform(TermNode arg0) {
						if (!pvs.isPicked(arg0))
							return new Color(204, 51, 51, 100);
						else
							return new Color(255, 204, 102, 200);
					}
				});
		vvTermsNet.getRenderContext().setEdgeDrawPaintTransformer(
				new Transformer<CoOccurrence, Paint>() {
					@Override
					public Paint transform(CoOccurrence arg0) {
						return new Color(51, 0, 0, 100);
					}
				});

		vvTermsNet.getRenderContext().setVertexFontTransformer(
				new Transformer<TermNode, Font>() {
					@Override
					public Font transform(TermNode arg0) {
						// Same capped formula as the community view: frequency times 20 divided by
						// maxFreq, plus 8, at most 28.
						return new Font("sansserif", Font.BOLD, Math.min(
								arg0.getFrequency() * 20 / TermNode.maxFreq + 8,
								28));
					}
				});

		TermShapeSizeAspect<TermNode, CoOccurrence> vssa = new TermShapeSizeAspect<TermNode, CoOccurrence>(
				wordsSN, new Transformer<TermNode, Integer>() {

					public Integer transform(TermNode arg0) {
						return arg0.getFrequency();
					}
				});
		vvTermsNet.getRenderContext().setVertexShapeTransformer(vssa);
		vssa.setScaling(true);
		return new GraphZoomScrollPane(vvTermsNet);
	}

	/**
	 * Draws, before the graph is rendered, a grey circle for each non-term vertex that has a
	 * radius in the balloon layout, centred on that vertex's layout position.
	 */
	class Rings<V extends Node, E> implements VisualizationServer.Paintable {

		BalloonLayout<V, E> layout;
		VisualizationViewer<V, E> vv;

		public Rings(BalloonLayout<V, E> layout, VisualizationViewer<V, E> vv) {
			this.layout = layout;
			this.vv = vv;
		}

		public void paint(Graphics g) {

			g.setColor(new Color(153, 153, 153, 200));

			Graphics2D g2d = (Graphics2D) g;

			Ellipse2D ellipse = new Ellipse2D.Double();

			for (V v : layout.getGraph().getVertices()) {
				if (v instanceof TermNode) {
					continue;
				}
				Double radius = layout.getRadii().get(v);
				// Vertices with no stored radius are skipped.
				if (radius == null) {
					continue;
				}
				Point2D p = layout.transform(v);

				ellipse.setFrame(-radius, -radius, 2 * radius, 2 * radius);
				AffineTransform at = AffineTransform.getTranslateInstance(
						p.getX(), p.getY());
				Shape shape = at.createTransformedShape(ellipse);

				MutableTransformer viewTransformer = vv
						.getRenderContext()
						.getMultiLayerTransformer()
						.getTransformer(
								edu.uci.ics.jung.visualization.Layer.VIEW);
				// With a decorating view transformer the shape goes through every layer; otherwise
				// only the layout layer is applied, because useTransform returning true lets the
				// graphics apply the view transform.
				if (viewTransformer instanceof MutableTransformerDecorator) {
					shape = vv.getRenderContext().getMultiLayerTransformer()
							.transform(shape);
				} else {
					shape = vv.getRenderContext().getMultiLayerTransformer()
							.transform(Layer.LAYOUT, shape);
				}
				g2d.draw(shape);
			}

		}

		public boolean useTransform() {
			return true;
		}
	}

	/**
	 * Adds named styles to the given document. Each of them derives from "regular", and "regular"
	 * derives from the default style. The font family is set on the default style itself, so it
	 * reaches every style derived from it.
	 */
	protected static void addStylesToDocument(StyledDocument doc) {
		// Initialize some styles.
		Style def = StyleContext.getDefaultStyleContext().getStyle(
				StyleContext.DEFAULT_STYLE);

		Style regular = doc.addStyle("regular", def);
		StyleConstants.setFontFamily(def, "SansSerif");

		Style s = doc.addStyle("italic", regular);
		StyleConstants.setItalic(s, true);

		s = doc.addStyle("bold", regular);
		StyleConstants.setBold(s, true);

		s = doc.addStyle("small", regular);
		StyleConstants.setFontSize(s, 10);

		s = doc.addStyle("large", regular);
		StyleConstants.setFontSize(s, 16);

		s = doc.addStyle("icon", regular);
		StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);

		s = doc.addStyle("button", regular);
		StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);

	}
}
