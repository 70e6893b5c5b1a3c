/*
 * Loads dated news records from a text file into documents and shows them in a TimeCloud centred
 * in a 600 by 600 applet, which main wraps in a frame.
 */
package representation;

import data.DefaultDoc;
import data.Doc;
import data.nlp.Term;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import representation.layouts.TimeCloud;

public class Test extends JApplet{
	@Override
	public void init(){
		setSize(600, 600);
		// A null layout lets the setLocation call below place the cloud by hand, where a layout
		// manager would reset its position.
		setLayout(null);

		/*************************** some data **************************************/
		Vector<Doc<Term>> docs = new Vector<Doc<Term>>();
		DateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");

		/************************** READ DATA ****************************************/
		System.err.print("loading .");
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new FileReader("appleNews"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		String title, date, content;
		try {
			// Each record spans six lines: title, skip, date, skip, content, skip. The file must
			// have opened and every record must be complete, since a missing line yields null and
			// trim fails.
			while((title = reader.readLine()) != null){
				reader.readLine();
				date = reader.readLine().trim();
				reader.readLine();
				content = reader.readLine().trim();
				reader.readLine();

				System.err.print(".");
				// Title and content are joined with one space as the document text. A date that
				// cannot be parsed ends the loop at the catch, keeping the documents read so far.
				docs.add(new DefaultDoc(formatter.parse(date), title + " " + content));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		System.err.println(" finished");

		TimeCloud<Term> timeCloud = new TimeCloud<Term>(docs,500,500);
		getContentPane().add(timeCloud);
		// With the applet 600 wide and a cloud 500 wide, x = (600 - 500)/2 = 50, and y is worked
		// out the same way.
		timeCloud.setLocation((getWidth() - timeCloud.getWidth())/2, (getHeight() - timeCloud.getHeight())/2);

		System.err.println(getBounds());
		System.err.println(timeCloud.getBounds());
		System.err.println(timeCloud.cloud.getBounds());
		
		setVisible(true);
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable(){
			// The applet is put in a frame, initialised and shown, as an applet host would do;
			// init reads appleNews from the working folder.
			Test test = new Test();

			// Runs on the event dispatch thread, and EXIT_ON_CLOSE ends the program when the frame
			// closes.
			public void run(){
				JFrame frame = new JFrame();
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.add(test);
				test.init();
				frame.setSize(600, 600);
				frame.setVisible(true);
			}

		});
	}
}
