package unnamed;

import java.util.Vector;

/**
 * Square grid with blockWidth*blockHeight rows and columns, addressed [row][col]. For 3x3 blocks
 * that is 9x9, with 9 blocks and 9 symbols. The block and group lists hold int[]{row, col} pairs.
 */
public final class Board
{
/** Holds the cell current numbers, 0 for an empty cell. */
public int[][] currentValues;

/** Holds the clue numbers, 0 for a cell the player fills. */
public int[][] clueValues;

/** Holds the solution numbers. */
public int[][] solutionValues;

/** Holds the index number for block containing each cell. */
public int[][] blockIndex;

/** Holds the position of each cell inside its block. */
public int[][] positionIndex;

/** Holds the reference for block with index number. */
private Vector[] blockCells;

/** Holds the reference for group with index number. */
public Vector[] groupCells;

/** Holds groups for each cell. */
public Vector[][] cellGroups;
public boolean hasGroups = false;

/** Holds the symbol codes. */
public int[] labels;

/** Name label. */
public String name;

/** Digit width used when serializing cell values. */
private int digitWidth = 0;

/** Number of cells. */
public int cellCount;

/** Number of rows. */
public int rowCount;

public boolean hasSolution = false;

/** If true, the Solver applies its block rules. */
public boolean hasBlocks = true;

/** If true, the black cell map is in use. */
public boolean hasBlackCells = false;
public boolean[][] blackCells;

/** If true, the Solver also applies its diagonal rules (Diag puzzles, type 4). */
public boolean hasDiagonals = false;

/** Error markers per cell. */
public boolean[][] errorMarks;

/** Inequalities/ > < comparisoning. */
public boolean hasComparisons = false;
public boolean[][] lowerGreater;
public boolean[][] rightGreater;

/** Number of filled cells. */
private int filledCount = 0;
private int filledTotal = 0;
private int savedFilled = 0;

/** Block dimensions. */
private int blockWidth;
private int blockHeight;

   /** Create board with size width x height. */
   private Board(int newBlockWidth, int newBlockHeight)
   {
    setDimensions(newBlockWidth, newBlockHeight);
   }

   /** Create board from its string form: per cell a type character followed by the value. */
   public Board(String data, int newBlockWidth, int newBlockHeight, int puzzleType)
   {
    setDimensions(newBlockWidth, newBlockHeight);
    int row = 0;
    int col = 0;
    // Two characters per cell: a type character, then one value digit. The string length must be
    // twice the cell count. Extra pairs run past the arrays, and an odd length makes substring
    // throw.
    for (int pos = 0; pos < data.length(); pos += 2)
    {
     char type = data.charAt(pos);
     // Only one digit is read, so cell values above 9 cannot be stored in this form. A non-digit
     // throws NumberFormatException.
     int value = Integer.parseInt(data.substring(pos + 1, pos + 2));

     // 'A'..'I' carry a player's value, '1' marks a clue
     if (type >= 'A' && type <= 'I')
     {
      // 'A' gives 1 and 'I' gives 9.
      currentValues[row][col] = type - 'A' + 1;
     }
     else if (Integer.parseInt(String.valueOf(type)) == 1)
     {
      currentValues[row][col] = value;
      clueValues[row][col] = value;
     }

     solutionValues[row][col] = value;
     col++;
     // Rows wrap after cellCount (blockWidth times blockHeight) cells, for example 9 for 3x3 blocks.
     if (col == cellCount)
     {
      col = 0;
      row++;
     }
    }

    // Comparisons are derived from solutionValues, so they can only be computed after every cell has
    // been read.
    if (puzzleType == 5) enableComparisons();
    if (puzzleType == 4) hasDiagonals = true;
   }

   private void setDimensions(int newBlockWidth, int newBlockHeight)
   {
    this.blockWidth = newBlockWidth;
    this.blockHeight = newBlockHeight;
    // Rows and columns both equal the symbol count, giving a square grid.
    this.cellCount = getSymbolCount();
    this.rowCount = cellCount;

    // allocate structures.
    currentValues = new int[rowCount][cellCount];
    solutionValues = new int[rowCount][cellCount];
    clueValues = new int[rowCount][cellCount];
    labels = new int[rowCount];

    errorMarks = new boolean[rowCount][cellCount];

    // Order matters. buildBlockIndex creates blockCells, which buildPositionIndex reads to place
    // each cell inside its block.
    fillLabels();
    buildBlockIndex();
    clearErrorMarks();
    buildPositionIndex();
    clearValues();
   }

