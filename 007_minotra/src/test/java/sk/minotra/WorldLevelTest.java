package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Emu.*;

import org.junit.Test;

/** Job: world select locked by stars, and the paged level grid with locks and stars. */
public class WorldLevelTest {
	@Test
	public void selectsWorldAndLevel() throws Exception {
		start();
		toMainMenu(false);
		GameProgress.unlockedLevels[0] = 20;
		for (int level = 0; level < 20; level++) GameProgress.bestMoves[level] = 1;
		GameProgress.bestMoves[3] = 9; // par 6: two stars
		GameProgress.saveProgress();
		restart();
		toMainMenu(false);
		assertEquals(59, ((int[]) get(screen, "worldStars"))[0]);

		keys(KEY_DOWN, KEY_FIRE);
		waitScreen(1, 1, 0);
		paint();
		assertEquals(0, i("cursorRow"));
		keys(KEY_DOWN, KEY_FIRE);
		assertEquals(1, i("screenSubState"));
		keys(KEY_UP, KEY_FIRE);
		waitScreen(1, 2, 0);
		paint();

		// the grid opens on the page and tile of level 21, the furthest unlocked
		int perPage = i("levelsPerPage");
		int cols = i("levelCols");
		assertEquals(20 / perPage, i("pageIndex"));
		assertEquals(20, perPage * i("pageIndex") + i("cursorRow") * cols + i("cursorCol"));
		keys(KEY_RIGHT, KEY_FIRE);
		assertEquals(1, i("screenState"));
		// left from the first column turns back a page
		int page = i("pageIndex");
		while (i("pageIndex") == page) keys(KEY_LEFT);
		assertEquals(page - 1, i("pageIndex"));
		assertEquals(cols - 1, i("cursorCol"));
		paint();
		int level = perPage * i("pageIndex") + i("cursorRow") * cols + i("cursorCol");
		keys(RIGHT_SOFT);
		waitScreen(1, 1, 0);
		keys(KEY_FIRE);
		waitScreen(1, 2, 0);
		keys(KEY_FIRE);
		waitScreen(2, 0, 0);
		assertEquals(20, i("levelNumber"));
		assertTrue(level < 20);
	}
}
