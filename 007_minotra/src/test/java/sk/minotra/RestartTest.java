/*
 * Wins level 0 by its hint, then restarts. The record store must still hold the spent hint (3 down
 * to 2), the unlocked level and the 3-move best with its three stars, and play must go on at level
 * 1.
 */
package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Emu.*;

import org.junit.Test;

/** Job: progress kept in the record store across a restart. */
public class RestartTest {
	@Test
	public void keepsProgressAcrossRestart() throws Exception {
		start();
		toMainMenu(false);
		play();
		useHint();
		followHint();
		assertEquals(5, i("panelState"));

		restart();
		toMainMenu(false);
		assertEquals(2, GameProgress.hints);
		assertEquals(1, GameProgress.unlockedLevels[0]);
		assertEquals(3, GameProgress.bestMoves[0]);
		assertEquals(3, ((byte[]) get(screen, "starGrades"))[0]);
		assertEquals(3, ((int[]) get(screen, "worldStars"))[4]);
		play();
		assertEquals(1, i("levelNumber"));
	}
}
