/*
 * Drives the Hitori entry, entry 0 of the puzzle list, on one MIDlet started before the class. The
 * demo puzzle strings are the answer key: shown() finds which one the board holds, and solution()
 * turns it into a HitoriBoard whose marked cells are the black ones. States saved by one test can
 * reach the next, so board() resets after opening.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.HitoriBoard;
import unnamed.HitoriPuzzles;
import unnamed.ProgressCanvas;
import unnamed.PuzzleCanvas;

/** The Hitori entry (MenuController, PuzzleCanvas) and its commands. */
public class HitoriTest extends EmulatorHarness {

	private static String[] puzzles;

	@BeforeClass
	public static void startMidlet() throws Exception {
		start("");
		puzzles = new HitoriPuzzles(midlet).puzzles;
	}

	/** Opens Hitori, New, the level, and clears the states. */
	private static PuzzleCanvas board(int level) throws InterruptedException {
		openMenu(0);
		PuzzleCanvas canvas = (PuzzleCanvas) newGame(level, PuzzleCanvas.class);
		// Back saves the states, so a level opened by an earlier test would otherwise keep its
		// taps.
		command("Reset");
		return canvas;
	}

	/** The demo puzzle whose numbers the board shows, as its solution. */
	private static int shown(PuzzleCanvas canvas) {
		for (int p = 0; p < puzzles.length; p++) {
			// Drops the demo string's first character, then the pattern keeps the second character
			// of each pair, e.g. "a5b7" gives "57", so only those characters are compared.
			if (puzzles[p].substring(1).replaceAll(".(.)", "$1").equals(canvas.playBoard.serialize().replaceAll(".(.)", "$1"))) return p;
		}
		throw new AssertionError("no demo puzzle shown");
	}

	private static HitoriBoard solution(PuzzleCanvas canvas) {
		return new HitoriBoard(puzzles[shown(canvas)].substring(1), 9, 9);
	}

	/** A cell, {row, column}, that is black in the solution (black) or white. */
	private static int[] cell(HitoriBoard solution, boolean black) {
		// Scans row by row: i = 10 is row 1, column 1.
		for (int i = 0; i < 81; i++) {
			if (solution.isMarked(i / 9, i % 9) == black) return new int[] {i / 9, i % 9};
		}
		throw new AssertionError();
	}

	private static void tap(PuzzleCanvas canvas, int[] cell) {
		// Taps the middle of the cell: with a width of 180, each cell is 20 wide and column 3 is
		// pressed at x = 70.
		int width = canvas.getWidth() / 9, height = canvas.getHeight() / 9;
		canvas.pointerPressed(cell[1] * width + width / 2, cell[0] * height + height / 2);
	}

	@Test
	public void newGameOnAnEmptyStoreLoadsTheDemoPuzzlesThroughTheProgressScreen() throws Exception {
		openMenu(0);
		// Emptying the store makes New go through the progress screen.
		select(2); // Reset data
		select(0);
		waitFor("Difficult level");
		select(6); // Super hard
		ProgressCanvas progress = (ProgressCanvas) waitFor(ProgressCanvas.class);
		// With no code stored, the progress screen fills the store from the demo puzzles.
		assertEquals("demo puzzles", progress.line2);
		assertEquals("Finished. Press Back", midlet.message);
		command("Back");
		waitFor("Commands");
		assertEquals(60, shown((PuzzleCanvas) newGame(7, PuzzleCanvas.class)));
	}

	@Test
	public void cursorKeysAndFireOrATapCycleACellEmptyBlackCircle() throws Exception {
		PuzzleCanvas canvas = board(1);
		canvas.keyPressed(canvas.getKeyCode(Canvas.RIGHT));
		canvas.keyPressed(canvas.getKeyCode(Canvas.DOWN));
		int[] states = new int[3];
		for (int i = 0; i < 3; i++) {
			canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
			states[i] = canvas.playBoard.getState(1, 1);
		}
		// After Reset the cell starts at 0, so the three presses give 1, 2 and back to 0.
		assertEquals("1 2 0", states[0] + " " + states[1] + " " + states[2]);
		tap(canvas, new int[] {2, 3});
		assertEquals(1, canvas.playBoard.getState(2, 3));
	}

