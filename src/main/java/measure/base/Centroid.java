package measure.base;

import java.util.Set;

/**
 * Chooses the centre of a set of elements.
 */
public interface Centroid<V> {
	public V findCentroid(Set<V> X);
}
