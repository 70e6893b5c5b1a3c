/*
 * Exposes a course as a four-level Swing tree of the course, its forums, their discussions and
 * their messages. Each lookup picks the level by checking whether the parent is the course object
 * itself, a Forum or a Discussion, then indexes that parent's stored vector. Child order therefore
 * matches the order of those vectors.
 */
package representation.tabs.models;

import data.courseElements.Course;
import data.courseElements.Discussion;
import data.courseElements.Forum;
import data.courseElements.Message;

import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ThreadDataModel implements TreeModel{

    Course course;
    private Vector<TreeModelListener> treeModelListeners = new Vector<TreeModelListener>();

    public ThreadDataModel(Course course){
        this.course = course;
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        treeModelListeners.addElement(l);
    }

    @Override
    public Object getChild(Object parent, int index) {
        // The root is matched by identity rather than equals, so only the course given to the
        // constructor is treated as the root. An index outside the child range makes elementAt
        // throw.
        if(parent == course) return course.getForums().elementAt(index);
        if(parent instanceof Forum) return ((Forum) parent).getDiscussions().elementAt(index);
        if (parent instanceof Discussion) return ((Discussion) parent).getMessages().elementAt(index);
        return null;
    }

    @Override
    public int getChildCount(Object parent) {
        if(parent == course) return course.getForums().size();
        if(parent instanceof Forum) return ((Forum) parent).getDiscussions().size();
        if (parent instanceof Discussion) return ((Discussion) parent).getMessages().size();
        return 0;
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        if(parent == course) return course.getForums().indexOf(child);
        if(parent instanceof Forum) return ((Forum) parent).getDiscussions().indexOf(child);
        if (parent instanceof Discussion) return ((Discussion) parent).getMessages().indexOf(child);
        return 0;
    }

    @Override
    public Object getRoot() {
        return course;
    }

    /**
     * Only messages are leaves, so a forum without discussions still shows as an expandable node
     * with no children.
     */
    @Override
    public boolean isLeaf(Object node) {
        if(node instanceof Message) return true;
        return false;
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        treeModelListeners.removeElement(l);
    }

    /**
     * Edits made through the tree are ignored, and the model never changes in response to them.
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {}


}
