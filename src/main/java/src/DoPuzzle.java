/*
 * Entry MIDlet that shows an eight-item puzzle list and sends each choice to a game screen, the
 * registration form, the info form or a version check. The constructor creates a SaveStore, reads
 * an optional homepage property and shows the list, and startApp shows it again. commandAction
 * handles Exit, list selection and Back. pauseApp and destroyApp call closePuzzle and stopGame on
 * whichever game screens exist. The Hitori screen is created once and reused, while each Sudoku
 * choice replaces sudokuScreen with a new MenuNavigator.
 */
package src;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AboutForm;
import unnamed.MenuController;
import unnamed.MenuNavigator;
import unnamed.RegistrationForm;
import unnamed.SaveStore;
import unnamed.UpdateChecker;

public class DoPuzzle extends MIDlet implements CommandListener {
	
	public Command exitCommand = new Command("Exit", Command.EXIT, 2);
	public Command okCommand = new Command("OK", Command.OK, 1);
	public Command backCommand = new Command("Back", Command.BACK, 1);
	
	private List puzzleList;
	private RegistrationForm registerScreen;
		
	private boolean ready;
	private Display display;
	
	public MenuController hitoriScreen = null;
	public MenuNavigator sudokuScreen = null;
	
	public String message = null;
	public boolean checked = false;
	
	public static String homepageUrl = "http://www.puzzles.example";
	public static String version = "0.91.4";
	
	public DoPuzzle() { 
		// Must run before showMenu, which reads SaveStore.savedState to choose between the
		// Register and Change registration labels.
		new SaveStore();
		ready = true;
		display = Display.getDisplay(this);
		// The website can be set by the application property DoPuzzle-Homepage (a JAD attribute).
		String homepage = getAppProperty("DoPuzzle-Homepage");
		// A missing property leaves the default; the field is static, so every class reading it
		// sees the override.
		if (homepage != null) homepageUrl = homepage;
		showMenu();
	}
		
	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		if (hitoriScreen != null) hitoriScreen.closePuzzle();
		if (sudokuScreen != null) sudokuScreen.stopGame();
	}
	
	public void pauseApp() {
		if (hitoriScreen != null) hitoriScreen.closePuzzle();
		if (sudokuScreen != null) sudokuScreen.stopGame();
	}
	
	public void startApp() throws MIDletStateChangeException {
		if (ready) {
			display.setCurrent(puzzleList); 
		}
	}
	
	public void commandAction(Command c, Displayable s) {
		try {
			// Dismissing an Alert that uses this listener also ends the application.
			if (c == exitCommand || c == Alert.DISMISS_COMMAND) {
				destroyApp(false);
				notifyDestroyed();
				return;
			} else if (c == okCommand) {
			} else if (s.equals(puzzleList)) {
				if (c == List.SELECT_COMMAND) {
					// The cases follow the item order in showMenu, so reordering that array means
					// changing these cases. Index 5 opens RegistrationForm whichever of its two
					// labels is shown.
					switch (((List)s).getSelectedIndex()) {							
						case 0: 
							openHitori();
							break;
						case 1:
							openSudoku();
							break;
						case 2:
							openSudokuOE();
							break;
						case 3:
							openSudokuDiag();
							break;
						case 4:
							openSudokuGT();
							break;
						case 5:
							openRegister();
							break;
						case 6:
							new AboutForm(this);
							break;
						case 7:	
							new UpdateChecker(this);
							break;
						default:
				 			break;
					}
				}  	
			} else if (c == backCommand) {
				display.setCurrent(puzzleList);
			}
		} catch (Exception e) {
			// Errors are printed and swallowed so the current screen stays usable.
			e.printStackTrace();
		}
	}
	
	private void openRegister() {	
			registerScreen = new RegistrationForm(this);
			display.setCurrent(registerScreen.form);
	}
	
	private void openHitori() {
		if (hitoriScreen == null) hitoriScreen = new MenuController(this);	
		hitoriScreen.showMenu();
	}
	private void openSudoku() {
		// Only the latest MenuNavigator is kept, so pauseApp and destroyApp stop only that one.
		// The second argument is 2 to 5, one value for each Sudoku entry.
		sudokuScreen = new MenuNavigator(this, 2);
		sudokuScreen.showMainMenu();
	}
	private void openSudokuOE() {
		sudokuScreen = new MenuNavigator(this, 3);
		sudokuScreen.showMainMenu();
	}
	private void openSudokuDiag() {
		sudokuScreen = new MenuNavigator(this, 4);
		sudokuScreen.showMainMenu();
	}
	private void openSudokuGT() {
		sudokuScreen = new MenuNavigator(this, 5);
		sudokuScreen.showMainMenu();
	}

	/**
	 * Called again after registration changes to rebuild the list with the right label.
	 */
	public final void showMenu() {
		String[] puzzleItems = null;
		if (SaveStore.savedState != null) puzzleItems = new String[] {"Hitori", "Sudoku", "SudokuOE", "SudokuDiag", "SudokuGT", 
				"Change registration", "Info", "Check Version"};	
		else puzzleItems = new String[] {"Hitori", "Sudoku", "SudokuOE", "SudokuDiag", "SudokuGT", 
				"Register", "Info", "Check Version"};
		puzzleList = new List("Puzzle list", List.IMPLICIT, puzzleItems, null);
		puzzleList.addCommand(exitCommand);
		puzzleList.setCommandListener(this);	
		display.setCurrent(puzzleList);
	}
}
