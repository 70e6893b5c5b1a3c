package data;

import java.util.Date;
import java.util.Vector;

/**
 * A dated document and the terms it holds.
 */
public interface Doc<T> {
	public Date getDate();

	/**
	 * DefaultDoc hands out the vector it keeps, so changes persist.
	 */
	public Vector<T> getAllTerms();
}
