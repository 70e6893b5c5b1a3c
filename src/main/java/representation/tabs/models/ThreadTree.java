package representation.tabs.models;

import data.courseElements.Course;

import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Discussion tree of a course over ThreadDataModel: the course, its forums, their discussions and
 * their messages. Several separate paths can be selected: a click adds its path to the selection,
 * or removes it when it is already selected, so a selection listener always hears of the clicked
 * node itself, as the one of TermView needs to add or remove the messages under it.
 */
public class ThreadTree extends JTree {
	public ThreadTree(Course course) {
		super(new ThreadDataModel(course));
		// Discontiguous mode lets separate forums, discussions or messages be selected together.
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
	}

	@Override
	public void setSelectionPath(TreePath path) {
		// Toggles the path instead of replacing the selection, so each click changes only the
		// clicked path and leaves the rest selected.
		if (isPathSelected(path))
			removeSelectionPath(path);
		else
			addSelectionPath(path);
	}
}
