/*
 * Drives the Students' SN tab through real Swing events and checks the reply network, the
 * centrality rings, the group colours, the degree table and the date slider against the forum
 * fixture. Each test starts from a new window built in open(). open() also binds the three viewers
 * by their order among the tab's VisualizationViewers. close() disposes every window, so one
 * test's frames and dialogs are gone before the next test looks for its own. Students are found by
 * name through student(), and pointer input goes through click() or the helper's rightClick.
 */
package representation.students;

import static org.junit.Assert.*;
import static representation.GuiHelper.*;

import data.graph.WeightedGraph;
import data.graph.student.Interaction;
import data.graph.student.StudentNode;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.EdgeType;
import edu.uci.ics.jung.visualization.BasicVisualizationServer;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.annotations.Annotation;

import java.awt.Shape;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import meerkat.CustomPaintable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import representation.GuiHelper;
import representation.SNAEDMainLayout;
import representation.popUps.MessagePropertyDialog;
import representation.slider.DoubleRangeSlider;
import representation.tabs.StudentView;

/**
 * Opens students/forum.txt (8 students in two groups, replies from Jan 9 to Feb 20, 2012) with
 * File > Open in the main window, and works the "Students' SN" tab.
 */
public class StudentViewTest {
	/**
	 * The main window for the current test, replaced before each test.
	 */
	SNAEDMainLayout main;
	/**
	 * The Students' SN tab inside main, the root for every component search in the tests.
	 */
	StudentView view;
	/** The viewers of the reply network, the centrality rings and the groups. */
	VisualizationViewer<StudentNode, Interaction> net, rings, groups;

	@Before
	public void open() throws Exception {
		main = GuiHelper.open("src/test/resources/students/forum.txt");
		// Polled rather than looked up once: the lambda gives null until first finds a StudentView
		// in main.
		view = poll(() -> first(StudentView.class, main));
		// lays the new tab out, as the event queue would next
		edt(() -> {
			// Validating before the viewers are collected gives them real bounds, which the point
			// lookups and slider drags in the tests depend on.
			SwingUtilities.getWindowAncestor(main).validate();
			// The binding rests on component order: the first viewer is the rings, the second the
			// network and the third the groups, so reordering the tab's layout would swap them.
			List<VisualizationViewer> vvs = all(view, VisualizationViewer.class);
			rings = vvs.get(0);
			net = vvs.get(1);
			groups = vvs.get(2);
		});
	}

	@After
	public void close() throws Exception {
		// This includes dialogs such as MessagePropertyDialog, so a later search with first(…,
		// null) cannot find one left over from an earlier test.
		for (Window w : Window.getWindows())
			w.dispose();
	}

	/**
	 * Matches on toString and returns null for a name no vertex has.
	 */
	StudentNode student(String name) {
		for (StudentNode s : view.getStudentsSN().getVertices())
			if (s.toString().equals(name))
				return s;
		return null;
	}

