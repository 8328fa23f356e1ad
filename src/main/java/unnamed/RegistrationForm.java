/*
 * Shows a text field for a registration code, filled in with SaveStore.savedState. OK hands the
 * entered text to a RegistrationCheckCanvas for checking, Back returns to the menu, and Delete
 * forgets the stored code.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import src.DoPuzzle;

public final class RegistrationForm implements CommandListener {
    public Form    form;
    private DoPuzzle app;
    public Command backCommand = new Command("Back", Command.BACK, 2);
    public Command okCommand = new Command("OK", Command.OK, 2);
    public Command deleteCommand = new Command("Delete", Command.ITEM, 1);
    public TextField regNumber;
    public RegistrationForm(DoPuzzle a) {
        app=a;
        form = new Form("Registration Code");
        new SaveStore();
        regNumber = new TextField("Enter registration code. Get your code at http://www.puzzleworks.example/",SaveStore.savedState,30,TextField.ANY);
        form.append(regNumber);
        form.addCommand(backCommand);
        form.addCommand(okCommand);
        form.addCommand(deleteCommand);
        form.setCommandListener(this);
    }
    public final void commandAction(Command c, Displayable d) {
        if (c== backCommand) {
            app.showMenu();
        } else if (c==okCommand) {
            Display.getDisplay(app).setCurrent(new RegistrationCheckCanvas(false, app,regNumber.getString()));
        } else if (c==deleteCommand) {
            (new SaveStore()).saveState("0");
            SaveStore.savedState=null;
            app.showMenu();
        }
    }
}
