/*
 * Computes closeness centrality for every vertex of a graph, using each edge's getWeight value as
 * its length, and stores each score divided by the total of all scores so they sum to 1. Call
 * setGraph, then computeMetric, before getScore; getScore unboxes a map lookup, so asking for an
 * unscored vertex throws a NullPointerException.
 */
package meerkat;

import data.graph.Node;

import edu.uci.ics.jung.algorithms.scoring.ClosenessCentrality;
import edu.uci.ics.jung.graph.Graph;

import java.util.HashMap;

import org.apache.commons.collections15.Transformer;

public class ClosenessCentralityMetric <Vertex extends Node, Edge extends data.graph.Edge> implements MetricInterface <Vertex, Edge> {
	
	private Graph <Vertex,Edge> graph;
	private ClosenessCentrality <Vertex, Edge> cs;
	private HashMap<Vertex, Double> vertexScores;
	
	public ClosenessCentralityMetric(){
		vertexScores = new HashMap <Vertex, Double>();
	}
	
	public void setGraph(Graph<Vertex, Edge> g){
		graph = g;
	}
	
	public double getScore(Vertex v){
		return vertexScores.get(v);
	}
	
	/**
	 * Returning 1 makes MetricLayout sort scores ascending, so the lowest-scoring vertex is placed
	 * at the center.
	 */
	public int getSortOrder(){
		return 1;
	}
	
	public void computeMetric(){
		Transformer<Edge, Double> wtTransformer = new Transformer<Edge,Double>() {
			public Double transform(Edge link){
				return new Double(link.getWeight());
			}
		};
		cs = new ClosenessCentrality<Vertex, Edge>(graph,wtTransformer);
		
		// normalize the scores so that they sum up to 1
		double sum = 0;
		for (Vertex v : graph.getVertices()){
			double score = cs.getVertexScore(v);
			sum += score;
			vertexScores.put(v, score);
		}
		// Second pass, after the total is known: for example, raw scores 2, 3 and 5 become 0.2,
		// 0.3 and 0.5.
		for (Vertex v : graph.getVertices()){
			vertexScores.put(v, vertexScores.get(v) / sum);
		}
		
	}
	
	
	
}
