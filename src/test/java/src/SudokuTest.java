/*
 * Runs the Sudoku entry in the emulated midlet: it opens the menu, starts games, types through key
 * presses and commands, and reads the board canvas fields to check the results. VariantsTest
 * reuses the static helpers for the other Sudoku entries. The midlet is started once for the
 * class, so stores and saved boards carry over from test to test. easyBoard resets the board to
 * its clues so that each test starts from a known state.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.BoardCanvas;
import unnamed.ProgressCanvas;
import unnamed.SudokuDb;

/** The Sudoku entry (MenuNavigator type 2) and its commands. */
public class SudokuTest extends EmulatorHarness {

	@BeforeClass
	public static void startMidlet() throws Exception {
		start("");
	}

	/** Opens Sudoku, New, Easy, and resets the board to its clues. */
	static BoardCanvas easyBoard(int entry) throws InterruptedException {
		openMenu(entry);
		BoardCanvas board = (BoardCanvas) newGame(1, BoardCanvas.class);
		// Reset clears any digits a saved board may still hold.
		command("Reset");
		return board;
	}

	/** The first empty cell, {row, column}. */
	static int[] emptyCell(BoardCanvas board) {
		for (int i = 0; i < 81; i++) {
			// Cells without a clue have a clue value of 0.
			if (board.b.clueValues[i / 9][i % 9] == 0) return new int[] {i / 9, i % 9};
		}
		throw new AssertionError("no empty cell");
	}

	/** Moves the cursor to the top left cell, then to the cell with the cursor keys, and types the digit. */
	static void type(BoardCanvas board, int[] cell, int digit) {
		// Eight presses up and left are enough to reach row 0 and column 0 from any cell of a 9x9
		// grid.
		for (int i = 0; i < 8; i++) {
			board.keyPressed(board.getKeyCode(Canvas.UP));
			board.keyPressed(board.getKeyCode(Canvas.LEFT));
		}
		for (int i = 0; i < cell[1]; i++) board.keyPressed(board.getKeyCode(Canvas.RIGHT));
		for (int i = 0; i < cell[0]; i++) board.keyPressed(board.getKeyCode(Canvas.DOWN));
		// A digit key's code is its character, so '0' + 5 types 5.
		board.keyPressed('0' + digit);
	}

	/** True when the board's clues are those of this demo puzzle (level digit first). */
	static boolean hasClues(BoardCanvas board, String puzzle) {
		for (int i = 0; i < 81; i++) {
			// Uses the same layout as the demo strings: flag at 1 + 2i, digit at 2 + 2i, and
			// unflagged cells have clue 0.
			int clue = puzzle.charAt(1 + 2 * i) == '1' ? puzzle.charAt(2 + 2 * i) - '0' : 0;
			if (board.b.clueValues[i / 9][i % 9] != clue) return false;
		}
		return true;
	}

	static int wrongDigit(BoardCanvas board, int[] cell) {
		// Shifts the solution digit by one and wraps 9 to 1, so the result is always wrong: 4
		// gives 5, and 9 gives 1.
		return board.b.solutionValues[cell[0]][cell[1]] % 9 + 1;
	}

	@Test
	public void newGameOnAnEmptyStoreLoadsTheDemoPuzzlesThroughTheProgressScreen() throws Exception {
		openMenu(1);
		// Reset data empties the store, so the next New has to load the demo puzzles.
		select(2); // Reset data
		select(0);
		waitFor("Difficult level");
		select(0);
		ProgressCanvas progress = (ProgressCanvas) waitFor(ProgressCanvas.class);
		assertEquals("Initializing with", progress.line1);
		assertEquals("demo puzzles", progress.line2);
		assertEquals("Finished. Press Back", midlet.message);
		command("Back");
		waitFor("Commands");
		BoardCanvas board = (BoardCanvas) newGame(1, BoardCanvas.class);
		assertTrue(hasClues(board, new SudokuDb(midlet).puzzles[0]));
	}

