package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Emu.*;

import org.junit.Test;

/** Levels.dat and Hints.dat: each level of a world is won in par by its hint; every fifth level gives a hint once. */
public class HintDataTest {
	@Test
	public void everyLevelOfAWorldIsWonByItsHintAndEveryFifthGivesAHintOnce() throws Exception {
		start();
		toMainMenu(false);
		play();
		for (int level = 0; level < 60; level++) {
			assertEquals(level, i("levelNumber"));
			int hints = GameProgress.hints;
			useHint();
			followHint();
			assertEquals("level " + level, 5, i("panelState"));
			assertEquals("level " + level, i("threeStarMoves"), i("moveCount"));
			int bonus = (level + 1) % 5 == 0 ? 1 : 0;
			assertEquals("level " + level, hints - 1 + bonus, GameProgress.hints);
			if (level == 4) {
				// the same level again: no second bonus
				keys(KEY_LEFT, KEY_FIRE);
				useHint();
				followHint();
				assertEquals(hints - 1, GameProgress.hints);
			}
			if (GameProgress.hints == 0) GameProgress.hints = 5;
			if (level < 59) keys(KEY_FIRE);
		}
	}
}
