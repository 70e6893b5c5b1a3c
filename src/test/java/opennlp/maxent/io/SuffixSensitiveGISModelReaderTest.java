/*
 * Round-trips the sentence model through SuffixSensitiveGISModelReader.main, from the gzipped
 * binary to plain text and from that text back to binary. It then loads all three files and checks
 * that both converted models give the original's probabilities exactly and pick the expected best
 * outcome for two contexts.
 */
package opennlp.maxent.io;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;

import opennlp.model.MaxentModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SuffixSensitiveGISModelReaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The derived sentence model, gzipped binary to plain text and back to binary. */
	@Test
	public void mainConvertsModelKeepingOutcomes() throws Exception {
		File bin = new File(getClass().getResource("/sentdetect/EnglishSD.bin.gz").toURI());
		File txt = new File(tmp.getRoot(), "sd.txt"), back = new File(tmp.getRoot(), "sd.bin");
		SuffixSensitiveGISModelReader.main(new String[] { bin.getPath(), txt.getPath() });
		SuffixSensitiveGISModelReader.main(new String[] { txt.getPath(), back.getPath() });
		// A plain-text model starts with the line GIS.
		BufferedReader reader = new BufferedReader(new FileReader(txt));
		assertEquals("GIS", reader.readLine());
		reader.close();

		MaxentModel model = new SuffixSensitiveGISModelReader(bin).getModel();
		// The text model is read from a stream, with the file name passed alongside it.
		MaxentModel[] converted = { new SuffixSensitiveGISModelReader(new FileInputStream(txt), "sd.txt").getModel(),
				new SuffixSensitiveGISModelReader(back).getModel() };
		String[][] contexts = { { "x=Mr", "xcap", "n=Smith", "ncap" }, { "x=home", "n=He", "ncap" } };
		String[] outcomes = { "n", "s" };
		for (MaxentModel m : converted)
			for (int i = 0; i < contexts.length; i++) {
				assertEquals(outcomes[i], m.getBestOutcome(m.eval(contexts[i])));
				// A delta of 0 means the probabilities must match exactly, so neither conversion
				// loses precision.
				assertArrayEquals(model.eval(contexts[i]), m.eval(contexts[i]), 0);
			}
	}
}