	@Test
	public void checkMarksAWrongDigitAndStaysOnTheBoard() throws Exception {
		BoardCanvas board = easyBoard(1);
		int[] cell = emptyCell(board);
		type(board, cell, wrongDigit(board, cell));
		command("Check");
		// The cell holding the wrong digit gets marker 3.
		assertEquals(3, board.markers[cell[0]][cell[1]]);
		assertSame(board, current());
	}

	@Test
	public void helpShowsTheMistakesFirstThenAHintFromTheSolver() throws Exception {
		BoardCanvas board = easyBoard(1);
		command("Help");
		int hints = 0;
		for (int i = 0; i < 81; i++) {
			// Marker 1 is a hint, and a hint must sit on a cell that is still empty.
			if (board.markers[i / 9][i % 9] == 1) {
				hints++;
				assertEquals(0, board.b.currentValues[i / 9][i % 9]);
			}
		}
		assertTrue(hints > 0);
		int[] cell = emptyCell(board);
		type(board, cell, wrongDigit(board, cell));
		command("Help");
		assertEquals(3, board.markers[cell[0]][cell[1]]);
	}

	@Test
	public void aTapInTheMarginBesideTheGridKeepsTheSelectedCell() throws Exception {
		BoardCanvas board = easyBoard(1);
		int[] cell = emptyCell(board);
		// Moves the cursor onto the empty cell.
		type(board, cell, 0);
		// The width must not divide evenly into nine columns, so that a margin beside the grid
		// exists to tap in.
		assertTrue(board.getWidth() % 9 > 0);
		// A tap at the right edge lands in the margin, and the next digit must still go to the
		// selected cell.
		board.pointerPressed(board.getWidth() - 1, 0);
		board.keyPressed('0' + board.b.solutionValues[cell[0]][cell[1]]);
		assertEquals(board.b.solutionValues[cell[0]][cell[1]], board.b.currentValues[cell[0]][cell[1]]);
	}

	@Test
	public void resetBringsBackOnlyTheClues() throws Exception {
		BoardCanvas board = easyBoard(1);
		int[] cell = emptyCell(board);
		type(board, cell, board.b.solutionValues[cell[0]][cell[1]]);
		command("Reset");
		for (int i = 0; i < 81; i++) assertEquals(board.b.clueValues[i / 9][i % 9], board.b.currentValues[i / 9][i % 9]);
	}

	@Test
	public void solveThenCheckOpensTheCorrectSolutionListAndMoveToNextOpensTheNextPuzzle() throws Exception {
		BoardCanvas board = easyBoard(1);
		String[] puzzles = new SudokuDb(midlet).puzzles;
		int shown = 0;
		while (!hasClues(board, puzzles[shown])) shown++;
		command("Solve");
		command("Check");
		waitFor("Correct solution");
		select(0); // Move to next
		waitFor("Difficult level");
		select(0);
		board = (BoardCanvas) waitFor(BoardCanvas.class);
		assertTrue(hasClues(board, puzzles[shown + 1]));
	}

	@Test
	public void backSavesTheBoardAndReopeningTheLevelShowsIt() throws Exception {
		BoardCanvas board = easyBoard(1);
		int[] cell = emptyCell(board);
		int digit = wrongDigit(board, cell);
		type(board, cell, digit);
		command("Back");
		waitFor("Commands");
		board = (BoardCanvas) newGame(1, BoardCanvas.class);
		// The wrong digit must survive Back and a New on the same level.
		assertEquals(digit, board.b.currentValues[cell[0]][cell[1]]);
	}

	@Test
	public void downloadWithNoPuzzleMissingEndsWithBack() throws Exception {
		openMenu(1);
		select(2); // Reset data
		newGame(1, BoardCanvas.class);
		command("Back");
		waitFor("Commands");
		// The New after Reset data has just loaded the demo puzzles before download runs.
		download();
	}

	@Test
	public void infoShowsTheRulesAndBackReturnsToTheMenu() throws Exception {
		openMenu(1);
		select(3);
		// The Info text must contain the rule about every 3x3 box.
		assertTrue(waitForText("Howto play").indexOf("every 3x3 box") > 0);
		command("Back");
		waitFor("Commands");
	}
}
