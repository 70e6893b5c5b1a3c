/*
 * Builds a forest of communities from a weighted graph: each weakly connected component gets a new
 * representative node as its root, and large components are split by fast modularity and recursed
 * into, with every sub-tree hung under its parent's root. findCommunityReperesantative picks the
 * root's member terms from the highest-degree vertices. The two modularity methods score either
 * one cluster or a whole clustering with the same pairwise sum. The repIds counter is shared by
 * all calls on one instance, so the roots built in one run get distinct negative ids.
 */
package algorithm;

import algorithm.cm.CommunityMiner;
import algorithm.cm.FastModularity;

import data.Communities;
import data.graph.Edge;
import data.graph.Node;
import data.graph.WeightedGraph;
import data.graph.term.TermNode;
import data.graph.term.community.Belongness;
import data.graph.term.community.CommunityReperesentative;

import edu.uci.ics.jung.algorithms.cluster.WeakComponentClusterer;
import edu.uci.ics.jung.algorithms.filters.FilterUtils;
import edu.uci.ics.jung.algorithms.scoring.DegreeScorer;
import edu.uci.ics.jung.algorithms.scoring.VertexScorer;
import edu.uci.ics.jung.graph.DelegateForest;
import edu.uci.ics.jung.graph.Forest;
import edu.uci.ics.jung.graph.Tree;

import io.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections15.Transformer;

public class HierarchicalCommunityExtractor<V extends Node,E extends Edge>
{
	/**
	 * A component needs more than this many vertices, so 6 or more, before it is split further by
	 * modularity.
	 */
	double thereshold = 5;
	/**
	 * Components with 2 or fewer vertices are dropped from the forest; those with 3 to 5 become a
	 * flat root with leaf children.
	 */
	double outlierthereshold = 2;
	public Forest<Node,Belongness> transform(WeightedGraph<V,E> graph, Transformer<E,? extends Number> weights)
	{
		DelegateForest<Node,Belongness> resForest = new DelegateForest<Node, Belongness>();
		CommunityMiner<V,E> fastModularity = new FastModularity<V,E>();
		WeakComponentClusterer<V, E> clusterer = new WeakComponentClusterer<V, E>(); 
		
		// Each weak component is handled on its own, so each kept component ends up as one tree
		// under its own root.
		for(WeightedGraph<V,E> comp : FilterUtils.createAllInducedSubgraphs(clusterer.transform(graph),graph))
		{
			CommunityReperesentative root = findCommunityReperesantative(comp);
			
			
			if(comp.getVertexCount()>thereshold)
			{
				resForest.addVertex(root);
				Communities<V> clustring = fastModularity.findCommunities(comp, weights);
				// At or below 0.1 the clustering is ignored, and every vertex of the component
				// becomes a direct child of the root.
				if(clustring.getModularity()>0.1)
				{
					
					for(WeightedGraph<V,E> community : FilterUtils.createAllInducedSubgraphs(clustring.getClusters(), comp))
					{
						
						// Recursing on a community yields its own trees; each tree's root is
						// linked under this component's root by a Belongness built from the
						// sub-tree's vertex count, so a 7-node sub-tree gives 7.
						for(Tree<Node,Belongness> tree : transform(community,weights).getTrees())
						{
							resForest.addTree(tree);
							if(root!=tree.getRoot())
								resForest.addEdge(new Belongness(tree.getVertexCount(),comp), root, tree.getRoot());
						}
					}
				}
				else
				{
					for(V v:comp.getVertices())
					{
						if(v!=root)
						{
							Belongness belongness = new Belongness(1,comp);
							resForest.addVertex(v);
							resForest.addEdge(belongness, root, v);
						}
					}
				}
			}
			else if(comp.getVertexCount()>outlierthereshold)
			{
				resForest.addVertex(root);
				for(V v:comp.getVertices())
				{
					if(v!=root)
					{
						Belongness belongness = new Belongness(1,comp);
						resForest.addVertex(v);
						resForest.addEdge(belongness, root, v);
					}
				}
			}
			
		}
		return resForest;
	}
	
