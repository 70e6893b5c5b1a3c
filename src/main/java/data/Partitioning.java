package data;

import java.util.Collection;
import java.util.Set;
import java.util.Vector;

/**
 * A partition of vertices into communities, kept in the order they were added.
 */
public class Partitioning<V> {
	protected Vector<Set<V>> communities;

	public Partitioning() {
		communities = new Vector<Set<V>>();
	}

	public Partitioning(Collection<Set<V>> communities) {
		// The vector is copied but the sets in it are not, so changing a given set changes this
		// partition.
		this.communities = new Vector<Set<V>>(communities);
	}

	public Vector<Set<V>> getCommunities() {
		return communities;
	}
}
