package unnamed;

import java.util.Vector;

/**
 * The class we use for solving puzzles. 
 * This is a general class which works for every kind of board
 * using methods from the Board class.
 */

public final class Solver {
	
	// used by solver
	public Board board; 
	/**
	 * Indexed [row][column][value - 1]: index n is true while value n + 1 is still possible in
	 * that cell.
	 */
	public boolean[][][] candidates;
	public boolean diagonal = false; 
	/** Gates the rules on the cells at the same position in every block (Board groups). */
	public boolean disjointGroups = false;
	public boolean groups = true;
	/**
	 * Marks with 1 the cells that the latest solve() call pointed to; it is reset at the start of
	 * every call.
	 */
	public int [][] deduced;
	
	public boolean advanced = false; // use methods from advanced sudoku

	/**
	 * Only constructor. 
	 * 
	 * @param copyFrom : The sudokuboard object we will solve.
	 */	
	public Solver(Board copyFrom) {
		// Sized from the passed board; loadBoard then sets every entry to true.
		candidates = new boolean[copyFrom.rowCount][copyFrom.cellCount][copyFrom.getSymbolCount()];
		board = copyFrom.copy();
		loadBoard(copyFrom); // init solver and prepare for solve
	}
	
	/**
	 * Set solverboard according to the one we will solve. Default candidates
	 * 
	 * @param copyFrom : The Board object we will solve.
	 */
	private void loadBoard(Board copyFrom) {
		// groups gates the block rules, diagonal the diagonal rules, and advanced the
		// neighbour-comparison rules.
		groups  =copyFrom.hasBlocks;
		diagonal = copyFrom.hasDiagonals;
		advanced = copyFrom.hasComparisons;
		for (int j = 0; j < copyFrom.cellCount; j++) {
			for (int i = 0; i < copyFrom.rowCount; i++) {
				for (int n = 0; n < copyFrom.getSymbolCount(); n++) {
					candidates[i][j][n] = true;
				}	
			}	
		}
	}


	/**
	 * Try to solve the current puzzle.
	 * Add one number and return true if we succeeded
	 *
	 * @return true if success, false otherwise.
	 */
	public final boolean solve() {
		deduced = new int[board.rowCount][board.cellCount];
		// Every given is placed again on each call. Candidates are only ever cleared, so repeating
		// this is harmless, and digits written by applyLastCandidate take effect on the next call.
		placeGivens(); // place the givens and remove candidates
		
		// The two comparison rules only remove candidates, so they run until they remove nothing
		// more, and the rules below then mark the cells that follow.
		if (advanced) {
			while (eliminateSameValueNeighbours() | applyNeighbourRules());
		}
		// Each stage returns on its first success, so one call makes at most one step. Callers
		// repeat it until it returns false.
		if (applyLastCandidate()) return true; 
		if (applyHiddenSingles()) return true;
		if (applyLockedCandidates()) return true;
		return false; // we failed to fill a cell
	}

	/**
	 * Apply the locked candidates techniques.
	 * 
	 * @return true if any technique found a cell, false otherwise or when the board has no empty cells
	 */
	private boolean applyLockedCandidates() {
		// locked candidates
		boolean result = false;
		
		// Without blocks there are no locked candidates. Each later stage is skipped once the
		// board has no empty cells left.
		if (!groups) return false;
		if (lockedCandidatesRow()) result = true;
		if (board.getEmptyCount() == 0) return false;
		
		if (lockedCandidatesColumn()) result = true;
		if (board.getEmptyCount() == 0) return false;
		
		if (pointingLines()) result = true;
		if (board.getEmptyCount() == 0) return false;

		if (diagonal) {
			if (lockedCandidatesDiagonal()) result = true;
			if (board.getEmptyCount() == 0) return false;
			
			if (lockedCandidatesAntiDiagonal()) result = true;
			if (board.getEmptyCount() == 0) return false;
		}
		return result;
	}

	
	/**
	 * Place the givens, and call setNumber for these.
	 */
	private void placeGivens() {
		for (int i = 0; i < board.rowCount; i++) {
			for (int j = 0; j < board.cellCount; j++) {
				int num = 0;
				// 0 marks an empty cell; any other value is placed as a digit.
				if ((num = board.currentValues[i][j]) != 0) {
					setDigit(i,j,num);
				}
			}
		}
	}
	
