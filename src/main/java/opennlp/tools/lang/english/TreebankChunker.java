package opennlp.tools.lang.english;

import java.io.IOException;
import java.io.InputStream;

import opennlp.maxent.io.SuffixSensitiveGISModelReader;
import opennlp.tools.chunker.ChunkerME;

/**
 * The English chunker, its maxent model read from a stream; the name's suffix tells the model's
 * format.
 */
public class TreebankChunker extends ChunkerME {
	public TreebankChunker(InputStream is, String name) throws IOException {
		// A read failure surfaces here as IOException, before the chunker exists.
		super(new SuffixSensitiveGISModelReader(is, name).getModel());
	}
}
