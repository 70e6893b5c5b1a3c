package representation.tabs.models;

import data.courseElements.Course;

import javax.swing.JTree;

public class ThreadTree extends JTree {
	public ThreadTree(Course course) {
	}
}