   /** Returns number of symbols on this board. */
   public int getSymbolCount()
   {
    return (blockWidth * blockHeight);
   }

   /** Returns number of blocks on this board.  */
   public int getBlockCount()
   {
    return (blockHeight * blockWidth);
   }

   /** Returns total number of cells on this board.  */
   private int getCellCount()
   {
    // For example, 9 rows times 9 columns gives 81.
    return rowCount * cellCount;
   }

   /** Resets the board into empty state.  */
   private void clearValues()
   {
    // Only currentValues is reset. solutionValues and clueValues keep their contents.
    int row, col;
    
    // reset cell values 
    for (col = 0; col < cellCount; col++)
    {
    for (row = 0; row < rowCount; row++)
    {
     currentValues[row][col] = 0;

     if (hasGroups) cellGroups[row][col] = new Vector();
    }
    }
   }

   /** Calculate number of filled in cells.*/
   private void countFilled()
   {
    // A cell counts as filled when its current value is non-zero. filledCount and filledTotal always
    // end equal.
    filledCount = 0;
    filledTotal = 0;
    for (int col = 0; col < cellCount; col++)
    {
    for (int row = 0; row < rowCount; row++)
    {
     if (currentValues[row][col] != 0)
     {
      filledCount++;
      filledTotal++;
     }
    }
    }
   }

   /** Fill all labels. */
   private void fillLabels()
   {
    for (int idx = 0; idx < getSymbolCount(); idx++)
    {
     // '1' + idx is a character code, so labels hold codes rather than digits. idx 0 gives 49, the
     // code of '1', and idx 8 gives 57.
     labels[idx] = '1' + idx;
    }
   }

   /** Clear error markers.*/
   private void clearErrorMarks()
   {
    for (int row = 0; row < rowCount; row++)
    {
    for (int col = 0; col < cellCount; col++)
    {
      errorMarks[row][col] = false;
    }
    }
   }

   /** Returns number of filled in cells. */
   private int getFilledCount()
   {
    countFilled();
    return filledTotal;
   }

   /** Returns number of empty cells. */
   public int getEmptyCount()
   {
    countFilled();
    // For example, 81 cells with 30 filled cells leaves 51 empty.
    return getCellCount() - getFilledCount();
   }

