/*
 * Routes every command from the main menu, the difficulty list, the puzzle screen, the download
 * progress screen and the post-check list through one commandAction, which branches on the screen
 * the command came from. Choosing New leads to the difficulty list, and its index picks the level
 * for a fresh PuzzleCanvas. Check on the puzzle opens the correction list when check() returns
 * true. Download shows a progress screen, and Reset data rebuilds the puzzle store. The controller
 * keeps the current puzzle screen so that Back, closePuzzle and the correction list all act on the
 * same game.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import src.DoPuzzle;

/**
 * MenuController is implementing CommandListener
 * and is therefore responsible for the command actions.
 **/
public final class MenuController implements CommandListener {
    // instance of the MIDlet
    private DoPuzzle              app;
    
    /* Commands */
    public Command backCommand = new Command("Back", Command.BACK, 3);
    public Command checkCommand = new Command("Check", Command.SCREEN, 1);
    public Command helpCommand = new Command("Help", Command.SCREEN, 2);
    public Command resetCommand = new Command("Reset", Command.SCREEN, 3);
    public Command solveCommand = new Command("Solve", Command.SCREEN, 3);
    private List         commandList;
    private List         difficultyList;
    private List         correctionList;
    private PuzzleCanvas puzzleCanvas;
    private ProgressCanvas progressCanvas;
    /**
     * All three lists are built once here and reused. The correction list gets no Back command, so
     * the player leaves it only through one of its two items.
     */
    public MenuController(DoPuzzle a) {
        // initialize the MIDlet member
        app      = a;
        // create menu elements
        String[] menuItems  = {"New", "Download", "Reset data", "Info"};
        // create new list
        commandList = new List("Commands", Choice.IMPLICIT, menuItems, null);
        commandList.addCommand(backCommand);
        commandList.setCommandListener(this);
        
        // The seven entries become levels 1 to 7 by index plus one in commandAction; for example,
        // Medium at index 3 starts level 4.
        String[] levelItems = {"Super easy","Pretty easy","Easy","Medium","Hard","Very hard","Super hard"};
        difficultyList = new List("Difficult level", Choice.IMPLICIT, levelItems, null);
        difficultyList.addCommand(backCommand);
        difficultyList.setCommandListener(this);
        String[] correctionItems  = {"Move to next", "Reset puzzle"};
        correctionList = new List("Correct solution", Choice.IMPLICIT, correctionItems, null);
        correctionList.setCommandListener(this);

    }

    /**
     * Shows the command menu.
     **/
    public final void showMenu() {
        Display.getDisplay(app).setCurrent(commandList);
    }
    /**
     * Builds a new canvas on every call and replaces the one held in puzzleCanvas, so later
     * commands and closePuzzle reach only the latest game.
     */
    private void showPuzzle(int level) {
        puzzleCanvas = new PuzzleCanvas(false,level,app);
        puzzleCanvas.addCommand(backCommand);
        puzzleCanvas.addCommand(checkCommand);
        puzzleCanvas.addCommand(helpCommand);
        puzzleCanvas.addCommand(resetCommand);
        puzzleCanvas.addCommand(solveCommand);
        puzzleCanvas.setCommandListener(this);
        Display.getDisplay(app).setCurrent(puzzleCanvas);
    }
    /**
     * Raises app.checked before the screen appears; the progress loop treats a later false value
     * as the end of the work.
     */
    public final void showProgress() {
        app.checked=true;
        progressCanvas = new DownloadPuzzle(false,app,1);
        progressCanvas.setCommandListener(this);
        Display.getDisplay(app).setCurrent(progressCanvas);
    }

    /**
     * Back on the main menu goes to the MIDlet's showMenu, while Back on the other screens uses
     * this controller's showMenu.
     */
    final public void commandAction(Command c, Displayable s) {
        if (s.equals(commandList)) {
            if (c == backCommand) {
                // return to the main menu
                app.showMenu();
            }
            else if (c == List.SELECT_COMMAND) {
                switch(((List)s).getSelectedIndex()) {
                    case 0:
                        // new game
                        Display.getDisplay(app).setCurrent(difficultyList);
                        break;
                    case 1:
                        // download
                        showProgress();
                        break;
                    case 2:
                        // reset puzzle records/reset save records
                        HitoriPuzzles hp=new HitoriPuzzles(app);
                        hp.resetStore();
                        break;
                    case 3:
                        new InfoForm(app);
                        break;
                    default:
                        break;
                }
            }
        } else if (s.equals(puzzleCanvas)) {
            //---------------------------------------------------
            //Here we handle commands for the puzzle screen
            //---------------------------------------------------
            if (c == backCommand) {
                // return to the menu
                puzzleCanvas.saveGame();
                // Runs after saveGame, so the board is stored before the menu replaces the puzzle
                // screen.
                showMenu();
            } else if (c==helpCommand) {
                puzzleCanvas.solve();
            }
            else if (c==checkCommand) {
                // Only a true result moves on to the correction list; on false the puzzle screen
                // stays as it is.
                if (puzzleCanvas.check()) {
                    showCorrection();
                }
            } else if (c==resetCommand) {
                //reset puzzle
                puzzleCanvas.clearBoard();
            } else if (c==solveCommand) {
                puzzleCanvas.revealSolution();
            }
        } else if (s.equals(difficultyList)) {
            //---------------------------------
            //Choose a difficulty level
            //---------------------------------
            if (c == backCommand) {
                // return to the menu
                showMenu();
            } else {
                //start a game
                int l=((List)s).getSelectedIndex()+1;
                // Any command other than Back, in practice the list's implicit select, starts a
                // game at the chosen level.
                showPuzzle(l);
            }
        } else if (s.equals(progressCanvas)) {
            //---------------------------------
            //Progress bar, waiting to finish
            //---------------------------------
            app.message=null;
            // The progress canvas adds Back once its work has finished. Clearing app.message keeps
            // a stale status off the next progress screen.
            showMenu();
        } else if (s.equals(correctionList)) {
            //----------------------------------------
            //Correct list
            //----------------------------------------
            switch(((List)s).getSelectedIndex()) {
                // Move to next drops the saved game of the solved puzzle before the player picks a
                // new level.
                case 0:
                    // move to the next puzzle
                    puzzleCanvas.clearSave();
                    Display.getDisplay(app).setCurrent(difficultyList);
                    break;
                // Reset puzzle empties the board and returns to the same canvas.
                case 1:
                    //resetPuzzle
                    puzzleCanvas.clearBoard();
                    Display.getDisplay(app).setCurrent(puzzleCanvas);
                    break;
                default:
                    break;
            }
        }
    }
    private void showCorrection() {
        Display.getDisplay(app).setCurrent(correctionList);
    }
    /**
     * Saves only if a puzzle screen has been created at least once; otherwise it does nothing.
     */
    public final void closePuzzle() {
        if (puzzleCanvas!=null) puzzleCanvas.saveGame();
    }
}
