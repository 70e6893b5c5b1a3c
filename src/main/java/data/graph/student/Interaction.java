/*
 * Edge that records the messages exchanged between two nodes. Its weight equals the message count:
 * it starts at the number of messages given, and each addMessage adds one.
 */
package data.graph.student;

import data.courseElements.Message;
import data.graph.Edge;
import data.graph.WeightedGraph;

import java.util.Date;
import java.util.Vector;

public class Interaction extends Edge {
	Vector<Message> messages = new Vector<Message>();

	public Interaction(Message m,
			WeightedGraph<?, ? extends Edge> contGraph) {
		super(1, contGraph);
		messages.add(m);
	}

	public Interaction(Vector<Message> ms,
			WeightedGraph<?, ? extends Edge> contGraph) {
		super(ms.size(), contGraph);
		messages.addAll(ms);
	}

	public Vector<Message> getMessages() {
		return messages;
	}

	public void addMessage(Message m) {
		messages.add(m);
		setWeight(getWeight() + 1);
	}

	/**
	 * Scales the normalized weight by the count of messages inside the window. Weight 4, graph max
	 * 8 and 2 messages in range give (0.5/4)*2 = 0.25.
	 */
	public float getNormalizedWeight(Date start, Date end) {
		return (getNormalizedWeight() / getWeight())
				* getMessagesBetween(start, end).size();
	}

	public Vector<Message> getMessagesBetween(Date start, Date end) {
		Vector<Message> res = new Vector<Message>();
		for (Message message : messages) {
			// Both bounds are inclusive, so messages dated exactly at start or end are kept.
			if (!message.getDate().before(start)
					&& !message.getDate().after(end))
				// compare message.date with start and end
				res.add(message);
		}
		return res;
	}
}
