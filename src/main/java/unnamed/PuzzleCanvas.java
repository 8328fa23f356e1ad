/*
 * Shows a 9 by 9 puzzle on a game canvas and lets the player cycle cell states by tapping or with
 * the fire key. The constructor loads the level's solution board and builds the play board from a
 * saved string or from the solution's numbers. showNotify starts a thread that redraws everything
 * every 150 ms until hideNotify clears the thread field. The public check, solve, saveGame,
 * clearSave, clearBoard and revealSolution methods act on the play board, the solution board and
 * the shared errors grid, which the render loop reads to colour cells.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import src.DoPuzzle;

public final class PuzzleCanvas extends GameCanvas implements Runnable {
    
    private Graphics g;
    /**
     * The render loop keeps going only while this field names its own thread, so setting it to
     * null or to a newer thread ends the old loop at its next pass.
     */
    private volatile Thread thread;
    private int frameDelay = 150;
    private int nRows = 9;
    private int nCols = 9;
    /**
     * Holds the player's states and is the board that gets drawn; it stays null when no puzzle
     * string was found.
     */
    public HitoriBoard playBoard;
    /**
     * The solution board; isSolved and findErrors compare the player's marks against its marked
     * cells.
     */
    private HitoriBoard puzzle = null;
    private int boardWidth;
    private int boardHeight;
    private int cellWidth;
    private int cellHeight;
    
    private int cursorRow = 0;
    private int cursorColumn = 0;
    /**
     * Per-cell codes read by the render loop (3 red, 1 yellow, 2 blue), or null for none;
     * findErrors and the solver replace the whole grid, and toggleCell zeroes single cells.
     */
    public int[][] errors = null;
    private DoPuzzle midlet = null;
    private int level = 0;
    
    private boolean downloadShown = false;
    
	/**
	 * While false, keyPressed ignores every key code above 33, so the number keys change nothing.
	 */
	private boolean allowKeys = false;

    
    public PuzzleCanvas(boolean suppressKeyEvents, int level, DoPuzzle midlet) {
        super(suppressKeyEvents);
        this.midlet = midlet;
        this.level = level;
        
        // Drawing goes to the GameCanvas off-screen buffer, which flushGraphics later copies to
        // the screen; the buffer is cleared to white once here.
        g = getGraphics();
        
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        
        loadPuzzle(level);
    }
    
    /**
     * Returns early, leaving puzzle and playBoard null, when the level has no puzzle string; the
     * run loop then shows progress and pointerPressed ignores taps. Each cell is the screen size
     * divided by 9 with the remainder dropped: on a 240 by 320 screen the cells are 26 by 35
     * pixels and the grid covers 234 by 315.
     */
    private void loadPuzzle(int level) {
        HitoriPuzzles puzz = new HitoriPuzzles(midlet);
        String data = puzz.getPuzzle(level);
        puzz.closeStore();
        if (data == null) {
            return;
        }
        puzzle = new HitoriBoard(data, nRows, nCols);
        boardWidth = getWidth();
        boardHeight = getHeight();
        cellWidth = boardWidth / nCols;
        cellHeight = boardHeight / nRows;
        boardWidth = cellWidth * nRows;
        boardHeight = cellHeight * nCols;
        
        String savedBoard = SaveStore.readBoard(level, 1);
        
        // A missing save, or one of a single character, counts as no save; the fresh play board
        // then takes the solution's numbers, with every state left at 0.
        if (savedBoard != null && savedBoard.length() > 1) {
            playBoard = new HitoriBoard(savedBoard, puzzle.getRows(), puzzle.getCols());
        } else {
            playBoard = new HitoriBoard(puzzle.getRows(), puzzle.getCols());
            puzzle.copyValuesTo(playBoard);
        }
    }
    
    public final void hideNotify() {
        thread = null;
    }
    
    public final void run() {
        while (thread == Thread.currentThread()) {
            // The midlet's checked flag and downloadShown limit showProgress to a single call.
            if (puzzle == null && !downloadShown && !midlet.checked) {
                midlet.checked = true;
                downloadShown = true;
                midlet.hitoriScreen.showProgress();
                
            } else if (puzzle != null) {
                g.setColor(0, 0, 0);
                
                // Grid lines are redrawn on every frame, and each cell is filled one pixel inside
                // them so the fills never cover the lines.
                for (int x = 0; x <= nCols; x++) {
                    g.drawLine(x * cellWidth, 0, x * cellWidth, boardHeight);
                }
                for (int y = 0; y <= nRows; y++) {
                    g.drawLine(0, y * cellHeight, boardWidth, y * cellHeight);
                }
                
                // Bakgrunnen
                for (int row = 0; row < nRows; row++) {
                    for (int col = 0; col < nCols; col++) {
                        
                        int value = playBoard.getValue(row, col);
                        String stringValue = Integer.toString(value);
                        
                        int stringWidth = g.getFont().stringWidth(stringValue);
                        int stringHeight = g.getFont().getHeight();
                        
                        // Centres the digit using the current font's width and height; for
                        // example, a 26-pixel cell and a 6-pixel digit give an offset of 10.
                        int xOffset = (cellWidth - stringWidth) / 2;
                        int yOffset = (cellHeight - stringHeight) / 2;
                        
                        boolean inv = false;
                        
                        // Error code 3 takes priority over every state, so a wrong cell shows red
                        // whatever its state. States 1, 2 and 3 come next, and error codes 1 and 2
                        // only colour cells whose state is none of those.
                        if (errorLevel(row, col) == 3) {
                            g.setColor(255, 0, 0);
                            g.fillRect(col * cellWidth + 1, row * cellHeight + 1, cellWidth - 1, cellHeight - 1);
                            
                        } else if (playBoard.getState(row, col) == 1) {
                            g.setColor(0, 0, 0);
                            g.fillRect(col * cellWidth + 1, row * cellHeight + 1, cellWidth - 1, cellHeight - 1);
                            // Dark fills set inv so that the digit is drawn in white afterwards.
                            inv = true;
                            
                        } else if (playBoard.getState(row, col) == 2) {
                            g.setColor(255, 255, 255);
                            g.fillRect(col * cellWidth + 1, row * cellHeight + 1, cellWidth - 1, cellHeight - 1);
                            g.setColor(0, 0, 0);
                            // A crossed cell stays white, with a circle inset two pixels from its
                            // edges.
                            g.drawArc(col * cellWidth + 2, row * cellHeight + 2, cellWidth - 4, cellHeight - 4, 0, 360);
                            
                        } else if (playBoard.getState(row, col) == 3) {
                            g.setColor(255, 0, 0);
                            g.fillRect(col * cellWidth + 1, row * cellHeight + 1, cellWidth - 1, cellHeight - 1);
                            inv = true;
                            
                        } else if (errorLevel(row, col) == 1) {
                            g.setColor(255, 255, 0);
                            g.fillRect(col * cellWidth + 1, row * cellHeight + 1, cellWidth - 1, cellHeight - 1);
                            
                        } else if (errorLevel(row, col) == 2) {
                            g.setColor(0, 0, 255);
                            g.fillRect(col * cellWidth + 1, row * cellHeight + 1, cellWidth - 1, cellHeight - 1);
                            inv = true;
                            
                        } else {
                            g.setColor(255, 255, 255);
                            g.fillRect(col * cellWidth + 1, row * cellHeight + 1, cellWidth - 1, cellHeight - 1);
                        }
                        // The cursor frame is drawn after the fill and before the digit, so it
                        // shows on any background.
                        if (row == cursorRow && col == cursorColumn) {
                            g.setColor(144, 0, 44);
                            g.drawRect(col * cellWidth + 2, row * cellHeight + 2, cellWidth - 4, cellHeight - 4);
                        }
                        
                        if (inv) {
                            g.setColor(255, 255, 255);
                            
                        } else {
                            g.setColor(0, 0, 0);
                        }
                        
                        g.drawString(stringValue, col * cellWidth + xOffset + 1, row * cellHeight + yOffset + 1, 0);
                    }
                }
            }
            // The buffer is pushed to the screen on every pass, whether or not anything changed.
            paint(g);
            flushGraphics();
            
            try {
                Thread.sleep(frameDelay);
            } catch (InterruptedException ie) {
                
            }
        }
    }
    
    /**
     * Reads errors under the canvas lock, the same lock that check and solve hold while they
     * replace the grid.
     */
    private synchronized int errorLevel(int row, int col) {
        if (errors != null) {
            return errors[row][col];
        }
        return 0;
    }
    
    public final void pointerPressed(int x, int y) {
        // Before a puzzle is loaded there are no cells to tap
        if (playBoard == null) {
            return;
        }
        // Integer division maps a pixel to its cell; with 26 by 35 cells, a tap at (60, 100) hits
        // row 2, column 2.
        int col = x / cellWidth;
        int row = y / cellHeight;
        
        // Presses in the margin outside the grid are ignored
        if (row < nRows && col < nCols) {
            toggleCell(row, col);
        }
        
        repaint();
    }
    
    /**
     * Cycles the state 0, 1, 2 and back to 0; a state of 3 also wraps to 0. It clears that cell's
     * error mark so the mark stops showing after the change. Before a puzzle is loaded it does
     * nothing.
     */
    private void toggleCell(int row, int col) {
        if (playBoard == null) {
            return;
        }
        int oldValue = playBoard.getState(row, col);
        
        oldValue++;
        
        if (oldValue > 2) {
            oldValue = 0;
        }
        playBoard.setState(row, col, oldValue);
        
        if (errors != null) {
            errors[row][col] = 0;
        }
    }
    
    /**
     * Codes above 33 take the number branch: KEY_NUM1 to KEY_NUM9 overwrite the number in the
     * cursor cell (its value, not its state), and other codes do nothing. Codes of 33 or below,
     * negative ones included, are mapped to game actions that move the cursor within the grid or
     * toggle the cursor cell.
     */
    public final void keyPressed(int keyCode) {
        if (keyCode > 33) {
            
            if (!allowKeys) {
                return;
            }
            
            int row = cursorRow;
            int col = cursorColumn;
            
            switch (keyCode) {
                case Canvas.KEY_NUM1:
                    playBoard.values[row][col] = 1;
                    break;
                case Canvas.KEY_NUM2:
                    playBoard.values[row][col] = 2;
                    break;
                case Canvas.KEY_NUM3:
                    playBoard.values[row][col] = 3;
                    break;
                case Canvas.KEY_NUM4:
                    playBoard.values[row][col] = 4;
                    break;
                case Canvas.KEY_NUM5:
                    playBoard.values[row][col] = 5;
                    break;
                case Canvas.KEY_NUM6:
                    playBoard.values[row][col] = 6;
                    break;
                case Canvas.KEY_NUM7:
                    playBoard.values[row][col] = 7;
                    break;
                case Canvas.KEY_NUM8:
                    playBoard.values[row][col] = 8;
                    break;
                case Canvas.KEY_NUM9:
                    playBoard.values[row][col] = 9;
                    break;
                    
                    
            }
            
        } else {
            int action = getGameAction(keyCode);
            
            switch (action) {
                case Canvas.UP:
                    if (cursorRow > 0) {
                        cursorRow--;
                    }
                    break;
                case Canvas.LEFT:
                    if (cursorColumn > 0) {
                        cursorColumn--;
                    }
                    break;
                case Canvas.RIGHT:
                    if (cursorColumn < nCols - 1) {
                        cursorColumn++;
                    }
                    break;
                case Canvas.DOWN:
                    if (cursorRow < nRows - 1) {
                        cursorRow++;
                    }
                    break;
                case Canvas.FIRE:
                    toggleCell(cursorRow, cursorColumn);
                    break;
            }
            
        }
        repaint();
        
    }
    
    /**
     * Starts a fresh render thread each time the canvas is shown; because run compares the field
     * with its own thread, any earlier loop stops once it has been replaced.
     */
    public final void showNotify() {
        thread = new Thread(this);
        thread.start();
    }
    
    /**
     * Compares only whether each cell is marked, so crossed and empty cells count the same.
     */
    private boolean isSolved() {
        for (int row = 0; row < playBoard.rows; row++) {
            for (int col = 0; col < playBoard.cols; col++) {
                if (playBoard.isMarked(row, col) != puzzle.isMarked(row, col)) {
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * Flags two kinds of mistake with code 3: a crossed cell that the solution marks, and a marked
     * cell that the solution leaves unmarked. When neither occurs it returns null rather than a
     * grid, so callers can test errors for null.
     */
    private int[][] findErrors() {
        // Error-sjekk
        boolean errorsFound = false;
        
        int[][] errors = new int[playBoard.rows][playBoard.cols];
        
        for (int row = 0; row < playBoard.rows; row++) {
            for (int col = 0; col < playBoard.cols; col++) {
                if (playBoard.isCrossed(row, col) && puzzle.isMarked(row, col)) {
                    errors[row][col] = 3;
                    errorsFound = true;
                    
                } else if (playBoard.isMarked(row, col) && !puzzle.isMarked(row, col)) {
                    errors[row][col] = 3;
                    errorsFound = true;
                }
            }
        }
        
        if (!errorsFound) {
            return null;
        }
        
        return errors;
    }
    
    /**
     * Returns true without touching errors when the board is solved. Otherwise errors may still
     * come back null, for example when the player has simply not yet marked every cell the
     * solution marks.
     */
    public final synchronized boolean check() {
        if (isSolved()) {
            return true;
        }
        errors = findErrors();
        return false;
        
    }
    
    /**
     * Shows the current mistakes first and stops if there are any. Only a mistake-free board
     * reaches HitoriSolver; its marks array becomes the errors grid when its solve returns true,
     * and errors is cleared otherwise.
     */
    public final synchronized void solve() {
        errors = findErrors();
        
        if (errors != null) {
            return;
        }
        
        HitoriSolver solver = new HitoriSolver(playBoard);
        
        errors = solver.solve() ? solver.marks : null;
    }
    
    /**
     * Stores the serialized play board as this level's entry in block 1; any failure only prints a
     * line to standard output.
     */
    public final synchronized void saveGame() {
        HitoriPuzzles puzz = new HitoriPuzzles(midlet);
        
        try {
            SaveStore.writeBoard(level, 1, playBoard.serialize());
            
        } catch (Exception e) {
            System.out.println("Got exception");
        }
    }
    
    public final synchronized void clearSave() {
        // Empties this level's saved entry in block 1 and lowers its counter by one.
        SaveStore.finishLevel(level, 1);
    }
    
    public final synchronized void clearBoard() {
        playBoard.clearStates();
    }
    
    public final synchronized void revealSolution() {
        // TODO: Rett ferdig-meldingen. Spillet blir ikke satt til solved
        for (int row = 0; row < playBoard.rows; row++) {
            for (int col = 0; col < playBoard.cols; col++) {
                playBoard.setState(row, col, puzzle.getState(row, col));
            }
        }
    }
    
}
