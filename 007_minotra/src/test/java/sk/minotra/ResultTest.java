package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Emu.*;

import java.util.Vector;

import org.junit.Test;

/** Job: the result panel (grade by par, best kept, next level unlocked, medal particles) and the pause panel. */
public class ResultTest {
	@Test
	public void gradesKeepsTheBestAndGoesOn() throws Exception {
		start();
		toMainMenu(false);
		play();

		// pause panel: help and back, then back to the board
		keys(RIGHT_SOFT);
		assertEquals(4, i("panelState"));
		keys(KEY_DOWN, KEY_FIRE);
		assertEquals(2, i("panelState"));
		keys(RIGHT_SOFT);
		assertEquals(4, i("panelState"));
		keys(RIGHT_SOFT);
		assertEquals(0, i("panelState"));
		assertEquals(0, selected().group);

		solveLevel0();
		assertEquals(5, i("panelState"));
		assertEquals(3, i("starRating"));
		assertEquals(1, GameProgress.unlockedLevels[0]);
		assertEquals(3, GameProgress.bestMoves[0]);
		assertEquals(3, ((int[]) get(screen, "worldStars"))[0]);
		// the three medals light up 15 paints apart; the last one's burst is still flying
		for (int p = 0; p < 60 && i("elapsedTime") < 45; p++) paint();
		assertEquals(45, i("elapsedTime"));
		assertTrue(((Vector) get(get(screen, "particles"), "particles")).size() > 0);

		// restart from the result panel: par + 3 moves give two stars, par + 4 one; the best stays
		int[][] extra = {{KEY_DOWN, 1, KEY_DOWN, 1, KEY_UP, 2}, {KEY_DOWN, 1, KEY_UP, 1, KEY_DOWN, 1, KEY_UP, 1}};
		for (int run = 0; run < 2; run++) {
			keys(KEY_LEFT, KEY_FIRE);
			waitScreen(2, 0, 0);
			for (int m = 0; m < extra[run].length; m += 2) drag(extra[run][m], extra[run][m + 1]);
			solveLevel0();
			assertEquals(5, i("panelState"));
			assertEquals(6 + run, i("moveCount"));
			assertEquals(2 - run, i("starRating"));
			assertEquals(3, i("bestMoves"));
			assertEquals(3, GameProgress.bestMoves[0]);
			assertEquals(3, ((byte[]) get(screen, "starGrades"))[0]);
			assertEquals(1, GameProgress.unlockedLevels[0]);
		}

		// "next" is the action under the cursor
		keys(KEY_FIRE);
		waitScreen(2, 0, 0);
		assertEquals(1, i("levelNumber"));
	}
}
