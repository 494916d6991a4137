package sk.minotra;

import java.util.Random;

/**
 * Builds a new puzzle on its own thread: a random full grid, from which cells are emptied in
 * random order as long as the puzzle keeps exactly one solution, until 45 - 3 * difficulty givens
 * are left (42, 36 and 30 for the levels 1, 3 and 5). The puzzle, its givens and the level are
 * then put on the board, and the board is told that generation has ended.
 */
final class PuzzleGenerator implements Runnable {
  private final GameState board;
  private final int difficulty;
  private final Random random = new Random();

  PuzzleGenerator(GameState board, int size, int difficulty) {
    this.board = board;
    this.difficulty = difficulty;
  }

  /** Number of givens a puzzle of this difficulty keeps. */
  static int givensFor(int difficulty) {
    return 45 - 3 * difficulty;
  }

  public void run() {
    try {
      int[] puzzle = null;
      while (puzzle == null) {
        puzzle = generate(givensFor(difficulty));
      }
      board.setCells(puzzle);
      for (int i = 0; i < 81; i++) {
        if (puzzle[i] != 0) {
          board.addGiven(i);
        }
      }
      board.setLevel(difficulty);
    } finally {
      GameState.clearGenerator(board, this);
    }
  }

  /** A puzzle with one solution and the given number of givens, or null if this grid did not get there. */
  final int[] generate(int givens) {
    PuzzleSolver solver = new PuzzleSolver();
    int[] cells = new int[81];
    fill(cells, 0);

    int[] order = new int[81];
    for (int i = 0; i < 81; i++) {
      order[i] = i;
    }
    shuffle(order);

    int left = 81;
    for (int k = 0; k < 81 && left > givens; k++) {
      int i = order[k];
      int value = cells[i];
      cells[i] = 0;
      if (solver.countSolutions(cells, 2) == 1) {
        left--;
      } else {
        cells[i] = value;
      }
    }
    return left == givens ? cells : null;
  }

  /** Fills the grid from index i on with random digits, backtracking; true when full. */
  private boolean fill(int[] cells, int i) {
    if (i == 81) {
      return true;
    }
    int[] digits = {1, 2, 3, 4, 5, 6, 7, 8, 9};
    shuffle(digits);
    for (int k = 0; k < 9; k++) {
      if (PuzzleSolver.fits(cells, i, digits[k])) {
        cells[i] = digits[k];
        if (fill(cells, i + 1)) {
          return true;
        }
      }
    }
    cells[i] = 0;
    return false;
  }

  private void shuffle(int[] values) {
    for (int i = values.length - 1; i > 0; i--) {
      int j = (random.nextInt() >>> 1) % (i + 1);
      int t = values[i];
      values[i] = values[j];
      values[j] = t;
    }
  }
}
