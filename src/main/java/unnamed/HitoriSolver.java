/*
 * Finds the next deduction step on a grid of numbered cells that are empty, marked or crossed,
 * where several rules test whether the board stays connected. solve() runs a fixed list of rule
 * methods over the board and stops at the first one that finds something. In the default mode a
 * rule does not write its result to the board. Instead it writes into marks: 1 for each cell it
 * decides, and 2 for the empty cells that justify it. tryMarkFree, tryMarkOccupied and flagCell
 * are the only writers of marks, and applyMoves switches the first two to changing the board
 * instead. tryBranchProbe uses that switch to play out two alternatives and report cells crossed
 * in both.
 */
package unnamed;

import java.util.Vector;

public final class HitoriSolver {
	/**
	 * Board the rules read and, during a probe, change. tryBranchProbe reassigns this field, so
	 * after a probe it refers to the board saved at the start of that probe rather than the one
	 * set by the constructor.
	 */
	public HitoriBoard board;
	/**
	 * When false (the default), the recording helpers write to marks. When true, they set cells on
	 * board and flagCell does nothing. Only tryBranchProbe sets it, and it clears it again before
	 * reporting.
	 */
	private boolean applyMoves = false;
	
	/**
	 * Result grid of the last solve() call, sized rows by cols. A value of 1 is a cell the rule
	 * decided, 2 is an empty cell used as evidence, and 0 is neither. A new grid is made on each
	 * solve(), so results never pile up across calls.
	 */
	public int[][] marks;
	
	/**
	 * Works on boardThat.copy() rather than on the passed board itself.
	 */
	public HitoriSolver(final HitoriBoard boardThat) {
		board = boardThat.copy();
	}
	
	/**
	 * Tries the rules in this fixed order and returns true as soon as one reports a step, so a
	 * later rule runs only when every earlier one found nothing. Because results go to marks and
	 * not to the board, calling again without applying the step yields the same answer. The edge
	 * rules read index 2 from each edge, so the grid must have at least three rows and three
	 * columns.
	 */
	public final boolean solve() {
		marks = new int[board.rows][board.cols];
		
		if (markAdjacent()) { return true; }
		if (matchPairs()) { return true; }
		if (tryTriplePattern()) { return true; }
		if (tryQuadPattern()) { return true; }
		if (trySquarePattern()) { return true; }
		if (tryLineTriple()) { return true; }
		if (trySplitTriple()) { return true; }
		if (tryEdgeTriples()) { return true; }
		if (tryEdgePairs()) { return true; }
		if (tryIsolatedMatch()) { return true; }
		if (tryCornerPair()) { return true; }
		if (tryGapTriple()) { return true; }
		if (tryNeighborTrio()) { return true; }
		if (tryTrialMove()) { return true; }
		if (tryGapQuad()) { return true; }
		if (trySquareBlock()) { return true; }
		if (tryEdgeGap()) { return true; }
		if (tryOffsetPattern()) { return true; }
		if (tryDuplicateLine()) { return true; }
		if (trySwapPattern()) { return true; }
		if (tryClusterRemoval()) { return true; }
		
		// The branch probe runs last. For each candidate pair it copies the board and plays out
		// two alternatives.
		if (tryBranchProbe()) { return true; }
		
		return false;
	}
	
	/**
	 * Records that (row,col) should be crossed. Off-board coordinates and cells already crossed
	 * give false. This lets callers pass neighbours such as row - 1 without range checks, and
	 * stops a rule firing again on a cell it already settled. On success it writes 1 to marks in
	 * the default mode, or crosses the cell on board in apply mode.
	 */
	private boolean tryMarkFree(final int row, final int col, final int code) {
		boolean success = false;
		
		if (!(row < 0 || row >= board.rows || col < 0 || col >= board.cols)) if (!board.isCrossed(row, col)) {
			success = true;
			
			if (!applyMoves) {
				marks[row][col] = 1;
			}
			
			if (applyMoves) { board.setCrossed(row, col); }
		}
		
		return success;
	}

	/**
	 * Null-tolerant wrapper that takes a {row, col} pair, as built by cellsInColumn and
	 * cellsInRow.
	 */
	private boolean tryMarkCell(final int[] cell, final int code) {
		if (cell == null) { return false; }
		return tryMarkOccupied(cell[0], cell[1], code);
	}

	/**
	 * Counterpart of tryMarkFree for the marked state. It gives false when off-board or already
	 * marked. Otherwise it writes 1 to marks, or in apply mode marks the cell on board.
	 */
	private boolean tryMarkOccupied(final int row, final int col, final int code) {
		boolean success = false;
		
		if (!(row < 0 || row >= board.rows || col < 0 || col >= board.cols)) if (!board.isMarked(row, col)) {
			success = true;
			
			if (!applyMoves) {
				marks[row][col] = 1;
			}
			
			if (applyMoves) { board.setMarked(row, col); }
		}
		
		return success;
	}

	/**
	 * Writes 2 into marks to show an in-range empty cell as evidence for a step. It does nothing
	 * in apply mode, off the board, or on a cell that is not empty.
	 */
	private void flagCell(final int row, final int col) {
		if (applyMoves) { return; }
		if (row < 0 || row >= board.rows || col < 0 || col >= board.cols) { return; }
		if (!board.isEmpty(row, col)) { return; }
		
		marks[row][col] = 2;
	}
	
	/**
	 * Lists each cell of column col as a new {row, col} array, top to bottom, leaving out the cell
	 * at row unless includeOrigin is true. On a four-row board with row 1 left out, it yields rows
	 * 0, 2 and 3.
	 */
	private Vector cellsInColumn(final int row, final int col, final boolean includeOrigin) {
		final Vector lineCells = new Vector();
		
		for (int posRow = 0; posRow < board.rows; posRow++) {
			if (!includeOrigin && posRow == row) { continue; }
			
			final int[] point = { posRow, col };
			
			lineCells.addElement(point);
		}
		
		return lineCells;
	}
	
	/**
	 * Lists each cell of row row as a new {row, col} array, left to right, leaving out column col
	 * unless includeOrigin is true.
	 */
	private Vector cellsInRow(final int row, final int col, final boolean includeOrigin) {
		final Vector lineCells = new Vector();
		
		for (int posCol = 0; posCol < board.cols; posCol++) {
			if (!includeOrigin && posCol == col) { continue; }
			
			final int[] point = { row, posCol };
			
			lineCells.addElement(point);
		}
		
		return lineCells;
	}
	
	/**
	 * Scans row by row and stops at the first marked cell that has a neighbour not yet crossed,
	 * trying up, down, left and right in that order. Neighbours past an edge are rejected by
	 * tryMarkFree.
	 */
	private boolean markAdjacent() {
		// RULE: Neighbours of a marked cell get crossed
		
		for (int row = 0; row < board.rows; row++)
		for (int col = 0; col < board.cols; col++)
		if ( board.isMarked(row, col) ) {
			if ( tryMarkFree(row - 1, col, 1) ) return true;
			if ( tryMarkFree(row + 1, col, 1) ) return true;
			if ( tryMarkFree(row, col - 1, 1) ) return true;
			if ( tryMarkFree(row, col + 1, 1) ) return true;
		}
				
		return false;
	}
	
