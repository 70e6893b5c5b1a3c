package opennlp.tools.lang.english;

import java.io.IOException;
import java.io.InputStream;

import opennlp.maxent.io.SuffixSensitiveGISModelReader;
import opennlp.tools.postag.POSDictionary;
import opennlp.tools.postag.POSTaggerME;

/**
 * The English part-of-speech tagger, its maxent model read from a stream (the name's suffix
 * tells the model's format) and its tags limited by the tag dictionary.
 */
public class PosTagger extends POSTaggerME {
	public PosTagger(InputStream is, String name, POSDictionary dictionary) throws IOException {
		// The model is read during construction, so a read failure surfaces here as IOException.
		super(new SuffixSensitiveGISModelReader(is, name).getModel(), dictionary);
	}
}
