package unnamed;

import src.DoPuzzle;

/**
 * Progress screen of the Sudoku variants: fills the puzzle source of its type (2 to 5, kept in
 * gameType) from the website, or with the demo puzzles while no code is registered.
 */
public final class PuzzleDownloader extends ProgressCanvas
{
	public PuzzleDownloader(boolean suppressKeys, DoPuzzle midlet, int gameType)
	{
		super(suppressKeys, midlet, gameType);
	}

	public final void init()
	{
		// Made by the shown Sudoku entry's navigator, whose puzzle type is the one kept in gameType.
		PuzzleDb db = this.app.sudokuScreen.createPuzzle();
		this.app.message = "Downloading..";
		db.startUpdate();
	}
}
