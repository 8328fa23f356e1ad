/*
 * Holds a grid of cell numbers and a parallel grid of cell states (0 empty, 1 marked, 2 crossed),
 * with per-cell access, copying, clearing and conversion to and from a string of two digits per
 * cell. Both constructors end in initDimensions, which caches the size in rows and cols and
 * allocates the visited grid that isConnected resets and floodFrom fills.
 */
package unnamed;

public final class HitoriBoard {
    
    public int[][] values;
    private int[][] states;
    private boolean[][] visited;
    /**
     * Cached by initDimensions; isConnected, floodFrom and serialize loop over these fields rather
     * than over the arrays.
     */
    public int rows;
    public int cols;
    
    public HitoriBoard(int rows, int cols) {
        values = new int[rows][cols];
        states = new int[rows][cols];
        
        initDimensions();
    }
    
    /**
     * Reads two characters per cell, state digit then value digit, filling row by row: a string
     * starting "13" makes cell (0,0) marked with value 3. A string shorter than 2*rows*cols leaves
     * later cells at 0, a longer one runs past the last row and throws, and any non-digit makes
     * parseInt throw.
     */
    public HitoriBoard(String serial, int rows, int cols) {
        values = new int[rows][cols];
        states = new int[rows][cols];
        
        int row = 0;
        int col = 0;
        
        for (int i = 0; i < serial.length(); i += 2) {
            values[row][col] = Integer.parseInt(serial.substring(i + 1, i + 2));
            states[row][col] = Integer.parseInt(serial.substring(i, i + 1));
            
            col++;
            
            if (col == cols) {
                col = 0;
                row++;
            }
        }
        
        initDimensions();
    }
    
    
    // Setup-metoder:
    
    private void initDimensions() {
        rows = getRows();
        cols = getCols();
        
        visited = new boolean[rows][cols];
    }
    
    /**
     * Copies both grids into a new board of the same size, so later changes to either board do not
     * reach the other.
     */
    public final HitoriBoard copy() {
        HitoriBoard result = new HitoriBoard(getRows(), getCols());
        
        for (int row = 0; row < getRows(); row++) {
            for (int col = 0; col < getCols(); col++) {
                result.values[row][col] = values[row][col];
                result.states[row][col] = states[row][col];
            }
        }
        
        result.initDimensions();
        
        return result;
    }
    
    public final int getValue(int row, int col) {
        return values[row][col];
    }
    private void setValue(int row, int col, int value) {
        values[row][col] = value;
    }
    
    public final int getState(int row, int col) {
        return states[row][col];
    }
    public final void setState(int row, int col, int value) {
        states[row][col] = value;
    }
    
    public final int getRows() {
        return values.length;
    }
    /**
     * Reads the first row, so a board with no rows throws here.
     */
    public final int getCols() {
        return values[0].length;
    }
    
    // Board-metoder:
    
    public final void copyValuesTo(HitoriBoard dest) {
        for (int row = 0; row < getRows(); row++) {
            for (int col = 0; col < getCols(); col++) {
                dest.setValue(row, col, getValue(row, col));
            }
        }
    }
    
    // Merke-commands
    
    public final void clearStates() {
        for (int row = 0; row < getRows(); row++) {
            for (int col = 0; col < getCols(); col++) {
                states[row][col] = 0;
            }
        }
    }
    public final boolean isMarked(int row, int col) {
        if (states[row][col] == 1) {
            return true;
        }
        return false;
    }
    public final void setMarked(int row, int col) {
        states[row][col] = 1;
    }
    
    public final boolean isCrossed(int row, int col) {
        if (states[row][col] == 2) {
            return true;
        }
        return false;
    }
    
    public final void setCrossed(int row, int col) {
        states[row][col] = 2;
    }
    
    public final boolean isEmpty(int row, int col) {
        if (states[row][col] == 0) {
            return true;
        }
        return false;
    }
    public final void setEmpty(int row, int col) {
        states[row][col] = 0;
    }
    
    // Verifiseringsmetoder
    
    public final boolean isConnected() {
        fillVisited(visited, false);
        
        if (!isMarked(0, 0)) {
            floodFrom(0, 0);
        } else if (!isMarked(0, 1)) {
            floodFrom(0, 1);
        } else {
            return false;
        }
        
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                if (!isMarked(row, col) && !visited[row][col]) {
                    return false;
                }
            }
        }
        
        return true;
        
    }
    
    /**
     * Recursion depth can reach the number of unmarked cells; visited stops any cell from being
     * entered twice.
     */
    private void floodFrom(int row, int col) {
        if (visited[row][col]) {
            return;
        }
        
        visited[row][col] = true;
        
        if (row > 0 && !isMarked(row - 1, col))
            floodFrom(row - 1, col);
        
        if (row < (rows - 1) && !isMarked(row + 1, col))
            floodFrom(row + 1, col);
        
        if (col > 0 && !isMarked(row, col - 1))
            floodFrom(row, col - 1);
        
        if (col < (cols - 1) && !isMarked(row, col + 1))
            floodFrom(row, col + 1);
    }
    private static void fillVisited(boolean[][] visited, boolean value) {
        for (int row = 0; row < visited.length; row++) {
            for (int col = 0; col < visited[row].length; col++) {
                visited[row][col] = value;
            }
        }
    }
    
    // Utils
    
    public final String serialize() {
        String data = "";
        
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                data += states[row][col] + "";
                data += values[row][col] + "";
            }
        }
        
        return data;
    }
    
}
