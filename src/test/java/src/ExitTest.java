/*
 * Types a digit into an easy Sudoku board, exits from the puzzle list, and checks that the MIDlet
 * ended and that the digit was saved.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.Board;
import unnamed.BoardCanvas;
import unnamed.SaveStore;

/** Exit: the running game is saved, and the MIDlet ends (the host then shows its launcher). */
public class ExitTest extends EmulatorHarness {

	@Test
	public void exitSavesTheRunningGameAndEndsTheMidlet() throws Exception {
		start("");
		BoardCanvas board = SudokuTest.easyBoard(1);
		int[] cell = SudokuTest.emptyCell(board);
		int digit = SudokuTest.wrongDigit(board, cell);
		SudokuTest.type(board, cell, digit);
		showList();
		command("Exit");
		for (int i = 0; i < 400 && MIDletBridge.getCurrentMIDlet() == midlet; i++) Thread.sleep(25);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
		// Reads the saved board back rather than the screen, so only a save made on the way out
		// makes this pass.
		assertEquals(digit, new Board(SaveStore.readBoard(1, 2), 3, 3, 2).currentValues[cell[0]][cell[1]]);
	}
}
