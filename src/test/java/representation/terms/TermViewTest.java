/*
 * Checks the Terms' SN tab against a small forum of four students. One window and one tab are
 * opened for the whole class, so the tests share their state, and each test starts by selecting a
 * tree node with select(). That selection rebuilds the term network, the student and term tables,
 * and the time cloud. Tables are found by the name of their first column and compared as sorted
 * sets of first-column values, so row order never matters. The cloud helpers paint it into an
 * image and probe it every 2 pixels for tags and colours.
 */
package representation.terms;

import static org.junit.Assert.*;
import static representation.GuiHelper.*;

import data.DefaultDoc;
import data.TagFreqInTime;
import data.Doc;
import data.courseElements.Message;
import data.graph.term.TermNode;
import data.graph.term.community.CommunityReperesentative;
import data.nlp.Phrase;
import data.nlp.Term;

import edu.uci.ics.jung.algorithms.layout.BalloonLayout;
import edu.uci.ics.jung.algorithms.layout.LayoutDecorator;
import edu.uci.ics.jung.graph.Forest;
import edu.uci.ics.jung.visualization.VisualizationViewer;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.*;

import javax.swing.*;
import javax.swing.text.Highlighter;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import representation.SNAEDMainLayout;
import representation.layouts.TimeCloud;
import representation.popUps.CoOccurencePropertyDialog;
import representation.slider.DoubleRangeSlider;
import representation.tabs.TermView;
import representation.tabs.models.ThreadTree;

/**
 * What the "Terms' SN" tab does, run in one main window on a small forum of four students.
 */
public class TermViewTest {
	static SNAEDMainLayout main;
	static TermView tv;
	static ThreadTree tree;

	/** Opens the forum with File > Open and the tab with Ctrl+T, as a user does. */
	@BeforeClass
	public static void openTermsTab() throws Exception {
		main = open("src/test/resources/terms/forum.txt");
		key(main.getContentPane(), KeyEvent.VK_T);
		tv = poll(() -> first(TermView.class, main));
		// The terms tab must sit at index 1 of its tabbed pane.
		assertEquals("Terms' SN", ((JTabbedPane) tv.getParent()).getTitleAt(1));
		// The thread tree whose selection decides which messages the views are built from.
		tree = first(ThreadTree.class, tv);
	}

