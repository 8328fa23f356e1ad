/*
 * Starts games on the Sudoku variant entries of the emulated midlet and checks that each board
 * comes from that variant's own demo puzzles, reusing the SudokuTest helpers. Entries 2, 3 and 4
 * are the odd-even, diagonal and greater-than variants. The Help command is also tried on the
 * diagonal and greater-than boards.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.BoardCanvas;
import unnamed.DiagonalSudoku;
import unnamed.SudokuGtPuzzles;
import unnamed.SudokuOddPuzzles;

/** New on the Sudoku variants: each shows a board from its own demo puzzles. */
public class VariantsTest extends EmulatorHarness {

	@BeforeClass
	public static void startMidlet() throws Exception {
		start("");
	}

	@Test
	public void sudokuDiagShowsAFirstBoardFromItsDemoPuzzles() throws Exception {
		openMenu(3);
		BoardCanvas board = (BoardCanvas) newGame(1, BoardCanvas.class);
		assertTrue(SudokuTest.hasClues(board, new DiagonalSudoku(midlet).puz[0]));
	}

	@Test
	public void helpOnSudokuDiagMarksHintsThatFillTheBoardToACorrectSolution() throws Exception {
		BoardCanvas board = SudokuTest.easyBoard(3);
		// Repeats Help and fills each hinted cell with its solution digit until a Help marks
		// nothing; Check must then find the board solved.
		for (boolean marked = true; marked; ) {
			command("Help");
			marked = false;
			// markers can be null, and that also leaves marked false and ends the loop.
			for (int i = 0; i < 81 && board.markers != null; i++) {
				if (board.markers[i / 9][i % 9] == 1) {
					SudokuTest.type(board, new int[] {i / 9, i % 9}, board.b.solutionValues[i / 9][i % 9]);
					marked = true;
				}
			}
		}
		command("Check");
		waitFor("Correct solution");
	}

	@Test
	public void sudokuOEShowsAFirstBoardFromItsDemoPuzzles() throws Exception {
		openMenu(2);
		BoardCanvas board = (BoardCanvas) newGame(1, BoardCanvas.class);
		assertTrue(SudokuTest.hasClues(board, new SudokuOddPuzzles(midlet).puzzles[0]));
	}

	@Test
	public void sudokuGTShowsAFirstBoardWithTheSignsOfItsSolution() throws Exception {
		openMenu(4);
		BoardCanvas board = (BoardCanvas) newGame(1, BoardCanvas.class);
		assertTrue(SudokuTest.hasClues(board, new SudokuGtPuzzles(midlet).puzzles[0]));
		assertTrue(board.b.hasComparisons);
		int[][] v = board.b.solutionValues;
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 8; c++) {
				// Only signs inside a block are checked: c % 3 < 2 skips columns 2 and 5, whose
				// right neighbour is in the next block. Each sign must match the solution.
				if (c % 3 < 2) assertEquals(v[r][c] > v[r][c + 1], board.b.rightGreater[r][c]);
			}
		}
	}

	@Test
	public void helpOnAFreshSudokuGTBoardMarksACell() throws Exception {
		BoardCanvas board = SudokuTest.easyBoard(4);
		command("Help");
		int hints = 0;
		for (int i = 0; i < 81; i++) {
			if (board.markers[i / 9][i % 9] == 1) hints++;
		}
		assertTrue(hints > 0);
	}
}
