/*
 * A text term whose frequency starts at 1. Equality and hashing use the upper-cased surface form,
 * so case variants compare equal and hash alike.
 */
package data.nlp;

public class Term {
	String surfaceForm;
	int freq = 1;

	public Term() {
		surfaceForm = "";
	}

	public Term(String term, int freq) {
		surfaceForm = term;
		this.freq = freq;
	}

	public Term(String surfaceForm) {
		this.surfaceForm = surfaceForm;
	}

	@Override
	public String toString() {
		return surfaceForm.toString();
	}

	public int getFreq() {
		return freq;
	}

	public String getSurfaceForm() {
		return surfaceForm;
	}

	public void setFreq(int freq) {
		this.freq = freq;
	}

	public void addFreq() {
		freq++;
	}

	public void addFreq(int freq) {
		this.freq += freq;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares case-insensitively against the other object's toString, so a Term can equal a
		// plain String.
		return surfaceForm.toUpperCase().equals(obj.toString().toUpperCase());
	}

	@Override
	public int hashCode() {
		return surfaceForm.toUpperCase().hashCode();
	}
}
