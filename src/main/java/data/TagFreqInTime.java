package data;

/**
 * How often a tag occurs at one time (epoch milliseconds); ordered by time.
 */
public class TagFreqInTime implements Comparable<TagFreqInTime> {
	long time;
	int freq;

	public TagFreqInTime(long time, int freq) {
		this.time = time;
		this.freq = freq;
	}

	public void addToFreq(int freq) {
		this.freq += freq;
	}

	public long getTime() {
		return time;
	}

	public int getFreq() {
		return freq;
	}

	/**
	 * Compared, not subtracted, because the difference of two longs can overflow when cast to int.
	 */
	public int compareTo(TagFreqInTime o) {
		return time < o.time ? -1 : (time == o.time ? 0 : 1);
	}

	/** Equal when at the same time, as compareTo orders them. */
	@Override
	public boolean equals(Object o) {
		return o instanceof TagFreqInTime && time == ((TagFreqInTime) o).time;
	}

	@Override
	public int hashCode() {
		// From time alone, matching equals, so a hashed set keeps one entry per time.
		return Long.hashCode(time);
	}
}