	@Test
	public void checkMarksAWrongBlackAndACircleOnABlackCellRed() throws Exception {
		PuzzleCanvas canvas = board(1);
		HitoriBoard solution = solution(canvas);
		int[] white = cell(solution, false), black = cell(solution, true);
		// Tapped once, the white cell turns 1, black; tapped twice, the black cell turns 2,
		// circle; Check flags both with 3.
		tap(canvas, white);
		tap(canvas, black);
		tap(canvas, black);
		command("Check");
		assertEquals(3, canvas.errors[white[0]][white[1]]);
		assertEquals(3, canvas.errors[black[0]][black[1]]);
		assertSame(canvas, current());
	}

	@Test
	public void solveThenCheckOpensTheCorrectSolutionListAndMoveToNextGivesTheNextPuzzle() throws Exception {
		PuzzleCanvas canvas = board(2);
		int before = shown(canvas);
		command("Solve");
		command("Check");
		waitFor("Correct solution");
		// Selecting level 2 again, as board(2) did, should give the demo puzzle after the one
		// solved.
		select(0); // Move to next
		waitFor("Difficult level");
		select(1);
		canvas = (PuzzleCanvas) waitFor(PuzzleCanvas.class);
		assertEquals(before + 1, shown(canvas));
	}

	@Test
	public void resetPuzzleOnTheCorrectSolutionListClearsTheStates() throws Exception {
		PuzzleCanvas canvas = board(3);
		command("Solve");
		command("Check");
		waitFor("Correct solution");
		select(1); // Reset puzzle
		waitFor(PuzzleCanvas.class);
		// Keeps the first character of each pair, the states, and expects none of them to be 1.
		assertEquals(-1, canvas.playBoard.serialize().replaceAll("(.).", "$1").indexOf('1'));
	}

	@Test
	public void helpShowsTheWrongCellsFirstThenAHintFromTheSolver() throws Exception {
		PuzzleCanvas canvas = board(1);
		// On the cleared board no cell is wrong, so Help gives a hint, marked 1.
		command("Help");
		assertNotNull(canvas.errors);
		boolean hint = false;
		for (int i = 0; i < 81; i++) hint |= canvas.errors[i / 9][i % 9] == 1;
		assertTrue(hint);
		int[] white = cell(solution(canvas), false);
		// A white cell turned black is wrong, and Help now flags it with 3 instead of giving a
		// hint.
		tap(canvas, white);
		command("Help");
		assertEquals(3, canvas.errors[white[0]][white[1]]);
	}

	@Test
	public void resetClearsTheStatesAndBackSavesThem() throws Exception {
		PuzzleCanvas canvas = board(4);
		tap(canvas, new int[] {0, 0});
		command("Reset");
		assertEquals(0, canvas.playBoard.getState(0, 0));
		tap(canvas, new int[] {4, 5});
		command("Back");
		waitFor("Commands");
		// Opened through New without board(), so no Reset runs and the tap saved by Back is read.
		assertEquals(1, ((PuzzleCanvas) newGame(4, PuzzleCanvas.class)).playBoard.getState(4, 5));
	}

	@Test
	public void downloadFillsTheStoreAgainAndEndsWithBack() throws Exception {
		board(5);
		command("Back");
		waitFor("Commands");
		download();
	}

	@Test
	public void infoShowsTheRulesAndBackReturnsToTheMenu() throws Exception {
		openMenu(0);
		select(3);
		assertTrue(waitForText("Howto play").indexOf("black/circle/white") > 0);
		command("Back");
		waitFor("Commands");
	}
}