	/**
	 * Apply "Last candidate"
	 * 
	 * @return : true if a digit was set, else false
	 */
	private boolean applyLastCandidate() {
		// find the last candidate
		for (int i = 0; i < board.rowCount; i++) {
			for (int j = 0; j < board.cellCount; j++) {
				// This local shadows the candidates field, which is why the field is reached
				// through this.candidates.
				int candidates = 0;
				int last = 0;
				if (board.currentValues[i][j] == 0) {
					for (int n = 0; n < board.getSymbolCount(); n++) {
						if (this.candidates[i][j][n]) {
							candidates++;
							last = n;
						}	
					}	
					if (candidates == 1) {
						// Index n holds value n + 1, so if only index 4 remains, the digit 5 is
						// written. This is the only technique that writes a digit into the board;
						// the others only mark deduced.
						board.currentValues[i][j] = last  + 1; // set digit to last candidate
						deduced[i][j] = 1;
						return true;
					}	
				}	
			}	
		}
		return false;
	}

	/**
	 * Apply "Hidden singles"
	 * 
	 * @return : true if success, false if failure
	 */
	private boolean applyHiddenSingles() { // ROW,COLUMN,GROUP
		boolean result = false;
		if (hiddenSingleRow()) result = true;
		if (hiddenSingleColumn())result = true;
		if (groups) if (hiddenSingleGroup())result = true;
		if (diagonal) if (hiddenSingleDiagonal())result = true;
		if (disjointGroups) if (hiddenSingleDisjointGroup())result = true;
		// Every enabled rule runs before returning, so one call can mark several cells in deduced.
		return result;
	}

	/**
	 * Set the digit n and clear the candidates in diagonal, disjoint group,
	 * group, row, column. Also removes all other candidates
	 * 
	 * @param row
	 * @param column
	 * @param value : the digit
	 */
	private void setDigit(int row, int column, int value) {
		// value is 1-based here; each eliminate method decrements its own copy.
		board.currentValues[row][column] = value; 
		eliminateRow(row, column, value);
		eliminateColumn(row, column, value);
		if (groups) eliminateGroup(row, column, value);
		if (diagonal) eliminateDiagonal(row, column, value);
		if (disjointGroups) eliminateDisjointGroup(row, column, value);				
		// Converted to an index only after the eliminate calls, because they expect the 1-based
		// value.
		value--;
		for (int i = 0; i < board.getSymbolCount(); i++) { // clear all other candidates
			if (i != value) candidates[row][column][i] = false;
		}	
	}
	
	/**
	 * We set a digit. We update the board and the candidates list.
	 * Remove the candidate for the given number for all other cells in this column.
	 * @param row : The row of the cell we set a number in.
	 * @param column : The column of the cell we set a number in.
	 * @param value : The number we have set.
	 */
	private void eliminateRow(int row, int column, int value) {
		value--;
		for (int i = 0; i < board.rowCount; i++) {
			// This walks the first index, so the value is cleared from every other row of the same
			// column.
			if (row != i) candidates[i][column][value] = false;
		}
	}

	/**
	 * We set the digit. We update the board and the candidates list,
	 * remove candidate for the given number for all other cells in this row.
	 * 
	 * @param row : The row of the cell we set the number in.
	 * @param column : The column of the cell we set the number in.
	 * @param value : The number we have set.
	 */
	private void eliminateColumn(int row, int column, int value) {
		value--;
		for (int i = 0; i < board.cellCount; i++) {
			// This walks the second index, so the value is cleared from every other column of the
			// same row.
			if (column != i) candidates[row][i][value] = false;
		}
	}
	
