package representation;

import edu.uci.ics.jung.visualization.VisualizationViewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.*;

import javax.swing.*;

import representation.tabs.StudentView;

/**
 * What the window tests share: the main window opened as a user does, component search, the
 * screen points of vertices and edges, and the popup menu items.
 */
public class GuiHelper {
	public interface Call<T> { T call() throws Exception; }

	public static void edt(Runnable r) throws Exception {
		// invokeAndWait throws an Error when called on the event thread, so these helpers are for
		// test threads only.
		SwingUtilities.invokeAndWait(r);
	}

	@SuppressWarnings("unchecked")
	public static <T> T onEdt(Call<T> c) throws Exception {
		// The lambda can't assign a local, so the result goes out through an array.
		Object[] res = new Object[1];
		// Checked exceptions are wrapped here; invokeAndWait hands them on inside an
		// InvocationTargetException.
		edt(() -> { try { res[0] = c.call(); } catch (Exception e) { throw new RuntimeException(e); } });
		return (T) res[0];
	}

	public static <T> T poll(Call<T> c) throws Exception {
		// 600 tries 100 ms apart give about a minute. Null means "not yet", so a call that means
		// to wait must return null, never false.
		for (int i = 0; i < 600; i++) {
			T t = onEdt(c);
			if (t != null)
				return t;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	/** Starts SNAEDMainLayout.main and opens the file with File > Open. */
	public static SNAEDMainLayout open(String file) throws Exception {
		SNAEDMainLayout.main(new String[0]);
		SNAEDMainLayout main = poll(() -> first(SNAEDMainLayout.class, null));
		openFile(main, file);
		return main;
	}

	/** File > Open of the file in the main window, until its new "Students' SN" tab is there. */
	public static void openFile(SNAEDMainLayout main, String file) throws Exception {
		int tabs = onEdt(() -> all(main, StudentView.class).size());
		choose(main, file);
		// The result is true or null, because false would end the poll at once.
		poll(() -> all(main, StudentView.class).size() > tabs ? true : null);
	}

	/** Chooses the file with File > Open. */
	public static void choose(SNAEDMainLayout main, String file) throws Exception {
		// invokeLater, not edt: a chooser opened modally by the click would keep invokeAndWait
		// from returning until it closed.
		SwingUtilities.invokeLater(() -> item(main, "Open").doClick());
		JFileChooser fc = poll(() -> first(JFileChooser.class, null));
		edt(() -> { fc.setSelectedFile(new File(file)); fc.approveSelection(); });
	}

	/** First showing component of a class under root, or in the newest window when root is null. */
	public static <T> T first(Class<T> k, Component root) {
		Deque<Component> todo = new ArrayDeque<Component>();
		if (root != null)
			todo.add(root);
		else
			for (Window w : Window.getWindows())
				if (w.isShowing())
					todo.addFirst(w);
		while (!todo.isEmpty()) {
			// Taking from the front searches breadth first.
			Component c = todo.poll();
			if (k.isInstance(c) && c.isShowing())
				return k.cast(c);
			// A JMenu's items are in its popup, not among its own components.
			if (c instanceof JMenu)
				todo.addAll(Arrays.asList(((JMenu) c).getMenuComponents()));
			if (c instanceof Container)
				todo.addAll(Arrays.asList(((Container) c).getComponents()));
		}
		return null;
	}

	/** Every component of a class under c, depth first. */
	public static <T> List<T> all(Container c, Class<T> type) {
		List<T> res = new ArrayList<T>();
		// c itself is not tested, and hidden components are included.
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				res.add(type.cast(k));
			if (k instanceof Container)
				res.addAll(all((Container) k, type));
		}
		return res;
	}

	public static JMenuItem item(SNAEDMainLayout main, String text) {
		// The result is null when no item has the text; doClick on it would then throw.
		Deque<Component> todo = new ArrayDeque<Component>(Arrays.asList(main.getJMenuBar().getComponents()));
		while (!todo.isEmpty()) {
			Component c = todo.poll();
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
				return (JMenuItem) c;
			if (c instanceof JMenu)
				todo.addAll(Arrays.asList(((JMenu) c).getMenuComponents()));
		}
		return null;
	}

	/** Ctrl + the key, delivered through the key bindings of c's window. */
	public static void key(Component c, int code) throws Exception {
		// The event is redispatched to c, so it reaches the key bindings without needing the
		// focus.
		edt(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(c, new KeyEvent(c,
				KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, code, KeyEvent.CHAR_UNDEFINED)));
	}

	@SuppressWarnings("unchecked")
	public static Point2D at(VisualizationViewer<?, ?> vv, Object v) {
		// Layout coordinates are turned into the viewer's screen coordinates.
		return vv.getRenderContext().getMultiLayerTransformer()
				.transform(((VisualizationViewer<Object, ?>) vv).getGraphLayout().transform(v));
	}

	/** A point on the edge, away from both ends, where the viewer finds the edge and no vertex. */
	@SuppressWarnings("unchecked")
	public static Point2D onEdge(VisualizationViewer<?, ?> viewer, Object edge) {
		VisualizationViewer<Object, Object> vv = (VisualizationViewer<Object, Object>) viewer;
		Point2D a = at(vv, vv.getGraphLayout().getGraph().getEndpoints(edge).getFirst());
		Point2D b = at(vv, vv.getGraphLayout().getGraph().getEndpoints(edge).getSecond());
		// (nx, ny) is the unit normal to the line from a to b.
		double len = a.distance(b), nx = -(b.getY() - a.getY()) / len, ny = (b.getX() - a.getX()) / len;
		// t stays between 30% and 70% of the way, and d tries up to 40 pixels on either side of
		// the straight line.
		for (double t = 0.3; t < 0.7; t += 0.02)
			for (int d = -40; d <= 40; d++) {
				// whole pixels, as the mouse event carries them
				int x = (int) (a.getX() + t * (b.getX() - a.getX()) + d * nx), y = (int) (a.getY() + t * (b.getY() - a.getY()) + d * ny);
				if (edge.equals(vv.getPickSupport().getEdge(vv.getGraphLayout(), x, y))
						&& vv.getPickSupport().getVertex(vv.getGraphLayout(), x, y) == null)
					return new Point(x, y);
			}
		// Null when no tried point picks this edge alone.
		return null;
	}

	/** Presses the popup button at the point, found and pressed in one go as the layout moves. */
	public static void rightClick(VisualizationViewer<?, ?> vv, Call<Point2D> where) throws Exception {
		// Finding and pressing run as one task on the event thread, so the layout can't move in
		// between.
		onEdt(() -> {
			// Clearing the selected path closes any earlier popup, so popup() sees only the new
			// one.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			Point2D p = where.call();
			vv.dispatchEvent(new MouseEvent(vv, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, (int) p.getX(), (int) p.getY(), 1, true, MouseEvent.BUTTON3));
			return null;
		});
	}

	/** The popup menu now showing. */
	public static JPopupMenu popup() {
		// The first element of the selected path is the popup; this throws when none is showing.
		return (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
	}

	/** The item texts of the popup menu now showing. */
	public static String menu() throws Exception {
		return onEdt(() -> {
			String s = "";
			for (Component c : popup().getComponents())
				if (c instanceof JMenuItem)
					s += (s.isEmpty() ? "" : " ") + ((JMenuItem) c).getText();
			return s;
		});
	}
}
