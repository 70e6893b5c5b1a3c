/*
 * Scores vertices for MetricLayout; sort order 1 means ascending, other values descending.
 */
package meerkat;

public interface MetricInterface <Vertex, Edge> {

	public double getScore(Vertex v);

	public int getSortOrder();

}