	/**
	 * We set the digit. We update the board and the candidates list,
	 * remove candidate for the given number for all other cells in this group.
	 * 
	 * @param row : The row of the block in which we set a number
	 * @param column : The column of the block in which we set a number
	 * @param value : The number we set in the block
	 */
	private void eliminateGroup(int row, int column, int value) {
		value--;
		Vector blocks = CellUtils.blockCells(board, row, column, false); // get rid of candidates in each block cell
		for (int k = 0; k < blocks.size(); k++) {
			int r = ((int[])blocks.elementAt(k))[0];
			int c = ((int[])blocks.elementAt(k))[1];
			// Cells that share the row or column with the set cell are skipped; eliminateRow and
			// eliminateColumn clear those.
			if (column != c && row != r ) candidates[r][c][value] = false; // clear all other candidates for n
		}
	}
	/**
	 * We set the digit. We update the board and the candidates list,
	 * remove candidate for the given number for all other cells in this diagonal.
	 * 
	 * @param row : The row of the cell we set the number in.
	 * @param column : The column of the cell we set the number in.
	 * @param value : The number we have set.
	 */
	private void eliminateDiagonal(int row, int col, int value) {
		value--;
		// Uses the symbol count as the side length, so the board must be square with one cell per
		// symbol along each side.
		if (row == col) { // diagonal
			for (int i = 0; i < board.getSymbolCount(); i++) {
				if (i != row) candidates[i][i][value] = false;
			}	
		}
		// Anti-diagonal cells satisfy row + col == size - 1, for example (0,8) and (8,0) with 9
		// symbols. The centre cell lies on both diagonals and takes both branches.
		if (row == board.getSymbolCount() - 1 - col) {
			for (int i = 0; i < board.getSymbolCount(); i++) {
				if (i != row) candidates[i][board.getSymbolCount() - 1 - i][value] = false;
			}	
		}
		return;
	}
	
	private void eliminateDisjointGroup(int row, int column, int value) {
		value--;
		Vector blocks = CellUtils.blockLineCells(board, row, column, false); // get rid of candidates in each block cell
		for (int k = 0; k < blocks.size(); k++) {
			int r = ((int[])blocks.elementAt(k))[0];
			int c = ((int[])blocks.elementAt(k))[1];
			if (column != c && row != r ) candidates[r][c][value] = false; // clear all other candidates for n
		}
	}
	/**
	 * We look through each row starting from row 0, if we have a value that has only one candidate in the row
	 * then it is a hidden single.
	 * @return : true if a hidden single was found
	 */
	private boolean hiddenSingleRow() {	
		// For each row and value, count the empty cells still holding the candidate. Exactly one
		// such cell is a hidden single: it is only marked in deduced, and the first one found ends
		// the search.
		for (int i = 0; i < this.board.rowCount; i++) {
			for (int n = 0; n < this.board.getSymbolCount(); n++ ) { // value
				int candidates = 0;
				int pos = 0;
				for (int j = 0; j < this.board.cellCount; j++){
					// Filled cells are skipped, because setDigit leaves a filled cell's own
					// candidate set.
					if (board.currentValues[i][j] == 0) {
						if (this.candidates[i][j][n]) {
							candidates = candidates + 1;
							pos = j;
						}
					}	
				}
				if (candidates == 1) {
					deduced[i][pos] = 1;
					return true;
				}	
			}
		}
		return false;
	}
	/**
	 * We look through each column for each value and look if there is only one candidate, if so
	 * it is a hidden single.
	 * @return : true if a hidden single was found
	 */
	private boolean hiddenSingleColumn() {
		for (int j = 0; j < this.board.cellCount; j++) {
			for (int n = 0; n < this.board.getSymbolCount(); n++ ) { // value
				int candidates = 0;
				int pos = 0;
				for (int i = 0; i < this.board.rowCount; i++){
					if (board.currentValues[i][j] == 0) {
						if (this.candidates[i][j][n]) {
							candidates = candidates + 1;
							pos = i; 
						}
					}	
				}
				if (candidates == 1) {
					deduced[pos][j] = 1;
					return true;
				}	
			}
		}	
		return false;
	}
	
	/**
	 * We look through each group for each value and look if there is only one candidate, if so
	 * it is a hidden single.
	 * @return : true if a hidden single was found
	 */
	private boolean hiddenSingleGroup() {
		for (int n = 0; n < board.getSymbolCount(); n++) {
			for (int i = 0; i < board.getBlockCount(); i++) {
				Vector blocks = CellUtils.cellsOfBlock(board, i, true); // get all cells in the group
				int candidates = 0;
				int x = 0;
				int y = 0;
				for (int k = 0; k < blocks.size(); k++) {
					int row = ((int[])blocks.elementAt(k))[0];
					int column = ((int[])blocks.elementAt(k))[1];
					if (this.candidates[row][column][n]) {
						candidates = candidates + 1;
						x = column;
						y = row;
					}
				}
				if (candidates == 1) {
					deduced[y][x] = 1;
					return true;
				}	
			}
		}
		return false;
	}

