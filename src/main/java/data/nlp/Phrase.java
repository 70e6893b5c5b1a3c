/*
 * A term made of words. The constructor splits its surface form on spaces, and each addWord
 * appends a word while extending the surface form with a separating space.
 */
package data.nlp;

import java.util.Vector;

public class Phrase extends Term {
	Vector<Word> words = new Vector<Word>();

	public Phrase(String surfaceForm) {
		super(surfaceForm);

		// Each space ends a word, so "big  data" gives "big", an empty word, then "data". A
		// trailing space adds no empty last word because of the length check.
		String rest = surfaceForm;
		while (rest.contains(" ")) {
			words.add(new Word(rest.substring(0, rest.indexOf(" "))));
			rest = rest.substring(rest.indexOf(" ") + 1);
		}
		if (rest.length() > 0)
			words.add(new Word(rest));
	}

	public Phrase() {
	}

	public void addWord(Word w) {
		words.addElement(w);
		if (surfaceForm.length() > 0)
			surfaceForm += " ";
		surfaceForm += w;
	}

	public void addWord(String w, String postag) {
		words.addElement(new Word(w, postag));
		if (surfaceForm.length() > 0)
			surfaceForm += " ";
		surfaceForm += w;
	}

	public void addWord(String w) {
		words.addElement(new Word(w));
		if (surfaceForm.length() > 0)
			surfaceForm += " ";
		surfaceForm += w;
	}

	public Word wordAt(int index) {
		return words.elementAt(index);
	}

	public Vector<Word> getWords() {
		return words;
	}

	/**
	 * Removes the word from the word list only; the surface form still contains its text.
	 */
	public void removeWordAt(int index) {
		words.removeElementAt(index);
	}

	public int size() {
		return words.size();
	}
}
