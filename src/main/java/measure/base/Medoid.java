/*
 * Picks the member of a set whose summed proximity to every other member is lowest for distances
 * and highest for similarities.
 */
package measure.base;

import java.util.Set;

public class Medoid<V> implements Centroid<V> {
	Proximity<V> distance;

	public Medoid(Proximity<V> distance) {
		super();
		this.distance = distance;
	}

	public V findCentroid(Set<V> X) {
		V center = null;
		double sum = 0;

		for (V x : X) {
			double sumd = 0;

			for (V y : X) {
				if (x != y)
					sumd += distance.getProximity(y, x).doubleValue();
			}

			// Strict comparison keeps the first member met on ties; an empty set returns null.
			if (center == null || (distance.isCloseness() ? sum < sumd : sum > sumd)) {
				center = x;
				sum = sumd;
			}
		}
		return center;
	}

	@Override
	public String toString() {
		return "MedoidBasedOn " + distance;
	}
}
