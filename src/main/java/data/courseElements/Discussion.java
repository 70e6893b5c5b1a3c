/*
 * Groups the messages of one thread in insertion order, with an id and an optional name; toString
 * falls back to "d" plus the id when no name is set.
 */
package data.courseElements;

import java.util.Vector;

public class Discussion {
	Integer id;
	String name;

	Vector<Message> messages;

	public Discussion(Integer id) {
		this.id = id;
		messages = new Vector<Message>();
	}

	/**
	 * Counter shared by all instances and drawn on only by the no-argument constructor, so
	 * explicitly numbered discussions can repeat its values.
	 */
	static int did = 0;

	public Discussion() {
		id = did++;
		messages = new Vector<Message>();
	}

	public void addMessage(Message obj) {
		messages.addElement(obj);
	}

	public Vector<Message> getMessages() {
		return messages;
	}

	@Override
	public String toString() {
		return name != null ? name : "d" + id.toString();
	}

	public Message getMessage(int index) {
		return messages.get(index);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
