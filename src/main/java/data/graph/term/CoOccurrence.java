/*
 * Edge between two terms that counts how often they co-occur. It starts at weight 1, and each
 * addOccurence adds one and records the sentence index under its message.
 */
package data.graph.term;

import data.courseElements.Message;
import data.graph.Edge;
import data.graph.WeightedGraph;
import data.nlp.Term;

import java.util.HashMap;
import java.util.Vector;

public class CoOccurrence extends Edge {
	/**
	 * Maps each message to the sentence indices where both terms appear; an index added twice is
	 * stored twice.
	 */
	HashMap<Message, Vector<Integer>> coOccurences;
	Term term1, term2;

	public CoOccurrence(Term term1, Term term2,
			WeightedGraph<?, ? extends Edge> contGraph) {
		super(1, contGraph);
		this.term1 = term1;
		this.term2 = term2;
		coOccurences = new HashMap<Message, Vector<Integer>>();
	}

	public HashMap<Message, Vector<Integer>> getCoOccurences() {
		return coOccurences;
	}

	public void addOccurence(Message msg, Integer occuredSentence) {
		if (coOccurences.containsKey(msg))
			coOccurences.get(msg).add(occuredSentence);
		else {
			Vector<Integer> sentences = new Vector<Integer>();
			sentences.add(occuredSentence);
			coOccurences.put(msg, sentences);
		}
		setWeight(getWeight() + 1);
	}

	public Term getTerm1() {
		return term1;
	}

	public Term getTerm2() {
		return term2;
	}

}