	@Test
	public void selectingADiscussionOrTheCourseBuildsTheViews() throws Exception {
		select("Hash tables");
		List<Message> msgs = selectedMessages();
		// The titles are sorted, so the discussion's three messages compare in any order.
		assertEquals(Arrays.asList("Collisions", "Re: Collisions", "Re: Collisions"), titles(msgs));
		Set<String> authors = new TreeSet<String>();
		// Every message counted for any term must be one of the selected messages; the authors
		// gathered are those who used at least one term.
		for (TermNode t : tv.getWordsSN().getVertices())
			for (Message m : t.getFreqPerMesg().keySet()) {
				assertTrue(msgs.contains(m));
				authors.add(m.getAuthor().getFirstName());
			}
		assertFalse(authors.isEmpty());
		JTable students = table("name"), terms = table("term");
		assertEquals("name posts replies length pScore used terms", columns(students));
		assertEquals("term freq cent", columns(terms));
		// The student rows are exactly those authors, and the term rows exactly the network's
		// vertices.
		assertEquals(authors, column(students, rows(students.getRowCount())));
		assertEquals(names(tv.getWordsSN().getVertices()), column(terms, rows(terms.getRowCount())));
		assertNotNull(first(TimeCloud.class, tv));
		// From a discussion to the root: a click adds, so the discussion keeps its messages.
		edt(() -> tree.setSelectionPath(tree.getPathForRow(0)));
		// 12 is every message of the course, and 4 every student.
		assertEquals(12, selectedMessages().size());
		assertEquals(4, table("name").getRowCount());
		assertTrue(names(tv.getWordsSN().getVertices()).containsAll(terms("linked list", "adjacency list", "red black tree")));
		// a locale with a decimal comma still gives each student's score
		Locale locale = Locale.getDefault();
		// Germany writes 0.5 as 0,5; the finally block restores the default so later tests keep
		// their locale, and column 4 is pScore.
		Locale.setDefault(Locale.GERMANY);
		try {
			select("Hash tables");
			for (int r = 0; r < table("name").getRowCount(); r++)
				assertTrue((Double) table("name").getValueAt(r, 4) > 0);
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void pickingTermsAndRowsStaysInStep() throws Exception {
		select("Course");
		VisualizationViewer<TermNode, ?> vv = first(VisualizationViewer.class, tv);
		TermNode term = vertex("hash table");
		// Clearing before picking leaves one term picked, so the tables must follow exactly that
		// pick.
		edt(() -> { vv.getPickedVertexState().clear(); vv.getPickedVertexState().pick(term, true); });
		JTable terms = table("term"), students = table("name");
		assertEquals(terms("hash table"), column(terms, terms.getSelectedRows()));
		Set<String> users = new TreeSet<String>();
		// The selected students must be the authors of the messages that contain the term.
		for (Message m : term.getFreqPerMesg().keySet())
			users.add(m.getAuthor().getFirstName());
		assertEquals(users, column(students, students.getSelectedRows()));
		// Column 0 of every selected row must be selected too, so whole rows are selected, not
		// single cells.
		for (int r : students.getSelectedRows())
			assertTrue(students.isCellSelected(r, 0));
		// In the other direction, selecting rows 0 and 1 must pick exactly those two terms in the
		// viewer.
		edt(() -> terms.setRowSelectionInterval(0, 1));
		assertEquals(column(terms, new int[] { 0, 1 }), names(vv.getPickedVertexState().getPicked()));
		// the graph of another selection starts with no picks; picking in it syncs the tables
		select("Hash tables");
		// Looked up again because the network is rebuilt for the new selection.
		VisualizationViewer<TermNode, ?> next = first(VisualizationViewer.class, tv);
		TermNode list = vertex("linked list");
		edt(() -> next.getPickedVertexState().pick(list, true));
		assertEquals(terms("linked list"), column(table("term"), table("term").getSelectedRows()));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void cloudShowsTheLastFifthFollowsTheSliderAndPlotsClickedTags() throws Exception {
		select("Course");
		TimeCloud<?> tc = first(TimeCloud.class, tv);
		// The last fifth runs from the first message of "Second assignment" to the last, both
		// dated exactly at its bounds.
		Set<String> expected = new TreeSet<String>();
		// The expected tags are every term of the messages whose titles end with Graph search.
		for (Message m : selectedMessages())
			if (m.getTitle().endsWith("Graph search"))
				for (Phrase p : m.getAllTerms())
					expected.add(p.toString());
		assertEquals(expected, shownTags(tc));
		DoubleRangeSlider slider = first(DoubleRangeSlider.class, tc);
		String period = tc.timePeriodLabel.getText();
		// With the low thumb at the minimum the window covers the whole range, so the period label
		// changes and earlier tags such as linked list appear.
		edt(() -> slider.setLowValue(slider.getMinimum()));
		assertNotEquals(period, tc.timePeriodLabel.getText());
		assertTrue(shownTags(tc).contains("linked list"));
		Point p = tagPoint(tc, "linked list");
		// 0xDC143C is crimson in RGB; hasColour masks off alpha before comparing.
		int crimson = 0xDC143C;
		// The first click highlights the tag in both the cloud and the slider, and the second
		// click removes the highlight from both.
		clickTag(tc, p);
		assertTrue(hasColour(tc.cloud, crimson) && hasColour(slider, crimson));
		clickTag(tc, p);
		assertFalse(hasColour(tc.cloud, crimson) || hasColour(slider, crimson));

		// Six docs of one text, over five days, keep their counts as the lower thumb moves to the
		// start and back, and a message's terms read again keep theirs.
		String text = "A hash table keeps a key. The hash table grows.";
		Vector<Doc<Term>> docs = new Vector<Doc<Term>>();
		// Math.min caps the day at 5, so docs 5 and 6 both fall on 5 × 86400000 ms, and the six
		// docs span five distinct dates.
		for (int d = 1; d <= 6; d++)
			docs.add(new DefaultDoc(new Date(Math.min(d, 5) * 86400000L), text));
		String counts = counts(docs);
		// The text holds hash table twice; counts is passed as the message shown on failure.
		assertTrue(counts, counts.contains("hash table=2"));
		TimeCloud<Term> five = onEdt(() -> new TimeCloud<Term>(docs, 400, 300));
		DoubleRangeSlider thumbs = all(five, DoubleRangeSlider.class).get(0);
		double low = thumbs.getLowValue();
		// Four moves out and back must leave every doc's term counts as they were.
		for (int i = 0; i < 4; i++)
			edt(() -> { thumbs.setLowValue(thumbs.getMinimum()); thumbs.setLowValue(low); });
		assertEquals(counts, counts(docs));
		// a clicked tag is plotted once a date: the two docs of day 5 add up
		clickTag(five, tagPoint(five, "hash table"));
		// freqPlots is private, so it is read by reflection; the first plot has one point per
		// date, 5 in all.
		Field plots = DoubleRangeSlider.class.getDeclaredField("freqPlots");
		plots.setAccessible(true);
		Vector<TagFreqInTime> plot = ((Vector<Vector<TagFreqInTime>>) plots.get(thumbs)).get(0);
		assertEquals(5, plot.size());
		// The last point, day 5, sums two docs with 2 occurrences each: 2 × 2 = 4.
		assertEquals(4, plot.get(4).getFreq());
		Message m = new Message();
		m.setContent(text);
		List<Message> one = Collections.singletonList(m);
		// The message's terms, read three times, must give the same counts string each time.
		String once = counts(one);
		assertEquals(once, counts(one));
		assertEquals(once, counts(one));
	}

	@Test
	public void rightClickMenusAndSeeContent() throws Exception {
		select("Course");
		VisualizationViewer<TermNode, Object> vv = first(VisualizationViewer.class, tv);
		// holds the layout still, so the points found stay under the mouse
		edt(() -> vv.getModel().getRelaxer().stop());
		TermNode term = vertex("hash table");
		rightClick(vv, () -> at(vv, term));
		assertEquals("hash table Frequency: " + term.getFrequency(), menu());
		// Takes any one edge that touches the term.
		Object edge = vv.getGraphLayout().getGraph().getIncidentEdges(term).iterator().next();
		rightClick(vv, () -> onEdge(vv, edge));
		// The weights may be any decimals, so only the shape of the menu text is checked.
		assertTrue(menu().matches("w: [0-9.]+ nw: [0-9.]+ see content"));
		JPopupMenu popup = popup();
		edt(() -> ((JMenuItem) popup.getComponent(3)).doClick());
		CoOccurencePropertyDialog dialog = poll(() -> first(CoOccurencePropertyDialog.class, null));
		JEditorPane pane = first(JEditorPane.class, dialog);
		Set<String> lit = new TreeSet<String>();
		// The highlighted spans are lower-cased into a sorted set, so repeats collapse into one
		// entry.
		for (Highlighter.Highlight h : pane.getHighlighter().getHighlights())
			lit.add(pane.getText(h.getStartOffset(), h.getEndOffset() - h.getStartOffset()).toLowerCase());
		edt(() -> dialog.dispose());
		// The dialog must highlight exactly the names of the edge's two endpoints.
		assertEquals(names(vv.getGraphLayout().getGraph().getEndpoints(edge)).toString().toLowerCase(), lit.toString());
	}

	@Test
	public void topicClusteringShowsTheBalloonTreeInStepWithTheTables() throws Exception {
		select("Course");
		// Key C switches the tab to topic clustering, and the viewer is then looked up again.
		key(tv, KeyEvent.VK_C);
		VisualizationViewer<Object, ?> cv = first(VisualizationViewer.class, tv);
		// The balloon layout is reached through the decorator that wraps it.
		assertTrue(((LayoutDecorator<?, ?>) cv.getGraphLayout()).getDelegate() instanceof BalloonLayout);
		Forest<Object, ?> forest = (Forest<Object, ?>) cv.getGraphLayout().getGraph();
		Object root = forest.getTrees().iterator().next().getRoot();
		// The first tree's root must be a community representative that has children.
		assertTrue(root instanceof CommunityReperesentative && forest.getChildCount(root) > 0);
		TermNode term = null;
		// The last TermNode met while iterating gets picked.
		for (Object v : forest.getVertices())
			if (v instanceof TermNode)
				term = (TermNode) v;
		// A final copy is needed because term is reassigned in the loop, and a lambda can only
		// capture effectively final locals.
		final TermNode picked = term;
		edt(() -> { cv.getPickedVertexState().clear(); cv.getPickedVertexState().pick(picked, true); });
		JTable terms = table("term");
		assertEquals(terms(picked.toString()), column(terms, terms.getSelectedRows()));
		assertTrue(table("name").getSelectedRowCount() > 0);
	}

	// ---- helpers ----

	/** Each doc's terms with their counts. */
	static String counts(List<? extends Doc<?>> docs) {
		// Joins term=freq pairs in iteration order; each term is cast to Term, so the docs must
		// hold Terms.
		String s = "";
		for (Doc<?> d : docs)
			for (Object t : d.getAllTerms())
				s += t + "=" + ((Term) t).getFreq() + " ";
		return s;
	}

	/** Clears the tree, then selects the named node alone. */
	static void select(String name) throws Exception {
		edt(() -> {
			tree.clearSelection();
			// Expanding adds rows, and the loop reads getRowCount again on each pass, so nested
			// nodes get expanded as well.
			for (int i = 0; i < tree.getRowCount(); i++)
				tree.expandRow(i);
			// Every row whose last component prints as the name is selected, and setSelectionPath
			// replaces the selection, so with several matches the last one wins.
			for (int i = 0; i < tree.getRowCount(); i++)
				if (tree.getPathForRow(i).getLastPathComponent().toString().equals(name))
					tree.setSelectionPath(tree.getPathForRow(i));
		});
	}

	static List<Message> selectedMessages() throws Exception {
		return onEdt(() -> {
			List<Message> res = new ArrayList<Message>();
			// Only paths ending in a Message count, so discussion and course nodes are left out.
			for (TreePath p : tree.getSelectionPaths())
				if (p.getLastPathComponent() instanceof Message)
					res.add((Message) p.getLastPathComponent());
			return res;
		});
	}

	static List<String> titles(List<Message> ms) {
		List<String> res = new ArrayList<String>();
		for (Message m : ms)
			res.add(m.getTitle());
		// Sorted so the lists compare by content, not by order.
		Collections.sort(res);
		return res;
	}

	static Set<String> terms(String... s) {
		return new TreeSet<String>(Arrays.asList(s));
	}

	static Set<String> names(Iterable<?> os) {
		Set<String> res = new TreeSet<String>();
		for (Object o : os)
			res.add(o.toString());
		return res;
	}

	static TermNode vertex(String name) {
		for (TermNode t : tv.getWordsSN().getVertices())
			if (t.toString().equals(name))
				return t;
		// Null when no vertex has that name.
		return null;
	}

	static JTable table(String firstColumn) {
		for (JTable t : all(tv, JTable.class))
			if (t.getColumnName(0).equals(firstColumn))
				return t;
		// Null when no table has that first column.
		return null;
	}

	static String columns(JTable t) {
		String s = "";
		for (int i = 0; i < t.getColumnCount(); i++)
			s += (i > 0 ? " " : "") + t.getColumnName(i);
		return s;
	}

	static int[] rows(int n) {
		// The indices 0 to n - 1, used to read every row.
		int[] r = new int[n];
		for (int i = 0; i < n; i++)
			r[i] = i;
		return r;
	}

	static Set<String> column(JTable t, int[] rows) {
		Set<String> res = new TreeSet<String>();
		// Column 0 of the given rows, as a sorted set.
		for (int r : rows)
			res.add(t.getValueAt(r, 0).toString());
		return res;
	}

	static java.awt.image.BufferedImage paint(JComponent c) throws Exception {
		// BufferedImage rejects a width or height of 0, so the component must already have a size.
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(c.getWidth(), c.getHeight(),
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		edt(() -> c.paint(img.getGraphics()));
		return img;
	}

	static boolean hasColour(JComponent c, int rgb) throws Exception {
		java.awt.image.BufferedImage img = paint(c);
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if ((img.getRGB(x, y) & 0xFFFFFF) == rgb)
					return true;
		return false;
	}

	/** The tags the cloud draws, found by asking it what lies under each point. */
	static Set<String> shownTags(TimeCloud<?> tc) throws Exception {
		// Painted before probing, so getTagAt is asked after a paint.
		paint(tc.cloud);
		return onEdt(() -> {
			Set<String> res = new TreeSet<String>();
			// The 2-pixel step can miss a tag narrower or shorter than 2 pixels.
			for (int x = 0; x < tc.cloud.getWidth(); x += 2)
				for (int y = 0; y < tc.cloud.getHeight(); y += 2)
					if (tc.cloud.getTagAt(new Point(x, y)) != null)
						res.add(tc.cloud.getTagAt(new Point(x, y)).toString());
			return res;
		});
	}

	static Point tagPoint(TimeCloud<?> tc, String tag) throws Exception {
		paint(tc.cloud);
		for (int x = 0; x < tc.cloud.getWidth(); x += 2)
			for (int y = 0; y < tc.cloud.getHeight(); y += 2)
				if (String.valueOf(tc.cloud.getTagAt(new Point(x, y))).equals(tag))
					return new Point(x + 4, y + 4);
		return null;
	}

	static void clickTag(TimeCloud<?> tc, Point p) throws Exception {
		// Sends a single MOUSE_CLICKED with a click count of 1 and no press or release.
		edt(() -> tc.cloud.dispatchEvent(new MouseEvent(tc.cloud, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, p.x, p.y, 1, false, MouseEvent.BUTTON1)));
	}
}
