/*
 * Exercises the path from message text to terms: the noun-phrase extractor and the plain-text
 * converter through their mains, equality of terms and words, stop-word matching, and the term
 * network SNextractor builds from messages. err swaps System.err for a buffer around a call and
 * restores it in a finally block, so a failing main cannot leave later tests writing into the
 * buffer. One test shows that loading a course through the main window changes which terms a
 * message yields. stopWords is static state shared by the JVM, so the test that adds a stop phrase
 * removes it again.
 */
package nlp;

import static org.junit.Assert.*;

import algorithm.SNextractor;

import data.courseElements.Course;
import data.courseElements.Message;
import data.graph.term.TermNode;
import data.nlp.Term;
import data.nlp.Word;
import io.FroumReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import representation.SNAEDMainLayout;

public class TermExtractionTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** What a main prints on System.err. */
	static String err(Runnable main) {
		PrintStream old = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true));
		try {
			main.run();
		} finally {
			System.setErr(old);
		}
		return out.toString();
	}

	@Test
	public void extractorMainPrintsNounPhrasesPerSentence() {
		assertEquals("\n\ndecision support system  DSS , computer program computer games 3 , \n"
				+ "computer pps , analyzes data , user , \nuser , effective decision , processed data , \n",
				err(() -> OpenNLPTermExtractor.main(new String[0])));
	}

	@Test(timeout = 60000)
	public void termExtractorMainPrintsPlainText() {
		assertEquals("How many demos can be shown in one time slot? Is it two or three or .. If it is less"
				+ " than three, we can present on Wednesday at 5:00 pm\n", err(() -> TermExtractor.main(new String[0])));
		// an xml or style block drops its content; left open, just its tag
		assertEquals("Hi   there", TermExtractor.getPlainText("Hi <style>p{}</style> there"));
		assertEquals("Hello   world", TermExtractor.getPlainText("Hello <xml> world"));
	}

	/** The term network folds "graphs" onto "graph", beside a term that is the letter s alone. */
	@Test
	public void termNetworkFoldsPluralsBesideALoneS() {
		Vector<Message> messages = new Vector<Message>();
		// The first message uses a lone "s" as a word; the expected set shows "graphs" folded onto
		// "graph" and no term for the lone letter.
		for (String text : new String[] { "The s stands for the source vertex. The graphs keep the source vertex and a sink.",
				"A graph keeps the source vertex and the sink." }) {
			Message m = new Message();
			m.setContent(text);
			messages.add(m);
		}
		TreeSet<String> terms = new TreeSet<String>();
		for (TermNode t : new SNextractor().extractWordsSN(messages).getVertices())
			terms.add(t.toString());
		assertEquals("[graph, sink, source vertex]", terms.toString());
	}

	@Test
	public void termsMatchIgnoringCaseInSetsAndUntaggedWordsByForm() {
		// Terms that differ only in case collapse in a HashSet, so equals and hashCode both ignore
		// case.
		assertEquals(1, new HashSet<Term>(Arrays.asList(new Term("Hash table"), new Term("hash table"))).size());
		assertTrue(new Word("table").equals(new Word("Table")));
	}

	/** Terms of an HTML message, before and after SNAEDMainLayout.loadDataSet opens its course. */
	@Test
	public void messageTermsLoseStopWordsAndParticipantsOnceCourseIsOpened() throws Exception {
		File file = tmp.newFile("course.txt");
		// A one-student course in the standard format whose message body mixes HTML tags with an
		// escaped br tag between its two sentences.
		Files.write(file.toPath(), Arrays.asList("*STUDENTS", "7, Quentin", "*END", "*FORUM", "F", "*DISCUSSION",
				"D", "*MESSAGE 1", "by 7", "at 2011-09-02T10:00:00", "", "Title",
				"<p>Ask <b>Quentin</b> about the hash table.</p>&lt;br/&gt;Quentin said a linked list keeps every key.",
				"*END"));
		Course course = new FroumReader().readFroumFromStandardFormatFile(file);
		Message message = course.getForums().get(0).getDiscussions().get(0).getMessages().get(0);
		// Before the window loads the course, the participant's name still counts as a term in
		// each sentence.
		assertEquals("[[quentin, hash table], [quentin, linked list, every key]]", message.getTerms().toString());

		SNAEDMainLayout layout = new SNAEDMainLayout();
		layout.setUp();
		layout.loadDataSet(file);
		// Setting the same content again after loadDataSet yields terms without the participant's
		// name; the term lists seen before stay as they were until setContent runs.
		message.setContent(message.getContent());
		assertEquals("[[hash table], [linked list, every key]]", message.getTerms().toString());
	}

	@Test
	public void stopWordsMatchWholeWordsIgnoringCaseSpacesAndNull() {
		assertTrue(StopWordsDetector.isStopword("The"));
		assertTrue(StopWordsDetector.isStopword(" the "));
		assertFalse(StopWordsDetector.isStopword("the user"));
		assertFalse(StopWordsDetector.isStopword(null));

		// The entry is trimmed and lowercased when added; the null and blank entries add nothing
		// that matches the empty string.
		StopWordsDetector.addAllStopWord(Arrays.asList(" Decision Support ", null, "  "));
		try {
			assertTrue(StopWordsDetector.isStopword("decision support"));
			assertFalse(StopWordsDetector.isStopword("decision"));
			assertFalse(StopWordsDetector.isStopword(""));
		} finally {
			// The phrase is removed in its stored, trimmed and lowercased form, and in finally, so
			// a failed assertion cannot leave it in the shared list for later tests.
			StopWordsDetector.stopWords.remove("decision support");
		}
	}
}