	/**
	 * For each crossed cell, checks the other cells of its column first and then of its row. The
	 * first one with the same value that is not yet marked becomes the result. Example: if (2,1)
	 * is crossed with value 5 and (4,1) also holds 5, then (4,1) is marked.
	 */
	private boolean matchPairs() {
		// RULE: Cells sharing a crossed cell's value in its row or column get marked
		
		for (int row = 0; row < board.rows; row++)
		for (int col = 0; col < board.cols; col++)
		if ( board.isCrossed(row, col) ) {
			final int selectedCellValue = board.values[row][col];
			
			// Match columns
			final Vector columnCells = cellsInColumn(row, col, false);
			
			for (int index = 0; index < columnCells.size(); index++) {
				final int[] colCell;
				
				if ( (colCell = (int[])columnCells.elementAt(index)) == null) continue;
				if ( board.values[colCell[0]][colCell[1]] != selectedCellValue ) continue;
				
				if (tryMarkCell(colCell, 2)) return true;
			}
			
			// Match rows
			final Vector rowCells = cellsInRow(row, col, false);
			
			for (int index = 0; index < rowCells.size(); index++) {
				final int[] rowCell;
				
				if ( (rowCell = (int[])rowCells.elementAt(index)) == null) continue;
				if ( board.values[rowCell[0]][rowCell[1]] != selectedCellValue ) continue;
				
				if (tryMarkCell(rowCell, 2)) return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Looks at the 2x2 block in each corner, listed as four (row, col) pairs in this order: the
	 * inner cell opposite the corner (p0), two side cells each touching both (p1, p2), and the
	 * corner (p3). For the top-left corner that is (1,1), (1,0), (0,1), (0,0). The inner cell is
	 * marked when all four values are equal, or when they form two parallel equal pairs, one
	 * holding the inner cell and the other the corner.
	 */
	private boolean tryTriplePattern() {
		final int maxRow = board.rows - 1;
		final int maxCol = board.cols - 1;
		
		for (int i = 0; i < 4; i++) {
			int[] patternCells = null;
			
			if (i == 0) {
				patternCells = new int[] { 1, 1, 1, 0, 0, 1, 0, 0 };
			}
			else
			if (i == 1) {
				patternCells = new int[] { 1, maxCol - 1, 1, maxCol, 0, maxCol - 1, 0, maxCol };
			}
			else
			if (i == 2) {
				patternCells = new int[] { maxRow - 1, 1, maxRow - 1, 0, maxRow, 1, maxRow, 0 };
			}
			else if (i == 3) {
				// The side cells come in the other order here, which the tests below do not depend
				// on, because swapping p1 and p2 turns one pair test into the other.
				patternCells = new int[] { maxRow - 1, maxCol - 1, maxRow, maxCol - 1, maxRow - 1, maxCol, maxRow, maxCol };
			}
			else {
				continue;
			}
			
			// All four values equal.
			if (board.values[patternCells[0]][patternCells[1]] == board.values[patternCells[2]][patternCells[3]])
			if (board.values[patternCells[0]][patternCells[1]] == board.values[patternCells[4]][patternCells[5]])
			if (board.values[patternCells[0]][patternCells[1]] == board.values[patternCells[6]][patternCells[7]])
			if (tryMarkOccupied(patternCells[0], patternCells[1], 3)) return true;
			
			// Inner cell pairs with p1 and the corner with p2.
			if (board.values[patternCells[0]][patternCells[1]] == board.values[patternCells[2]][patternCells[3]])
			if (board.values[patternCells[6]][patternCells[7]] == board.values[patternCells[4]][patternCells[5]])
			if (tryMarkOccupied(patternCells[0], patternCells[1], 3)) return true;
			
			// Inner cell pairs with p2 and the corner with p1.
			if (board.values[patternCells[0]][patternCells[1]] == board.values[patternCells[4]][patternCells[5]])
			if (board.values[patternCells[6]][patternCells[7]] == board.values[patternCells[2]][patternCells[3]])
			if (tryMarkOccupied(patternCells[0], patternCells[1], 3)) return true;
		}
		
		return false;
	}
	
	/**
	 * Uses the same corner blocks and p0 to p3 order as tryTriplePattern, where three equal values
	 * decide the fourth cell. The inner cell plus both side cells marks the inner cell. The corner
	 * plus both side cells marks the corner. The inner cell plus the corner plus one side cell
	 * crosses the other side cell and flags the three.
	 */
	private boolean tryQuadPattern() {
		final int maxRow = board.rows - 1;
		final int maxCol = board.cols - 1;
		
		for (int i = 0; i < 4; i++) {
			int[] patternCells = null;
			
			if (i == 0) {
				patternCells = new int[] { 1, 1, 1, 0, 0, 1, 0, 0 };
			}
			else
			if (i == 1) {
				patternCells = new int[] { 1, maxCol - 1, 1, maxCol, 0, maxCol - 1, 0, maxCol };
			}
			else
			if (i == 2) {
				patternCells = new int[] { maxRow - 1, 1, maxRow - 1, 0, maxRow, 1, maxRow, 0 };
			}
			else if (i == 3) {
				patternCells = new int[] { maxRow - 1, maxCol - 1, maxRow, maxCol - 1, maxRow - 1, maxCol, maxRow, maxCol };
			}
			else {
				continue;
			}
			
			if (board.values[patternCells[0]][patternCells[1]] == board.values[patternCells[2]][patternCells[3]])
			if (board.values[patternCells[0]][patternCells[1]] == board.values[patternCells[4]][patternCells[5]])
			if (tryMarkOccupied(patternCells[0], patternCells[1], 4)) return true;

			if (board.values[patternCells[6]][patternCells[7]] == board.values[patternCells[2]][patternCells[3]])
			if (board.values[patternCells[6]][patternCells[7]] == board.values[patternCells[4]][patternCells[5]])
			if (tryMarkOccupied(patternCells[6], patternCells[7], 4)) return true;

			// p0, p1 and the corner agree, so p2 is crossed.
			if (board.values[patternCells[0]][patternCells[1]] == board.values[patternCells[2]][patternCells[3]])
			if (board.values[patternCells[0]][patternCells[1]] == board.values[patternCells[6]][patternCells[7]])
			if (tryMarkFree(patternCells[4], patternCells[5], 4)) { flagCell(patternCells[0], patternCells[1]); flagCell(patternCells[2], patternCells[3]); flagCell(patternCells[6], patternCells[7]); return true; }

			// p0, p2 and the corner agree, so p1 is crossed.
			if (board.values[patternCells[0]][patternCells[1]] == board.values[patternCells[4]][patternCells[5]])
			if (board.values[patternCells[0]][patternCells[1]] == board.values[patternCells[6]][patternCells[7]])
			if (tryMarkFree(patternCells[2], patternCells[3], 4)) { flagCell(patternCells[0], patternCells[1]); flagCell(patternCells[4], patternCells[5]); flagCell(patternCells[6], patternCells[7]); return true; }
		}
		
		return false;
	}
	
	/**
	 * For each corner and each of four variants, takes two cells of the corner's 2x2 block. When
	 * they hold the same value and both are empty, a third cell of the block is crossed and the
	 * pair is flagged.
	 */
	private boolean trySquarePattern() {
		final int maxRow = board.rows - 1;
		final int maxCol = board.cols - 1;
		
		// Patterns near a corner, reflected into each corner of the board
		final int[] squares = { 0, 0, 0, 1, 0, 0, 1, 0, 1, 1, 0, 1, 1, 1, 1, 0 };
		// Corners as (row, col) pairs. Offsets that go past the far edge are folded back by
		// reflectCoord.
		final int[] offsets = { 0, 0, 0, maxCol, maxRow, 0, maxRow, maxCol };
		
		for (int index = 0; index < 4; index++) {
			final int offsetRow = offsets[index * 2], offsetCol = offsets[index * 2 + 1];
			
			for (int mirror = 0; mirror < 4; mirror++) {
				final int offsIndex = mirror * 4;
				final int checkRow1 = squares[offsIndex] + offsetRow, checkCol1 = squares[offsIndex + 1] + offsetCol;
				final int checkRow2 = squares[offsIndex + 2] + offsetRow, checkCol2 = squares[offsIndex + 3] + offsetCol;
				// Example: at the bottom-right corner, variant 0 gives check cell (maxRow,
				// maxCol+1) and target (maxRow+1, maxCol). reflectCoord turns these into (maxRow,
				// maxCol-1) and (maxRow-1, maxCol).
				final int markRow = squares[offsIndex + 3] + offsetRow, markCol = squares[offsIndex + 2] + offsetCol;
				final int[] first = reflectCoord(checkRow1, checkCol1);
				final int[] second = reflectCoord(checkRow2, checkCol2);
				final int[] target;
				
				// If these match, we can look at the rest of the square
				if (board.values[first[0]][first[1]] == board.values[second[0]][second[1]])
				if (board.isEmpty(first[0], first[1]) && board.isEmpty(second[0], second[1]))
				if (tryMarkFree((target = reflectCoord(markRow, markCol))[0], target[1], 5)) {
					flagCell(first[0], first[1]);
					flagCell(second[0], second[1]);
					return true; 
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Mirrors a coordinate that lies past an edge back across it. With maxCol 5, column 6 becomes
	 * 4 and column -1 becomes 1. In-range coordinates pass through unchanged, and callers here
	 * overshoot by at most one.
	 */
	private int[] reflectCoord(final int row, final int col) {
		final int maxRow = board.rows - 1;
		final int maxCol = board.cols - 1;
		
		int rowTo = row;
		int colTo = col;
		
		if (rowTo > maxRow) rowTo = maxRow - (rowTo - maxRow);
		if (rowTo < 0) rowTo = 0 - rowTo;
		
		if (colTo > maxCol) colTo = maxCol - (colTo - maxCol);
		if (colTo < 0) colTo = 0 - colTo;
		
		return new int[] { rowTo, colTo };
	}
	
	/**
	 * Finds three equal values side by side, scanning all rows before any column. The middle cell
	 * is crossed and the ends are flagged. Example: in a row reading 7 2 2 2, the match starts at
	 * column 1, so column 2 is crossed.
	 */
	private boolean tryLineTriple() {
		for (int row = 0; row < board.rows; row++)
		for (int col = 0; col < board.cols - 2; col++) {
			if (board.values[row][col] == board.values[row][col + 1])
			if (board.values[row][col] == board.values[row][col + 2])
			if (tryMarkFree(row, col + 1, 6)) { flagCell(row, col); flagCell(row, col + 2); return true; }
		}
		
		for (int col = 0; col < board.cols; col++)
		for (int row = 0; row < board.rows - 2; row++) {
			if (board.values[row][col] == board.values[row + 1][col])
			if (board.values[row][col] == board.values[row + 2][col])
			if (tryMarkFree(row + 1, col, 6)) { flagCell(row, col); flagCell(row + 2, col); return true; }
		}
		
		return false;
	}
	
	/**
	 * Finds equal values two apart in a row, then in a column, and crosses the cell between them.
	 * In 3 8 3 the 8 is crossed. A run like 3 3 3 also qualifies, but tryLineTriple runs earlier
	 * and reports it first.
	 */
	private boolean trySplitTriple() {
		for (int row = 0; row < board.rows; row++)
		for (int col = 0; col < board.cols - 2; col++)
		if (board.values[row][col] == board.values[row][col + 2])
		if (tryMarkFree(row, col + 1, 7)) { flagCell(row, col); flagCell(row, col + 2); return true; }
		
		for (int col = 0; col < board.cols; col++)
		for (int row = 0; row < board.rows - 2; row++)
		if (board.values[row][col] == board.values[row + 2][col])
		if (tryMarkFree(row + 1, col, 7)) { flagCell(row, col); flagCell(row + 2, col); return true; }
		
		return false;
	}
	
	private boolean tryEdgeTriples() {
		// RULE: Triples along edge can block matches OR can force gap within triple
		
		for (int col = 0; col < board.cols - 1; col++) {
			if (board.values[0][col] == board.values[0][col + 1])
			if (board.values[1][col] == board.values[1][col + 1])
			if (board.values[2][col] == board.values[2][col + 1])
			if (  tryMarkFree(0, col - 1, 8)
			   || tryMarkFree(0, col + 2, 8)
			   || tryMarkFree(1, col - 1, 8)
			   || tryMarkFree(1, col + 2, 8) ) {
			   	flagCell(0, col);
			   	flagCell(0, col + 1);
			   	
			   	flagCell(1, col);
			   	flagCell(1, col + 1);
			   	
			   	flagCell(2, col);
			   	flagCell(2, col + 1);
			   	
			   	return true;
			 }
		}
		
		// Bottom edge, using rows rows-1, rows-2 and rows-3.
		for (int col = 0; col < board.cols - 1; col++)
		if (board.values[board.rows - 1][col] == board.values[board.rows - 1][col + 1])
		if (board.values[board.rows - 2][col] == board.values[board.rows - 2][col + 1])
		if (board.values[board.rows - 3][col] == board.values[board.rows - 3][col + 1])
		if (	tryMarkFree(board.rows - 1, col - 1, 8)
			   || tryMarkFree(board.rows - 1, col + 2, 8)
			   || tryMarkFree(board.rows - 2, col - 1, 8)
			   || tryMarkFree(board.rows - 2, col + 2, 8)) {
			   	flagCell(board.rows - 1, col);
			   	flagCell(board.rows - 1, col + 1);
			   	
			   	flagCell(board.rows - 2, col);
			   	flagCell(board.rows - 2, col + 1);
			   	
			   	flagCell(board.rows - 3, col);
			   	flagCell(board.rows - 3, col + 1);
			   	
			   	return true;
			}
		
		// Left edge, with rows and columns swapped: rows row and row+1 must agree in columns 0, 1
		// and 2.
		for (int row = 0; row < board.rows - 1; row++) {
			if (board.values[row][0] == board.values[row + 1][0])
			if (board.values[row][1] == board.values[row + 1][1])
			if (board.values[row][2] == board.values[row + 1][2])
			if (  tryMarkFree(row - 1, 0, 8)
			   || tryMarkFree(row + 2, 0, 8)
			   || tryMarkFree(row - 1, 1, 8)
			   || tryMarkFree(row + 2, 1, 8) ) {
			   	flagCell(row, 0);
			   	flagCell(row + 1, 0);
			   	
			   	flagCell(row, 1);
			   	flagCell(row + 1, 1);
			   	
			   	flagCell(row, 2);
			   	flagCell(row + 1, 2);

			   	return true;
			 }
		}
		
		// Right edge, using columns cols-1, cols-2 and cols-3.
		for (int row = 0; row < board.rows - 1; row++)
		if (board.values[row][board.cols - 1] == board.values[row + 1][board.cols - 1])
		if (board.values[row][board.cols - 2] == board.values[row + 1][board.cols - 2])
		if (board.values[row][board.cols - 3] == board.values[row + 1][board.cols - 3])
		if (	tryMarkFree(row - 1, board.cols - 1, 8)
			   || tryMarkFree(row + 2, board.cols - 1, 8)
			   || tryMarkFree(row - 1, board.cols - 2, 8)
			   || tryMarkFree(row + 2, board.cols - 2, 8)) {
			   	flagCell(row, board.cols - 1);
			   	flagCell(row + 1, board.cols - 1);
			   	
			   	flagCell(row, board.cols - 2);
			   	flagCell(row + 1, board.cols - 2);
			   	
			   	flagCell(row, board.cols - 3);
			   	flagCell(row + 1, board.cols - 3);
			   	
			   	return true;
		}
				
		return false;
	}

	/**
	 * Same shape as tryEdgeTriples but only two lines deep. When columns col and col+1 agree in
	 * rows 0 and 1, or the matching lines at another edge agree, a cell beside the pair in the
	 * outermost line is crossed and the four cells are flagged. Where a three-deep match exists,
	 * tryEdgeTriples runs first and reports it.
	 */
	private boolean tryEdgePairs() {
		// RULE: Avoid blocking pairs on an edge (like in 11-11-11)
		
		for (int col = 0; col < board.cols - 1; col++) {
			if (board.values[0][col] == board.values[0][col + 1])
			if (board.values[1][col] == board.values[1][col + 1])
			if (  tryMarkFree(0, col - 1, 9)
			   || tryMarkFree(0, col + 2, 9) ) {
			   	flagCell(0, col);
			   	flagCell(0, col + 1);
			   	
			   	flagCell(1, col);
			   	flagCell(1, col + 1);
			   	
			   	return true;
			 }
		}
		
		for (int col = 0; col < board.cols - 1; col++)
		if (board.values[board.rows - 1][col] == board.values[board.rows - 1][col + 1])
		if (board.values[board.rows - 2][col] == board.values[board.rows - 2][col + 1])
		if (	tryMarkFree(board.rows - 1, col - 1, 9)
			   || tryMarkFree(board.rows - 1, col + 2, 9)) {
			   	flagCell(board.rows - 1, col);
			   	flagCell(board.rows - 1, col + 1);
			   	
			   	flagCell(board.rows - 2, col);
			   	flagCell(board.rows - 2, col + 1);
			   	
			   	return true;
			}
		
		for (int row = 0; row < board.rows - 1; row++) {
			if (board.values[row][0] == board.values[row + 1][0])
			if (board.values[row][1] == board.values[row + 1][1])
			if (  tryMarkFree(row - 1, 0, 9)
			   || tryMarkFree(row + 2, 0, 9) ) {
			   	flagCell(row, 0);
			   	flagCell(row + 1, 0);
			   	
			   	flagCell(row, 1);
			   	flagCell(row + 1, 1);
			   	
			   	return true;
			 }
		}
		
		for (int row = 0; row < board.rows - 1; row++)
		if (board.values[row][board.cols - 1] == board.values[row + 1][board.cols - 1])
		if (board.values[row][board.cols - 2] == board.values[row + 1][board.cols - 2])
		if (	tryMarkFree(row - 1, board.cols - 1, 9)
			   || tryMarkFree(row + 2, board.cols - 1, 9)) {
			   	flagCell(row, board.cols - 1);
			   	flagCell(row + 1, board.cols - 1);
			   	
			   	flagCell(row, board.cols - 2);
			   	flagCell(row + 1, board.cols - 2);
			   	
			   	return true;
		}
				
		return false;
	}
	
	private boolean tryIsolatedMatch() {
		// RULE: A lone cell whose value also forms an adjacent pair elsewhere in its line gets marked
		
		for (int row = 0; row < board.rows; row++)
		for (int col = 0; col < board.cols; col++) {
			// free stays true only when neither horizontal neighbour shares the cell's value. The
			// inner loop skips the two pairs that contain the cell itself. Example: in a row
			// reading 3 5 5 1 5, the 5 at column 4 sits next to a 1 and the pair at columns 1-2
			// matches, so (row,4) is marked and columns 1 and 2 are flagged.
			boolean free = true;
			
			if (col > 0) if (board.values[row][col] == board.values[row][col - 1]) free = false;
			if (col < board.cols - 1) if (board.values[row][col] == board.values[row][col + 1]) free = false;
			
			if (free) {
				for (int col2 = 0; col2 < board.cols - 1; col2++) {
					if (col2 == col) continue;
					if (col2 + 1 == col) continue;
					
					if (board.values[row][col] == board.values[row][col2])
					if (board.values[row][col] == board.values[row][col2 + 1])
					if (tryMarkOccupied(row, col, 10)) { flagCell(row, col2); flagCell(row, col2 + 1); return true; }
				}
			}
		}
		
		// The same test run down each column, with vertical neighbours and vertical pairs.
		for (int row = 0; row < board.rows; row++)
		for (int col = 0; col < board.cols; col++) {
			boolean free = true;
			
			if (row > 0) if (board.values[row][col] == board.values[row - 1][col]) free = false;
			if (row < board.rows - 1) if (board.values[row][col] == board.values[row + 1][col]) free = false;
			
			if (free) {
				for (int row2 = 0; row2 < board.rows - 1; row2++) {
					if (row2 == row) continue;
					if (row2 + 1 == row) continue;
					
					if (board.values[row][col] == board.values[row2][col])
					if (board.values[row][col] == board.values[row2 + 1][col])
					if (tryMarkOccupied(row, col, 10)) { flagCell(row2, col); flagCell(row2 + 1, col); return true; }
				}
			}
		}

		return false;
	}
	
	private boolean tryCornerPair() {
		// RULE: A marked cell beside a corner forces the corner's other neighbour to be crossed
		
		final int row = 0, maxRow = board.rows - 1, col = 0, maxCol = board.cols - 1;
		
		if (tryCornerMove(row + 1, col, row, col + 1)) return true;
		if (tryCornerMove(row, col + maxCol - 1, row + 1, col + maxCol)) return true;
		if (tryCornerMove(maxRow - 1, col, maxRow, col + 1)) return true;
		if (tryCornerMove(maxRow, maxCol - 1, maxRow - 1, col + maxCol)) return true;
		
		return false;
	}
	
	/**
	 * Checks both directions. A marked from-cell crosses the to-cell; otherwise a marked to-cell
	 * crosses the from-cell. The marked cell is then passed to flagCell.
	 */
	private boolean tryCornerMove(final int fromRow, final int fromCol, final int toRow, final int toCol) {
		if (board.isMarked(fromRow, fromCol))
		if (tryMarkFree(toRow, toCol, 11)) { flagCell(fromRow, fromCol); return true; }
		
		if (board.isMarked(toRow, toCol))
		if (tryMarkFree(fromRow, fromCol, 11)) { flagCell(toRow, toCol); return true; }
		
		return false;
	}

	private boolean tryGapTriple() {
		// Zigzag of three cells along the top edge: two marked force the third to be crossed
		
		for (int col = 0; col < board.cols - 2; col++) {
			// gap holds the last cell found unmarked. When count is 2, exactly one of the three
			// cells is unmarked, so gap is that cell. Example: (0,3) and (0,5) marked with (1,4)
			// not marked gives count 2 and crosses (1,4).
			int count = 0, gapRow = 0, gapCol = 0;
			
			if (board.isMarked(0, col)) count++;
			else { gapRow = 0; gapCol = col; }
			
			if (board.isMarked(1, col + 1)) count++;
			else { gapRow = 1; gapCol = col + 1; }
			
			if (board.isMarked(0, col + 2)) count++;
			else { gapRow = 0; gapCol = col + 2; }
			
			if (count == 2) if (tryMarkFree(gapRow, gapCol, 12)) return true;
		}
		
		// Same along the bottom edge
		
		for (int col = 0; col < board.cols - 2; col++) {
			int count = 0, gapRow = 0, gapCol = 0;
			
			if (board.isMarked(board.rows - 1, col)) count++;
			else { gapRow = board.rows - 1; gapCol = col; }
			
			if (board.isMarked(board.rows - 2, col + 1)) count++;
			else { gapRow = board.rows - 2; gapCol = col + 1; }
			
			if (board.isMarked(board.rows - 1, col + 2)) count++;
			else { gapRow = board.rows - 1; gapCol = col + 2; }
			
			if (count == 2) if (tryMarkFree(gapRow, gapCol, 12)) return true;
		}
		
		// Same along the left edge
		
		for (int row = 0; row < board.rows - 2; row++) {
			int count = 0, gapRow = 0, gapCol = 0;
			
			if (board.isMarked(row, 0)) count++;
			else { gapRow = row; gapCol = 0; }
			
			if (board.isMarked(row + 1, 1)) count++;
			else { gapRow = row + 1; gapCol = 1; }
			
			if (board.isMarked(row + 2, 0)) count++;
			else { gapRow = row + 2; gapCol = 0; }
			
			if (count == 2) if (tryMarkFree(gapRow, gapCol, 12)) return true;
		}
		
		// Same along the right edge
		
		for (int row = 0; row < board.rows - 2; row++) {
			int count = 0, gapRow = 0, gapCol = 0;
			
			if (board.isMarked(row, board.cols - 1)) count++;
			else { gapRow = row; gapCol = board.cols - 1; }
			
			if (board.isMarked(row + 1, board.cols - 2)) count++;
			else { gapRow = row + 1; gapCol = board.cols - 2; }
			
			if (board.isMarked(row + 2, board.cols - 1)) count++;
			else { gapRow = row + 2; gapCol = board.cols - 1; }
			
			if (count == 2) if (tryMarkFree(gapRow, gapCol, 12)) return true;
		}
		
		return false;
	}
	
	private boolean tryNeighborTrio() {
		// Three marked neighbours force the fourth to be crossed
		
		for (int row = 1; row < board.rows - 1; row++)
		for (int col = 1; col < board.cols - 1; col++) {
			// Only interior cells are visited, so all four neighbours exist and edge cells are not
			// covered by this rule. When count is 3, gap is the single unmarked neighbour.
			int count = 0;
			int gapRow = 0, gapCol = 0;
			
			if (board.isMarked(row - 1, col)) count++;
			else { gapRow = row - 1; gapCol = col; }
			
			if (board.isMarked(row + 1, col)) count++;
			else { gapRow = row + 1; gapCol = col; }
			
			if (board.isMarked(row, col - 1)) count++;
			else { gapRow = row; gapCol = col - 1; }
			
			if (board.isMarked(row, col + 1)) count++;
			else { gapRow = row; gapCol = col + 1; }
			
			if (count == 3) if (tryMarkFree(gapRow, gapCol, 13)) {
				return true;
			}
		}
		
		return false;
	}
	
	private boolean tryTrialMove() {
		// Tests if a mark would disrupt connectivity
		
		for (int row = 0; row < board.rows; row++)
		for (int col = 0; col < board.cols; col++) {
			if (!board.isEmpty(row, col)) continue;
			
			// Marks the empty cell on the live board only for the isConnected test. If that splits
			// the board, the cell is set back to empty before tryMarkFree, so in apply mode
			// crossing starts from its original state. The setEmpty after the if restores the cell
			// when the board stayed connected or tryMarkFree gave false.
			board.setMarked(row, col);
			if (board.isConnected() == false) {
				board.setEmpty(row, col);
				if (tryMarkFree(row, col, 14)) return true;
			}
			board.setEmpty(row, col);
		}
			
		return false;
	}
	
	private boolean tryGapQuad() {
		// Pattern a-b-b-a in a line: another cell of value a or b gets marked
		
		for (int row = 0; row < board.rows; row++)
		for (int col = 0; col < board.cols - 3; col++) {
			// Example: in a row reading 2 7 7 2 4 7, columns 0-3 form a b b a with a=2 and b=7.
			// The 7 at column 5 is marked and the four pattern cells are flagged. Cells inside the
			// pattern are skipped, and any outside cell equal to a or b qualifies.
			if ( board.values[row][col + 0] == board.values[row][col + 3]
			&&   board.values[row][col + 1] == board.values[row][col + 2]) {
				for (int col2 = 0; col2 < board.cols; col2++) {
					if (col2 >= col && col2 < col + 4) continue;
					if (board.values[row][col2] != board.values[row][col + 0] && board.values[row][col2] != board.values[row][col + 1]) continue;
					
					if (tryMarkOccupied(row, col2, 15)) { flagCell(row, col); flagCell(row, col + 1); flagCell(row, col + 2); flagCell(row, col + 3); return true; }
				}
			}
		}
		
		for (int col = 0; col < board.cols; col++)
		for (int row = 0; row < board.rows - 3; row++) {
			// Column pass. The inner if guards the loop, so the same a-b-b-a test applies down
			// each column.
			if (board.values[row + 0][col] == board.values[row + 3][col]) {
			if (board.values[row + 1][col] == board.values[row + 2][col])
			for (int row2 = 0; row2 < board.rows; row2++) {
				if (row2 >= row && row2 < row + 4) continue;
				if (board.values[row2][col] == board.values[row + 0][col] || board.values[row2][col] == board.values[row + 1][col]) {
					if (tryMarkOccupied(row2, col, 15)) { flagCell(row, col); flagCell(row + 1, col); flagCell(row + 2, col); flagCell(row + 3, col); return true; }
				}
			}
			}
		}
		
		return false;
	}
	
	private boolean trySquareBlock() {
		// 2x2 block of one value: test which diagonal can be marked without splitting the board
		
		for (int row = 0; row < board.rows - 1; row++)
		for (int col = 0; col < board.cols - 1; col++) {
			if (  board.values[row][col] == board.values[row][col + 1]
			   && board.values[row][col] == board.values[row + 1][col]
			   && board.values[row][col] == board.values[row + 1][col + 1]
			   && board.isEmpty(row, col)
			   && board.isEmpty(row, col + 1)
			   && board.isEmpty(row + 1, col)
			   && board.isEmpty(row + 1, col + 1)) {
				// optionCount records which diagonals leave the board connected when marked. 0
				// means both do, 1 only the main diagonal (row,col)-(row+1,col+1), 2 only the
				// other diagonal, and 3 neither. Only 1 and 2 produce a step; 0 and 3 let the scan
				// go on to the next block.
				int optionCount = 0;
				
				board.setMarked(row, col);
				board.setMarked(row + 1, col + 1);
				if (!board.isConnected()) {
					board.setEmpty(row, col);
					board.setEmpty(row + 1, col + 1);

					board.setMarked(row, col + 1);
					board.setMarked(row + 1, col);
					if (!board.isConnected()) optionCount = 3; else optionCount = 2;
				}
				else {
					board.setEmpty(row, col);
					board.setEmpty(row + 1, col + 1);

					board.setMarked(row, col + 1);
					board.setMarked(row + 1, col);
					if (!board.isConnected()) optionCount = 1;
				}
				// The tests marked cells on the live board, so all four are set back to empty
				// before any result is recorded.
				board.setEmpty(row, col);
				board.setEmpty(row + 1, col + 1);
				board.setEmpty(row + 1, col);
				board.setEmpty(row, col + 1);
				
				// Marks the main diagonal cells and flags the other two cells.
				if (optionCount == 1) {
					if (tryMarkOccupied(row, col, 16)) flagCell(row + 1, col + 1);
					if (tryMarkOccupied(row + 1, col + 1, 16)) flagCell(row, col);
					flagCell(row + 1, col);
					flagCell(row, col + 1);
					return true;
				}
				else
				if (optionCount == 2) {
					if (tryMarkOccupied(row + 1, col, 16)) flagCell(row, col + 1);
					if (tryMarkOccupied(row, col + 1, 16)) flagCell(row + 1, col);
					
					flagCell(row, col);
					flagCell(row + 1, col + 1);

					return true;
				}
			}
		}
		
		return false;
	}
	
	private boolean tryEdgeGap() {
		// RULE: Gaps in a double row along the edge are control points
		
		// RULE: Two marks/flags in one row; one mark/flag in the other; gap in first
		
		final int maxRow = board.rows - 1;
		final int maxCol = board.cols - 1;
		
		// check 0 pairs inner row 1 with edge row 0; check 1 pairs inner row maxRow-1 with edge
		// row maxRow.
		for (int check = 0; check < 2; check++) {
			int row = 0;
			int rowFlag = 0;
			
			if (check == 0) {
				row = 1;
				rowFlag = 0;
			}
			else {
				row = maxRow - 1;
				rowFlag = maxRow;
			}

			for (int col = 0; col < maxCol; col++) {
				final int valueA = board.values[row][col];
				final int valueB = board.values[row][col + 1];
				
				if (valueA != valueB) continue;
				
				// With an equal pair at (row,col) and (row,col+1) and the edge cell before it
				// marked, the edge cell beside the pair's second cell is crossed. Example: pair at
				// (1,3),(1,4) with (0,2) marked crosses (0,4). The else branch runs only for col 0
				// and looks two cells right instead: pair at (1,0),(1,1) with (0,2) marked crosses
				// (0,0).
				if (col > 0) {
					if (board.isMarked(rowFlag, col - 1) && tryMarkFree(rowFlag, col + 1, 17)) { flagCell(row, col); flagCell(row, col + 1); return true; }
				}
				else if (col < maxCol - 1) {
					if (board.isMarked(rowFlag, col + 2) && tryMarkFree(rowFlag, col, 17)) { flagCell(row, col); flagCell(row, col + 1); return true; }
				}
			}
		}
		
		// RULE: Two marks/flags in one row; empty cells with ends of "separated pair"
		
		for (int check = 0; check < 2; check++) {
			int row = 0;
			int rowFlag = 0;
			
			if (check == 0) {
				row = 1;
				rowFlag = 0;
			}
			else {
				row = maxRow - 1;
				rowFlag = maxRow;
			}

			for (int col = 0; col < maxCol + 1; col++) {
				// Here the pair is vertical: the edge cell and the inner-row cell in the same
				// column share a value. A marked edge cell two columns before crosses the
				// inner-row cell between them. For columns 0 and 1, the check looks two columns
				// after and crosses the inner cell at col+1.
				if (board.values[rowFlag][col] != board.values[row][col]) continue;
				
				if (col > 1) {
					if (board.isMarked(rowFlag, col - 2) && tryMarkFree(row, col - 1, 17)) { flagCell(row, col); flagCell(rowFlag, col); return true; }
				}
				else if (col < maxCol - 1) {
					if (board.isMarked(rowFlag, col + 2) && tryMarkFree(row, col + 1, 17)) { flagCell(row, col); flagCell(rowFlag, col); return true; }
				}
			}
		}
		
		// Same as above; but for columns
		
		for (int check = 0; check < 2; check++) {
			int col = 0;
			int colFlag = 0;
			
			// check 0 pairs inner column 1 with edge column 0; check 1 pairs inner column maxCol-1
			// with edge column maxCol.
			if (check == 0) {
				col = 1;
				colFlag = 0;
			}
			else {
				col = maxCol - 1;
				colFlag = maxCol;
			}

			for (int row = 0; row < maxRow; row++) {
				final int valueA = board.values[row][col];
				final int valueB = board.values[row + 1][col];
				
				if (valueA != valueB) continue;
				
				if (row > 0) {
					if (board.isMarked(row - 1, colFlag) && tryMarkFree(row + 1, colFlag, 17)) { flagCell(row, col); flagCell(row + 1, col); return true; }
				}
				else if (row < maxRow - 1) {
					if (board.isMarked(row + 2, colFlag) && tryMarkFree(row, colFlag, 17)) { flagCell(row, col); flagCell(row + 1, col); return true; }
				}
			}
		}
		
		// Column version of the vertical-pair rule: the edge cell and the inner-column cell in the
		// same row share a value.
		for (int check = 0; check < 2; check++) {
			int col = 0;
			int colFlag = 0;
			
			if (check == 0) {
				col = 1;
				colFlag = 0;
			}
			else {
				col = maxCol - 1;
				colFlag = maxCol;
			}
			
			for (int row = 0; row < maxRow + 1; row++) {
				if (board.values[row][colFlag] != board.values[row][col]) continue;
				
				if (row > 1) {
					if (board.isMarked(row - 2, colFlag) && tryMarkFree(row - 1, col, 17)) { flagCell(row, col); flagCell(row, colFlag); return true; }
				}
				else if (row < maxRow - 1) {
					if (board.isMarked(row + 2, colFlag) && tryMarkFree(row + 1, col, 17)) { flagCell(row, col); flagCell(row, colFlag); return true; }
				}
			}
		}
		
		return false;
	}
	
	/**
	 * For each equal pair of empty cells side by side, checks four layouts of two marked cells
	 * near it. When both cells of a layout are marked, one cell next to the pair is crossed and
	 * the pair is flagged.
	 */
	private boolean tryOffsetPattern() {
		final int maxRow = board.rows - 1;
		final int maxCol = board.cols - 1;

		// -- Horizontal matches

		final int[] offsets1 = { -1, -1, -2, 0, -1, 1, -1, 2, -2, 1, -1, 0, 1, 2, 2, 1, 1, 0, 1, -1, 2, 0, 1, 1 };
		
		for (int checkRow = 0; checkRow < board.rows; checkRow++)
		for (int checkCol = 0; checkCol < board.cols - 1; checkCol++) {
			// Match check
			if (board.values[checkRow][checkCol] != board.values[checkRow][checkCol + 1]) continue;
			if (!board.isEmpty(checkRow, checkCol)) continue;
			if (!board.isEmpty(checkRow, checkCol + 1)) continue;
			
			// Offset check
			for (int offsetIndex = 0; offsetIndex < 4; offsetIndex++) {
				final int offsIndex = 0 + (offsetIndex * 6);
				final int checkRow1 = checkRow + offsets1[offsIndex], checkCol1 = checkCol + offsets1[offsIndex + 1];
				final int checkRow2 = checkRow + offsets1[offsIndex + 2], checkCol2 = checkCol + offsets1[offsIndex + 3];
				final int markRow = checkRow + offsets1[offsIndex + 4], markCol = checkCol + offsets1[offsIndex + 5];
					
				// Only the check cells are range-tested here. An off-board cell to cross is
				// rejected by tryMarkFree.
				if (checkRow1 < 0 || checkCol1 < 0 || checkRow2 < 0 || checkCol2 < 0) continue;
				if (checkRow1 > maxRow || checkRow2 > maxRow || checkCol1 > maxCol || checkCol2 > maxCol) continue;
				
				if ( board.isMarked(checkRow1, checkCol1) && board.isMarked(checkRow2, checkCol2) ) {
					if ( tryMarkFree(markRow, markCol, 18) ) {
						flagCell(checkRow, checkCol); flagCell(checkRow, checkCol + 1);
						return true;
					}
				}
			}
		}
		
		// -- Vertical matches

		final int[] offsets2 = { -1, -1, 0, -2, 1, -1, -1, 1, 0, 2, 1, 1, 2, 1, 1, 2, 0, 1, 2, -1, 1, -2, 0, -1 };
		
		for (int checkCol = 0; checkCol < board.cols; checkCol++)
		for (int checkRow = 0; checkRow < board.rows - 1; checkRow++) {
			// Match check
			if (board.values[checkRow][checkCol] != board.values[checkRow + 1][checkCol]) continue;
			if (!board.isEmpty(checkRow, checkCol)) continue;
			if (!board.isEmpty(checkRow + 1, checkCol)) continue;
			
			// Offset check
			for (int offsetIndex = 0; offsetIndex < 4; offsetIndex++) {
				final int offsIndex = 0 + (offsetIndex * 6);
				final int checkRow1 = checkRow + offsets2[offsIndex], checkCol1 = checkCol + offsets2[offsIndex + 1];
				final int checkRow2 = checkRow + offsets2[offsIndex + 2], checkCol2 = checkCol + offsets2[offsIndex + 3];
				final int markRow = checkRow + offsets2[offsIndex + 4], markCol = checkCol + offsets2[offsIndex + 5];
					
				if (checkRow1 < 0 || checkCol1 < 0 || checkRow2 < 0 || checkCol2 < 0) continue;
				if (checkRow1 > maxRow || checkRow2 > maxRow || checkCol1 > maxCol || checkCol2 > maxCol) continue;
				
				if ( board.isMarked(checkRow1, checkCol1) && board.isMarked(checkRow2, checkCol2) ) {
					if ( tryMarkFree(markRow, markCol, 18) ) {
						flagCell(checkRow, checkCol); flagCell(checkRow + 1, checkCol);
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Finds two rows holding the same values in columns col and col+1, then marks a cell in any
	 * third row that repeats one of them. Column col is tested first, and col+1 only when col does
	 * not match. Each hit prints a numbered line with its coordinates to standard output and flags
	 * the four matching cells. Example: rows 0 and 3 both read 6 9 at columns 2-3 and row 5 has 6
	 * at column 2, so (5,2) is marked.
	 */
	private boolean tryDuplicateLine() {
		for (int row = 0; row < board.rows - 1; row++)
		for (int col = 0; col < board.cols - 1; col++)
		for (int row2 = row + 1; row2 < board.rows; row2++) { 
			if ( board.values[row][col] == board.values[row2][col] && board.values[row][col + 1] == board.values[row2][col + 1] ) {
				for (int row3 = 0; row3 < board.rows; row3++) {
					if (row3 == row || row3 == row2) continue;
					
					if ( board.values[row][col] == board.values[row3][col] ) {
						if ( tryMarkOccupied(row3, col, 19) ) {
							System.out.println(new StringBuffer("1: ").append(row3).append(" ").append(col));
							flagCell(row, col); flagCell(row, col + 1);
							flagCell(row2, col); flagCell(row2, col + 1);
							return true;
						}
					}
					else {
						if ( board.values[row][col + 1] == board.values[row3][col + 1] ) {
							if ( tryMarkOccupied(row3, col + 1, 19) ) {
								System.out.println(new StringBuffer("2: ").append(row3).append(" ").append(col + 1));
								flagCell(row, col); flagCell(row, col + 1);
								flagCell(row2, col); flagCell(row2, col + 1);
								return true;
							}
						}
					}
				}
			}
		}
		
		// Column version: two columns equal in rows row and row+1, with printed lines numbered 3
		// and 4.
		for (int col = 0; col < board.cols - 1; col++)
		for (int row = 0; row < board.rows - 1; row++)
		for (int col2 = col + 1; col2 < board.cols; col2++) { 
			if ( board.values[row][col] == board.values[row][col2] && board.values[row + 1][col] == board.values[row + 1][col2] ) {
				for (int col3 = 0; col3 < board.cols; col3++) {
					if (col3 == col || col3 == col2) continue;
					
					if ( board.values[row][col] == board.values[row][col3] ) {
						if ( tryMarkOccupied(row, col3, 19) ) {
							System.out.println(new StringBuffer("3: ").append(row).append(" ").append(col3));
							flagCell(row, col); flagCell(row + 1, col);
							flagCell(row, col2); flagCell(row + 1, col2);
							return true;
						}
					}
					else {
						if ( board.values[row + 1][col] == board.values[row + 1][col3] ) {
							if ( tryMarkOccupied(row + 1, col3, 19) ) {
								System.out.println(new StringBuffer("4: ").append(row + 1).append(" ").append(col3));
								flagCell(row, col); flagCell(row + 1, col);
								flagCell(row, col2); flagCell(row + 1, col2);
								return true;
							}
						}
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * For each pair of empty cells with the same value in a row, then in a column, plays out
	 * marking one cell and then the other. Each branch starts from the board saved for that pair.
	 * The empty cells crossed in both outcomes are reported. It returns after the first pair that
	 * yields any such cell, and that can be several cells.
	 */
	private boolean tryBranchProbe() {
		boolean success = false;
		
		for (int row = 0; row < board.rows; row++)
		for (int col = 0; col < board.cols - 1; col++)
		for (int col2 = col + 1; col2 < board.cols; col2++) {
			if ( board.values[row][col] != board.values[row][col2] ) continue;
			
			if (!board.isEmpty(row, col)) continue;
			if (!board.isEmpty(row, col2)) continue;
			
			// Getting here implies there are two empty cells in one row with a common value
			
			final HitoriBoard boardBegin = board.copy();
			
			// FIRST BRANCH: mark the first cell and apply the simple rules
			
			applyMoves = true;
			
			// Marks the first cell and crosses its four neighbours. Return values are ignored
			// because the branch only builds a board state.
			tryMarkOccupied(row, col, 0);
			
			tryMarkFree(row - 1, col, 0);
			tryMarkFree(row + 1, col, 0);
			
			tryMarkFree(row, col - 1, 0);
			tryMarkFree(row, col + 1, 0);
			
			// Repeats the listed rules until a whole pass finds nothing. In apply mode each
			// success writes to board, so later passes see the result.
			while (tryCornerPair() || tryGapTriple() || tryNeighborTrio() || tryTrialMove() || trySquareBlock()) {}
			
			final HitoriBoard boardFirst = board.copy();
			
			// SECOND BRANCH: same, starting over from the second cell
			
			board = boardBegin.copy();
			
			tryMarkOccupied(row, col2, 0);
			
			tryMarkFree(row - 1, col2, 0);
			tryMarkFree(row + 1, col2, 0);
			
			tryMarkFree(row, col2 - 1, 0);
			tryMarkFree(row, col2 + 1, 0);
			
			while (tryCornerPair() || tryGapTriple() || tryNeighborTrio() || tryTrialMove() || trySquareBlock()) {}
			
			final HitoriBoard boardSecond = board.copy();
			
			// Restore to origin
			
			board = boardBegin;
			applyMoves = false;
			
			// Cells crossed in both branches are crossed either way
			final Vector commonCells = commonCells(board, boardFirst, boardSecond);
			
			for (int index = 0; index < commonCells.size(); index++) {
				final int[] cell = (int[])commonCells.elementAt(index);
				
				// Each common cell not already crossed is recorded, flagging the probe pair each
				// time.
				if (tryMarkFree(cell[0], cell[1], 22)) {
					flagCell(row, col);
					flagCell(row, col2);
					
					success = true;
				}
			}
			
			if (success) return success;
		}

		// Same as row section, but for columns

		for (int col = 0; col < board.cols; col++)
		for (int row = 0; row < board.rows - 1; row++)
		for (int row2 = row + 1; row2 < board.rows; row2++) {
			if ( board.values[row][col] != board.values[row2][col] ) continue;
			
			if (!board.isEmpty(row, col)) continue;
			if (!board.isEmpty(row2, col)) continue;
			
			// Getting here implies there are two empty cells in one column with a common value
			
			final HitoriBoard boardBegin = board.copy();
			
			// FIRST BRANCH
			
			applyMoves = true;
			
			tryMarkOccupied(row, col, 0);
			
			tryMarkFree(row, col - 1, 0);
			tryMarkFree(row, col + 1, 0);
			
			tryMarkFree(row - 1, col, 0);
			tryMarkFree(row + 1, col, 0);
			
			// The column branches run corner, gap-triple, neighbour and trial rules, without
			// trySquareBlock.
			while (tryCornerPair() || tryGapTriple() || tryNeighborTrio() || tryTrialMove()) {}
			
			final HitoriBoard boardFirst = board.copy();
			
			// SECOND BRANCH
			
			board = boardBegin.copy();
			
			tryMarkOccupied(row2, col, 0);
			
			tryMarkFree(row2, col - 1, 0);
			tryMarkFree(row2, col + 1, 0);
			
			tryMarkFree(row2 - 1, col, 0);
			tryMarkFree(row2 + 1, col, 0);
			
			while (tryCornerPair() || tryGapTriple() || tryNeighborTrio() || tryTrialMove()) {}
			
			final HitoriBoard boardSecond = board.copy();
			
			// Restore to origin
			
			board = boardBegin;
			applyMoves = false;
			
			final Vector commonCells = commonCells(board, boardFirst, boardSecond);
			
			for (int index = 0; index < commonCells.size(); index++) {
				final int[] cell = (int[])commonCells.elementAt(index);
				
				if (tryMarkFree(cell[0], cell[1], 22)) {
					flagCell(row, col);
					flagCell(row2, col);
					
					success = true;
				}
			}
			
			if (success) return success;
		}
		
		return success;
	}
	
	/**
	 * Collects cells that are empty on boardOrigin and crossed on both boardFirst and boardSecond,
	 * each as a new {row, col}, in row-major order. Dimensions come from boardOrigin.
	 */
	private static Vector commonCells(final HitoriBoard boardOrigin, final HitoriBoard boardFirst, final HitoriBoard boardSecond) {
		final Vector commonCells = new Vector();
		
		for (int row = 0; row < boardOrigin.rows; row++)
		for (int col = 0; col < boardOrigin.cols; col++) {
			if (!boardOrigin.isEmpty(row, col)) continue;
			if (!boardFirst.isCrossed(row, col)) continue;
			if (!boardSecond.isCrossed(row, col)) continue;
			
			final int[] cell = { row, col };
			
			commonCells.addElement(cell);
		}
		
		return commonCells;
	}
	
	private boolean trySwapPattern() {
		// RULE: A pair repeated crosswise in a neighbouring pair of lines forms a swap pattern
		
		for (int row = 0; row < board.rows; row++)
		for (int col = 0; col < board.cols - 1; col++) {
			final int valueA = board.values[row][col];
			final int valueB = board.values[row][col + 1];
			
			// rowN runs over pairs of adjacent rows rowN, rowN+1 that do not include row. Example:
			// row 0 reads 4 6 at columns 1-2, with (3,1)=4 and (4,2)=6. Then (4,1) is crossed, or
			// (3,2) if (4,1) is already crossed, and the four cells are flagged.
			for (int rowN = 0; rowN < board.rows - 1; rowN++) {
				if (rowN == row) continue;
				if (rowN == row - 1) continue;
				
				if ( board.values[rowN][col] == valueA && board.values[rowN + 1][col + 1] == valueB ) {
					if ( tryMarkFree(rowN + 1, col, 20) || tryMarkFree(rowN, col + 1, 20) ) {
						flagCell(rowN, col); flagCell(rowN + 1, col + 1); flagCell(row, col); flagCell(row, col + 1);
						return true;
					}
				}
				// Anti-diagonal case: valueA in the lower row, valueB in the upper row.
				if ( board.values[rowN + 1][col] == valueA && board.values[rowN][col + 1] == valueB ) {
					if ( tryMarkFree(rowN, col, 20) || tryMarkFree(rowN + 1, col + 1, 20) ) {
						flagCell(rowN + 1, col); flagCell(rowN, col + 1); flagCell(row, col); flagCell(row, col + 1);
						return true;
					}
				}
			}
		}

		// Column version, using vertical pairs against pairs of adjacent columns that do not
		// include col.
		for (int col = 0; col < board.cols; col++)
		for (int row = 0; row < board.rows - 1; row++) {
			final int valueA = board.values[row][col];
			final int valueB = board.values[row + 1][col];
			
			for (int colN = 0; colN < board.cols - 1; colN++) {
				if (colN == col) continue;
				if (colN == col - 1) continue;
				
				if ( board.values[row][colN] == valueA && board.values[row + 1][colN + 1] == valueB ) {
					if ( tryMarkFree(row, colN + 1, 20) || tryMarkFree(row + 1, colN, 20) ) {
						flagCell(row, colN); flagCell(row + 1, colN + 1); flagCell(row, col); flagCell(row + 1, col);
						return true;
					}
				}
				if ( board.values[row][colN + 1] == valueA && board.values[row + 1][colN] == valueB ) {
					if ( tryMarkFree(row, colN, 20) || tryMarkFree(row + 1, colN + 1, 20) ) {
						flagCell(row, colN + 1); flagCell(row + 1, colN); flagCell(row, col); flagCell(row + 1, col);
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * For each empty cell, marks on the live board every other empty cell with the same value in
	 * its column and row. If that splits the board, those cells are set back to empty, the cell
	 * itself is marked and the others are flagged. Example: (2,3) holds 4 with empty 4s at (0,3)
	 * and (2,6); if marking both breaks connectivity, (2,3) is marked.
	 */
	private boolean tryClusterRemoval() {
		for (int row = 0; row < board.rows; row++)
		for (int col = 0; col < board.cols; col++) {
			if (!board.isEmpty(row, col)) continue;
			
			final Vector removedCells = new Vector();
			final int value = board.values[row][col];
			boolean cleared = false;
			
			for (int rowN = 0; rowN < board.rows; rowN++) {
				if (rowN == row) continue;
				if (!board.isEmpty(rowN, col)) continue;
				if (board.values[rowN][col] != value) continue;
				
				board.setMarked(rowN, col);
				
				final int[] cell = { rowN, col };
				
				removedCells.addElement(cell);
			}
			
			for (int colN = 0; colN < board.cols; colN++) {
				if (colN == col) continue;
				if (!board.isEmpty(row, colN)) continue;
				if (board.values[row][colN] != value) continue;
				
				board.setMarked(row, colN);
				
				final int[] cell = { row, colN };
				
				removedCells.addElement(cell);
			}

			// The trial marks are always undone before any result is recorded. With no same-value
			// cells nothing is tested and cleared stays false.
			if (removedCells.size() > 0) {
				if (!board.isConnected()) cleared = true;
				
				for (int pos = 0; pos < removedCells.size(); pos++) {
					int[] cell = (int[])removedCells.elementAt(pos);
					
					board.setEmpty(cell[0], cell[1]);
				}
			}
			
			if (cleared)
			if (tryMarkOccupied(row, col, 21)) {
				for (int pos = 0; pos < removedCells.size(); pos++) {
					int[] cell = (int[])removedCells.elementAt(pos);
					
					flagCell(cell[0], cell[1]);
				}
				
				return true;
			}
		}
		
		return false;
	}

}
