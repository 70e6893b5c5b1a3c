/*
 * Runs as a Swing applet, or in a frame from main, with a File/Analyze/Settings menu, a tabbed
 * body and a status bar. Opening a file loads a Course and registers each person's names, user
 * name and email as stopwords. It then shows a students network tab and enables the term-network
 * item, which in turn enables topic clustering. Save writes whichever network view was shown last,
 * tracked by two flags. The direction radio items write the directional field that the next
 * students view reads. setUp has to run before setStatus, because the static status bar stays null
 * until setUpBody creates it.
 */
package representation;

import data.courseElements.Course;
import data.courseElements.Person;

import io.FroumReader;
import io.GraphWriter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nlp.StopWordsDetector;

import representation.tabs.StudentView;
import representation.tabs.TermView;

public class SNAEDMainLayout extends JApplet {

	/**
	 * Set only by a successful loadDataSet and handed to both views and to the writer.
	 */
	Course course;
	JTabbedPane tabbedPane;

	/**
	 * Static so the static setStatus can reach it; it is null before setUpBody, and setStatus then
	 * throws.
	 */
	private static StatusBar statusBar;

	JMenuItem termsAnalysisMenuItem;
	/**
	 * Labelled "term network": its action opens the terms view. termsAnalysisMenuItem is labelled
	 * "topic clustering".
	 */
	JMenuItem studentsAnalysisMenuItem;
	TermView termView;
	/**
	 * setUpBody calls setStatus, so it must finish creating the status bar before any status is
	 * set.
	 */
	public void setUp(){
		System.err.print("building comps");
		setUpMenu();
		setUpBody();
	}
	public void setUpBody(){
		tabbedPane = new JTabbedPane();
        // The content pane's BorderLayout puts the tabs in the centre and the status bar in the
        // south.
        getContentPane().add(tabbedPane);
		statusBar = new StatusBar();
        getContentPane().add(statusBar, BorderLayout.SOUTH);
		setStatus("Open your forum form File menu or by pressing Ctr+o");
	}
	 
	
	public void setUpMenu(){

       JMenuBar menuBar = new JMenuBar();
       //File Menu
       JMenu menu =  new JMenu("File");
       menu.setMnemonic('F');
       menu.getAccessibleContext().setAccessibleDescription("Menues related to import/export data");
       menuBar.add(menu);
       //Open Item
       JMenuItem menuItem = new JMenuItem("Open", KeyEvent.VK_O);
       menuItem.setAccelerator(KeyStroke.getKeyStroke(
		        KeyEvent.VK_O, ActionEvent.CTRL_MASK));
       menuItem.getAccessibleContext().setAccessibleDescription("importing data");
       menuItem.addActionListener(new ActionListener(){
    	   // Created once per listener, so the chooser remembers the last directory between
    	   // openings.
    	   final JFileChooser fc = new JFileChooser(new File("./") );//intialize directory to current directory
		public void actionPerformed(ActionEvent e) {
			
			 

	            int returnVal = fc.showOpenDialog(null);

	            if (returnVal == JFileChooser.APPROVE_OPTION) {

	                File file = fc.getSelectedFile();
	                
	                // On a load error the status bar says so and no view is shown.
	                if(loadDataSet(file)){
	                	// Each successful open adds another students tab; earlier tabs stay.
	                	showStudentsView();
	                	studentsAnalysisMenuItem.setEnabled(true);
	                }
	            }
			
		}
    	   
       });
       menu.add(menuItem);
       
       menuItem = new JMenuItem("Save", KeyEvent.VK_S);
       menuItem.setAccelerator(KeyStroke.getKeyStroke(
		        KeyEvent.VK_S, ActionEvent.CTRL_MASK));
       menuItem.getAccessibleContext().setAccessibleDescription("exporting data");
       menuItem.addActionListener(new ActionListener(){
    	   final JFileChooser fc = new JFileChooser();
		public void actionPerformed(ActionEvent e) {
			
			 

	            int returnVal = fc.showSaveDialog(null);
	            if (returnVal == JFileChooser.APPROVE_OPTION) {
	                File file = fc.getSelectedFile();
	                saveDataSet(file);
	            }
			
		}
    	   
       });
       menu.add(menuItem);
       
       menu = new JMenu("Analyze");
       menu.setMnemonic(KeyEvent.VK_A);
       menu.getAccessibleContext().setAccessibleDescription("Different Analysis available");
       menuBar.add(menu);
       
       JMenu submenu = new JMenu("Content Analysis");
       submenu.setMnemonic(KeyEvent.VK_C);
       
       // Disabled until a data set loads, because the terms view needs course.
       studentsAnalysisMenuItem = new JMenuItem("term network");
       studentsAnalysisMenuItem.setAccelerator(KeyStroke.getKeyStroke(
		        KeyEvent.VK_T, ActionEvent.CTRL_MASK));
       studentsAnalysisMenuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				showTermsView();
				// Topic clustering is enabled only here, which ensures termView exists before
				// showTopicsView dereferences it.
				termsAnalysisMenuItem.setEnabled(true);
			}
       });
       submenu.add(studentsAnalysisMenuItem);
       studentsAnalysisMenuItem.setEnabled(false);
       
       termsAnalysisMenuItem = new JMenuItem("topic clustering");
       termsAnalysisMenuItem.setAccelerator(KeyStroke.getKeyStroke(
		        KeyEvent.VK_C, ActionEvent.CTRL_MASK));
       termsAnalysisMenuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				showTopicsView();
			}
       });
       termsAnalysisMenuItem.setEnabled(false);
       submenu.add(termsAnalysisMenuItem);
       
       
       menu.add(submenu);
		       
       setJMenuBar(menuBar);
       
       menu = new JMenu("Settings");
       menu.setMnemonic(KeyEvent.VK_S);
       menu.getAccessibleContext().setAccessibleDescription("Settings of the program");
       menuBar.add(menu);

      submenu = new JMenu("Text Analysis");
      submenu.setMnemonic(KeyEvent.VK_T);

      JMenu subsubmenu = new JMenu("Method");
      subsubmenu.setMnemonic(KeyEvent.VK_M);

      ButtonGroup group = new ButtonGroup();
      JRadioButtonMenuItem rbMenuItem = new JRadioButtonMenuItem(
                                           "OpenNLP");
      rbMenuItem.setSelected(true);
      rbMenuItem.setMnemonic(KeyEvent.VK_O);
      group.add(rbMenuItem);
      subsubmenu.add(rbMenuItem);

      rbMenuItem = new JRadioButtonMenuItem("MINIPAR");
      rbMenuItem.setMnemonic(KeyEvent.VK_M);
      group.add(rbMenuItem);
      subsubmenu.add(rbMenuItem);

      submenu.add(subsubmenu);
      
      submenu.addSeparator();
      
      subsubmenu = new JMenu("Extract");
      subsubmenu.setMnemonic(KeyEvent.VK_E);

      JCheckBoxMenuItem cbMenuItem = new JCheckBoxMenuItem("Noun Phrase");
      cbMenuItem.setMnemonic(KeyEvent.VK_N);
      cbMenuItem.setSelected(true);
      subsubmenu.add(cbMenuItem);
      
      cbMenuItem = new JCheckBoxMenuItem("Verb Phrase");
      cbMenuItem.setMnemonic(KeyEvent.VK_V);
      subsubmenu.add(cbMenuItem);
      
      cbMenuItem = new JCheckBoxMenuItem("Noun Word");
      subsubmenu.add(cbMenuItem);
      
      cbMenuItem = new JCheckBoxMenuItem("Verb Word");
      subsubmenu.add(cbMenuItem);
      
      cbMenuItem = new JCheckBoxMenuItem("Adjective and Adverb");
      cbMenuItem.setMnemonic(KeyEvent.VK_A);
      subsubmenu.add(cbMenuItem);
      
      submenu.add(subsubmenu);
      
      menu.add(submenu);
      
      menu.addSeparator();	      
     
      // Selected by default to match the initial directional value of false; the listeners below
      // update the field.
      final JRadioButtonMenuItem undirectionalrbMenuItem = new JRadioButtonMenuItem("Undirectional");
      submenu = new JMenu("Social Network Extraction");
      submenu.setMnemonic(KeyEvent.VK_S);
      // A fresh group, so direction choices exclude each other but not the method choices.
      group = new ButtonGroup();      
      undirectionalrbMenuItem.setSelected(true);
      undirectionalrbMenuItem.setMnemonic(KeyEvent.VK_U);
      undirectionalrbMenuItem.addChangeListener(new ChangeListener(){
		public void stateChanged(ChangeEvent e) {
			if(undirectionalrbMenuItem.isSelected())
				directional=false;
			}
      });
      group.add(undirectionalrbMenuItem);
      submenu.add(undirectionalrbMenuItem);
      
      final JRadioButtonMenuItem directionalrbMenuItem = new JRadioButtonMenuItem("Directional");
      directionalrbMenuItem.setMnemonic(KeyEvent.VK_D);
      directionalrbMenuItem.addChangeListener(new ChangeListener(){
		public void stateChanged(ChangeEvent e) {
			if(directionalrbMenuItem.isSelected())
				directional=true;
			}
      });
      
      group.add(directionalrbMenuItem);
      submenu.add(directionalrbMenuItem);
      
      
      menu.add(submenu);
      setJMenuBar(menuBar);
	}
	
	@Override
	public void init() {
	}

	@Override
	public void start() {
		// Builds the whole UI here; init does nothing.
		setUp();
	}
	public void enableStudentAnalysis(boolean flag){
		studentsAnalysisMenuItem.setEnabled(flag);
	}
	public void enableTermAnalysis(boolean flag){
		termsAnalysisMenuItem.setEnabled(flag);
	}
	/**
	 * Sets the flags so saveDataSet writes the term network; each call adds a new tab.
	 */
	public void showTermsView() {
		studentViewOn =false;
		termViewOn = true;
		setStatus("Preparing the Terms View ...");
		System.out.println("Showing Terms View");
		termView = new TermView(course);
		termView.setToolTipText("social network of words");
		tabbedPane.addTab("Terms' SN", termView);
		// Passes the tab area's current size to the new view.
		termView.setWH(tabbedPane.getWidth(),tabbedPane.getHeight());
		tabbedPane.setSelectedComponent(termView);
	}
	public void showTopicsView() {
		System.out.println("Showing Topics View");
		termView.setToolTipText("communities of terms");
		termView.showCommunitiesView();
	}
	/**
	 * Only changes the tooltip; studentView is null before the first showStudentsView.
	 */
	public void showGroupsView() {
		System.out.println("Showing Student Groups View");
		studentView.setToolTipText("communities of students");
	}
	boolean directional = false;
	StudentView studentView;
	/**
	 * directional is read only when the view is built, so changing it later affects only the next
	 * students view.
	 */
	public void showStudentsView() {
		studentViewOn = true;
		termViewOn = false;
		System.out.println("Showing Student View");
		studentView = new StudentView(course,directional);
		studentView.setToolTipText("social network of students");
		tabbedPane.addTab("Students' SN", studentView);
		studentView.setDividersLocations(tabbedPane.getWidth(),tabbedPane.getHeight());
		tabbedPane.setSelectedComponent(studentView);
	}
  
  /*
   * Get the extension of a file.
   */
  public static String getExtension(File f) {
      String ext = null;
      String s = f.getName();
      int i = s.lastIndexOf('.');

      if (i > 0 &&  i < s.length() - 1) {
          ext = s.substring(i+1).toLowerCase();
      }
      return ext;
  }

	  
  /**
   * An extension of xml, zip or mbz selects the Moodle backup reader, and any other file uses the
   * standard format. Any exception sets an error status and returns false. Stopwords added here
   * accumulate across loads.
   */
  public boolean loadDataSet(File file) {
		setStatus("loading data, please wait ...");
		FroumReader froumReader = new FroumReader();
        try {
        	// getExtension may return null; "xml".equals(null) is false, so files without an
        	// extension go to the standard reader.
        	if("xml".equals(SNAEDMainLayout.getExtension(file)) || "zip".equals(SNAEDMainLayout.getExtension(file)) || "mbz".equals(SNAEDMainLayout.getExtension(file)))
        			course = froumReader.readFroumFromMoodleBackupFile(file);
        	else
        		course = froumReader.readFroumFromStandardFormatFile(file);
			setStatus("");
			for(Person person: course.getPersons().values()){
				StopWordsDetector.addStopWord(person.getFirstName());
				StopWordsDetector.addStopWord(person.getLastName());
				StopWordsDetector.addStopWord(person.getUserName());
				StopWordsDetector.addStopWord(person.getEmailAddress());
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			setStatus("Couldn't open " + file.getName());
			return false;
		}
   }
  
  /**
   * At most one flag is true once a view has been shown; with both false, saveDataSet writes
   * nothing.
   */
  boolean studentViewOn=false, termViewOn=false;
  public void saveDataSet(File file){
	  System.out.println("Saving " + file.getName()); 
	  GraphWriter graphWriter = new GraphWriter();
      try {
    	  // For the students view, a path containing ".pajak" gets Pajek output and anything else
    	  // gets writeMaryamFormat. The terms view always gets Pajek output.
    	  if(studentViewOn)
    		  if(file.getPath().contains(".pajak"))
    			  graphWriter.writeGraphInPajekFormat(file, studentView.getStudentsSN());
    		  else
    			  graphWriter.writeMaryamFormat(file, course, new FroumReader());
    	  else if(termViewOn)
    		  graphWriter.writeGraphInPajekFormat(file, termView.getWordsSN());
      }catch (Exception e) {
		e.printStackTrace();
		setStatus("Couldn't save " + file.getName());
      }
  }
  

	public static void main(String args[]) {
		
		    		    
		SNAEDMainLayout layout = new SNAEDMainLayout ();
		// Calls start directly, because outside a browser no applet lifecycle runs.
		layout.start();
		JFrame jf = new JFrame();
		jf.getContentPane().add(layout);
        jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        
        //Frame size occupying 2/3 of the screen
        jf.pack();
        // On a 1920x1080 screen the frame sits at (320,180) with size 1280x720, centred.
        jf.setLocation((int)screenSize.getWidth()/6,(int)screenSize.getHeight()/6);
        jf.setSize((int)screenSize.getWidth()*2/3,(int)screenSize.getHeight()*2/3);
        jf.setVisible(true);
        
	}
	public static void setStatus(String text) {
	    statusBar.setMessage(text);
	    // Repaints right away so the message shows before a long task on the event thread starts.
	    statusBar.repaint();
	  }
	
	/**
	 * An inner class whose preferred height of 16 keeps it a single line; messages get a leading
	 * space as padding.
	 */
	public class StatusBar extends JLabel {

		  public StatusBar() {
		    super();
		    setPreferredSize(new Dimension(100, 16));
		    setMessage("Ready");
		  }

		  public void setMessage(String message) {
		    setText(" " + message);
		  }
	}
}
