/*
 * Base for pairwise measures; the type field, distance by default, tells callers whether larger
 * values mean closer.
 */
package measure.base;

public abstract class Proximity<V> {

	public enum Type {
		DISTANCE, SIMILARITY;
	}
	
	public Type type=Type.DISTANCE;

	public abstract Number getProximity(V source, V target);
	
	public abstract String getName();

	public boolean isCloseness(){
		if (type==Type.SIMILARITY)
			return true;
		else
			return false;
	}
}
