/*
 * Shows a help form with controls and rules, then returns to whichever screen was current when it
 * was built. The constructor records that screen before switching to the form, and commandAction
 * restores it on Back.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import src.DoPuzzle;

public final class InfoForm implements CommandListener
{
   public Form infoForm;
   public javax.microedition.lcdui.Displayable previousScreen = null;
   public DoPuzzle puzzle;

   public Command backCommand = new Command("Back", Command.BACK, 1);

   public InfoForm(DoPuzzle puzzle)
   {
    // This must be read before setCurrent(infoForm) below, or the form itself would be recorded
    // and Back would not leave it.
    previousScreen = Display.getDisplay(puzzle).getCurrent();
    this.puzzle = puzzle;
    
    // Show help screen
    infoForm = new Form("Information");
    infoForm.append("Howto play:\nMove cursor with up/down/left/right. Change to black/circle/white with fire/ok.\n\nRules:\n1. Each number must not be more than once in each row and column. If there are more, some must be marked as black.\n2. No black cell beside each other, only in diagonal\n" +
    "3. The white cells must be continuos");
    infoForm.addCommand(backCommand);
    infoForm.setCommandListener(this);

    Display.getDisplay(puzzle).setCurrent(infoForm);
   }

   public void commandAction(Command c, Displayable d)
    {
      if (c == backCommand)
      {
        // Only backCommand is handled; any other command leaves the form shown.
        Display.getDisplay(puzzle).setCurrent(previousScreen);
      }
    }
}
