package representation.students;

import static org.junit.Assert.*;

import data.graph.WeightedGraph;
import data.graph.student.Interaction;
import data.graph.student.StudentNode;

import edu.uci.ics.jung.algorithms.layout.StaticLayout;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.SparseMultigraph;
import edu.uci.ics.jung.graph.util.EdgeType;
import edu.uci.ics.jung.visualization.BasicVisualizationServer;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.annotations.Annotation;
import edu.uci.ics.jung.visualization.annotations.AnnotationRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import meerkat.CustomPaintable;

import org.junit.After;
import org.junit.Test;

import representation.SNAEDMainLayout;
import representation.popUps.MessagePropertyDialog;
import representation.slider.DoubleRangeSlider;
import representation.tabs.StudentView;

/**
 * Opens students/forum.txt (8 students in two groups, replies from Jan 9 to Feb 20, 2012) in the
 * main window, as File > Open does, and works the "Students' SN" tab.
 */
public class StudentViewTest {
	SNAEDMainLayout main;
	JFrame frame;
	StudentView view;
	/** The viewers of the reply network, the centrality rings and the groups. */
	VisualizationViewer<StudentNode, Interaction> net, rings, groups;

	void open() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				main = new SNAEDMainLayout();
				main.start();
				frame = new JFrame();
				frame.getContentPane().add(main);
				frame.setSize(1200, 800);
				frame.setVisible(true);
			}
		});
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				main.loadDataSet(new File("src/test/resources/students/forum.txt"));
				main.showStudentsView();
			}
		});
		// lays the new tab out, as the event queue would next
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.validate();
				view = all(frame, StudentView.class).get(0);
				List<VisualizationViewer> vvs = all(view, VisualizationViewer.class);
				rings = vvs.get(0);
				net = vvs.get(1);
				groups = vvs.get(2);
			}
		});
	}

	@After
	public void close() throws Exception {
		for (Window w : Window.getWindows())
			w.dispose();
	}

	static <T> List<T> all(Container c, Class<T> type) {
		List<T> res = new ArrayList<T>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				res.add(type.cast(k));
			if (k instanceof Container)
				res.addAll(all((Container) k, type));
		}
		return res;
	}

	StudentNode student(String name) {
		for (StudentNode s : view.getStudentsSN().getVertices())
			if (s.toString().equals(name))
				return s;
		return null;
	}

	/** Sends a press and release of the given button at the vertex or point in the viewer. */
	void click(final VisualizationViewer<?, ?> vv, final Point2D p, final int button, final boolean popup) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
				for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
					vv.dispatchEvent(new MouseEvent(vv, id, System.currentTimeMillis(), mask,
							(int) p.getX(), (int) p.getY(), 1, popup, button));
			}
		});
	}

	Point2D at(VisualizationViewer<StudentNode, Interaction> vv, StudentNode v) {
		return vv.getRenderContext().getMultiLayerTransformer().transform(vv.getGraphLayout().transform(v));
	}

	/** The menu item with this text showing in any window, popups included; null if none. */
	static JMenuItem shown(String text) {
		for (Window w : Window.getWindows())
			for (JMenuItem i : all(w, JMenuItem.class))
				if (i.isShowing() && text.equals(i.getText()))
					return i;
		return null;
	}

	@Test
	public void openShowsNetworkRingsGroupsTableAndSlider() throws Exception {
		open();
		WeightedGraph<StudentNode, Interaction> sn = view.getStudentsSN();
		assertEquals(8, sn.getVertexCount());
		assertEquals(9, sn.getEdgeCount());
		assertSame(sn, net.getGraphLayout().getGraph());
		// rings: painted largest first, so every smaller one stays visible
		double last = Double.MAX_VALUE;
		int count = 0;
		Field pre = BasicVisualizationServer.class.getDeclaredField("preRenderers");
		pre.setAccessible(true);
		for (Object p : (List<?>) pre.get(rings))
			if (p instanceof CustomPaintable)
				for (Annotation a : ((CustomPaintable) p).getAnnotations()) {
					double w = ((Shape) a.getAnnotation()).getBounds2D().getWidth();
					assertTrue(w < last);
					last = w;
					count++;
				}
		assertTrue(count >= 2);
		// groups: Alice..Dan talk among themselves, Eve..Heidi too; one colour per group
		Object blue = groups.getRenderContext().getVertexFillPaintTransformer().transform(student("Alice"));
		Object green = groups.getRenderContext().getVertexFillPaintTransformer().transform(student("Heidi"));
		assertNotEquals(blue, green);
		for (String s : new String[] { "Bob", "Carol", "Dan" })
			assertEquals(blue, groups.getRenderContext().getVertexFillPaintTransformer().transform(student(s)));
		for (String s : new String[] { "Eve", "Frank", "Grace" })
			assertEquals(green, groups.getRenderContext().getVertexFillPaintTransformer().transform(student(s)));
		// table sorted by degree
		JTable table = all(view, JTable.class).get(0);
		assertEquals(8, table.getRowCount());
		for (int r = 1; r < 8; r++)
			assertTrue((Integer) table.getValueAt(r - 1, 1) >= (Integer) table.getValueAt(r, 1));
		assertEquals("Heidi", table.getValueAt(7, 0));
		DoubleRangeSlider slider = all(view, DoubleRangeSlider.class).get(0);
		assertTrue(slider.isShowing() && slider.getHeight() > 20);
		assertEquals(view.formatter.parse("Jan 09, 2012").getTime(), slider.getMinimum(), 86400000);
		assertEquals(view.formatter.parse("Feb 20, 2012").getTime(), slider.getMaximum(), 86400000);
	}

	@Test
	public void ringsArePaintedInTheOrderAdded() throws Exception {
		VisualizationViewer<String, String> vv = new VisualizationViewer<String, String>(
				new StaticLayout<String, String>(new SparseMultigraph<String, String>()));
		CustomPaintable rings = new CustomPaintable(vv.getRenderContext(), new AnnotationRenderer());
		List<Annotation> added = new ArrayList<Annotation>();
		for (int r = 20; r > 0; r--) {
			added.add(new Annotation<Shape>(new Ellipse2D.Double(-r, -r, 2 * r, 2 * r),
					Annotation.Layer.LOWER, Color.GRAY, true, new Point()));
			rings.add(added.get(added.size() - 1));
		}
		assertEquals(added, new ArrayList<Annotation>(rings.getAnnotations()));
	}

	@Test
	public void draggingAThumbFiltersAndRegroups() throws Exception {
		open();
		final DoubleRangeSlider slider = all(view, DoubleRangeSlider.class).get(0);
		final int y = slider.getHeight() / 2;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, y, 1, false, MouseEvent.BUTTON1));
				for (int x = 5; x < slider.getWidth() / 2; x += 20)
					slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
				slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_RELEASED, 0, 0, slider.getWidth() / 2, y, 1, false, MouseEvent.BUTTON1));
			}
		});
		// about halfway through the six weeks
		assertTrue(slider.getLowValue() > view.formatter.parse("Jan 25, 2012").getTime());
		String label = "    " + view.formatter.format(new Date((long) slider.getLowValue())) + " > Feb 20, 2012";
		for (JLabel l : new JLabel[] { view.timePeriodLabel1, view.timePeriodLabel2, view.timePeriodLabel3 })
			assertEquals(label, l.getText());
		// Alice..Carol only talked in January: their interactions are not drawn and they fall apart
		Interaction early = view.getStudentsSN().findEdge(student("Alice"), student("Bob"));
		assertNull(net.getRenderContext().getEdgeDrawPaintTransformer().transform(early));
		assertNotNull(net.getRenderContext().getEdgeDrawPaintTransformer().transform(
				view.getStudentsSN().findEdge(student("Frank"), student("Grace"))));
		assertEquals(0, groups.getGraphLayout().getGraph().degree(student("Alice")));
		assertNotEquals(groups.getRenderContext().getVertexFillPaintTransformer().transform(student("Alice")),
				groups.getRenderContext().getVertexFillPaintTransformer().transform(student("Bob")));
		// back to the whole course: both bounds hold the first and last messages again
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				slider.setLowValue(slider.getMinimum());
			}
		});
		float all = 0, shown = 0;
		for (Interaction i : view.getStudentsSN().getEdges())
			all += i.getWeight();
		for (Interaction i : groups.getGraphLayout().getGraph().getEdges())
			shown += i.getWeight();
		assertEquals(all, shown, 0);
	}

	@Test
	public void tableSelectionAndPickedVerticesFollowEachOther() throws Exception {
		open();
		final JTable table = all(view, JTable.class).get(0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				table.getSelectionModel().setSelectionInterval(0, 1);
			}
		});
		Set<StudentNode> rows = new HashSet<StudentNode>();
		for (int r : table.getSelectedRows())
			rows.add(student((String) table.getValueAt(r, 0)));
		for (VisualizationViewer<StudentNode, Interaction> vv : new VisualizationViewer[] { net, rings, groups })
			assertEquals(rows, vv.getPickedVertexState().getPicked());
		// 'p' turns on picking, then a click on Heidi picks her alone
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				groups.dispatchEvent(new KeyEvent(groups, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'p'));
			}
		});
		click(groups, at(groups, student("Heidi")), MouseEvent.BUTTON1, false);
		assertEquals(1, table.getSelectedRowCount());
		assertEquals("Heidi", table.getValueAt(table.getSelectedRow(), 0));
	}

	@Test
	public void rightClickShowsStudentAndInteractionMenus() throws Exception {
		open();
		click(groups, at(groups, student("Dan")), MouseEvent.BUTTON3, true);
		assertNotNull(shown("name: Dan"));
		assertNotNull(shown("id: 4"));
		shown("id: 4").getParent().setVisible(false);
		// a point on the Frank - Grace curve, off both vertices, across the middle of the line
		final Point2D[] p = new Point2D[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Interaction fg = view.getStudentsSN().findEdge(student("Frank"), student("Grace"));
				Point2D f = at(groups, student("Frank")), g = at(groups, student("Grace"));
				double len = f.distance(g);
				for (int d = -40; p[0] == null && d <= 40; d++) {
					Point2D q = new Point2D.Double((int) ((f.getX() + g.getX()) / 2 + d * (g.getY() - f.getY()) / len),
							(int) ((f.getY() + g.getY()) / 2 - d * (g.getX() - f.getX()) / len));
					if (groups.getPickSupport().getVertex(groups.getGraphLayout(), q.getX(), q.getY()) == null
							&& fg.equals(groups.getPickSupport().getEdge(groups.getGraphLayout(), q.getX(), q.getY())))
						p[0] = q;
				}
			}
		});
		click(groups, p[0], MouseEvent.BUTTON3, true);
		assertNotNull(shown("w: 2.0"));
		assertNotNull(shown("nw: 1.0"));
		JMenuItem content = shown("see content");
		content.doClick();
		MessagePropertyDialog dialog = null;
		for (Window w : Window.getWindows())
			if (w instanceof MessagePropertyDialog && w.isShowing())
				dialog = (MessagePropertyDialog) w;
		assertNotNull(dialog);
		assertEquals(2, all(dialog, JList.class).get(0).getModel().getSize());
	}

	@Test
	public void directionalSettingGivesDirectedEdgesNextTime() throws Exception {
		open();
		WeightedGraph<StudentNode, Interaction> sn = view.getStudentsSN();
		assertEquals(sn.getEdgeCount(), sn.getEdgeCount(EdgeType.UNDIRECTED));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JMenu settings = main.getJMenuBar().getMenu(2);
				JMenu extraction = (JMenu) settings.getMenuComponent(settings.getMenuComponentCount() - 1);
				assertEquals("Social Network Extraction", extraction.getText());
				extraction.getItem(1).doClick();
				main.loadDataSet(new File("src/test/resources/students/forum.txt"));
				main.showStudentsView();
			}
		});
		List<StudentView> views = all(frame, StudentView.class);
		sn = views.get(views.size() - 1).getStudentsSN();
		assertEquals(sn.getEdgeCount(), sn.getEdgeCount(EdgeType.DIRECTED));
		// Dan answered Grace, so the edge points from Dan to Grace
		assertEquals(student("Dan"), sn.getSource(sn.findEdge(student("Dan"), student("Grace"))));
		// the network of a moved time window keeps the directions
		final StudentView directed = views.get(views.size() - 1);
		final DoubleRangeSlider slider = all(directed, DoubleRangeSlider.class).get(0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				slider.setLowValue(slider.getMinimum() + 1);
			}
		});
		Graph<StudentNode, Interaction> shown = all(directed, VisualizationViewer.class).get(2).getGraphLayout().getGraph();
		assertTrue(shown.getEdgeCount() > 0);
		assertEquals(shown.getEdgeCount(), shown.getEdgeCount(EdgeType.DIRECTED));
	}
}