   /** Returns a copy of this board.  */
   public Board copy()
   {
    // The private constructor already allocates and builds every structure. The assignments below
    // overwrite them with this board's state.
    Board result = new Board(blockWidth, blockHeight);
    int col, row, idx, idx2;
    int x, y;
    int[] elem;

    // reassign given values
    result.hasSolution = this.hasSolution;
    result.hasBlackCells = this.hasBlackCells;
    result.hasDiagonals = this.hasDiagonals;
    result.hasComparisons = this.hasComparisons;
    result.cellCount = this.cellCount;
    result.rowCount = this.rowCount;
    result.blockWidth = this.blockWidth;
    result.blockHeight = this.blockHeight;
    result.filledCount = this.filledCount;
    result.filledTotal = this.filledTotal;
    result.savedFilled = this.savedFilled;
    result.digitWidth = this.digitWidth;
    result.hasBlocks = this.hasBlocks;
    result.name = this.name;
    result.hasGroups = this.hasGroups;

    // create empty structures 
    int[][] newCurrentValues = new int[rowCount][cellCount];
    int[][] newBlockIndex = new int[rowCount][cellCount];
    int[][] newPositionIndex = new int[rowCount][cellCount];
    int[][] newSolutionValues = new int[rowCount][cellCount];
	int[][] newClueValues = new int[rowCount][cellCount];
	    
    for (col = 0; col < cellCount; col++)
    {
    for (row = 0; row < rowCount; row++)
    {
     newCurrentValues[row][col] = currentValues[row][col];
     newBlockIndex[row][col] = blockIndex[row][col];
     newPositionIndex[row][col] = positionIndex[row][col];
     newSolutionValues[row][col] = solutionValues[row][col];
     newClueValues[row][col] = clueValues[row][col];
    }
    }
      
	// clone and copy
    result.currentValues = newCurrentValues;
    result.blockIndex = newBlockIndex;
    result.positionIndex = newPositionIndex;
    result.solutionValues = newSolutionValues;
    result.blockCells = new Vector[getBlockCount()];
    result.clueValues = newClueValues;

    // block indexes
    for (idx = 0; idx < getBlockCount(); idx++)
    {
     result.blockCells[idx] = new Vector();
     for (idx2 = 0; idx2 < blockCells[idx].size(); idx2++)
     {
      elem = (int[])blockCells[idx].elementAt(idx2);
      x = elem[0];
      y = elem[1];
      result.blockCells[idx].addElement(new int[] {x, y});
     }
    }

    // group indexes
    result.groupCells = new Vector[getBlockCount()];
    for (idx = 0; idx < getBlockCount(); idx++)
    {
     result.groupCells[idx] = new Vector();
     for (idx2 = 0; idx2 < groupCells[idx].size(); idx2++)
     {
      elem = (int[])groupCells[idx].elementAt(idx2);
      x = elem[0];
      y = elem[1];
      result.groupCells[idx].addElement(new int[] {x, y});
     }
    }

    // labels
    result.labels = new int[labels.length];
    for (idx = 0; idx < labels.length; idx++)
    {
     result.labels[idx] = labels[idx];
    }

    // black cells
    if (this.hasBlackCells)
    {
     // buildBlackMap allocates the map and sets hasBlackCells. Its parity-based marks are then
     // overwritten by this board's map.
     result.buildBlackMap();
     for (row = 0; row < rowCount; row++)
     {
     for (col = 0; col < cellCount; col++)
     {
      result.blackCells[row][col] = blackCells[row][col];
     }
     }
    }
    
    // error markers
    result.errorMarks = new boolean[rowCount][cellCount];
    for (row = 0; row < rowCount; row++)
    {
    for (col = 0; col < cellCount; col++)
    {
      result.errorMarks[row][col] = errorMarks[row][col];
    }
    }
    
    // comparisoning
    if (this.hasComparisons)
    {
     result.lowerGreater = new boolean[rowCount][cellCount];
     result.rightGreater = new boolean[rowCount][cellCount];

	 // copy the comparison flags
     for (row = 0; row < rowCount; row++)
     {
     for (col = 0; col < cellCount; col++)
     {
      result.lowerGreater[row][col] = lowerGreater[row][col];
      result.rightGreater[row][col] = rightGreater[row][col];
     }
     }
    }
    
    return result;
    }

   /** Builds the black cell map.  */
   private void buildBlackMap()
   {
    int row, col;

    // create structures
    blackCells = new boolean[rowCount][cellCount];
    hasBlackCells = true;

    // mark black cells due to actual cell values
    for (row = 0; row < rowCount; row++)
    {
    for (col = 0; col < cellCount; col++)
    {
      // Even current values are marked black, and that includes 0 for empty cells. For example, 0
      // and 4 are black while 3 is not.
      if (currentValues[row][col] % 2 == 0) blackCells[row][col] = true;
      else blackCells[row][col] = false;
    }
    }
   }

   /** Builds the position index and the groups.  */
   private void buildPositionIndex()
   {
    int idx, elemIdx;
    int row, col;
    int[] field;
    Vector blocks;

    positionIndex = new int[rowCount][cellCount];

    // Store each cell's position inside its block
    for (idx = 0; idx < blockCells.length; idx++)
    {
     blocks = blockCells[idx];
     {
      for (elemIdx = 0; elemIdx < blocks.size(); elemIdx++)
      {
       field = (int[])blocks.elementAt(elemIdx);
       row = field[0];
       col = field[1];
       positionIndex[row][col] = elemIdx;
      }
     }
    }

    // Groups are keyed by position index, so they can only be built after the loop above has run.
    buildGroupIndex();
   }

   private void buildGroupIndex()
   {
    int idx;
    int row, col;

    groupCells = new Vector[blockCells.length];

    // create arrays to hold indexing/groups
    for (idx = 0; idx < blockCells.length; idx++)
    groupCells[idx] = new Vector();

    // Add the cells to the corresponding group
    for (row = 0; row < rowCount; row++)
    {
    for (col = 0; col < cellCount; col++)
    {
     // Group k collects the cell at position k of every block. For 3x3 blocks, group 0 holds the
     // top-left cell of each of the 9 blocks.
     groupCells[positionIndex[row][col]].addElement(new int[] {row, col});
    }
    }
   }

