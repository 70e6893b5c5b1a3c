/*
 * Scores how close two vertices are by how much their neighbourhoods overlap at several depths.
 * Each score is the size of the overlap plus the density of the edges inside it. Per-vertex
 * neighbourhood lists, stored by depth, are built lazily and cached in two maps, one of them keyed
 * by ordered pairs whose second vertex is never expanded. The closeness score is returned through
 * the Distance interface, and a distance map covers every vertex reached by two rounds of
 * expansion from the source.
 */
package measure;

import edu.uci.ics.jung.algorithms.shortestpath.Distance;
import edu.uci.ics.jung.graph.Hypergraph;
import edu.uci.ics.jung.graph.util.Pair;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.collections15.Transformer;

/**
 * Closeness measure based on the size and density of the overlap of two vertices'
 * neighbourhoods at increasing depths.
 */
public class OldICloseness<V, E> implements Distance<V>
{
	/**
	 * These limits bound the depth of the second vertex's neighbourhood and the first vertex's
	 * neighbourhood in iCloseness.
	 */
	int nodeNeighborhoodThreshold=3,sourceNeighborhoodThreshold=2;
    private Hypergraph<V,E> graph;
    private Transformer<E, ? extends Number> weights;

    /**
     * The caches are never cleared, so after a vertex is first looked up, later changes to the
     * graph are not seen.
     */
    HashMap<V,Vector<Set<V>>> neighborhoods;
    HashMap<Pair<V>,Vector<Set<V>>> exNeighborhoods;
    public static final int UNWEIGHTEDVERSION=0,WEIGHTEDVERSION=1;

    public OldICloseness(Hypergraph<V,E> g){
        this(g,null);
    }

    public OldICloseness(Hypergraph<V,E> g, Transformer<E, ? extends Number> weight){
        this(3, 2, g, weight);
    }

    public OldICloseness(int nodeNeighborhoodThreshold, int sourceNeighborhoodThreshold, Hypergraph<V,E> g, Transformer<E, ? extends Number> weight) {
        graph = g;
        // Without weights, every edge maps to 1.0.
        if (weight != null)
            weights = weight;
        else
            weights = new Transformer<E, Double>() {
                public Double transform(E edge) {
                    return new Double(1);
                }
            };

        neighborhoods=new HashMap<V,Vector<Set<V>>>();
        exNeighborhoods=new HashMap<Pair<V>,Vector<Set<V>>>();
        this.nodeNeighborhoodThreshold=nodeNeighborhoodThreshold;
        this.sourceNeighborhoodThreshold=sourceNeighborhoodThreshold;
    }

    /**
     * Depths alternate, and each step is worth a tenth of the one before. With limits 3 and 2 the
     * terms are 100·(1,1), 10·(2,1), 1·(2,2) and 0.1·(3,2), and the loop stops once d2 reaches 3.
     */
    public double iCloseness(V v1, V v2){
        double res=0, coun=0, pow=100;
        int d1=1,d2=1;
        // alternately widen the two neighbourhoods, each step weighted ten times less
        while(d2<=sourceNeighborhoodThreshold && d1<=nodeNeighborhoodThreshold){
            res+=pow*iCloseness(v1, d1, v2, d2);
            if(coun%2==0 && d1<nodeNeighborhoodThreshold)
                d1++;
            else
                d2++;
            pow/=10;
            coun++;
        }
        return res;
    }

    /**
     * Same score as the four-argument iCloseness, but the neighbourhoods here may expand through
     * either vertex.
     */
    public double old_iCloseness(V v1,int d1, V v2,int d2) {
        double res = 0;
        Set<V> overlap = new HashSet<V>();
        for (V v : getNeighbors(v2).get(d2))
            if (getNeighbors(v1).get(d1).contains(v))
                overlap.add(v);
        if (overlap.size() == 0)
            return 0;
        res += overlap.size();
        double dens = density(overlap);
        if (dens < 0 || dens > 1)
            System.err.println("Error in calculating density: " + dens);
        res += dens;
        return res;
    }