	private boolean hiddenSingleDiagonal() {
		// Pass 0 scans the main diagonal and pass 1 scans the anti-diagonal.
		boolean[] mainDiagonal = {true,false}; // we run both diagonal and anti diagonal 
		for (int m = 0; m < mainDiagonal.length; m++) {
			for (int n = 0; n < board.getSymbolCount(); n++) {
				int candidates = 0;
				int x = 0;
				int y = 0;
				Vector blocks;
				if (mainDiagonal[m]) blocks = CellUtils.diagonalCells(board, 0,0, true); // find diagonals
				else blocks = CellUtils.antiDiagonalCells(board, 0, board.cellCount-1, true); // find anti diagonals
				for (int k = 0; k < blocks.size(); k++) {
					int row = ((int[])blocks.elementAt(k))[0];
					int column = ((int[])blocks.elementAt(k))[1];
					if (this.candidates[row][column][n]) {
						candidates = candidates + 1;
						// Here x holds the row and y the column, the reverse of the group and
						// column scans; deduced[x][y] matches this.
						x = row;
						y = column;
					}
				}
				if (candidates == 1) {
					deduced[x][y] = 1;
					return true;
				}	
			}
		}
		return false;
	}

	private boolean hiddenSingleDisjointGroup() {
		for (int n = 0; n < board.getSymbolCount(); n++) {
			for (int i = 0; i < board.getBlockCount(); i++) {
				Vector blocks = CellUtils.cellsOfGroup(board, i, true); 
				int candidates = 0;
				int x = 0;
				int y = 0;
				for (int k = 0; k < blocks.size(); k++) {
					int row = ((int[])blocks.elementAt(k))[0];
					int column = ((int[])blocks.elementAt(k))[1];
					if (this.candidates[row][column][n]) {
						candidates = candidates + 1;
						x = column;
						y = row;
					}
				}
				if (candidates == 1) {
					deduced[y][x] = 1;
					return true;
				}	
			}
		}
		return false;
	}

