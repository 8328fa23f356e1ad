package unnamed;

import src.DoPuzzle;

/**
 * Puzzle source for odd/even Sudoku: SaveStore block 3, 3 levels. Each demo puzzle is the level
 * digit, then a type ('1' = clue) and the solution digit for each of the 81 cells, as in SudokuDb.
 */
public final class SudokuOddPuzzles extends PuzzleDb {
    // test puzzles: the first digit is the difficulty level
    public String[] puzzles={
    };

    public SudokuOddPuzzles(DoPuzzle a) {
        super(a);
        storeName="sudokuodd9x9DB";
        category="sudokuodd";
        recordCount=3;
        seed=3;
        testData=puzzles;
        openStore();
    }
}
