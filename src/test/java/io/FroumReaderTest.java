/*
 * Checks that FroumReader builds the same course model from its plain-text format and from
 * backups, either a single XML file or a zip assembled here from test resources. describe flattens
 * a course into one string, with persons sorted by id and one line per message giving author,
 * time, parent and title, so a whole course can be compared with a single assertEquals. moodle2Zip
 * writes the zip in a chosen entry order, which lets one assertion show that the result does not
 * depend on whether users.xml comes before course.xml. The last test runs FroumReader's main in a
 * separate JVM and reads its output back through the plain-text reader.
 */
package io;

import static org.junit.Assert.*;

import data.courseElements.Course;
import data.courseElements.Discussion;
import data.courseElements.Forum;
import data.courseElements.Message;
import data.courseElements.Person;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FroumReaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * new File(URI) accepts only file: URIs, so this works while the test resources sit on disk as
	 * plain files, not inside a jar.
	 */
	static File res(String name) throws Exception {
		return new File(FroumReaderTest.class.getResource("/io/" + name).toURI());
	}

	/** A Moodle 2 backup: course.xml and users.xml, in that order unless usersFirst, then two forum.xml entries. */
	static File moodle2Zip(File file, boolean usersFirst) throws Exception {
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		// Each pair is the entry path inside the zip and the resource copied into it; both forum
		// entries copy the same forum.xml, so the course read back holds that forum twice.
		String[][] entries = { { "course/course.xml", "course.xml" }, { "users.xml", "users.xml" },
				{ "activities/forum_3/forum.xml", "forum.xml" }, { "activities/forum_9/forum.xml", "forum.xml" } };
		// Only the first two entries swap places and the forum entries stay last, so the two
		// orders differ only in whether users.xml precedes course.xml.
		if (usersFirst)
			entries = new String[][] { entries[1], entries[0], entries[2], entries[3] };
		for (String[] e : entries) {
			zip.putNextEntry(new ZipEntry(e[0]));
			InputStream in = FroumReaderTest.class.getResourceAsStream("/io/" + e[1]);
			// Copies one byte at a time until read returns -1 at the end of the stream.
			for (int b; (b = in.read()) != -1;)
				zip.write(b);
			in.close();
		}
		// Closing the zip writes its central directory; without this the file is not a readable
		// archive.
		zip.close();
		return file;
	}

	/** Everything a reader fills in, one line per message; content trimmed, since each reading of the standard format puts a newline before it. */
	static String describe(Course c) {
		StringBuilder s = new StringBuilder(c.getFullName());
		// getPersons is keyed by id, and copying it into a TreeMap fixes the order by id, so the
		// string does not depend on the map's iteration order.
		for (Person p : new TreeMap<Integer, Person>(c.getPersons()).values())
			s.append(" | ").append(p.getId()).append(' ').append(p);
		for (Forum f : c.getForums()) {
			s.append("\nF ").append(f.getName());
			for (Discussion d : f.getDiscussions()) {
				s.append("\n D ").append(d.getName());
				for (Message m : d.getMessages())
					s.append("\n  ").append(m.getId()).append(" by ").append(m.getAuthor().getId())
							.append(" at ").append(m.getDate().getTime())
							.append(m.getParent() == null ? "" : " re " + m.getParent().getId())
							.append(' ').append(m.getTitle()).append(": ").append(m.getContent().trim());
			}
		}
		return s.toString();
	}

	@Test
	public void readsStandardFormat() throws Exception {
		Course c = new FroumReader().readFroumFromStandardFormatFile(res("forums.txt"));
		assertEquals("Graph Theory 101", c.getFullName());
		assertEquals("Alice", c.getPersons().get(1).getFirstName());
		assertEquals(2, c.getForums().size());
		assertEquals("Questions", c.getForum(1).getName());
		assertEquals("Exam", c.getForum(1).getDiscussion(1).getName());
		Discussion welcome = c.getForum(0).getDiscussion(0);
		assertEquals(3, welcome.getMessages().size());
		// Index 2 is the third message in the discussion, with id 12; assertSame on author and
		// parent shows that replies point at the same Person and Message objects, not at copies.
		Message reply = welcome.getMessage(2);
		assertEquals(12, (int) reply.getId());
		assertSame(c.getPersons().get(3), reply.getAuthor());
		assertSame(welcome.getMessage(1), reply.getParent());
		assertNull(welcome.getMessage(0).getParent());
		assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").parse("12/01/2010 16:45"), reply.getDate());
		assertEquals("Re: Welcome", reply.getTitle());
		// The content keeps the newline that the format puts before it, which is why describe
		// trims content.
		assertEquals("\nEach weighted graph gets a priority queue for the shortest path.", reply.getContent());
	}

	@Test
	public void readsMoodleBackups() throws Exception {
		Course c = new FroumReader().readFroumFromMoodleBackupFile(res("moodle1.xml"));
		// One discussion holding a root post and a reply whose parent is 40; the times are epoch
		// milliseconds.
		String routing = "\n D Routing\n  40 by 4 at 1262600000000 Routing: How do routers learn?"
				+ "\n  41 by 5 at 1262700000000 re 40 Re: Routing: From their neighbours.";
		assertEquals("Networks | 4 Dan Ode | 5 Eve Lin\nF Forum A" + routing, describe(c));
		assertEquals(7, c.getId());
		assertEquals("eve@example.org", c.getPersons().get(5).getEmailAddress());
		assertEquals("eve", c.getPersons().get(5).getUserName());

		// This zip lists course.xml first; its two forum.xml entries make the forum appear twice
		// in the expected string, each time with a third reply to 41.
		c = new FroumReader().readFroumFromMoodleBackupFile(moodle2Zip(tmp.newFile("b.mbz"), false));
		String forum = "\nF Forum A" + routing + "\n  42 by 4 at 1262800000000 re 41 Re: Routing: Thanks.";
		assertEquals("Networks Two | 4 Dan Ode | 5 Eve Lin" + forum + forum, describe(c));
		assertEquals("NET2", c.getShortName());
		assertEquals("dan", c.getPersons().get(4).getUserName());
		// The same zip with users.xml first must describe identically, so the reader copes with
		// either entry order.
		assertEquals(describe(c), describe(new FroumReader().readFroumFromMoodleBackupFile(moodle2Zip(tmp.newFile("u.zip"), true))));
	}

	@Test
	public void mainConvertsMoodle2Backup() throws Exception {
		File dir = tmp.getRoot();
		Course zipped = new FroumReader().readFroumFromMoodleBackupFile(moodle2Zip(new File(dir, "oz2backup-moodle2.zip"), false));
		// Starts FroumReader's main in a child JVM with the test classpath, working in the
		// temporary folder where oz2backup-moodle2.zip was just written; inheritIO sends the
		// child's output to the test console.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "io.FroumReader").directory(dir).inheritIO().start();
		// Exit code 0 must come before moodle2.txt is read, the file the test expects main to
		// write for that backup.
		assertEquals(0, p.waitFor());
		Course converted = new FroumReader().readFroumFromStandardFormatFile(new File(dir, "moodle2.txt"));
		// The names are replaced by the pseudonyms.
		assertEquals(describe(zipped).replace("Dan Ode", "Student4").replace("Eve Lin", "Student5"), describe(converted));
	}
}
