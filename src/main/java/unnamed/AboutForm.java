/*
 * Builds an information screen with a Back command, shows it as soon as it is constructed, and
 * returns to the app's menu when Back is pressed.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import src.DoPuzzle;

public final class AboutForm implements CommandListener {
    public Form    form;
    private DoPuzzle app;
    public Command backCommand = new Command("Back", Command.BACK, 1);
    public AboutForm(DoPuzzle a) {
        app=a;
        form = new Form("Information");
        form.append("DoPuzzle is copyright Jane Doe (jane@puzzleworks.example), Puzzle Works.\nYou have 10 puzzle of each difficultlevel for free. If you want more you need to register at www.puzzleworks.example. The program will then keep downloading puzzles when you have solved all the puzzles in the db" );
        form.addCommand(backCommand);
        form.setCommandListener(this);
        // The constructor itself switches the display, so creating an instance is enough to show
        // this screen.
        Display.getDisplay(app).setCurrent(form);
    }
    public final void commandAction(Command c, Displayable d) {
        // Compared by reference, so only this instance's own backCommand leads back to the menu;
        // any other command is ignored.
        if (c== this.backCommand) {
            this.app.showMenu();
        }
    }
}
