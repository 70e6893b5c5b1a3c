package algorithm.cm.topleaders.global;

import algorithm.metrics.distance.AdjacencyRelationDistance;
import algorithm.metrics.distance.ICloseness;
import algorithm.metrics.distance.NeighborOverlapDistance;
import algorithm.metrics.distance.OldICloseness;
import algorithm.metrics.distance.PearsonCorrelationDistance;

import data.Partitioning;

import edu.uci.ics.jung.algorithms.cluster.WeakComponentClusterer;
import edu.uci.ics.jung.algorithms.shortestpath.Distance;
import edu.uci.ics.jung.graph.Graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections15.Transformer;

/**
 * The top-leaders method: chooses k leaders among the most central vertices, lets every vertex
 * follow the leader it is closest to, re-chooses the most central member of each community as
 * its leader and repeats until the leaders settle, until fewer than convergenceThreshold percent
 * of the vertices change community in a round, or for at most MAX_ROUNDS rounds. Centrality is
 * the number of neighbours (within the community when leaders are re-chosen).
 * A vertex only follows a leader it is connected to. Vertices that follow no leader (outliers,
 * hubs, vertices of a component without leader) are left out of every community.
 */
public class GlobalTopLeaders<V, E> {
	/**
	 * Codes for setDistanceMeasureType; an unknown code means ICLOSENESS. ICloseness is the
	 * default because it is a closeness (larger is closer) built from the weighted neighbourhoods
	 * two vertices share, which is what following the closest leader asks for.
	 */
	public static final int ICLOSENESS = 0;
	public static final int OLD_ICLOSENESS = 1;
	public static final int NEIGHBOR_OVERLAP_DISTANCE = 2;
	public static final int ADJACENCY_RELATION_DISTANCE = 3;
	public static final int PEARSON_CORRELATION_DISTANCE = 4;

	public static final int MAX_ROUNDS = 100;

	int k;
	int outlierThreshold;
	int hubThreshold;
	double convergenceThreshold;
	int distanceMeasureType = ICLOSENESS;

	/**
	 * @param k number of leaders, so of communities
	 * @param outlierThreshold a vertex must share at least this many neighbours with its closest
	 *            leader (the leader itself counts when they are adjacent) to follow it, or it is
	 *            an outlier; 0 lets every vertex follow
	 * @param hubThreshold a vertex sharing at least this many neighbours with two or more
	 *            leaders is a hub and follows none; 0 means no hubs
	 * @param convergenceThreshold the rounds stop when fewer than this percent of the vertices
	 *            change community
	 */
	public GlobalTopLeaders(int k, int outlierThreshold, int hubThreshold, double convergenceThreshold) {
		this.k = k;
		this.outlierThreshold = outlierThreshold;
		this.hubThreshold = hubThreshold;
		this.convergenceThreshold = convergenceThreshold;
	}

	public void setDistanceMeasureType(int type) {
		this.distanceMeasureType = type;
	}

	public Partitioning<V> transform(final Graph<V, E> graph, Transformer<E, ? extends Number> weights) {
		Distance<V> measure;
		switch (distanceMeasureType) {
		case OLD_ICLOSENESS:
			measure = new OldICloseness<V, E>(graph, weights);
			break;
		case NEIGHBOR_OVERLAP_DISTANCE:
			measure = new NeighborOverlapDistance<V, E>(graph, weights);
			break;
		case ADJACENCY_RELATION_DISTANCE:
			measure = new AdjacencyRelationDistance<V, E>(graph, weights);
			break;
		case PEARSON_CORRELATION_DISTANCE:
			measure = new PearsonCorrelationDistance<V, E>(graph, weights);
			break;
		default:
			measure = new ICloseness<V, E>(graph, weights);
			break;
		}
		// Only these two measures are closenesses. Every other one is a distance and is negated in
		// follow, so the larger score always wins.
		boolean closeness = measure instanceof ICloseness || measure instanceof OldICloseness;

		// Each vertex maps to the very set of its component, so follow compares components by
		// identity.
		Map<V, Set<V>> componentOf = new HashMap<V, Set<V>>();
		for (Set<V> component : new WeakComponentClusterer<V, E>().transform(graph))
			for (V v : component)
				componentOf.put(v, component);

		// first leaders: the most central vertices, skipping neighbours of leaders already chosen
		// as long as others are left
		List<V> byCentrality = new ArrayList<V>(graph.getVertices());
		// Descending neighbour count. Subtracting can't overflow because counts are never
		// negative. The sort is stable, so ties keep the graph's order.
		Collections.sort(byCentrality, new Comparator<V>() {
			public int compare(V v1, V v2) {
				return graph.getNeighborCount(v2) - graph.getNeighborCount(v1);
			}
		});
		List<V> leaders = new ArrayList<V>();
		// First pass takes only vertices adjacent to no chosen leader, so the first leaders lie
		// apart.
		for (V v : byCentrality) {
			boolean nextToLeader = false;
			for (V leader : leaders)
				nextToLeader |= graph.isNeighbor(v, leader);
			if (leaders.size() < k && !nextToLeader)
				leaders.add(v);
		}
		// Second pass fills the remaining places with the most central vertices not yet chosen. A
		// graph with fewer than k vertices gets fewer leaders.
		for (V v : byCentrality)
			if (leaders.size() < k && !leaders.contains(v))
				leaders.add(v);

		List<Set<V>> communities = new ArrayList<Set<V>>();
		Map<V, Integer> previous = null;
		for (int round = 0; round < MAX_ROUNDS; round++) {
			Map<V, Integer> follows = new HashMap<V, Integer>();
			communities = new ArrayList<Set<V>>();
			for (int i = 0; i < leaders.size(); i++)
				communities.add(new LinkedHashSet<V>());
			for (V v : graph.getVertices()) {
				int leader = follow(graph, measure, closeness, componentOf, leaders, v);
				if (leader >= 0) {
					follows.put(v, leader);
					communities.get(leader).add(v);
				}
			}

			// Counts vertices whose community index changed, including ones gaining or losing a
			// leader. In the first round every vertex counts.
			int changed = 0;
			for (V v : graph.getVertices()) {
				Integer now = follows.get(v);
				if (previous == null || (now == null ? previous.get(v) != null : !now.equals(previous.get(v))))
					changed++;
			}

			List<V> newLeaders = new ArrayList<V>();
			for (int i = 0; i < leaders.size(); i++)
				newLeaders.add(mostCentral(graph, communities.get(i), leaders.get(i)));
			// Equal leaders mean the next round would assign every vertex as this one did.
			boolean settled = newLeaders.equals(leaders);
			leaders = newLeaders;
			// The percent test waits for a previous round. e.g. a threshold of 5 on 200 vertices
			// stops once fewer than 10 change.
			if (settled || (previous != null && changed * 100.0 < convergenceThreshold * graph.getVertexCount()))
				break;
			previous = follows;
		}
		// These are the communities of the last assignment, built around the leaders before their
		// last re-choice.
		return new Partitioning<V>(communities);
	}

