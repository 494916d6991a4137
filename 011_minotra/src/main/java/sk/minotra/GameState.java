package sk.minotra;

import java.util.Vector;

/**
 * Represents the Sudoku board state, including cell values,
 * initial givens, puzzle generation control and timing information.
 */
public final class GameState {

  /** Current 9x9 board values flattened row-wise (index = row * 9 + col). */
  private int[] cells = new int[81];

  /** List of indices (positions) of initially given (cannot be changed) cells. */
  private Vector givens = new Vector();

  /** Flag indicating if the board was filled by the solver. */
  private boolean solved = false;

  /** Start time (timestamp) when puzzle started/loaded. */
  private long startTime;

  /** End time (timestamp) when puzzle was completed/stopped. */
  private long endTime;

  /** Difficulty/level of the current puzzle. */
  private int level;

  /** Generator thread instance for puzzle creation (if running). */
  private PuzzleGenerator generator = null;

  /** Current cursor position X (0..8). */
  public int cursorX;

  /** Current cursor position Y (0..8). */
  public int cursorY;

  /** Default constructor. */
  public GameState() {
  }

  /** Start generating a new puzzle at given difficulty. Returns true if started. */
  public final boolean startGenerating(int size, int difficulty) {
    // Only one generator runs at a time; until clearGenerator drops it, further calls return
    // false. The size argument is not passed on.
    if (generator != null) {
      return false;
    }
    generator = new PuzzleGenerator(this, 0, difficulty);
    new Thread(generator).start();
    return true;
  }

  /** Returns true if a generator thread is currently running. */
  public final boolean isGenerating() {
    return generator != null;
  }

  /** Clears the generator reference; always returns null. */
  static PuzzleGenerator clearGenerator(GameState board, PuzzleGenerator gen) {
    board.generator = null;
    return null;
  }

  public final void setStartTime(long ts) {
    startTime = ts;
  }

  public final long getStartTime() {
    return startTime;
  }

  public final void setEndTime(long ts) {
    endTime = ts;
  }

  public final long getEndTime() {
    return endTime;
  }

  /** Clear all cells (set to 0) and clear givens. */
  public final void clear() {
    for (int i = 0; i < 81; i++) {
      cells[i] = 0;
    }
    // With every cell zero, rebuilding leaves givens empty.
    rebuildGivens();
    solved = false;
  }

  /** Set the full cells array (flat). */
  public final void setCells(int[] values) {
    // The array is kept, not copied, and givens is not rebuilt; it must hold at least 81 entries.
    cells = values;
  }

  /** Recompute the list of given cells based on non-zero values. */
  private void rebuildGivens() {
    givens.removeAllElements();
    for (int i = 0; i < 81; i++) {
      if (cells[i] != 0) {
        givens.addElement(new Integer(i));
      }
    }
  }

  /** Attempt to solve the current board using PuzzleSolver. */
  public final boolean solve() {
    // With no givens recorded, every filled cell, including player entries, becomes a given before
    // solving.
    if (givens.size() == 0) {
      rebuildGivens();
    }
    String[] data = new String[81];
    for (int i = 0; i < 81; i++) {
      data[i] = (cells[i] == 0) ? "" : cells[i] + "";
    }
    PuzzleSolver solver = new PuzzleSolver();
    String[] solved = solver.solve(data);
    if (solved == null) {
      return false;
    }
    for (int i = 0; i < 81; i++) {
      cells[i] = solved[i].equals("") ? 0 : Integer.parseInt(solved[i]);
    }
    // solved is set here, restored by setCompleted and cleared by clear().
    this.solved = true;
    return true;
  }

  /** Reset cursor position to center (4,4). */
  public final void resetCursor() {
    cursorX = cursorY = 4;
  }

  /** Clear all non-given cells (keep givens). */
  public final void clearNonGivens() {
    for (int i = 0; i < 81; i++) {
      // A fresh Integer matches the stored one because Integer.equals compares values.
      if (!givens.contains(new Integer(i))) {
        cells[i] = 0;
      }
    }
  }

  /** Move cursor by delta values, keeping within bounds. */
  public final void moveCursor(int dx, int dy) {
    cursorX += dx;
    cursorY += dy;
    // Clamps to 0..8 rather than wrapping: cursorX 7 with dx 3 gives 10, stored as 8.
    if (cursorX < 0) {
      cursorX = 0;
    }
    if (cursorX >= 9) {
      cursorX = 8;
    }
    if (cursorY < 0) {
      cursorY = 0;
    }
    if (cursorY >= 9) {
      cursorY = 8;
    }
  }

