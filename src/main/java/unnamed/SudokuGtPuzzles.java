package unnamed;

import src.DoPuzzle;

/**
 * Puzzle source for greater-than Sudoku: SaveStore block 5, 3 levels. Each demo puzzle is the level
 * digit, then a type ('1' = clue) and the solution digit for each of the 81 cells, as in SudokuDb.
 */
public final class SudokuGtPuzzles extends PuzzleDb {
    // test puzzles: the first digit is the difficulty level
    public String[] puzzles={
    };

    public SudokuGtPuzzles(DoPuzzle a) {
        super(a);
        storeName="sudokugt9x9DB";
        category="sudokugt";
        recordCount=3;
        seed=5;
        testData=puzzles;
        openStore();
    }
}