	/**
	 * Returns the index of the leader v follows, or -1 when it follows none.
	 */
	private int follow(Graph<V, E> graph, Distance<V> measure, boolean closeness,
			Map<V, Set<V>> componentOf, List<V> leaders, V v) {
		// A leader always follows itself, whatever the thresholds, so every community holds at
		// least its leader.
		int self = leaders.indexOf(v);
		if (self >= 0)
			return self;
		int best = -1;
		double bestScore = Double.NaN;
		for (int i = 0; i < leaders.size(); i++) {
			// A leader in another component is never followed, since no path links them.
			if (componentOf.get(v) != componentOf.get(leaders.get(i)))
				continue;
			double score = measure.getDistance(v, leaders.get(i)).doubleValue();
			if (!closeness)
				score = -score;
			// a NaN score loses to any number
			if (best < 0 || (Double.isNaN(bestScore) && !Double.isNaN(score)) || score > bestScore) {
				best = i;
				bestScore = score;
			}
		}
		// Shared counts are never negative, so an outlierThreshold of 0 or less never rejects.
		if (best < 0 || sharedNeighbours(graph, v, leaders.get(best)) < outlierThreshold)
			return -1;
		// Only a vertex that is a hub for its chosen leader is checked against the other leaders.
		if (hubThreshold > 0 && sharedNeighbours(graph, v, leaders.get(best)) >= hubThreshold)
			for (int i = 0; i < leaders.size(); i++)
				if (i != best && sharedNeighbours(graph, v, leaders.get(i)) >= hubThreshold)
					return -1;
		return best;
	}

	/**
	 * Number of neighbours of v that are the leader or its neighbours.
	 */
	private int sharedNeighbours(Graph<V, E> graph, V v, V leader) {
		// e.g. v adjacent to the leader and to one of the leader's neighbours shares 2.
		int shared = 0;
		for (V u : graph.getNeighbors(v))
			if (u.equals(leader) || graph.isNeighbor(u, leader))
				shared++;
		return shared;
	}

	/**
	 * The member with most neighbours in the community, then in the graph; the current leader
	 * stays on a tie.
	 */
	private V mostCentral(Graph<V, E> graph, Set<V> community, V leader) {
		// Starting from the current leader keeps it on a tie. With an empty community the leader
		// stays.
		V best = leader;
		int bestInside = insideNeighbours(graph, community, leader);
		for (V v : community) {
			int inside = insideNeighbours(graph, community, v);
			if (inside > bestInside
					|| (inside == bestInside && graph.getNeighborCount(v) > graph.getNeighborCount(best))) {
				best = v;
				bestInside = inside;
			}
		}
		return best;
	}

	private int insideNeighbours(Graph<V, E> graph, Set<V> community, V v) {
		int inside = 0;
		// getNeighbors gives each neighbour once, so parallel edges count once.
		for (V u : graph.getNeighbors(v))
			if (community.contains(u))
				inside++;
		return inside;
	}
}
