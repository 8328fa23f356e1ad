/*
 * Draws and runs one puzzle grid on an offscreen game canvas. The constructor loads a stored board
 * or the stock puzzle for the level and game type. A thread started by showNotify then redraws
 * every cell each frame, using the marker array, the shading for the game type and the block walls
 * and comparison signs. Key and pointer handlers move the cursor and write digits into the board.
 * The synchronized methods check, solve, reset, save or reveal that same board, and they share the
 * markers array with the renderer.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import src.DoPuzzle;

public final class BoardCanvas
extends GameCanvas
implements Runnable
{
	private Graphics g;

	/**
	 * run loops only while this field still holds the running thread. hideNotify clears it and
	 * showNotify replaces it, so the old loop exits after its current frame. It is volatile so the
	 * drawing thread sees the change.
	 */
	private volatile Thread thread;
	/**
	 * Milliseconds slept between frames.
	 */
	private int time = 150;

	private int nrow = 9;

	private int ncol = 9;

	public Board b = null;
	private int width;
	private int height;
	private int cellWidth;
	private int cellHeight;
	private int selectedRow = 0;

	private int selectedColumn = 0;

	/**
	 * Per-cell codes read through getMarker: 3 fills red, 1 fills yellow, and 2 fills blue with a
	 * white digit. When the array is null, no cell is marked.
	 */
	public int[][] markers = null;
	
	private DoPuzzle midlet = null;
	
	private int level = 0;
	private boolean downloadShown = false;

	/**
	 * When false, digit keys are ignored but cursor keys still move.
	 */
	private boolean editable = true;

	private int gameType;

	public BoardCanvas(boolean suppressKeys, int level, DoPuzzle midlet, int gameType) {
		super(suppressKeys);
		this.gameType = gameType;
		this.midlet = midlet;
		this.level = level;
		this.g = getGraphics();

		this.g.setColor(255, 255, 255);
		this.g.fillRect(0, 0, getWidth(), getHeight());

		loadBoard(level);
	}

	/**
	 * Maps game types 2 to 5 to their puzzle stores and returns null for any other type. Callers
	 * close the store after each use.
	 */
	private PuzzleDb loadPuzzleDb() {
		PuzzleDb db;
		if (this.gameType == 2)
			db = new SudokuDb(this.midlet);
		else if (this.gameType == 3)
			db = new SudokuOddPuzzles(this.midlet);
		else if (this.gameType == 4)
			db = new DiagonalSudoku(this.midlet);
		else if (this.gameType == 5)
			db = new SudokuGtPuzzles(this.midlet);
		else
			return null;

		return db;
	}

	private void loadBoard(int level) {
		PuzzleDb db = loadPuzzleDb();
		// With no puzzle, b stays null and run() calls midlet.sudokuScreen.showDownloadScreen() once.
		String boardData = db.getPuzzle(level);
		db.closeStore();
		if (boardData == null) {
			return;
		}
		// A 176 px wide canvas gives 176 / 9 = 19 px cells and a 171 px grid. The 5 px remainder
		// stays blank, and pointerPressed ignores it.
		this.width = getWidth();
		this.height = getHeight();
		this.cellWidth = (this.width / this.ncol);
		this.cellHeight = (this.height / this.nrow);
		this.width = (this.nrow * this.cellWidth);
		this.height = (this.ncol * this.cellHeight);
		// A saved board longer than one character wins over the stock puzzle, so progress survives
		// a restart. Both strings are parsed with 3x3 blocks.
		String tmp = SaveStore.readBoard(level, this.gameType);
		if ((tmp == null) || (tmp.length() <= 1))
			this.b = new Board(boardData, 3, 3, this.gameType);
		else
			this.b = new Board(tmp, 3, 3, this.gameType);
	}

	public final void hideNotify()
	{
		this.thread = null;
	}

	public final void run()
	{
		Thread me = Thread.currentThread();
		while (this.thread == me)
		{
			// The download screen is shown at most once. The canvas flag guards this canvas, and
			// midlet.checked also stops any later canvas from showing it.
			if ((this.b == null) && (!this.downloadShown) && (!this.midlet.checked)) {
				this.midlet.checked = true;
				this.downloadShown = true;
				this.midlet.sudokuScreen.showDownloadScreen();
			} else if (this.b != null) {
				this.g.setColor(255, 255, 255);
				this.g.fillRect(0, 0, getWidth(), getHeight());
				this.g.setColor(0, 0, 0);

				// Comparison boards get no full grid lines. Their cells are separated by the 1 px
				// fill insets and by the walls.
				if (!this.b.hasComparisons) {
					for (int x = 0; x <= this.ncol; ++x) {
						this.g.drawLine(x * this.cellWidth, 0, x * this.cellWidth, this.height);
					}
					for (int y = 0; y <= this.nrow; ++y) {
						this.g.drawLine(0, y * this.cellHeight, this.width, y * this.cellHeight);
					}
				}
				for (int erow = 0; erow < this.nrow; ++erow) {
					for (int ecol = 0; ecol < this.ncol; ++ecol)
					{
						int value = this.b.currentValues[erow][ecol];
						String str = Integer.toString(value);
						int textWidth = this.g.getFont().stringWidth(str);
						int textHeight = this.g.getFont().getHeight();
						int xpadding = (this.cellWidth - textWidth) / 2;
						int ypadding = (this.cellHeight - textHeight) / 2;
						boolean selected = false;
						boolean filled = true;
						// Fill priority, first match wins: marker 3, marker 1, marker 2,
						// even-solution shading for type 3, diagonal shading for type 4, clue
						// grey, then plain white.
						if (getMarker(erow, ecol) == 3)
							this.g.setColor(255, 0, 0);
						else if (getMarker(erow, ecol) == 1)
							this.g.setColor(255, 255, 0);
						else if (getMarker(erow, ecol) == 2) {
							this.g.setColor(0, 0, 255);
							this.g.fillRect(ecol * this.cellWidth + 1, erow * this.cellHeight + 1, this.cellWidth - 1, this.cellHeight - 1);
							selected = true;
						} else if ((this.gameType == 3) && (this.b.solutionValues[erow][ecol] % 2 == 0)) {
							this.g.setColor(150, 150, 150);
						} else if ((this.gameType == 4) && (onDiagonal(erow, ecol)))
							this.g.setColor(150, 150, 150);
						else if (this.b.clueValues[erow][ecol] != 0) {
							this.g.setColor(200, 200, 200);
						} else {
							// plain cells of a comparison board keep the background
							if (this.b.hasComparisons)
								filled = false;
							else
								this.g.setColor(255, 255, 255);
						}

						if (filled)
							this.g.fillRect(ecol * this.cellWidth + 1, erow * this.cellHeight + 1, this.cellWidth - 1, this.cellHeight - 1);
						// The cursor frame is drawn after the fill so that the fill does not cover
						// it. It sits 2 px inside the cell.
						if ((erow == this.selectedRow) && (ecol == this.selectedColumn)) {
							this.g.setColor(144, 0, 44);
							this.g.drawRect(ecol * this.cellWidth + 2, erow * this.cellHeight + 2, this.cellWidth - 4, this.cellHeight - 4);
						}
						if (hasLeftWall(erow, ecol)) {
							this.g.setColor(0, 0, 0);
							this.g.drawLine(ecol * this.cellWidth + 1, erow * this.cellHeight + 1, ecol * this.cellWidth + 1, (erow + 1) * this.cellHeight - 1);
						}
						if (hasTopWall(erow, ecol)) {
							this.g.setColor(0, 0, 0);
							this.g.drawLine(ecol * this.cellWidth + 1, erow * this.cellHeight + 1, (ecol + 1) * this.cellWidth - 1, erow * this.cellHeight + 1);
						}
						if (selected)
							this.g.setColor(255, 255, 255);
						else
							this.g.setColor(0, 0, 0);
						// Value 0 means empty, so no digit is drawn.
						if (str.compareTo("0") != 0)
							this.g.drawString(str, ecol * this.cellWidth + xpadding + 1, erow * this.cellHeight + ypadding + 1, 0);
						if (!this.b.hasComparisons)
							continue;
						int ltop = erow * this.cellHeight + 1;
						int lbot = (erow + 1) * this.cellHeight - 1;
						int lleft = ecol * this.cellWidth + 1;
						int lright = (ecol + 1) * this.cellWidth - 1;
						// With 19 px cells, ltop is r*19+1 and lbot is r*19+18, so lvmid is 8 and
						// the chevron tip sits 8 px below the top.
						int lvmid = (lbot - ltop) / 2;
						int lhmid = (lright - lleft) / 2;
						// A chevron is drawn on the shared right edge only when both cells are in
						// the same block. Its tip bends 2 px outward when rightGreater is set and
						// 2 px inward otherwise.
						if ((ecol < this.ncol - 1) && (this.b.blockIndex[erow][ecol] == this.b.blockIndex[erow][(ecol + 1)]))
						{
							if (this.b.rightGreater[erow][ecol]) {
								this.g.setColor(0, 0, 0);
								this.g.drawLine(lright, ltop, lright + 2, ltop + lvmid);
								this.g.drawLine(lright + 2, ltop + lvmid, lright, lbot);
							} else {
								this.g.setColor(0, 0, 0);
								this.g.drawLine(lright, ltop, lright - 2, ltop + lvmid);
								this.g.drawLine(lright - 2, ltop + lvmid, lright, lbot);
							}
						}
						// The bottom edge follows the same rule as the right edge, using
						// lowerGreater, with the last row skipped.
						if ((erow >= this.nrow - 1) || (this.b.blockIndex[erow][ecol] != this.b.blockIndex[(erow + 1)][ecol]))
							continue;
						if (this.b.lowerGreater[erow][ecol]) {
							this.g.setColor(0, 0, 0);
							this.g.drawLine(lleft, lbot, lleft + lhmid, lbot + 2);
							this.g.drawLine(lleft + lhmid, lbot + 2, lright, lbot);
						} else {
							this.g.setColor(0, 0, 0);
							this.g.drawLine(lleft, lbot, lleft + lhmid, lbot - 2);
							this.g.drawLine(lleft + lhmid, lbot - 2, lright, lbot);
						}
					}
				}
			}
			// paint draws onto the same offscreen graphics, and flushGraphics then copies the
			// buffer to the screen.
			paint(this.g);
			flushGraphics();
			try {
				Thread.sleep(this.time);
			} catch (InterruptedException ex) {
			}
		}
	}

	/**
	 * The constant 8 makes this the anti-diagonal of a 9-wide grid. For example, row 2 and column
	 * 6 match because 8 - 6 = 2.
	 */
	private static boolean onDiagonal(int row, int column) {
		if (row == column)
			return true;
		if (8 - column == row) {
			return true;
		}
		return false;
	}

	private boolean hasLeftWall(int row, int column)
	{
		if (column == 0)
			return false;
		if (this.b.blockIndex[row][(column - 1)] != this.b.blockIndex[row][column])
			return true;
		return false;
	}

	private boolean hasTopWall(int row, int column) {
		if (row == 0)
			return false;
		if (this.b.blockIndex[(row - 1)][column] != this.b.blockIndex[row][column])
			return true;
		return false;
	}

	/**
	 * Synchronized so the renderer reads the array that checkAnswer and solve assign under the
	 * same lock.
	 */
	private synchronized int getMarker(int row, int col) {
		if (this.markers != null) {
			return this.markers[row][col];
		}
		return 0;
	}

	/**
	 * Integer division maps pixels to cells: x = 40 with 19 px cells gives column 2. Taps in the
	 * margin outside the grid, or before a puzzle is loaded, keep the selected cell.
	 */
	public final void pointerPressed(int x, int y) {
		if (this.b == null)
			return;
		int column = x / this.cellWidth;
		int row = y / this.cellHeight;
		if ((row < this.nrow) && (column < this.ncol)) {
			this.selectedColumn = column;
			this.selectedRow = row;
		}
		repaint();
	}

	/**
	 * Clue cells keep their value. A val of 0 clears a player entry.
	 */
	private void setDigit(int row, int column, int val)
	{
		if (this.b.clueValues[row][column] != 0)
			return;
		this.b.currentValues[row][column] = val;
	}

	public final void keyPressed(int keyCode)
	{
		// KEY_NUM0 to KEY_NUM9 are 48 to 57, so they take this branch. Other codes above 33 are
		// ignored, and codes of 33 or less are mapped to game actions.
		if (keyCode > 33) {
			if (!this.editable)
				return;
			switch (keyCode) {
			case Canvas.KEY_NUM0:
				setDigit(this.selectedRow, this.selectedColumn, 0);
				break;
			case Canvas.KEY_NUM1:
				setDigit(this.selectedRow, this.selectedColumn, 1);
				break;
			case Canvas.KEY_NUM2:
				setDigit(this.selectedRow, this.selectedColumn, 2);
				break;
			case Canvas.KEY_NUM3:
				setDigit(this.selectedRow, this.selectedColumn, 3);
				break;
			case Canvas.KEY_NUM4:
				setDigit(this.selectedRow, this.selectedColumn, 4);
				break;
			case Canvas.KEY_NUM5:
				setDigit(this.selectedRow, this.selectedColumn, 5);
				break;
			case Canvas.KEY_NUM6:
				setDigit(this.selectedRow, this.selectedColumn, 6);
				break;
			case Canvas.KEY_NUM7:
				setDigit(this.selectedRow, this.selectedColumn, 7);
				break;
			case Canvas.KEY_NUM8:
				setDigit(this.selectedRow, this.selectedColumn, 8);
				break;
			case Canvas.KEY_NUM9:
				setDigit(this.selectedRow, this.selectedColumn, 9);
			}

		}
		else
		{
			int action = getGameAction(keyCode);
			// The cursor stops at the grid edges.
			switch (action) {
			case Canvas.LEFT:
				if (this.selectedColumn <= 0)
					break;
				this.selectedColumn -= 1; break;
			case Canvas.DOWN:
				if (this.selectedRow >= this.nrow - 1)
					break;
				this.selectedRow += 1; break;
			case Canvas.RIGHT:
				if (this.selectedColumn >= this.ncol - 1)
					break;
				this.selectedColumn += 1; break;
			case Canvas.UP:
				if (this.selectedRow <= 0)
					break;
				this.selectedRow -= 1;
			case 3:
			case 4:
			}
		}

		repaint();
	}

	public final void showNotify()
	{
		this.thread = new Thread(this);
		this.thread.start();
	}

	/**
	 * Solved only when every cell, clues included, equals solutionValues.
	 */
	private boolean isSolved()
	{
		for (int row = 0; row < this.b.rowCount; ++row) {
			for (int column = 0; column < this.b.cellCount; ++column) {
				if (this.b.currentValues[row][column] != this.b.solutionValues[row][column])
					return false;
			}
		}
		return true;
	}

	/**
	 * Marks code 3 on every non-empty cell that differs from the solution; empty cells never
	 * count. It returns null when nothing is wrong, so the renderer then shows no markers.
	 */
	private int[][] findErrors()
	{
		int[][] m = new int[this.b.rowCount][this.b.cellCount];
		boolean found = false;

		for (int row = 0; row < this.b.rowCount; ++row) {
			for (int column = 0; column < this.b.cellCount; ++column) {
				if ((this.b.currentValues[row][column] == 0) || (this.b.currentValues[row][column] == this.b.solutionValues[row][column]))
					continue;
				m[row][column] = 3;
				found = true;
			}
		}

		if (found) {
			return m;
		}
		return null;
	}

	/**
	 * When solved, it returns true and leaves markers as they were. Otherwise markers becomes the
	 * error array, or null, which clears old marks.
	 */
	public final synchronized boolean checkAnswer()
	{
		if (isSolved()) {
			return true;
		}
		this.markers = findErrors();
		return false;
	}

	/**
	 * If there are wrong entries, they are shown and the solver does not run. Otherwise a Solver
	 * runs on the board, and on success its deduced array becomes the marker grid. On failure the
	 * markers are cleared.
	 */
	public final synchronized void solve()
	{
		this.markers = findErrors();
		if (this.markers == null) {
			Solver s = new Solver(this.b);
			if (s.solve())
				this.markers = s.deduced;
			else
				this.markers = null;
		}
	}

	/**
	 * Stores the serialized board under this level and game type, which loadBoard reads back
	 * later. A failed write only prints a message.
	 */
	public final synchronized void save() {
		PuzzleDb db = loadPuzzleDb();
		try {
			SaveStore.writeBoard(this.level, this.gameType, this.b.serialize());
		} catch (Exception e) {
			System.out.println("Got exception");
		}
		db.closeStore();
	}

	public final synchronized void markCompleted() {
		SaveStore.finishLevel(this.level, this.gameType);
	}

	/**
	 * Reloads the stock puzzle and copies its clues into currentValues, discarding the player's
	 * entries.
	 */
	public final synchronized void reset() {
		PuzzleDb db = loadPuzzleDb();
		this.b = new Board(db.getPuzzle(this.level), 3, 3, this.gameType);
		for (int row = 0; row < this.b.rowCount; ++row)
			for (int column = 0; column < this.b.cellCount; ++column)
				this.b.currentValues[row][column] = this.b.clueValues[row][column];
		db.closeStore();
	}

	/**
	 * Copies the whole solution into currentValues, so isSolved returns true afterwards.
	 */
	public final synchronized void showSolution()
	{
		for (int row = 0; row < this.b.rowCount; ++row)
			for (int column = 0; column < this.b.cellCount; ++column)
				this.b.currentValues[row][column] = this.b.solutionValues[row][column];
	}
}