   /** Builds the block index and the blocks.  */
   private void buildBlockIndex()
   {
    int row, col;
    int areaCol, areaRow;
    int areaNumber;

    blockIndex = new int[rowCount][cellCount];

    // create area/blocks for every cell.. 3x3 (blockWidth x blockHeight)
    for (row = 0; row < rowCount; row++)
    {
    for (col = 0; col < cellCount; col++)
    {
	  // Calculate column and row numbers. This should match the
      // internal reference for the block object.
      areaCol = row / blockWidth;
      areaRow = col / blockHeight;
      areaNumber = (areaCol * blockWidth) + areaRow;
      blockIndex[row][col] = areaNumber;
    }
    }

    // blockIndex must be complete before the lists are built, since each cell is filed under its
    // blockIndex entry.
    buildBlockLists();
   }

   private void buildBlockLists()
   {
    int row, col;

    blockCells = new Vector[getBlockCount()];

    // create arrays to hold blocks
    for (int idx = 0; idx < getBlockCount(); idx++) blockCells[idx] = new Vector();

    // Add the cells to the corresponding area
    for (row = 0; row < rowCount; row++)
    {
    for (col = 0; col < cellCount; col++)
    {
     blockCells[blockIndex[row][col]].addElement(new int[] {row, col});
    }
    }
   }


   /** Returns the cells in the specified block.  */
   public Vector getBlock(int blockNumber)
   {
    return blockCells[blockNumber];
   }

   /** Returns the cells of the block containing the specified cell.  */
   public Vector getBlockAt(int row, int col)
    {
    return blockCells[blockIndex[row][col]];
   }

   /** Returns the cells of the group containing the specified cell.  */
   public Vector getGroupAt(int row, int col)
   {
    return groupCells[positionIndex[row][col]];
   }


   /** Returns the cells in the specified group.  */
   public Vector getGroup(int groupNumber)
   {
    return groupCells[groupNumber];
   }

   /** Returns the board in string form. */
   public String serialize()
   {
    String temp = "";

    // save all row values
    for (int row = 0; row < rowCount; row++)
    {
    for (int col = 0; col < cellCount; col++)
    {
     // save type and value
     if (currentValues[row][col] == 0) { temp += "0"; }
     else if (clueValues[row][col] != 0)
     {
      temp += "1";
     }
     else
     {
      char value = (char)('A' + currentValues[row][col] - 1);
      temp += value;
     }

     // The constructor reads back one value digit per cell, so this output parses again only while
     // digitWidth is 1, that is, up to 9 symbols.
     temp += padNumber(solutionValues[row][col]);
    }
    }

    return temp;
   }

   /** Returns the digit width of the largest symbol number. */
   private int getDigitWidth()
   {
    // Computed on first use, where 0 means not yet computed. 9 symbols give 1 and 16 give 2.
    if (digitWidth == 0) { digitWidth = Integer.toString(getSymbolCount()).length(); }
    return digitWidth;
   }

   /** Pads a number with leading zeros to the digit width.  */
   private String padNumber(int number)
   {
    // For example, 3 with width 2 gives "03". Numbers wider than the width are not cut.
    String temp = "";
    int numberLength = Integer.toString(number).length();

    // pad front
	for (int idx = numberLength; idx < getDigitWidth(); idx++)
    {
     temp += "0";
    }

	// append number
    temp += Integer.toString(number);

    return temp;
   }


   private void enableComparisons()
   {
    hasComparisons = true;
    lowerGreater = new boolean[rowCount][cellCount];
    rightGreater = new boolean[rowCount][cellCount];

    computeComparisons();
   }

   private void computeComparisons()
   {
    int row, col;

	// set all comparisonate data from values
    for (row = 0; row < rowCount; row++)
    {
    for (col = 0; col < cellCount; col++)
    {
     // Compare with lower cell if exists and if it is in the same area.
     if ((row < rowCount - 1) && (blockIndex[row][col] == blockIndex[row + 1][col]))
     {
       lowerGreater[row][col] = (solutionValues[row][col] > solutionValues[row + 1][col]);
     }

     // Compare with right cell if exists and if it is in the same area.
     if ((col < cellCount - 1) && (blockIndex[row][col] == blockIndex[row][col + 1]))
     {
      rightGreater[row][col] = (solutionValues[row][col] > solutionValues[row][col + 1]);
     }
    }
    }
   }
}
