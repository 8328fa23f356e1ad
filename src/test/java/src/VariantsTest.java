package src;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.BoardCanvas;
import unnamed.DiagonalSudoku;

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
}
