package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
		site = new PuzzleWebsite(0, "9.9.9");
		start("DoPuzzle-Homepage: http://localhost:" + site.server.getAddress().getPort() + "\n");
	}

	@Test
	public void aRefusedCodeSaysWrongAndTheListStillSaysRegister() throws Exception {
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
	public void checkVersionTellsOfANewerVersionOrOfNone() throws Exception {
		site.version = "9.9.9";
		showList();
		select(7);
		waitForText("New version: 9.9.9");
		command("OK");
		waitFor("Puzzle list");
		site.version = DoPuzzle.version;
		select(7);
		waitForText("No new version");
		assertNotNull(findCommand("OK"));
	}
}
