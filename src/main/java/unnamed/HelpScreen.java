/*
 * Shows a form of play instructions and returns to the prior screen on Back. The constructor
 * records the current displayable before it switches to the form, so creating the object is enough
 * to show help. The Back command then restores that recorded screen.
 */
package unnamed;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import src.DoPuzzle;

public final class HelpScreen
implements CommandListener
{
	public Form form;
	public DoPuzzle puzzle;
	public javax.microedition.lcdui.Displayable previous = null;
	
	public javax.microedition.lcdui.Command backCommand = new javax.microedition.lcdui.Command("Back", javax.microedition.lcdui.Command.BACK, 1);
	public HelpScreen(DoPuzzle midlet)
	{
		this.previous = Display.getDisplay(midlet).getCurrent();
		this.puzzle = midlet;
		this.form = new Form("Information");
		this.form.append("Howto play:\n" +
				"Move cursor with up/down/left/right. Set number with 1-9. Blank with 0.\n\n" +
				"Rules:\n"+
				"Fill in the grid so that every row, every column, and every 3x3 box contains the digits 1 through 9. There is only 1 solution for each puzzle.\n\n" +
				"In the Diag version the two diagonals also must be 1-9\n\n" +
				"In the Odd version, the darker cells must be a even number, and the others must be an odd number\n\n" +
				"In the GT version, the greater than and smaller than signs must be correct");
		this.form.addCommand(this.backCommand);
		this.form.setCommandListener(this);
		Display.getDisplay(midlet).setCurrent(this.form);
	}
	
	public final void commandAction(javax.microedition.lcdui.Command c,
		javax.microedition.lcdui.Displayable d)
	{
		// Commands other than Back are ignored.
		if (c == this.backCommand)
		Display.getDisplay(this.puzzle).setCurrent(this.previous);
	}

}
