/*
 * On init, sets the shared message and starts a HitoriPuzzles update through the app.
 */
package unnamed;

import src.DoPuzzle;

public final class DownloadPuzzle extends ProgressCanvas
{
	public DownloadPuzzle(boolean suppressKeys, DoPuzzle midlet, int gameType)
	{
		super(suppressKeys, midlet, gameType);
	}

	public final void init()
	{
		PuzzleDb db = new HitoriPuzzles(this.app);
		this.app.message = "Downloading..";
		db.startUpdate();
	}
}