	/** Sends a press and release of the first button at the point in the viewer. */
	void click(VisualizationViewer<?, ?> vv, Point2D p) throws Exception {
		edt(() -> {
			// Press and release carry the same point and modifiers, and no MOUSE_CLICKED is sent,
			// so only listeners acting on press or release react; the coordinates are truncated to
			// int.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				vv.dispatchEvent(new MouseEvent(vv, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
						(int) p.getX(), (int) p.getY(), 1, false, MouseEvent.BUTTON1));
		});
	}

	@Test
	public void openShowsNetworkRingsGroupsTableAndSlider() throws Exception {
		WeightedGraph<StudentNode, Interaction> sn = view.getStudentsSN();
		// The fixture yields 8 students and 9 reply pairs; the weights on those 9 edges add up to
		// 13 replies, as the slider test checks.
		assertEquals(8, sn.getVertexCount());
		assertEquals(9, sn.getEdgeCount());
		// The network viewer draws the very graph instance the tab holds.
		assertSame(sn, net.getGraphLayout().getGraph());
		// rings: painted largest first, so every smaller one stays visible
		double last = Double.MAX_VALUE;
		int count = 0;
		// preRenderers is not exposed, so it is read by reflection; only the CustomPaintable
		// entries carry the ring annotations.
		Field pre = BasicVisualizationServer.class.getDeclaredField("preRenderers");
		pre.setAccessible(true);
		for (Object p : (List<?>) pre.get(rings))
			if (p instanceof CustomPaintable)
				for (Annotation a : ((CustomPaintable) p).getAnnotations()) {
					double w = ((Shape) a.getAnnotation()).getBounds2D().getWidth();
					// The decrease is strict, so two rings of equal width fail the test.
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
		// Column 1 holds the degree, and each row must be at least the next one, so the order is
		// non-increasing and ties may come in either order.
		for (int r = 1; r < 8; r++)
			assertTrue((Integer) table.getValueAt(r - 1, 1) >= (Integer) table.getValueAt(r, 1));
		// Heidi is last, so her degree is the lowest or tied for lowest.
		assertEquals("Heidi", table.getValueAt(7, 0));
		DoubleRangeSlider slider = all(view, DoubleRangeSlider.class).get(0);
		assertTrue(slider.isShowing() && slider.getHeight() > 20);
		// The slider bounds are epoch milliseconds; the delta of 86400000 ms is one day, so a
		// bound anywhere on Jan 9 passes.
		assertEquals(view.formatter.parse("Jan 09, 2012").getTime(), slider.getMinimum(), 86400000);
		assertEquals(view.formatter.parse("Feb 20, 2012").getTime(), slider.getMaximum(), 86400000);
	}

	@Test
	public void draggingAThumbFiltersAndRegroups() throws Exception {
		DoubleRangeSlider slider = all(view, DoubleRangeSlider.class).get(0);
		// The drag runs along the vertical middle: a press at x = 5 near the low thumb, drags in
		// 20 px steps, and a release at half the width; a 400 px slider gets drags at x = 5, 25,
		// …, 185 and the release at 200.
		int y = slider.getHeight() / 2;
		edt(() -> {
			slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, y, 1, false, MouseEvent.BUTTON1));
			for (int x = 5; x < slider.getWidth() / 2; x += 20)
				slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_RELEASED, 0, 0, slider.getWidth() / 2, y, 1, false, MouseEvent.BUTTON1));
		});
		// about halfway through the six weeks
		assertTrue(slider.getLowValue() > view.formatter.parse("Jan 25, 2012").getTime());
		// All three period labels must show the same text: four spaces, the new low date in
		// view.formatter, then the unchanged upper bound.
		String label = "    " + view.formatter.format(new Date((long) slider.getLowValue())) + " > Feb 20, 2012";
		for (JLabel l : new JLabel[] { view.timePeriodLabel1, view.timePeriodLabel2, view.timePeriodLabel3 })
			assertEquals(label, l.getText());
		// Alice..Carol only talked in January: their interactions are not drawn and they fall apart
		Interaction early = view.getStudentsSN().findEdge(student("Alice"), student("Bob"));
		// A null draw paint means the edge is not drawn, while Frank and Grace's edge, still
		// inside the window, keeps a paint.
		assertNull(net.getRenderContext().getEdgeDrawPaintTransformer().transform(early));
		assertNotNull(net.getRenderContext().getEdgeDrawPaintTransformer().transform(
				view.getStudentsSN().findEdge(student("Frank"), student("Grace"))));
		// In the regrouped graph Alice has no edges left, so her colour must differ from Bob's.
		assertEquals(0, groups.getGraphLayout().getGraph().degree(student("Alice")));
		assertNotEquals(groups.getRenderContext().getVertexFillPaintTransformer().transform(student("Alice")),
				groups.getRenderContext().getVertexFillPaintTransformer().transform(student("Bob")));
		// a window from the first reply (Jan 10) to the 12th (Feb 14), a thumb on each date: both
		// bounds hold their messages, 12 of the 13 replies
		SimpleDateFormat at = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The times are given to the minute so that each bound lands on a reply's own time,
		// testing that both ends of the window are inclusive.
		long low = at.parse("2012-01-10 10:00").getTime(), high = at.parse("2012-02-14 10:00").getTime();
		// The value is low and the extent is high - low, so the upper thumb ends at high; false
		// marks the change as finished rather than still adjusting.
		edt(() -> slider.getModel().setRangeProperties(low, high - low, slider.getMinimum(), slider.getMaximum(), false));
		// Summing weights counts replies, not pairs: 13 for the whole network and 12 for the
		// window's graph.
		float all = 0, shown = 0;
		for (Interaction i : view.getStudentsSN().getEdges())
			all += i.getWeight();
		for (Interaction i : groups.getGraphLayout().getGraph().getEdges())
			shown += i.getWeight();
		assertEquals(13, all, 0);
		assertEquals(12, shown, 0);
	}

	@Test
	public void tableSelectionAndPickedVerticesFollowEachOther() throws Exception {
		JTable table = all(view, JTable.class).get(0);
		// Rows 0 and 1 are the two students with the highest degree.
		edt(() -> table.getSelectionModel().setSelectionInterval(0, 1));
		Set<StudentNode> rows = new HashSet<StudentNode>();
		for (int r : table.getSelectedRows())
			rows.add(student((String) table.getValueAt(r, 0)));
		// Each of the three viewers must pick exactly the students in the selected rows, no more.
		for (VisualizationViewer<StudentNode, Interaction> vv : new VisualizationViewer[] { net, rings, groups })
			assertEquals(rows, vv.getPickedVertexState().getPicked());
		// 'p' turns on picking, then a click on Heidi picks her alone
		edt(() -> groups.dispatchEvent(new KeyEvent(groups, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'p')));
		click(groups, at(groups, student("Heidi")));
		// The click leaves Heidi picked alone, and the table follows by selecting her row only.
		assertEquals(1, table.getSelectedRowCount());
		assertEquals("Heidi", table.getValueAt(table.getSelectedRow(), 0));
	}

	@Test
	public void rightClickShowsStudentAndInteractionMenus() throws Exception {
		rightClick(groups, () -> at(groups, student("Dan")));
		// The menu's items are joined with spaces; Dan's item shows his id, 4.
		assertEquals("name: Dan id: 4 see statistics", menu());
		Interaction fg = view.getStudentsSN().findEdge(student("Frank"), student("Grace"));
		rightClick(groups, () -> onEdge(groups, fg));
		// A weight of 2.0 matches the two messages the dialog lists below.
		assertEquals("w: 2.0 nw: 1.0 see content", menu());
		JPopupMenu popup = popup();
		// Index 3 of the popup's components is the item that opens the message dialog.
		edt(() -> ((JMenuItem) popup.getComponent(3)).doClick());
		MessagePropertyDialog dialog = poll(() -> first(MessagePropertyDialog.class, null));
		JList<?> list = all(dialog, JList.class).get(0);
		assertEquals(2, list.getModel().getSize());
		// a ctrl-click on the selected message clears the selection; the message stays shown
		String shown = all(dialog, JTextField.class).get(0).getText();
		// The selection is cleared directly on the list, and the text field read before must still
		// hold the same text.
		edt(() -> list.clearSelection());
		assertEquals(shown, all(dialog, JTextField.class).get(0).getText());
	}

	@Test
	public void aFileThatIsNoForumIsRefusedAndOneWithoutDatesOpens() throws Exception {
		// The tab count is taken first, so a refused file shows up as an unchanged count.
		int tabs = all(main, StudentView.class).size();
		choose(main, "src/test/resources/io/users.xml");
		JLabel status = first(SNAEDMainLayout.StatusBar.class, main);
		// Waits for the exact status text, leading space included; the lambda gives null until the
		// text matches.
		poll(() -> status.getText().equals(" Couldn't open users.xml") ? true : null);
		assertEquals(tabs, all(main, StudentView.class).size());
		// no message has a date: the tab opens with no slider
		openFile(main, "src/test/resources/students/undated.txt");
		List<StudentView> views = all(main, StudentView.class);
		// The newest tab is the last one, and the undated file still yields 2 students.
		assertEquals(2, views.get(views.size() - 1).getStudentsSN().getVertexCount());
	}

	@Test
	public void directionalSettingGivesDirectedEdgesNextTime() throws Exception {
		WeightedGraph<StudentNode, Interaction> sn = view.getStudentsSN();
		// Under the default setting the undirected count equals the total, so every edge is
		// undirected.
		assertEquals(sn.getEdgeCount(), sn.getEdgeCount(EdgeType.UNDIRECTED));
		edt(() -> {
			// Menu 2 of the bar holds the settings; its last entry is the extraction submenu, and
			// its item 1 selects directional extraction.
			JMenu settings = main.getJMenuBar().getMenu(2);
			JMenu extraction = (JMenu) settings.getMenuComponent(settings.getMenuComponentCount() - 1);
			assertEquals("Social Network Extraction", extraction.getText());
			extraction.getItem(1).doClick();
		});
		// The setting is checked on a file opened afterwards, so the forum is opened again as a
		// new tab.
		openFile(main, "src/test/resources/students/forum.txt");
		List<StudentView> views = all(main, StudentView.class);
		sn = views.get(views.size() - 1).getStudentsSN();
		assertEquals(sn.getEdgeCount(), sn.getEdgeCount(EdgeType.DIRECTED));
		// Dan answered Grace, so the edge points from Dan to Grace
		assertEquals(student("Dan"), sn.getSource(sn.findEdge(student("Dan"), student("Grace"))));
		// the network of a moved time window keeps the directions
		StudentView directed = views.get(views.size() - 1);
		DoubleRangeSlider slider = all(directed, DoubleRangeSlider.class).get(0);
		// Moving the low thumb one millisecond above the minimum rebuilds the windowed graph,
		// which must still have edges, all of them directed.
		edt(() -> slider.setLowValue(slider.getMinimum() + 1));
		// Index 2 is the groups viewer, as bound in open().
		Graph<StudentNode, Interaction> shown = all(directed, VisualizationViewer.class).get(2).getGraphLayout().getGraph();
		assertTrue(shown.getEdgeCount() > 0);
		assertEquals(shown.getEdgeCount(), shown.getEdgeCount(EdgeType.DIRECTED));
	}
}
