package data;

import data.nlp.Term;

import java.util.Date;
import java.util.Vector;

import nlp.TermExtractor;

/**
 * A dated text whose terms are extracted once, when it is made, and kept.
 */
public class DefaultDoc implements Doc<Term> {
	Date date;
	Vector<Term> terms;

	public DefaultDoc(Date date, String content) {
		this.date = date;
		// Copied into a Vector of its own. getAllTerms hands out this same vector, so changes to
		// it persist.
		terms = new Vector<Term>(TermExtractor.getAllTerms(content));
	}

	public Date getDate() {
		return date;
	}

	public Vector<Term> getAllTerms() {
		return terms;
	}
}
