package algorithm.metrics.criteria;

import algorithm.metrics.centrality.Betweenness;
import algorithm.metrics.centrality.Centrality;
import algorithm.metrics.centrality.Degree;
import algorithm.metrics.centrality.EstimatedCloseness;
import algorithm.metrics.distance.AdjacencyRelationDistance;
import algorithm.metrics.distance.NeighborOverlapDistance;
import algorithm.metrics.distance.PearsonCorrelationDistance;
import measure.graph.centrality.DistanceVariance;
import measure.graph.centrality.ModifiedCloseness;

import edu.uci.ics.jung.algorithms.shortestpath.DijkstraDistance;
import edu.uci.ics.jung.algorithms.shortestpath.Distance;
import edu.uci.ics.jung.graph.Graph;

import java.util.Vector;

/**
 * The specific framework for criteria in the context of algorithm validation metrics
 * to be effected upon the results of a modularity optimization algorithm.
 * Primary requirement is the ability to evaluate a quality defining number
 * from a community labeling assignment to a two dimensional dataset
 */
public abstract class Criteria<V, E> {
	
	/**
	 * Codes for setCentroidMetric; unknown codes fall back to DistanceVariance.
	 */
	public static final int DISTANCE = 1;
	public static final int CLOSENESS = 2;
	public static final int BETWEENNESS = 3;
	public static final int DEGREE = 4;
	public static final int ESTIMATEDCLOSENESS = 5;
	
	/**
	 * Codes for setDistanceMetric; an unknown code leaves the previous distance method in place.
	 */
	public static final int DIJKSTRA_DISTANCE = 1;
	public static final int ADJACENCY_RELATION_DISTANCE = 2;
	public static final int NEIGHBOR_OVERLAP_DISTANCE = 3;
	public static final int PEARSON_CORRELATION_DISTANCE = 4;
	
	// to force measures to report to be consistent
	public static final int OPTIMIZATION_LIKE = 1; // good values are large
	public static final int DIFFERENCE_LIKE = 2; // good values are small
	
	/**
	 * Changing these fields directly has no effect until the matching assign method runs; the
	 * setters do both.
	 */
	public int centralityVariation = DEGREE;
	public int distanceVaration = DIJKSTRA_DISTANCE;

	public int type = OPTIMIZATION_LIKE;
	
	protected Centrality<V, E> centrality;
	
	public Graph<V, E> graph;
	protected Vector<Graph<V, E>> communities;

	protected Distance<V> distanceMethod;

	/*
	 * Constructors
	 */

	public Criteria() {
		// Centrality is set here, so even a criterion built without a graph has one;
		// distanceMethod stays null until assignDistance or the three-argument evaluate.
		assignCentrality();
	}
	
	public Criteria(Vector<Graph<V, E>> communities, Graph<V, E> graph) {
		this();
		this.graph = graph;
		this.communities = communities;
		// Runs after graph is set because each distance method is built from the graph.
		assignDistance();
	}
	
	
	/*
	 * Methods
	 */
	
	/**
	 * The member method to be used during the whole set of iterations, absolutely
	 * necessary to calculate a score when one has been initialized with an instance
	 * and a set of vertex community assignments. It takes no arguments.
	 * 
	 * @return quantification of how good the clustering is, absolutely depends on the criteria used
	 */
	public abstract double evaluate();
	
	/**
	 * An optional method to change the clustering assignments while keeping the
	 * current graph; the distance method is rebuilt before evaluating.
	 * 
	 * @param communities
	 * @return quantification of how good the clustering is, absolutely depends on the criteria used
	 */
	public double evaluate(Vector<Graph<V, E>> communities) {
		this.communities = communities;
		// Rebuilt because distance methods may cache results computed on the previous assignment.
		assignDistance();		
		return evaluate();
	}
	
	/**
	 * An optional method to change the clustering assignments and the underlying graph,
	 * calls the same evaluate method used by the constructor
	 * @param communities
	 * @param graph
	 * @return quantification of how good the clustering is, absolutely depends on the criteria used
	 */
	public double evaluate(Vector<Graph<V, E>> communities, Graph<V, E> graph) {
		this.graph = graph;
		this.communities = communities;
		// Distance must be rebuilt after the graph changes, or distances would refer to the old
		// graph.
		assignDistance();		
		return evaluate();
	}
	
	/**
	 * A more flexible method to use all fields in the object. This method bypasses some of the underlying code
	 * in order to use an arbitrary distance method. This may be useful at times when different means of determining
	 * distances among vertices is/are sought. 
	 * 
	 * @param communities
	 * @param graph
	 * @param distanceMethod
	 * @return quantification of how good the clustering is, absolutely depends on the criteria used
	 */
	public double evaluate(Vector<Graph<V, E>> communities, Graph<V, E> graph, Distance<V> distanceMethod) {
		this.graph = graph;
		this.communities = communities;
		// The given distance is used as is, and later one- or two-argument evaluate calls replace
		// it with one chosen by distanceVaration.
		this.distanceMethod = distanceMethod;		
		return evaluate();
	}
	
	/**
	 * Method to assign a distance method according to the set-able integer value. This method
	 * can also be seen as a method to change the type of distance being employed.
	 */
	public void assignDistance() {
		// No default branch, so an unrecognised code keeps whatever distanceMethod already held,
		// possibly null.
		switch(distanceVaration) {
		case DIJKSTRA_DISTANCE:
			distanceMethod = new DijkstraDistance<V,E>(graph);
			break;
		case ADJACENCY_RELATION_DISTANCE:
			distanceMethod = new AdjacencyRelationDistance<V,E>(graph);
			break;
		case NEIGHBOR_OVERLAP_DISTANCE:
			distanceMethod = new NeighborOverlapDistance<V,E>(graph);
			break;
		case PEARSON_CORRELATION_DISTANCE:
			distanceMethod = new PearsonCorrelationDistance<V,E>(graph);
			break;
		}
	}
	
	/**
	 * Setter pair to alter the behavior of the criterion object
	 * and to provide the object the methods to evaluate clustering assignments.
	 * @param metric index of the metric to use
	 */
	public void setCentroidMetric(int metric) {
		this.centralityVariation = metric;
		assignCentrality();
	}
	
	public void setDistanceMetric(int metric) {
		this.distanceVaration = metric;
		assignDistance();
	}
	
	
	// TODO: Better generalization for switching to indices instead of strings
	public void assignCentrality() {
		switch(centralityVariation) {
		case DISTANCE:
			centrality = new DistanceVariance<V,E>();
			break;
		case CLOSENESS:
			centrality = new ModifiedCloseness<V,E>();
			break;
		case BETWEENNESS:
			centrality = new Betweenness<V,E>();
			break;
		case DEGREE:
			centrality = new Degree<V,E>();
			break;
		case ESTIMATEDCLOSENESS:
			centrality = new EstimatedCloseness<V,E>();
			break;
		default:
			centrality = new DistanceVariance<V,E>();
			break;
		}
	}
	
	
	/*
	 * Getters
	 */
	public Distance<V> getDistanceMethod() {
		return distanceMethod;
	}
	
	public String getDistanceStr() {
		// DijkstraDistance gets a fixed name, since the library toString would not name the
		// method.
		if(distanceMethod instanceof DijkstraDistance<?,?>)
			return "DijkstraDistance";
		else
			return distanceMethod.toString();
	}
	
	public String getCentralityStr() {
		return centrality.toString();
	}
	
	// String to identify the object
	public String toString() {
		return "Default Criteria";
	}
	

}