	/**
	 * Copies the cluster's vertices and every edge of graph whose two ends both lie in the
	 * cluster, reusing the same edge objects; the containsEdge check keeps an edge from being
	 * added a second time when it is met again from its other endpoint.
	 */
	public WeightedGraph<V,E> subGraph(Set<V> cluster, WeightedGraph<V,E> graph)
	{
		WeightedGraph<V,E> graph2 = new WeightedGraph<V, E>();
		for (V v : cluster)
		{
			graph2.addVertex(v);
		}
		for (V v : cluster)
		{
			for(E e :graph.getIncidentEdges(v))
			{
				if(cluster.contains(graph.getOpposite(v, e))&&!graph2.containsEdge(e))
					graph2.addEdge(e, v,graph.getOpposite(v, e));
			}
		}
		return graph2;
	}
	/**
	 * For every ordered pair of cluster vertices, a vertex paired with itself included, adds 1 if
	 * they are adjacent and subtracts deg1*deg2/(2m), where m is the graph's edge count; the total
	 * is then divided by 2m. For two adjacent degree-1 vertices in a one-edge graph, the 4 pairs
	 * each subtract 0.5 and the 2 adjacent pairs add 1, giving 0.
	 */
	public double modularity(Set<V> cluster, WeightedGraph<V,E> graph)
	{
		double modularity=0;
		double m = graph.getEdgeCount();
		for(V v1:cluster)
		{
			if(graph.getNeighbors(v1)!=null)
			for(V v2:cluster)
			{
				if(graph.getNeighbors(v2)!=null)
				{
					if(graph.getNeighbors(v1).contains(v2))
						modularity++;
					modularity -= (graph.getNeighbors(v1).size()*graph.getNeighbors(v2).size())/(2*m);
				}
			}
		}
		modularity/=(2*m);
		return modularity;
	}
	public int repIds = -1;
	/**
	 * Sorts vertices by degree, highest first, and always takes the top one. Of the next nine,
	 * TermNodes with frequency above 2 and representatives with size above 5 are added too. The
	 * graph needs at least one vertex, since ver.get(0) is read without a check.
	 */
	public CommunityReperesentative findCommunityReperesantative(WeightedGraph<V, E> graph)
	{
		final VertexScorer<V, Integer> centrality = new DegreeScorer<V>(graph);
		ArrayList<V> ver = new ArrayList<V>(graph.getVertices());
		Collections.sort(ver,new Comparator<V>(){
			public int compare(V o1, V o2) {
				return centrality.getVertexScore(o2) - centrality.getVertexScore(o1);
			}
		});
		Set<V> repTerms = new HashSet<V>();
		repTerms.add(ver.get(0));
		int nodeFrequencyThereshold = 2;
		int nodeSizeThereshold = 5;
		int repNodesSizeThereshold = 10;
		
		// pick representatives among the highest-degree vertices
		for (int i = 1 ; i < repNodesSizeThereshold && i < ver.size(); i++)
		{
			if(ver.get(i) instanceof TermNode )
			{
				if(((TermNode) ver.get(i)).getFrequency()>nodeFrequencyThereshold)
					repTerms.add(ver.get(i));
			}
			else if(ver.get(i) instanceof CommunityReperesentative)
				if(((CommunityReperesentative) ver.get(i)).getSize()>nodeSizeThereshold)
					repTerms.add(ver.get(i));
		}
		
		// Ids count down from -1, one per call on this instance.
		return new CommunityReperesentative(repIds--,repTerms,graph.getVertexCount());
		
	}
	public static int fid = 0;
	/**
	 * Applies the same pairwise sum as the single-cluster version, accumulated over all clusters
	 * before one division by 2m. Unlike that version, it reads the neighbors of every cluster
	 * vertex without a null check, and it logs the result.
	 */
	public double modularity(Communities<V> clustring,
			WeightedGraph<V, E> graph)
	{
		double modularity=0;
		double m = graph.getEdgeCount();
		for(Set<V> cluster:clustring.getClusters())
		for(V v1:cluster)
		{
			for(V v2:cluster)
			{
				
				if(graph.getNeighbors(v1).contains(v2))
					modularity++;
				modularity -= (graph.getNeighbors(v1).size()*graph.getNeighbors(v2).size())/(2*m);
				
			}
		}
		modularity/=(2*m);
		Logger.logln("Modularity: "+modularity,Logger.DebugMode.result);
		return modularity;
	}
	
}
