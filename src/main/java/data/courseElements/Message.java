/*
 * Represents one forum post (parent, author, date, title and body) and serves as a Doc of phrases
 * for text analysis. TermExtractor extracts phrases from the content lazily, one vector per
 * sentence, and the result is cached. Changing the content through setContent or replaceAll drops
 * the cache, so the next getTerms call extracts again.
 */
package data.courseElements;

import data.Doc;
import data.nlp.Phrase;

import java.util.Date;
import java.util.Vector;

import nlp.TermExtractor;

import org.apache.commons.collections15.Transformer;

public class Message implements Doc<Phrase> {
	Integer id;
	Message parent;
	String title;
	Person author;
	Date date;
	String content;

	/**
	 * Cache for getTerms; null until it is first requested, and again after each content change.
	 */
	Vector<Vector<Phrase>> terms;

	public Vector<Vector<Phrase>> getTerms() {
		if (terms == null) {
			terms = TermExtractor.getTerms(content);
		}
		return terms;
	}

	public Message() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Message getParent() {
		return parent;
	}

	public void setParent(Message parent) {
		this.parent = parent;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Person getAuthor() {
		return author;
	}

	public void setAuthor(Person author) {
		this.author = author;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
		terms = null;
	}

	@Override
	public String toString() {
		return getTitle();
	}

	/**
	 * The regex is wrapped in word boundaries, so replacing "cat" changes "cat food" but not
	 * "concatenate". The argument is treated as a regular expression, not as literal text.
	 */
	public void replaceAll(String regex, String replacement) {
		content = content.replaceAll("\\b" + regex + "\\b", replacement);
		terms = null;
	}

	/**
	 * Collapses duplicate phrases across all sentences and bumps the kept phrase's frequency.
	 * Since Term.equals ignores case, "Java" and "java" merge. Each kept phrase is a copy, so the
	 * cached Phrase objects keep their counts.
	 */
	public Vector<Phrase> getAllTerms() {
		Vector<Phrase> res = new Vector<Phrase>();
		for (Vector<Phrase> termPerSen : getTerms())
			for (Phrase phrase : termPerSen)
				if (!res.contains(phrase))
					res.add(new Phrase(phrase.getSurfaceForm()));
				else
					res.get(res.indexOf(phrase)).addFreq();
		return res;
	}

	public Transformer<Phrase, ? extends Number> getTermWeights() {
		return null;
	}
}
