package opennlp.tools.lang.english;

import java.io.IOException;
import java.io.InputStream;

import opennlp.maxent.io.SuffixSensitiveGISModelReader;
import opennlp.tools.tokenize.TokenizerME;
import opennlp.tools.tokenize.TokenizerModel;

/**
 * The English tokenizer, its maxent model read from a stream; the name's suffix tells the
 * model's format.
 */
public class Tokenizer extends TokenizerME {
	public Tokenizer(InputStream is, String name) throws IOException {
		// true turns on the alphanumeric optimization, which keeps runs of letters and digits
		// whole.
		super(new TokenizerModel("en", new SuffixSensitiveGISModelReader(is, name).getModel(), true));
	}
}