    /**
     * Entry d of a neighbourhood list is every vertex within d hops. The overlap here is v2's
     * depth-d2 set, built without going through v1, met with v1's depth-d1 set, built without
     * going through v2. The result is 0 if they share no vertex.
     */
    public double iCloseness(V v1,int d1, V v2,int d2) {
        double res = 0;
        Set<V> overlap = new HashSet<V>();
        for (V v : getNeighbors(v2, v1).get(d2))
            if (getNeighbors(v1, v2).get(d1).contains(v))
                overlap.add(v);
        if (overlap.size() == 0)
            return 0;
        res += overlap.size();
        double dens = density(overlap);
        if (dens < 0 || dens > 1)
            System.err.println("Error in calculating density: " + dens);
        res += dens;
        return res;
    }

    /**
     * Sets are cumulative: entry 0 is the vertex alone and entry i adds the neighbours of every
     * vertex in entry i−1. The list therefore has max(thresholds)+1 entries.
     */
    private Vector<Set<V>> getNeighbors(V n) {
        if (neighborhoods.containsKey(n))
            return neighborhoods.get(n);
        Vector<Set<V>> differentLevelNeighbors = new Vector<Set<V>>();
        Set<V> neighbors=new HashSet<V>();
        neighbors.add(n);
        differentLevelNeighbors.add(new HashSet<V>(neighbors));
        for (int i = 1; i <= sourceNeighborhoodThreshold || i <= nodeNeighborhoodThreshold; i++) {
            for (V v : differentLevelNeighbors.lastElement())
                neighbors.addAll(graph.getNeighbors(v));
            differentLevelNeighbors.add(new HashSet<V>(neighbors));
        }
        neighborhoods.put(n, differentLevelNeighbors);
        return differentLevelNeighbors;
    }

    // neighbourhoods of n by depth, never expanding through m
    private Vector<Set<V>> getNeighbors(V n, V m) {
        Pair<V> key = new Pair<V>(n, m);
        if (exNeighborhoods.containsKey(key))
            return exNeighborhoods.get(key);
        Vector<Set<V>> differentLevelNeighbors = new Vector<Set<V>>();
        Set<V> neighbors = new HashSet<V>();
        neighbors.add(n);
        differentLevelNeighbors.add(new HashSet<V>(neighbors));
        for (int i = 1; i <= sourceNeighborhoodThreshold || i <= nodeNeighborhoodThreshold; i++) {
            for (V v : differentLevelNeighbors.lastElement()) {
                Collection<V> neighs = new HashSet<V>(graph.getNeighbors(v));
                // Dropping m here both keeps it out of the set and stops any expansion through it.
                neighs.remove(m);
                neighbors.addAll(neighs);
            }
            differentLevelNeighbors.add(new HashSet<V>(neighbors));
        }
        exNeighborhoods.put(key, differentLevelNeighbors);
        return differentLevelNeighbors;
    }

    /**
     * Every internal edge is counted once from each endpoint it has in the set. In an undirected
     * simple graph, a triangle gives den = 6 and a result of 6 / (2·3·2) = 0.5.
     */
    private double density(Set<V> nodes) {
        // An empty or single-vertex set has no pairs, so its density is 0, which also avoids
        // dividing by zero.
        if(nodes.size()<=1)
            return 0;
        double den = 0;
        for (V v : nodes) {
            for (E e : graph.getIncidentEdges(v)) {
                // count edges whose endpoints all lie inside the set
                if (nodes.containsAll(graph.getIncidentVertices(e)))
                    den++;
            }
        }
        return den / (2 * nodes.size() * (nodes.size() - 1));
    }

    /**
     * Returns the closeness score itself, so a larger value means a larger overlap, not a greater
     * distance.
     */
    public Number getDistance(V source, V target) {
        return iCloseness(source, target);
    }

    public Map<V, Number> getDistanceMap(V source) {
        if (!graph.containsVertex(source))
            throw new IllegalArgumentException("Specified source vertex "
                    + source + " is not part of graph " + graph);

        Map<V, Number> ds = new HashMap<V, Number>();

        // Targets are vertices within the maximum depth of some vertex within the maximum depth of
        // the source, so the source itself is included. Each target is scored once per path that
        // reaches it, and the last score written is kept.
        for (V sn : getNeighbors(source).lastElement())
            for (V t : getNeighbors(sn).lastElement()) {
                double dst = getDistance(source, t).doubleValue();
                ds.put(t, dst);
            }
        return ds;
    }

    @Override
    public String toString() {
        return "iCloseness";
    }
}
