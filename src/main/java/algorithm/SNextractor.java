/*
 * Builds two networks from course forum data. Students are linked by reply relations, with one
 * edge per author pair that collects the messages involved. Terms are linked when they occur in
 * the same sentence. Plural forms are first folded into matching singular terms, one node is kept
 * per surface form, and the term graph is pruned of rare or weakly connected terms before it is
 * returned.
 */
package algorithm;

import data.courseElements.Course;
import data.courseElements.Discussion;
import data.courseElements.Forum;
import data.courseElements.Message;
import data.graph.WeightedGraph;
import data.graph.student.Interaction;
import data.graph.student.StudentNode;
import data.graph.term.CoOccurrence;
import data.graph.term.TermNode;
import data.nlp.Phrase;
import data.nlp.Word;

import edu.uci.ics.jung.graph.util.EdgeType;

import java.util.HashMap;
import java.util.Vector;

import org.apache.commons.collections15.map.HashedMap;

public class SNextractor {
	public WeightedGraph<StudentNode, Interaction> extractStudentsSN(Course course, boolean directional)
	{
		WeightedGraph<StudentNode, Interaction> graph = new WeightedGraph<StudentNode, Interaction>();
		for(Forum forum:course.getForums())
		for(Discussion discussion:forum.getDiscussions())
		for(Message message:discussion.getMessages())
		{
			// A fresh StudentNode is built for each message, so repeat authors fall into one
			// vertex only if the graph treats such nodes as equal.
			StudentNode studentNode = new StudentNode(message.getAuthor());
			graph.addVertex(studentNode);
			if(message.getParent()!=null)
			{
				StudentNode reciver = new StudentNode(message.getParent().getAuthor());
				Interaction inter;
				// A later reply between the same pair reuses the existing edge and only adds the
				// message to it.
				if((inter = graph.findEdge(studentNode, reciver))==null)
				{
					if(directional)
					graph.addEdge(new Interaction(message,graph), studentNode, reciver,EdgeType.DIRECTED);
					else
					graph.addEdge(new Interaction(message,graph), studentNode, reciver);
				}
				else
				{
					inter.addMessage(message);
				}
			}
		}
		return graph;
	}
	public WeightedGraph<TermNode,CoOccurrence> extractWordsSN(Vector<Message> messages)
	{
		Vector<Phrase> allTerms = new Vector<Phrase>();
		for(Message message:messages)
		{
			for(Vector<Phrase> termInSen : message.getTerms())
			{
				for(Phrase term : termInSen)
				allTerms.add(term);
			}
		}
		// map plural terms ending in "s" or "es" to a matching singular term
		HashMap<Phrase,Phrase> singularForms = new HashMap<Phrase,Phrase>();
		// For each term ending in 's', any known term equal to it without the 's', or for 'es'
		// endings without the 'es', becomes its singular; when several match, the last one scanned
		// wins. For example, 'boxes' maps to 'box' if 'box' occurs in any message.
		for(Message message:messages)
		{
			for(Vector<Phrase> termInSen : message.getTerms())
			{
				for(Phrase term:termInSen)
				{
					if(term.getSurfaceForm().charAt(term.getSurfaceForm().length()-1)=='s')
					{
						for(Phrase term2 : allTerms)
							if(term2.getSurfaceForm().equals(term.getSurfaceForm().substring(0, term.getSurfaceForm().length()-1))||
									(term.getSurfaceForm().length()>1&&term.getSurfaceForm().charAt(term.getSurfaceForm().length()-2)=='e')&&term2.getSurfaceForm().equals(term.getSurfaceForm().substring(0, term.getSurfaceForm().length()-2)))
							singularForms.put(term,term2);
					}
				}
			}
		}
		WeightedGraph<TermNode,CoOccurrence> graph = new WeightedGraph<TermNode, CoOccurrence>();
		int idGen = 0;
		// Keyed by surface form, so equal strings from different Phrase objects share one
		// TermNode, with ids given in first-seen order starting at 0.
		HashedMap<String,TermNode> nodes = new HashedMap<String, TermNode>();
		for(Message message:messages)
		{
			for(int i =0;i < message.getTerms().size();i++)
			
			{
				
				Vector<Phrase> senterms = message.getTerms().get(i);
				for(int j = 0;j < senterms.size();j++)
				{
					Phrase term = senterms.get(j);
					if(singularForms.containsKey(term))
					{
						term = singularForms.get(term);
					}
					if(!nodes.containsKey(term.getSurfaceForm()))
						nodes.put(term.getSurfaceForm(), new TermNode(term, new Integer(idGen++)));
					TermNode node = nodes.get(term.getSurfaceForm());
					graph.addVertex(node);
					// Each occurrence adds 1 to the term's count for this message, so a term used
					// three times in a message counts 3 there.
					node.addFrequency(message, 1);
					// Only later positions in the same sentence are paired, so each unordered pair
					// of positions is visited once. The edge is created on the first
					// co-occurrence, and every co-occurrence records the message and the sentence
					// index i.
					for(int k = j+1; k < senterms.size();k++)
					{
						Phrase term2 = senterms.get(k);
						if(singularForms.containsKey(term2))
						{
							term2 = singularForms.get(term2);
						}
						if(!nodes.containsKey(term2.getSurfaceForm()))
							nodes.put(term2.getSurfaceForm(), new TermNode(term2, new Integer(idGen++)));
						TermNode node2 = nodes.get(term2.getSurfaceForm());
						graph.addVertex(node2);
						CoOccurrence coOccurrence;
						if(( coOccurrence = graph.findEdge(node, node2))==null)
						{
							coOccurrence = new CoOccurrence(node.getTerm(),node2.getTerm(),graph);
							graph.addEdge(coOccurrence, node, node2);
						}
						
						coOccurrence.addOccurence(message, i);
					}
				}
			}
		}
		for(Phrase phrase:allTerms)
			for(Word comp:phrase.getWords())
			{
				if(nodes.containsValue(comp))
				{
					TermNode compNode = nodes.get(comp.getSurfaceForm());
					for(Message om : compNode.getFreqPerMesg().keySet())
						compNode.addFrequency(om, compNode.getFreqPerMesg().get(om));
				}
			}
		
		return prune(graph);
	}

	/**
	 * Removes terms with a total frequency of at most 1 or with at most one neighbor. Vertices are
	 * gathered first because removing them inside the loop would change the collection being
	 * iterated. The check runs only once, so a term that drops to one neighbor after the removals
	 * stays.
	 */
	public WeightedGraph<TermNode,CoOccurrence> prune(WeightedGraph<TermNode, CoOccurrence> graph)
	{
		Vector<TermNode> garbage = new Vector<TermNode>();
		for(TermNode termNode : graph.getVertices())
			if( termNode.getFrequency()<=1 || graph.getNeighborCount(termNode)<=1)
			{
				garbage.add(termNode);
			}
		for(TermNode termNode : garbage)
			graph.removeVertex(termNode);
		return graph;
	}
}
