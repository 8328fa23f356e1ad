/*
 * Checks, in the emulator, the puzzle list shown at start and the about page of its Info entry.
 * Both tests share one MIDlet started once, so the Info test shows the list again first and does
 * not depend on test order.
 */
package src;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The puzzle list and its Info entry. */
public class DoPuzzleTest extends EmulatorHarness {

	@BeforeClass
	public static void startMidlet() throws Exception {
		start("");
	}

	@Test
	public void startShowsThePuzzleListWithRegisterWhileNoCodeIsStored() throws Exception {
		List list = (List) current();
		String[] entries = new String[list.size()];
		for (int i = 0; i < entries.length; i++) entries[i] = list.getString(i);
		assertArrayEquals(new String[] {"Hitori", "Sudoku", "SudokuOE", "SudokuDiag", "SudokuGT", "Register", "Info", "Check Version"}, entries);
		assertNotNull(findCommand("Exit"));
	}

	@Test
	public void infoShowsTheAboutPageAndBackReturnsToTheList() throws Exception {
		showList();
		// Index 6 is Info in the list order checked by the other test.
		select(6);
		assertTrue(waitForText("DoPuzzle is copyright").indexOf("10 puzzle of each difficultlevel for free") > 0);
		command("Back");
		waitFor("Puzzle list");
	}
}
