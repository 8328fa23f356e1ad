package unnamed;

import src.DoPuzzle;

/**
 * Puzzle source for Hitori: SaveStore block 1, 7 levels. Each demo puzzle is the level digit,
 * then a state ('1' = black in the solution) and the number shown for each of the 81 cells.
 */
public final class HitoriPuzzles extends PuzzleDb {
    // test puzzles: the first digit is the difficulty level
    public String[] puzzles={
    };

    public HitoriPuzzles(DoPuzzle a) {
        super(a);
        storeName="hitori9x9DB";
        category="hitori";
        recordCount=7;
        seed=1;
        testData=puzzles;
        openStore();
    }
}
