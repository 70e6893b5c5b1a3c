package data.graph.term;

import data.courseElements.Message;
import data.graph.Node;
import data.nlp.Term;

import java.util.HashMap;

public class TermNode extends Node {
	Term term; // the term represented by this node
	int frequency; // the frequency of all occurrences of the term
	/**
	 * Static, so it is shared by every TermNode in the process and never reset. It starts at 1 so
	 * dividing by it never divides by zero.
	 */
	public static int maxFreq = 1; // the highest term frequency in the graph
	// the frequency of the term in each message it occurs in
	HashMap<Message, Integer> freqPerMesg;

	public TermNode(Term term, int id) {
		super(id);
		this.term = term;
		frequency = 0;
		freqPerMesg = new HashMap<Message, Integer>();
	}

	public void addFrequency(Message message, int freq) {
		// Adds to the running count for the message rather than replacing it.
		freqPerMesg.put(message, (freqPerMesg.containsKey(message) ? freqPerMesg
				.get(message) : 0) + freq);
		frequency += freq;
		if (frequency > maxFreq)
			maxFreq = frequency;
	}

	public HashMap<Message, Integer> getFreqPerMesg() {
		return freqPerMesg;
	}

	/**
	 * Unboxing throws NullPointerException when the term never occurred in the message.
	 */
	public int getFreqInMsg(Message message) {
		return freqPerMesg.get(message);
	}

	public Term getTerm() {
		return term;
	}

	public String getSurfaceForm() {
		return term.getSurfaceForm();
	}

	@Override
	public String toString() {
		return term.toString();
	}

	public int getFrequency() {
		return frequency;
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
