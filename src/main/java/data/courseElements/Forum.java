/*
 * Holds a forum's discussions in insertion order, together with an id, intro text and an optional
 * name; toString falls back to "f" plus the id when no name is set.
 */
package data.courseElements;

import java.util.Vector;

public class Forum {
	Integer id;
	Vector<Discussion> discussions;
	String Intro;
	String name;

	public Forum() {
		id = fid++;
		discussions = new Vector<Discussion>();
	}

	public Forum(Integer id) {
		this.id = id;
		discussions = new Vector<Discussion>();
	}

	/**
	 * Static counter that only the no-argument constructor reads and increments. Ids passed to the
	 * other constructor are not checked against it, so the two sources can produce the same id.
	 */
	static int fid = 0;

	public void addDiscussion(Discussion obj) {
		discussions.addElement(obj);
	}

	public Vector<Discussion> getDiscussions() {
		return discussions;
	}

	@Override
	public String toString() {
		return name != null ? name : "f" + id.toString();
	}

	public Discussion getDiscussion(int index) {
		return discussions.get(index);
	}

	public String getIntro() {
		return Intro;
	}

	public void setIntro(String intro) {
		Intro = intro;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
