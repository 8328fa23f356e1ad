/*
 * Collects cells of one board group as Vectors of new int[]{row, col} pairs, such as a block, a
 * block given by index, a main or anti-diagonal, or a group. With emptyOnly set, cells whose
 * currentValues entry is non-zero are skipped. The board's getBlockAt, getBlock, getGroupAt and
 * getGroup supply the positions, and the diagonal helpers walk getSymbolCount cells themselves.
 */
package unnamed;

public final class CellUtils
{
	/**
	 * Returns a new array of size entries, each set to value.
	 */
	public static boolean[] newBooleanArray(int size, boolean value) {
		boolean[] array = new boolean[size];
		for (int i = 0; i < size; ++i) {
			array[i] = value;
		}
		return array;
	}

	/**
	 * Gives [row, col] pairs of a block. With emptyOnly false it returns the getBlockAt vector
	 * unfiltered; otherwise it builds new pairs, skipping cells whose currentValues entry is
	 * non-zero.
	 */
	public static java.util.Vector blockCells(Board game, int blockRow, int blockColumn, boolean emptyOnly) {
		if (!emptyOnly) {
			return game.getBlockAt(blockRow, blockColumn);
		}
		java.util.Vector cells = new java.util.Vector();
		java.util.Vector blockCells = game.getBlockAt(blockRow, blockColumn);
		for (int i = 0; i < blockCells.size(); ++i) {
			int[] pos = (int[])blockCells.elementAt(i);
			int row = pos[0];
			int col = pos[1];
			if (emptyOnly) {
				if (game.currentValues[row][col] != 0)
					continue;
			}
			cells.addElement(new int[] { row, col });
		}
		return cells;
	}

	/**
	 * Same filtering as blockCells, but the block is chosen by index through getBlock, and the
	 * pairs are always copied.
	 */
	public static java.util.Vector cellsOfBlock(Board game, int block, boolean emptyOnly) {
		java.util.Vector cells = new java.util.Vector();
		java.util.Vector blockCells = game.getBlock(block);
		for (int i = 0; i < blockCells.size(); ++i) {
			int[] pos = (int[])blockCells.elementAt(i);
			int currRow = pos[0];
			int currCol = pos[1];
			if (emptyOnly) {
				if (game.currentValues[currRow][currCol] != 0)
					continue;
			}
			cells.addElement(new int[] { currRow, currCol });
		}
		return cells;
	}

	/**
	 * Returns an empty Vector unless blockRow equals blockColumn. Otherwise it walks cells (i, i)
	 * for i below getSymbolCount.
	 */
	public static java.util.Vector diagonalCells(Board game, int blockRow, int blockColumn, boolean emptyOnly) {
		java.util.Vector cells = new java.util.Vector();
		if (blockRow != blockColumn)
			return cells;
		for (int i = 0; i < game.getSymbolCount(); ++i)
		{
			if (emptyOnly) {
				if (game.currentValues[i][i] != 0)
					continue;
			}
			cells.addElement(new int[] { i, i });
		}
		return cells;
	}

	/**
	 * Returns an empty Vector unless blockRow equals getSymbolCount() - 1 - blockColumn. With 9
	 * symbols, 2 and 6 pass. It then lists cells (i, 8 - i).
	 */
	public static java.util.Vector antiDiagonalCells(Board game, int blockRow, int blockColumn, boolean emptyOnly) {
		java.util.Vector cells = new java.util.Vector();
		if (blockRow != game.getSymbolCount() - 1 - blockColumn)
			return cells;
		for (int i = 0; i < game.getSymbolCount(); ++i)
		{
			if (emptyOnly) {
				if (game.currentValues[i][game.getSymbolCount() - 1 - i] != 0)
					continue;
			}
			cells.addElement(new int[] { i, game.getSymbolCount() - 1 - i });
		}
		return cells;
	}

	/**
	 * Copies the getGroupAt pairs for the given cell, filtered like the other helpers.
	 */
	public static java.util.Vector blockLineCells(Board game, int row, int column, boolean emptyOnly)
	{
		java.util.Vector cells = new java.util.Vector();
		java.util.Vector blockLineCells = game.getGroupAt(row, column);
		for (int i = 0; i < blockLineCells.size(); ++i) {
			int[] pos = (int[])blockLineCells.elementAt(i);
			int currRow = pos[0];
			int currCol = pos[1];
			if (emptyOnly) {
				if (game.currentValues[currRow][currCol] != 0)
					continue;
			}
			cells.addElement(new int[] { currRow, currCol });
		}
		return cells;
	}

	public static java.util.Vector cellsOfGroup(Board game, int group, boolean emptyOnly) {
		java.util.Vector cells = new java.util.Vector();
		java.util.Vector groupCells = game.getGroup(group);
		for (int i = 0; i < groupCells.size(); ++i) {
			int[] pos = (int[])groupCells.elementAt(i);
			int row = pos[0];
			int col = pos[1];
			if (emptyOnly) {
				if (game.currentValues[row][col] != 0)
					continue;
			}
			cells.addElement(new int[] { row, col });
		}
		return cells;
	}
}
