/*
 * Drives the emulated midlet against a PuzzleWebsite on a loopback port, which is handed to the
 * midlet as its homepage property. It checks the registration form and the version check, both
 * reached from the puzzle list. The site is shared by all the tests, and the version tests change
 * its answer before each check.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.RegistrationCheckCanvas;
import unnamed.SaveStore;
import website.PuzzleWebsite;

/** Register and Check Version, against the stand-in website on a free port of this machine. */
public class RegistrationTest extends EmulatorHarness {

	private static PuzzleWebsite site;

	@BeforeClass
	public static void startMidlet() throws Exception {
		// Port 0 lets the system pick a free port, and the port actually bound is read back for
		// the homepage line.
		site = new PuzzleWebsite(0, "9.9.9");
		start("DoPuzzle-Homepage: http://localhost:" + site.server.getAddress().getPort() + "\n");
	}

	@Test
	public void aRefusedCodeSaysWrongAndTheListStillSaysRegister() throws Exception {
		// Both a made-up code and an empty one must be refused, since the site answers NO to every
		// code.
		String[] codes = {"ABC-123", ""};
		for (int i = 0; i < codes.length; i++) {
			showList();
			select(5);
			Form form = (Form) waitFor("Registration Code");
			((TextField) form.get(0)).setString(codes[i]);
			command("OK");
			RegistrationCheckCanvas check = (RegistrationCheckCanvas) waitFor(RegistrationCheckCanvas.class);
			assertEquals("Checking code..wrong", check.status);
			command("OK");
			// Entry 5 still reading Register, and nothing being saved, shows that a refused code
			// leaves no registration behind.
			assertEquals("Register", ((List) waitFor("Puzzle list")).getString(5));
			assertNull(SaveStore.savedState);
		}
	}

	@Test
	public void deleteForgetsTheCodeAndBackReturnsToTheList() throws Exception {
		showList();
		select(5);
		waitFor("Registration Code");
		command("Delete");
		assertEquals("Register", ((List) waitFor("Puzzle list")).getString(5));
		assertNull(SaveStore.savedState);
		select(5);
		waitFor("Registration Code");
		command("Back");
		waitFor("Puzzle list");
	}

	@Test
	public void checkVersionComparesTheVersionsNumberByNumber() throws Exception {
		// Both newer answers must be reported, while the midlet's own version, with or without a
		// trailing newline, counts as no new version.
		String[][] answers = {{"9.9.9", "New version: 9.9.9"}, {"0.91.10", "New version: 0.91.10"},
				{DoPuzzle.version, "No new version"}, {DoPuzzle.version + "\n", "No new version"}};
		for (int i = 0; i < answers.length; i++) {
			// The field is volatile, so the server thread sees each new answer.
			site.version = answers[i][0];
			showList();
			select(7);
			waitForText(answers[i][1]);
			command("OK");
			waitFor("Puzzle list");
		}
	}

	@Test
	public void checkVersionSaysWhenTheWebsiteFailsAndOkReturnsToTheList() throws Exception {
		site.version = null; // the stand-in then answers 404
		showList();
		select(7);
		waitForText("Version check failed");
		command("OK");
		waitFor("Puzzle list");
	}
}
