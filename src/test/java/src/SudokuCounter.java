/*
 * Holds clues, a mask of allowed digits per cell and a list of less-than pairs, then counts
 * solutions by depth-first search, rebuilding the candidate masks from the current values on each
 * call. Callers set clues, parities and pairs first and then call count. The search stops
 * branching once the limit is reached.
 */
package src;

/**
 * Counts the solutions of a 9x9 Sudoku, up to a limit, under the rules a variant shows the
 * player: the clues, the parity of some cells and greater-than signs between side-by-side cells.
 */
final class SudokuCounter {

	/**
	 * Digit d is bit d, so bit 0 stays unused.
	 */
	private static final int ALL = 0x3FE; // bits 1 to 9
	private static final int EVEN = 0x154; // 2, 4, 6, 8

	private final int[] value = new int[81];
	private final int[] allowed = new int[81];
	/** Pairs {smaller, greater} of cell indexes. */
	private int[][] less = new int[0][];
	private int count;

	SudokuCounter() {
		for (int i = 0; i < 81; i++) allowed[i] = ALL;
	}

	void clue(int cell, int digit) {
		value[cell] = digit;
	}

	void parity(int cell, boolean even) {
		allowed[cell] &= even ? EVEN : ALL & ~EVEN;
	}

	void less(int smaller, int greater) {
		int[][] more = new int[less.length + 1][];
		System.arraycopy(less, 0, more, 0, less.length);
		more[less.length] = new int[] {smaller, greater};
		less = more;
	}

	/** The number of solutions, counted up to limit. */
	int count(int limit) {
		count = 0;
		search(limit);
		return count;
	}

	private void search(int limit) {
		int[] cand = new int[81];
		for (int i = 0; i < 81; i++) {
			// A set cell keeps only its own digit, and only if its parity allows it; otherwise its
			// mask is 0 and the branch ends below.
			cand[i] = value[i] != 0 ? (1 << value[i]) & allowed[i] : allowed[i];
		}
		for (int i = 0; i < 81; i++) {
			if (value[i] == 0) continue;
			for (int j = 0; j < 81; j++) {
				if (j != i && (j / 9 == i / 9 || j % 9 == i % 9 || box(j) == box(i))) {
					// Two equal values in one row, column or box end this branch.
					if (value[j] == value[i]) return;
					if (value[j] == 0) cand[j] &= ~(1 << value[i]);
				}
			}
		}
		boolean changed = true;
		// The pass repeats until no pair narrows a mask, because narrowing one cell can tighten
		// another pair.
		while (changed) {
			changed = false;
			for (int k = 0; k < less.length; k++) {
				int a = less[k][0], b = less[k][1];
				// a must stay below b's largest candidate and b above a's smallest. If cand[b]
				// holds 3 and 7, belowMax is (1 << 7) - 1 = 0x7F, which keeps digits up to 6. If
				// a's smallest is 3, aboveMin clears bits 0 to 3.
				int belowMax = (1 << highest(cand[b])) - 1;
				int aboveMin = ~((2 << lowest(cand[a])) - 1);
				if ((cand[a] & belowMax) != cand[a]) { cand[a] &= belowMax; changed = true; }
				if ((cand[b] & aboveMin) != cand[b]) { cand[b] &= aboveMin; changed = true; }
				if (cand[a] == 0 || cand[b] == 0) return;
			}
		}
		int best = -1;
		for (int i = 0; i < 81; i++) {
			if (cand[i] == 0) return;
			// The search branches on the empty cell with the fewest candidates.
			if (value[i] == 0 && (best < 0 || Integer.bitCount(cand[i]) < Integer.bitCount(cand[best]))) best = i;
		}
		if (best < 0) {
			count++;
			return;
		}
		for (int d = 1; d <= 9 && count < limit; d++) {
			if ((cand[best] & (1 << d)) == 0) continue;
			value[best] = d;
			search(limit);
		}
		// Clearing the cell returns the caller's state to what it was before.
		value[best] = 0;
	}

	private static int box(int i) {
		return (i / 27) * 3 + (i % 9) / 3;
	}

	private static int highest(int mask) {
		return mask == 0 ? 0 : 31 - Integer.numberOfLeadingZeros(mask);
	}

	private static int lowest(int mask) {
		// An empty mask gives 10 here and 0 in highest, so the other cell of the pair is emptied
		// too and the branch ends.
		return mask == 0 ? 10 : Integer.numberOfTrailingZeros(mask);
	}
}