  /** Get current cells array (flat). */
  public final int[] getCells() {
    return cells;
  }

  /** Get vector of given indices. */
  public final Vector getGivens() {
    return givens;
  }

  /** Set value at current cursor position if not given, return success. */
  public final boolean enterDigit(int value) {
    if (isFixed(cursorX, cursorY)) {
      return false;
    }
    cells[cursorY * 9 + cursorX] = value;
    return true;
  }

  /** Add a given position index. */
  public final void addGiven(int idx) {
    givens.addElement(new Integer(idx));
  }

  /** Test if cell at x,y conflicts in its row. */
  public final boolean hasRowConflict(int x, int y) {
    int v = cells[y * 9 + x];
    if (v == 0) {
      return false;
    }
    for (int i = 0; i < 9; i++) {
      if (i == x) {
        continue;
      }
      if (cells[y * 9 + i] == v) {
        return true;
      }
    }
    return false;
  }

  /** Test if cell at x,y conflicts in its column. */
  public final boolean hasColumnConflict(int x, int y) {
    int v = cells[y * 9 + x];
    if (v == 0) {
      return false;
    }
    for (int i = 0; i < 9; i++) {
      if (i == y) {
        continue;
      }
      if (cells[i * 9 + x] == v) {
        return true;
      }
    }
    return false;
  }

  /** Test if cell at x,y conflicts in its 3x3 box. */
  public final boolean hasBoxConflict(int x, int y) {
    int v = cells[y * 9 + x];
    if (v == 0) {
      return false;
    }

    // Rounds down to the box's first column and row: x 7 gives 6, y 4 gives 3.
    int boxStartX = (x / 3) * 3;
    int boxStartY = (y / 3) * 3;

    for (int cx = boxStartX; cx < boxStartX + 3; cx++) {
      for (int cy = boxStartY; cy < boxStartY + 3; cy++) {
        if (cy * 9 + cx == y * 9 + x) {
          continue;
        }
        if (cells[cy * 9 + cx] == v) {
          return true;
        }
      }
    }
    return false;
  }

  /** Return true if position x,y is a given. */
  public final boolean isFixed(int x, int y) {
    return givens.contains(new Integer(y * 9 + x));
  }

  /** Return true if cell at x,y is empty (the board screen checks conflicts where this is false). */
  public final boolean isEmpty(int x, int y) {
    return (cells[y * 9 + x] == 0);
  }

  /** Validate the board for required givens and basic Sudoku constraints. */
  public final boolean isValid(int requiredGivens) {
    // Accepts only exactly requiredGivens filled cells; with 30 required, a 52nd empty cell stops
    // the scan, and 50 empties (31 filled) fail the check below.
    int emptyCount = 0;

    for (int x = 0; x < 9; x++) {
      for (int y = 0; y < 9; y++) {
        if (cells[y * 9 + x] == 0) {
          emptyCount++;
        }
        if (emptyCount > 81 - requiredGivens) {
          return false;
        }
      }
    }
    if (81 - emptyCount > requiredGivens) {
      return false;
    }

    for (int x = 0; x < 9; x++) {
      for (int y = 0; y < 9; y++) {
        // Empty cells never conflict, so a partly filled board can pass.
        if (hasRowConflict(x, y) || hasColumnConflict(x, y) || hasBoxConflict(x, y)) {
          return false;
        }
      }
    }

    return true;
  }

  /** Return whether the board is solved. */
  public final boolean isCompleted() {
    return solved;
  }

  /** Restores the solved flag of a stored game. */
  public final void setCompleted(boolean solved) {
    this.solved = solved;
  }

  /** True when all 81 cells are filled and none conflicts. */
  public final boolean isWon() {
    return isValid(81);
  }

  /** Compute the score from the elapsed seconds and the level; never negative. */
  public final int getScore() {
    // Timestamps are in milliseconds; the score is (36000 minus elapsed seconds) times level, so
    // 600 s at level 3 gives 106200. From ten hours on it is 0.
    long diff = (3600 * 10 - (endTime - startTime) / 1000) * level;
    if (diff < 0) {
      return 0;
    }
    return (int) diff;
  }

  /** Get current level. */
  public final int getLevel() {
    return level;
  }

  /** Set current level. */
  public final void setLevel(int level) {
    this.level = level;
  }
}
