/*
 * Keeps a modularity that stays 0 until set; the cluster getters return the stored vector itself,
 * so changes through them change this object.
 */
package data;

import java.util.Collection;
import java.util.Set;
import java.util.Vector;

/**
 * Found communities, indexable as clusters, with the modularity of the partition.
 */
public class Communities<V> extends Partitioning<V> {
	double modularity;

	public Communities() {
	}

	public Communities(Collection<Set<V>> communities) {
		super(communities);
	}

	/**
	 * Appends as given, with no check for overlap with earlier clusters.
	 */
	public void addCluster(Set<V> cluster) {
		communities.add(cluster);
	}

	public Set<V> getCluster(int i) {
		return communities.get(i);
	}

	public Vector<Set<V>> getClusters() {
		return communities;
	}

	public int getNumberOfClusters() {
		return communities.size();
	}

	public double getModularity() {
		return modularity;
	}

	public void setModularity(double modularity) {
		this.modularity = modularity;
	}
}
