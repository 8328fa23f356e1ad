/*
 * Checks the demo puzzle tables of Hitori and two Sudoku variants without the emulator.
 * assertFiled fixes each table's count and layout. The Hitori test checks each stored solution
 * against the three Hitori rules. The Sudoku tests give each puzzle's clues and variant rules to
 * SudokuCounter, ask it for up to two solutions and expect exactly one. The helper sudoku also
 * records the least and greatest clue count of each level in a shared array, which
 * assertFewerCluesOnHarderLevels compares once every puzzle has been read.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Board;
import unnamed.HitoriBoard;
import unnamed.HitoriPuzzles;
import unnamed.SudokuGtPuzzles;
import unnamed.SudokuOddPuzzles;

/** The demo puzzles: filed under their levels, solved by their solutions, and unique. */
public class PuzzleDataTest {

	/** Ten puzzles a level in level order, each the level digit and two characters a cell. */
	private static void assertFiled(String[] puzzles, int levels) {
		// Seven levels give 70 puzzles, and 163 characters is one level digit plus 81 cells of two
		// characters each.
		assertEquals(10 * levels, puzzles.length);
		for (int i = 0; i < puzzles.length; i++) {
			assertEquals(163, puzzles[i].length());
			// Puzzle 23 must start with '3', since 23 / 10 + 1 = 3.
			assertEquals(i / 10 + 1, puzzles[i].charAt(0) - '0');
		}
	}

	@Test
	public void hitoriSolutionsKeepTheThreeRules() {
		String[] puzzles = new HitoriPuzzles(null).puzzles;
		assertFiled(puzzles, 7);
		for (int p = 0; p < puzzles.length; p++) {
			// The level digit is dropped so the board reads only the 162 cell characters.
			HitoriBoard b = new HitoriBoard(puzzles[p].substring(1), 9, 9);
			for (int r = 0; r < 9; r++) {
				for (int c = 0; c < 9; c++) {
					// No two marked cells may touch side by side or one above the other; r < 8 and
					// c < 8 keep the neighbour inside the grid.
					assertFalse(b.isMarked(r, c) && r < 8 && b.isMarked(r + 1, c));
					assertFalse(b.isMarked(r, c) && c < 8 && b.isMarked(r, c + 1));
					for (int k = 0; k < 9; k++) {
						// Unmarked cells in one row or column may not repeat a value; k > c and k
						// > r check each pair only once.
						assertFalse(k > c && !b.isMarked(r, c) && !b.isMarked(r, k) && b.getValue(r, c) == b.getValue(r, k));
						assertFalse(k > r && !b.isMarked(r, c) && !b.isMarked(k, c) && b.getValue(r, c) == b.getValue(k, c));
					}
				}
			}
			// The unmarked cells must form one connected region.
			assertTrue("puzzle " + p, b.isConnected());
		}
	}

	/** Checks the solution and the level, and returns the counter with the clues set. */
	private static SudokuCounter sudoku(String puzzle, int[] cluesOfLevel) {
		SudokuCounter counter = new SudokuCounter();
		int clues = 0;
		for (int i = 0; i < 81; i++) {
			// After the level digit, each cell is a flag character then its solution digit, so
			// cell i's digit is at 2 + 2i and its flag at 1 + 2i.
			int digit = puzzle.charAt(2 + 2 * i) - '0';
			for (int j = 0; j < i; j++) {
				// j / 27 gives the band of three rows and j % 9 / 3 the stack of three columns;
				// cells 0 and 20 (row 2, column 2) share band 0 and stack 0, so they are in one
				// box.
				boolean sameGroup = j / 9 == i / 9 || j % 9 == i % 9 || (j / 27 == i / 27 && j % 9 / 3 == i % 9 / 3);
				assertFalse(sameGroup && puzzle.charAt(2 + 2 * j) - '0' == digit);
			}
			assertTrue(digit >= 1 && digit <= 9);
			// A flag of '1' makes the digit a clue.
			if (puzzle.charAt(1 + 2 * i) == '1') {
				counter.clue(i, digit);
				clues++;
			}
		}
		// Level 1 maps to index 0, so slots 0 and 1 hold its minimum and maximum clue count.
		int level = puzzle.charAt(0) - '1';
		// harder levels have fewer clues: [min, max] of each level, the max below the easier min
		cluesOfLevel[2 * level] = Math.min(cluesOfLevel[2 * level], clues);
		cluesOfLevel[2 * level + 1] = Math.max(cluesOfLevel[2 * level + 1], clues);
		return counter;
	}

	private static void assertFewerCluesOnHarderLevels(int[] cluesOfLevel) {
		// Level 2's maximum must be below level 1's minimum, and level 3's maximum below level 2's
		// minimum.
		assertTrue(cluesOfLevel[3] < cluesOfLevel[0] && cluesOfLevel[5] < cluesOfLevel[2]);
	}

	@Test
	public void oddEvenPuzzlesAreUniqueWithTheParityOfEveryCell() {
		String[] puzzles = new SudokuOddPuzzles(null).puzzles;
		assertFiled(puzzles, 3);
		// Minimums start at 81 and maximums at 0, so the first puzzle of each level sets both.
		int[] cluesOfLevel = {81, 0, 81, 0, 81, 0};
		for (int p = 0; p < puzzles.length; p++) {
			SudokuCounter counter = sudoku(puzzles[p], cluesOfLevel);
			// Every cell is given the parity of its solution digit.
			for (int i = 0; i < 81; i++) counter.parity(i, (puzzles[p].charAt(2 + 2 * i) - '0') % 2 == 0);
			// A limit of 2 is enough to tell one solution from several.
			assertEquals("puzzle " + p, 1, counter.count(2));
		}
		assertFewerCluesOnHarderLevels(cluesOfLevel);
	}

	@Test
	public void greaterThanPuzzlesAreUniqueWithTheSignsInsideTheBlocks() {
		String[] puzzles = new SudokuGtPuzzles(null).puzzles;
		assertFiled(puzzles, 3);
		int[] cluesOfLevel = {81, 0, 81, 0, 81, 0};
		for (int p = 0; p < puzzles.length; p++) {
			SudokuCounter counter = sudoku(puzzles[p], cluesOfLevel);
			Board b = new Board(puzzles[p].substring(1), 3, 3, 5);
			for (int i = 0; i < 81; i++) {
				int r = i / 9, c = i % 9;
				// Signs count only between neighbours in the same block, and the greater cell goes
				// second in the pair.
				if (c < 8 && b.blockIndex[r][c] == b.blockIndex[r][c + 1]) {
					if (b.rightGreater[r][c]) counter.less(i + 1, i); else counter.less(i, i + 1);
				}
				if (r < 8 && b.blockIndex[r][c] == b.blockIndex[r + 1][c]) {
					if (b.lowerGreater[r][c]) counter.less(i + 9, i); else counter.less(i, i + 9);
				}
			}
			assertEquals("puzzle " + p, 1, counter.count(2));
		}
		assertFewerCluesOnHarderLevels(cluesOfLevel);
	}
}
