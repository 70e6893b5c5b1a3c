package representation.terms;

import static org.junit.Assert.*;

import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.Test;

import representation.GuiHelper;
import representation.layouts.TimeCloud;

/**
 * representation.Test started from its main, reading appleNews from the working folder.
 */
public class TestAppletTest {
	@Test
	public void mainShowsTheCloudOfTheLastFifthOfAppleNews() throws Exception {
		representation.Test.main(new String[0]);
		// Waits until main has put the applet on screen.
		representation.Test applet = GuiHelper.poll(() -> GuiHelper.first(representation.Test.class, null));
		TimeCloud<?> tc = GuiHelper.first(TimeCloud.class, applet);
		Set<String> tags = TermViewTest.shownTags(tc);
		// The newest item (Jun 30) is at the window's upper bound; May 28 is inside, May 21 not.
		assertTrue(tags.toString(), tags.contains("strong quarter") && tags.contains("conference tickets"));
		assertFalse(tags.contains("earnings"));
		// Closes the applet's window so it does not outlive the test.
		SwingUtilities.getWindowAncestor(applet).dispose();
	}
}
