package nlp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.HashSet;

/**
 * Common English function words (the resource englishStopWords.txt, one a line) and every word
 * added since. Words match whole, ignoring case and surrounding spaces; null is ignored.
 */
public class StopWordsDetector {
	static HashSet<String> stopWords = new HashSet<String>();

	static {
		try {
			// The resource name is relative to the nlp package. UTF-8 is named so reading doesn't
			// depend on the platform charset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					StopWordsDetector.class.getResourceAsStream("englishStopWords.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
				addStopWord(line);
			reader.close();
		} catch (IOException e) {
			// A failed read fails class initialization, and every later use of the class then
			// throws NoClassDefFoundError.
			throw new ExceptionInInitializerError(e);
		}
	}

	public static boolean isStopword(String word) {
		return word != null && stopWords.contains(word.trim().toLowerCase());
	}

	public static void addStopWord(String word) {
		if (word != null && word.trim().length() > 0)
			stopWords.add(word.trim().toLowerCase());
	}

	public static void addAllStopWord(Collection<String> words) {
		for (String word : words)
			addStopWord(word);
	}
}
