/*
 * Checks the network and course files written from the main window and by GraphWriter, reading
 * each file back into a sorted string so that the order of written lines does not matter. held
 * scans this process's open descriptors under /proc/self/fd, and every reader here first asserts
 * that the writer closed its file. pajek and meerkat turn the two network formats into
 * vertex-and-edge text with the edges sorted. The window tests load the same forums.txt fixture as
 * FroumReaderTest and switch to a view before saving, and the assertions expect the network of
 * that view in the file.
 */
package io;

import static org.junit.Assert.*;

import data.courseElements.Course;
import data.graph.student.StudentNode;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import representation.GuiHelper;
import representation.SNAEDMainLayout;
import representation.slider.DoubleRangeSlider;
import representation.tabs.StudentView;
import representation.tabs.models.ThreadTree;

public class GraphWriterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Whether this process still holds the file open (Linux). */
	static boolean held(File file) throws Exception {
		// Each descriptor entry is a symlink to the file it holds; a descriptor that closes
		// between listing and reading raises IOException and is skipped.
		for (File fd : new File("/proc/self/fd").listFiles())
			try {
				// The link target is a resolved path, so the file is compared by its canonical
				// path, not the path it was created with.
				if (Files.readSymbolicLink(fd.toPath()).equals(file.getCanonicalFile().toPath()))
					return true;
			} catch (java.io.IOException closedMeanwhile) {
			}
		return false;
	}

	/** Reads a Pajek file back as the vertex count and the "name - name weight" lines, sorted. */
	static String pajek(File file) throws Exception {
		assertFalse(held(file));
		List<String> lines = Files.readAllLines(file.toPath());
		// The header is "*vertices", two spaces and the count n, which puts "*edges" at line n+1
		// and the edge lines from n+2 on.
		int n = Integer.parseInt(lines.get(0).substring("*vertices  ".length()));
		assertEquals("*edges", lines.get(n + 1));
		String[] names = new String[n + 1];
		for (int i = 1; i <= n; i++) {
			// Vertex lines read "index  name"; splitting once on the two spaces keeps any spaces
			// inside a name, and names is indexed by the 1-based vertex number.
			String[] v = lines.get(i).split("  ", 2);
			names[Integer.parseInt(v[0])] = v[1];
		}
		TreeSet<String> edges = new TreeSet<String>();
		for (String line : lines.subList(n + 2, lines.size())) {
			String[] e = line.split("\t");
			String a = names[Integer.parseInt(e[0])], b = names[Integer.parseInt(e[1])];
			// The two names go in alphabetical order so an edge reads the same whichever end the
			// file lists first: a line "2\t1\t3.0" with names b and a becomes "a - b 3.0".
			edges.add((a.compareTo(b) < 0 ? a + " - " + b : b + " - " + a) + " " + e[2]);
		}
		return n + " " + edges;
	}

	@Test
	public void mainWindowSavesStudentsNetworkAndCourse() throws Exception {
		SNAEDMainLayout layout = new SNAEDMainLayout();
		layout.setUp();
		File forums = FroumReaderTest.res("forums.txt");
		layout.loadDataSet(forums);
		layout.showStudentsView();
		// saveDataSet gets a .pajak file and a .txt file, and the assertions expect the students'
		// network in the first and the course in the standard format in the second.
		File net = new File(tmp.getRoot(), "students.pajak"), saved = new File(tmp.getRoot(), "saved.txt");
		layout.saveDataSet(net);
		layout.saveDataSet(saved);
		// Three students, two weighted edges: 3.0 between the first pair and 1.0 between the
		// second.
		assertEquals("3 [\"Alice\" - \"Bob\" 3.0, \"Bob\" - \"Carol\" 1.0]", pajek(net));
		assertFalse(held(saved));
		assertEquals(FroumReaderTest.describe(new FroumReader().readFroumFromStandardFormatFile(forums)),
				FroumReaderTest.describe(new FroumReader().readFroumFromStandardFormatFile(saved)));
		// a folder can't be written: the status bar says so
		layout.saveDataSet(tmp.getRoot());
		// The status text starts with a space and names only the folder's last path element.
		assertEquals(" Couldn't save " + tmp.getRoot().getName(),
				GuiHelper.all(layout, SNAEDMainLayout.StatusBar.class).get(0).getText());
	}

	@Test
	public void mainWindowSavesTermsNetwork() throws Exception {
		SNAEDMainLayout layout = new SNAEDMainLayout();
		layout.setUp();
		layout.loadDataSet(FroumReaderTest.res("forums.txt"));
		layout.showTermsView();
		ThreadTree tree = GuiHelper.all(layout, ThreadTree.class).get(0);
		// The tree root is selected before saving so that the terms network covers the whole
		// thread tree; each of its three term pairs then weighs 4.0.
		tree.setSelectionPath(new TreePath(tree.getModel().getRoot()));
		File net = tmp.newFile();
		layout.saveDataSet(net);
		assertEquals("3 [\"priority queue\" - \"shortest path\" 4.0, \"priority queue\" - \"weighted graph\" 4.0, "
				+ "\"shortest path\" - \"weighted graph\" 4.0]", pajek(net));
	}

	/** Writes the frames in Meerkat format and reads them back as "name: edge lines, sorted" blocks. */
	String meerkat(Vector<StudentView.TimeFramedNet<StudentNode, Integer>> nets) throws Exception {
		File file = tmp.newFile();
		new GraphWriter().writeDynamicGraphInMeerkatFormat(file, nets);
		assertFalse(held(file));
		StringBuilder s = new StringBuilder();
		for (String block : new String(Files.readAllBytes(file.toPath())).split("\\*End\n\n")) {
			String[] lines = block.split("\n");
			assertEquals("*Timeframe", lines[0]);
			assertEquals("*Edges", lines[3]);
			s.append(lines[1]).append(": ").append(new TreeSet<String>(Arrays.asList(lines).subList(4, lines.length))).append('\n');
		}
		// Tabs become spaces, so an edge line reads "source target weight" in the expected
		// strings.
		return s.toString().replace('\t', ' ');
	}

	@Test(timeout = 60000)
	public void writesTimeFramesInMeerkatFormat() throws Exception {
		new SNAEDMainLayout().setUp(); // the status bar the student view reports to
		Course c = new FroumReader().readFroumFromStandardFormatFile(FroumReaderTest.res("forums.txt"));
		StudentView view = new StudentView(c, false);
		// The slider spans the whole course: one frame. Alice is 1, Bob 2, Carol 3.
		DateFormat df = new SimpleDateFormat("MMM dd, yyyy");
		// One frame named by the course's first and last dates, with edges 2→1 of weight 3 and 3→2
		// of weight 1, the same network the first test saved.
		assertEquals(df.format(c.getStartDate()) + " > " + df.format(c.getEndDate()) + ": [2 1 3, 3 2 1]\n",
				meerkat(view.getTimeFramedNets()));
		// Weekly frames from the first message (Jan 4): replies on Jan 6, 12, 20, 26.
		String weekly = meerkat(view.getTimeFramedNets(c.getStartDate(), c.getEndDate(), 7 * 24 * 3600 * 1000L));
		// Frame names are stripped so only the edges are compared; the four weekly frames each
		// hold one reply edge of weight 1, and three of them add up to the weight 3 of edge 2→1.
		assertEquals("[2 1 1]\n[3 2 1]\n[2 1 1]\n[2 1 1]\n", weekly.replaceAll("(?m)^.*: ", ""));
		// both thumbs on one date: a frame of no length, so no frames
		DoubleRangeSlider slider = GuiHelper.all(view, DoubleRangeSlider.class).get(0);
		// With the low thumb set to the high value the span has zero length, and getTimeFramedNets
		// then returns no frames.
		slider.setLowValue(slider.getHighValue());
		assertEquals(0, view.getTimeFramedNets().size());
	}
}