	/**
	 * Lockedcandidates 
	 * If the only possible positions for a digit in a row lies inside block
	 * we can remove all others positions for the given digit in the block
	 * 
	 * @return : true if a cell was found, else false
	 */
	private boolean lockedCandidatesRow() {
		for (int n = 0; n < board.getSymbolCount(); n++) {
			for (int i = 0; i < board.rowCount; i++) {
				// candidates counts distinct blocks holding value n in row i, not cells, so 1
				// means all of them lie in one block.
				boolean[] blocks = CellUtils.newBooleanArray(board.getBlockCount(), false); // blocks visited
				int candidates = 0; 
				int column = 0;
				for (int j = 0; j < board.cellCount; j++) {
					if (board.currentValues[i][j] == 0) { // only empty cells
						if (this.candidates[i][j][n]) {
							int b = board.blockIndex[i][j];
							if (blocks[b] == false) {
								candidates++;
								column = j;
								blocks[b] = true;
							}
						}
					}
				}
				if (candidates == 1) {
					// With every candidate of the row in one block, the rest of that block cannot
					// hold n. The first such cell is marked in deduced; no candidate is cleared.
					Vector groupCells = groupCells(i,column,true); // cells of the same block
					for (int k = 0; k < groupCells.size(); k++) {
						int x = ((int[])groupCells.elementAt(k))[1]; // column
						int y = ((int[])groupCells.elementAt(k))[0]; // row
						// Cells in row i itself are skipped; they are the ones that keep the
						// value.
						if (y != i) {
							if (this.candidates[y][x][n]) {
								deduced[y][x] = 1;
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
	 * Lockedcandidates (vertical)
	 * If the only possible positions for a digit in a column lies inside block
	 * we can remove all other positions for the given digit in the block
	 * @return : true if a cell was found, else false
	 */
	private boolean lockedCandidatesColumn() {
		for (int n = 0; n < board.getSymbolCount(); n++) {
			for (int i = 0; i < board.cellCount; i++) {
				boolean[] blocks = CellUtils.newBooleanArray(board.getBlockCount(), false); // get a list of visited blocks
				int candidates = 0; 
				int row = 0;
				for (int j = 0; j < board.rowCount; j++) {
					if (board.currentValues[j][i] == 0) { // only empty cells
						if (this.candidates[j][i][n]) {
							int b = board.blockIndex[j][i]; // get blockindex to check if visited
							if (blocks[b] == false) {
								candidates++;
								row = j;
								blocks[b] = true; // cell visited
							}
						}
					}
				}
				// All of the column's candidates for n lie in one block. Block cells outside
				// column i that still hold n are the ones marked.
				if (candidates == 1) {
					Vector groupCells = groupCells(row, i, true);
					for (int k = 0; k < groupCells.size(); k++) {
						int x = ((int[])groupCells.elementAt(k))[1]; // get column
						int y = ((int[])groupCells.elementAt(k))[0]; // get row
						if (x != i) {
							if (this.candidates[y][x][n]) {
								deduced[y][x] = 1;
								return true;
							}	
						}
					}
				}
			}
				
		}
		return false;
	}

	private boolean pointingLines() {
		for (int n = 0; n < board.getSymbolCount(); n++) {
			for (int i = 0; i < board.getBlockCount(); i++) {
				Vector groupCells = CellUtils.cellsOfBlock(board, i, true);
				int rowCandidates = 0;
				int columnCandidates = 0;
				int x = 0;
				int y = 0;
				int candidateRowBlock = 0;
				int candidateColumnBlock = 0;
				// Indexed by row and by column, sized by the symbol count, which equals the side
				// length.
				boolean[] rows = CellUtils.newBooleanArray(board.getSymbolCount(),false);
				boolean[] columns = CellUtils.newBooleanArray(board.getSymbolCount(),false);
				for (int k = 0; k < groupCells.size(); k++) {
					int column = ((int[])groupCells.elementAt(k))[1];
					int row = ((int[])groupCells.elementAt(k))[0];
					if (board.currentValues[row][column] == 0) {
						if (this.candidates[row][column][n]) {
							if (!rows[row]) {
								rowCandidates++;
								x = row;
								candidateRowBlock = this.board.blockIndex[row][column];
								rows[row] = true;
							}
							if (!columns[column]) {
								columnCandidates++;
								y = column;
								candidateColumnBlock = board.blockIndex[row][column];
								columns[column] = true;
							}
						}
					}
				}
				// If the block's candidates for n lie in one row x, cells of row x in other blocks
				// cannot hold n; the first one found is marked.
				if (rowCandidates == 1) {
					for (int j = 0; j < board.cellCount; j++) {
						if (board.blockIndex[x][j] != candidateRowBlock) {
							if (this.candidates[x][j][n]) {
								deduced[x][j] = 1;
								return true;
							}
						}	
					}
				}
				// The same rule for a single column y inside the block.
				if (columnCandidates == 1) {
					for (int j = 0; j < board.rowCount; j++) {
						if (board.blockIndex[j][y] != candidateColumnBlock) {
							if (this.candidates[j][y][n]) {
								deduced[j][y] = 1;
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
	 * Remove candidates for a value in a diagonal if there is
	 * only one candidate for the value in a block
	 * @return : true if a cell was found, else false
	 */
	private boolean lockedCandidatesDiagonal() {
		boolean[] mainDiagonal = {true,false}; // we run both diag and antiDiag
		for (int m = 0; m < mainDiagonal.length; m++) {
			for (int n = 0; n < board.getSymbolCount(); n++) {
				boolean[] blocks = CellUtils.newBooleanArray(board.getBlockCount(), false); // are the block visited
				Vector groups;
				int candidates = 0;
				int x = 0;
				int y = 0;
				if (mainDiagonal[m]) groups = CellUtils.diagonalCells(board, 0,0, true); // find all diagonals
				else groups = CellUtils.antiDiagonalCells(board, 0, board.cellCount-1, true); // find all anti diagonals
				for (int k = 0; k < groups.size(); k++) {
					int row = ((int[])groups.elementAt(k))[0];
					int column = ((int[])groups.elementAt(k))[1];
					if (this.candidates[row][column][n]) {
						int b = board.blockIndex[row][column];
						if (!blocks[b]) {
							blocks[b] = true;
							candidates = candidates + 1;
							x = row;
							y = column;
						}
					}
				}
				// All of the diagonal's candidates lie in one block, so cells of that block off
				// this diagonal are the ones marked.
				if (candidates == 1) {
					groups = groupCells(x,y,true);
					for (int l = 0; l < groups.size(); l++) {
						int column = ((int[])groups.elementAt(l))[1];
						int row = ((int[])groups.elementAt(l))[0];
						if (mainDiagonal[m]) {
							if (row != column) {
								if (this.candidates[row][column][n]) {
									deduced[row][column] = 1;
									return true;
								}	
							}		
						} else { // anti-diagonal
							// A cell is off the anti-diagonal when row + column != size - 1.
							if (row != board.getSymbolCount() - 1 - column) {
								if (this.candidates[row][column][n]) {
									deduced[row][column] = 1;
									return true;
								}	
							}
						}
					}	
				}	
			}
		}
		return false;
	}

	/**
	 * Remove candidates for a value in a diagonal if there is
	 * only one candidate for the value in a block
	 * @return : true if a cell was found, else false
	 */
	private boolean lockedCandidatesAntiDiagonal() {
		boolean[] mainDiagonal = {true,false}; // we run both diag and antiDiag
		for (int m = 0; m < mainDiagonal.length; m++) {
			for (int n = 0; n < board.getSymbolCount(); n++) {
				int candidates = 0;
				int block = 0;
				boolean[] blockFound = CellUtils.newBooleanArray(board.getBlockCount(), false);
				Vector groups;
				if (mainDiagonal[m]) groups = CellUtils.diagonalCells(board, 0,0, true); // find all diagonals
				else groups = CellUtils.antiDiagonalCells(board, 0, board.cellCount-1, true); // find all anti diagonals
				for (int k = 0; k < groups.size(); k++) {
					int row = ((int[])groups.elementAt(k))[0];
					int column= ((int[])groups.elementAt(k))[1];
					if (this.candidates[row][column][n]) {
						int b = board.blockIndex[row][column];
						if (!blockFound[b]) {
							blockFound[b] = true; 
							candidates = candidates + 1;
							block = b;
						}
						
					}
				}
				// All candidates in one block: diagonal cells outside that block still holding n
				// are marked.
				if (candidates == 1) {
					for (int k = 0; k < groups.size(); k++) {
						int column = ((int[])groups.elementAt(k))[1];
						int row = ((int[])groups.elementAt(k))[0];
						if (board.blockIndex[row][column] != block) {
							if (this.candidates[row][column][n]) {
								deduced[row][column] = 1;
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
	 * Get all the cells in the same group/block as 
	 * the position represented by row and column.
	 * @param row
	 * @param column
	 */
	private Vector groupCells(int row, int column, boolean x) {
		return CellUtils.blockCells(this.board, row, column, x);
	}
	

	/**
	 * Clear neighbours with the smallest or biggest candidate numbers.
	 * If candidates are equal, we can clear all the smallest/biggest candidates
	 * for each equal neighbours.
	 * 
	 * @return : if a candidate was removed
	 */
	private boolean eliminateSameValueNeighbours() {
		boolean result = false;
		for (int a = 0; a < board.rowCount; a++) {
			for (int b = 0; b < board.cellCount; b++) {
				// Only neighbours in the same block are counted, because comparisons are read only
				// within a block. The flag orientation matches the argument order used in
				// applyNeighbourRules.
				int smallerNeighbours = 0; // number of smaller neighbours 
				int largerNeighbours = 0; // number of larger neighbours
				if (a < board.rowCount - 1) { // check the cell below
					if (board.blockIndex[a][b] == board.blockIndex[a+1][b]) {
						if (board.lowerGreater[a][b]) {
							smallerNeighbours++;
						} else largerNeighbours++;
					}
				}
				if (a > 0) { // check the cell above
					if (board.blockIndex[a][b] == board.blockIndex[a-1][b]) {
						if (!board.lowerGreater[a-1][b]) {
							smallerNeighbours++;
						} else largerNeighbours++;
					}
				}
				if (b > 0 ) { // check the cell left
					if (board.blockIndex[a][b] == board.blockIndex[a][b-1]) {
						if (!board.rightGreater[a][b-1]) {
							smallerNeighbours++;
						} else largerNeighbours++;
					}
				}
				if (b < board.cellCount - 1) { // check the cell right
					if (board.blockIndex[a][b] == board.blockIndex[a][b+1]) {
						if (board.rightGreater[a][b]) {
							smallerNeighbours++;
						} else largerNeighbours++;
					}
				}
				// then remove smallest and largest candidates from cell according to heuristic
				for (int k = 0; k < smallerNeighbours; k++) {
					if (candidates[a][b][k]) {
						candidates[a][b][k] = false;
						result = true;
					}	
				}
				for (int k = 0; k < largerNeighbours; k++) {
					if (candidates[a][b][board.getSymbolCount() - 1 - k]) {
						candidates[a][b][board.getSymbolCount() - 1 - k] = false;
						result = true;
					}	
				}
			}	
		}	
		return result;
	}
	
	
	/**
	 * For each comparison with a same-block neighbour, prune this cell against the range the
	 * neighbour still allows. It returns true if any candidate was removed, even if no digit
	 * follows.
	 */
	private boolean applyNeighbourRules() {
		boolean result = false;
		for (int a = 0; a < board.rowCount; a++) {
			for (int b = 0; b < board.cellCount; b++) {
				if (a < board.rowCount-1) { // cell below
					if (board.blockIndex[a][b] == board.blockIndex[a+1][b]) {
						if (board.lowerGreater[a][b]) {
							if (removeBelow(a,b, a+1,b)) result = true;
						}	
						else if (removeAbove(a, b, a+1, b)) result = true;
					}	
				}
				if (a > 0) { // cell above
					if (board.blockIndex[a][b] == board.blockIndex[a-1][b]) {
						if (!board.lowerGreater[a-1][b]) {
							if (removeBelow(a, b, a-1, b)) result = true;
						}	
						else if (removeAbove(a,b, a-1, b)) result = true;
					}	
				}
				if (b > 0 ) { // cell left
					if (board.blockIndex[a][b] == board.blockIndex[a][b-1]) {
						if (!board.rightGreater[a][b-1]) {
							if (removeBelow(a,b, a, b-1)) result = true;
						}	
						else if (removeAbove(a,b, a, b-1)) result = true;
					}	
				}
				if (b < board.cellCount - 1) { // cell right
					if (board.blockIndex[a][b] == board.blockIndex[a][b+1]) {
						if (board.rightGreater[a][b]) {
							if (removeBelow(a,b, a, b+1)) result = true;
						}	
						else if (removeAbove(a,b, a, b+1)) result = true;
					}	
				}
			}	
		}	
		return result;
	}
	
	/**
	 * Clear all candidates from the largest candidate of the other cell upwards
	 * @param a : row
	 * @param b : column
	 * @param c : row for cell with greater value
	 * @param d : column for cell with greater value
	 * @return : if a candidate was removed
	 */
	private boolean removeAbove(int a,int b, int c, int d) {
		int largestCandidate = -1;
		boolean result = false;
		for (int n = 0; n < board.getSymbolCount(); n++) { // find the greatest candidate in the other neighbour
			if (candidates[c][d][n]) {
				if (n > largestCandidate) largestCandidate = n; 
			}			
		}	
		// -1 means (c,d) has no candidates left, and then nothing is removed.
		if (largestCandidate > - 1) {
			// If (c,d) holds {3,5} (indices 2 and 4), then values 5 through 9 are cleared in (a,b)
			// on a 9-symbol board.
			for (int n = largestCandidate; n < board.getSymbolCount(); n++) {
				if (candidates[a][b][n]) {
					result = true;
					candidates[a][b][n] = false;
				}	
			}
		}
		return result;
	}
	
	/**
	 * Clear all candidates up to and including the smallest candidate of the other cell
	 * @param a : row for cell with greater value
	 * @param b : column for cell with greater value
	 * @param c : row for cell with smaller value
	 * @param d : column for cell with smaller value
	 * @return : if a candidate was removed
	 */
	private boolean removeBelow(int a,int b, int c, int d) {
		// The symbol count acts as the "no candidate found" marker.
		int smallestCandidate = board.getSymbolCount();
		boolean result = false;
		for (int n = 0; n < board.getSymbolCount(); n++) { // find the smallest candidate in the other neighbour
			if (candidates[c][d][n]) {
				if (n < smallestCandidate) smallestCandidate = n; 
			}			
		}	
		if (smallestCandidate != board.getSymbolCount()) {
			// Inclusive: if the smallest candidate of (c,d) is index 2 (value 3), values 1 to 3
			// are cleared in (a,b).
			for (int n = 0; n <= smallestCandidate; n++) {
				if (candidates[a][b][n]) {
					result = true;
					candidates[a][b][n] = false;
				}	
			}
		}
		return result;
	}
	
}
