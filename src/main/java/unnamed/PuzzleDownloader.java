package unnamed;

import src.DoPuzzle;

/**
 * Progress screen of the Sudoku variants: fills the puzzle source of its type (2 to 5, kept in
 * level) from the website, or with the demo puzzles while no code is registered.
 */
public final class PuzzleDownloader extends ProgressCanvas
{
	public PuzzleDownloader(boolean suppressKeys, DoPuzzle midlet, int gameType)
	{
		super(suppressKeys, midlet, gameType);
	}

	public final void init()
	{
		PuzzleDb db;
		if (this.level == 2) db = new SudokuDb(this.app);
		else if (this.level == 3) db = new SudokuOddPuzzles(this.app);
		else if (this.level == 4) db = new DiagonalSudoku(this.app);
		else db = new SudokuGtPuzzles(this.app);
		this.app.message = "Downloading..";
		db.startUpdate();
	}
}
