package sk.minotra;

/**
 * Backtracking solver for the 9x9 board. Cells are given as strings, "" for an empty cell, flat
 * row by row (index = row * 9 + col).
 */
public final class PuzzleSolver {

  /** Returns the board with every empty cell filled, or null when the givens conflict or no solution exists. */
  public final String[] solve(String[] data) {
    int[] cells = new int[81];
    for (int i = 0; i < 81; i++) {
      cells[i] = data[i].equals("") ? 0 : Integer.parseInt(data[i]);
    }
    if (countSolutions(cells, 1) == 0) {
      return null;
    }
    String[] result = new String[81];
    for (int i = 0; i < 81; i++) {
      result[i] = cells[i] + "";
    }
    return result;
  }

  /**
   * Counts the solutions of the board, stopping at limit. With limit 1 the board is left holding
   * the first solution found; with a higher limit it is left as it was given.
   */
  final int countSolutions(int[] cells, int limit) {
    for (int i = 0; i < 81; i++) {
      if (cells[i] != 0 && !fits(cells, i, cells[i])) {
        return 0;
      }
    }
    return search(cells, limit, limit == 1);
  }

  private int search(int[] cells, int limit, boolean keep) {
    // the empty cell with the fewest candidates is tried first
    int best = -1;
    int bestCount = 10;
    for (int i = 0; i < 81 && bestCount > 1; i++) {
      if (cells[i] == 0) {
        int count = 0;
        for (int v = 1; v <= 9; v++) {
          if (fits(cells, i, v)) {
            count++;
          }
        }
        if (count < bestCount) {
          best = i;
          bestCount = count;
        }
      }
    }
    if (best == -1) {
      return 1;
    }
    int found = 0;
    for (int v = 1; v <= 9 && found < limit; v++) {
      if (fits(cells, best, v)) {
        cells[best] = v;
        found += search(cells, limit - found, keep);
        if (found > 0 && keep) {
          return found;
        }
      }
    }
    cells[best] = 0;
    return found;
  }

  /** Whether value v may stand at index i: no other cell of its row, column or box holds it. */
  static boolean fits(int[] cells, int i, int v) {
    int x = i % 9;
    int y = i / 9;
    int bx = (x / 3) * 3;
    int by = (y / 3) * 3;
    for (int k = 0; k < 9; k++) {
      if ((k != x && cells[y * 9 + k] == v) || (k != y && cells[k * 9 + x] == v)) {
        return false;
      }
      int j = (by + k / 3) * 9 + bx + k % 3;
      if (j != i && cells[j] == v) {
        return false;
      }
    }
    return true;
  }
}
