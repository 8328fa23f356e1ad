package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import src.DoPuzzle;

/**
 * Generates and runs the game.  Handle all game levels and menu navigations.
*/
public final class MenuNavigator implements CommandListener
{
   private DoPuzzle puzzle;
   public Command backCommand = new Command("Back", Command.BACK, 3);
   public Command checkCommand = new Command("Check", Command.SCREEN, 1);
   public Command helpCommand = new Command("Help", Command.SCREEN, 2);
   public Command resetCommand = new Command("Reset", Command.SCREEN, 3);
   public Command solveCommand = new Command("Solve", Command.SCREEN, 3);

   private List mainMenu;
   private List levelMenu;
   private List solutionMenu;

   private BoardCanvas gameScreen;
   private ProgressCanvas downloadScreen;
   public int puzzleType;

   /** Creates a new instance of MenuNavigator. */
   public MenuNavigator(DoPuzzle puzzle, int puzzleType)
   {
    this.puzzle = puzzle;
    this.puzzleType = puzzleType;

    // Create main menu
    String[] menuElements = {"New", "Download", "Reset data", "Info"};
    mainMenu = new List("Commands", List.IMPLICIT, menuElements, null);
    mainMenu.addCommand(backCommand);
    mainMenu.setCommandListener(this);

    // Create level menu
    String[] levelElements = {"Easy", "Medium", "Hard"};
    levelMenu = new List("Difficult level", List.IMPLICIT, levelElements, null);
    levelMenu.addCommand(backCommand);
    levelMenu.setCommandListener(this);

    // Create solution menu
    String[] solutionElements = {"Move to next", "Reset puzzle"};
    solutionMenu = new List("Correct solution", List.IMPLICIT, solutionElements, null);

    solutionMenu.setCommandListener(this);
   }

   /**
    * Puzzle type codes 2 to 5 map to variants. Any other code gives null.
    */
   PuzzleDb createPuzzle()
   {
    if (puzzleType == 2) return new SudokuDb(puzzle);
    else if (puzzleType == 3) return new SudokuOddPuzzles(puzzle);
    else if (puzzleType == 4) return new DiagonalSudoku(puzzle);
    else if (puzzleType == 5) return new SudokuGtPuzzles(puzzle);
    else return null;
   }


   /** Show the main menu */
   public void showMainMenu()
   {
    Display.getDisplay(puzzle).setCurrent(mainMenu);
   }

   /** Starts the game */
   private void startGame(int levelNumber)
   {
    gameScreen = new BoardCanvas(false, levelNumber, puzzle, puzzleType);

    // Change menu to game menu
    gameScreen.addCommand(backCommand);
    gameScreen.addCommand(checkCommand);
    gameScreen.addCommand(helpCommand);
    gameScreen.addCommand(resetCommand);
    gameScreen.addCommand(solveCommand);

    gameScreen.setCommandListener(this);

    // And show up the canvas
    Display.getDisplay(puzzle).setCurrent(gameScreen);
   }

   public void showDownloadScreen()
    {
    puzzle.checked = true;
    downloadScreen = new PuzzleDownloader(false, puzzle, puzzleType);
    downloadScreen.setCommandListener(this);
    Display.getDisplay(puzzle).setCurrent(downloadScreen);
   }

   /** Main command listener */
   public void commandAction(Command c, Displayable d)
   {

    // Check if the command comes from the menuObject
    if (d.equals(mainMenu))
    {
     // If back then exit to menu
     if (c == backCommand) puzzle.showMenu();

     // If select then show selected item on the form
     else if (c == List.SELECT_COMMAND)
     {
      switch (((List) d).getSelectedIndex()) {
       case 0: // New
        Display.getDisplay(puzzle).setCurrent(levelMenu);
        // Returns straight away. The level menu's own branch starts the game.
        return;

       case 1: // Download
        showDownloadScreen();
        break;

       case 2: // Reset data
        {
        // We must get a reference to the game/data
        PuzzleDb gameData = createPuzzle();
        // If a gameScreen is active we must clear it
        if (gameScreen != null) gameScreen = null;
        gameData.resetStore();
        break;
        }

       case 3: // Info
        new HelpScreen(puzzle);
        break;
     }
    }

    // Check if the command comes from the gameMenu
    } else if (d.equals(gameScreen))
    {
     if (c == backCommand)
     {
      // If back then save data, clean up and goes back to menu
      gameScreen.save();
      showMainMenu();

     // If for help it is time to fill in some next details
     } else if (c == helpCommand)
     {
      // The Help command is wired to solve(), while the Solve command below is wired to
      // showSolution().
      gameScreen.solve();

     } else if (c == checkCommand)
     {
      // If check then see if answer is correct and show correct solution menu
      if (gameScreen.checkAnswer()) showSolutionMenu();

     // If reset button then reset game
     } else if (c == resetCommand)
     {
      gameScreen.reset();

     // If solve - show solution for puzzle
     } else if (c == solveCommand)
     {
      gameScreen.showSolution();
     }
    } else if (d.equals(levelMenu))
    {
     // If back then goes back to menu
     if (c == backCommand) {
      showMainMenu();
      return;
     }

     // If select then show selected item on the form
     startGame(((List) d).getSelectedIndex() + 1);
     return;

    } else if (d.equals(downloadScreen))
    {
     // Any command from the download screen clears the message and returns to the main menu.
     puzzle.message = null;
     showMainMenu();

    } else if (d.equals(solutionMenu))
    {
     // The solution menu has no commands added, so only a selection arrives here.
     switch (((List) d).getSelectedIndex()) {
       case 0: // Move to next
        // The game is marked completed before the level menu is shown for the next puzzle.
        gameScreen.markCompleted();
        Display.getDisplay(puzzle).setCurrent(levelMenu);
        return;
       case 1: // Reset puzzle
        gameScreen.reset();
        Display.getDisplay(puzzle).setCurrent(gameScreen);
     }
    }
   }

   private void showSolutionMenu()
   {
    Display.getDisplay(puzzle).setCurrent(solutionMenu);
   }

   /** Saves the running game */
   public void stopGame() {
    // Saves only when a game was started and has not since been dropped by Reset data.
    if (gameScreen != null) gameScreen.save();
   }

}
