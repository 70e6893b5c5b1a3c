import java.applet.Applet;

import javax.swing.JFrame;

/**
 * Does an applet host's part for the applet class named on the command line: puts it in a frame,
 * calls init() and start(), and shows it. For example, from the repository root after a build:
 * javac -cp target/classes -d target/examples examples/AppletHost.java
 * java -cp target/classes:target/examples AppletHost representation.Stroke1
 */
public class AppletHost {
	public static void main(String[] args) throws Exception {
		// args[0] names an Applet subclass with a public no-argument constructor; no argument
		// throws ArrayIndexOutOfBoundsException, any other class ClassCastException.
		Applet applet = (Applet) Class.forName(args[0]).getConstructor().newInstance();
		JFrame frame = new JFrame(args[0]);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(applet);
		applet.init();
		applet.start();
		frame.setSize(640, 480);
		frame.setVisible(true);
	}
}
