package opennlp.tools.lang.english;

import java.io.IOException;
import java.io.InputStream;

import opennlp.maxent.io.SuffixSensitiveGISModelReader;
import opennlp.tools.sentdetect.SentenceDetectorME;
import opennlp.tools.sentdetect.SentenceModel;

/**
 * The English sentence detector, its maxent model read from a stream; the name's suffix tells
 * the model's format.
 */
public class SentenceDetector extends SentenceDetectorME {
	public SentenceDetector(InputStream is, String name) throws IOException {
		// The language is "en". true ends sentences only at token ends, and null means no
		// abbreviation dictionary.
		super(new SentenceModel("en", new SuffixSensitiveGISModelReader(is, name).getModel(), true, null));
	}
}
