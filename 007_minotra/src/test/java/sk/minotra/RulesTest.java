package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Emu.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** Rules under the jobs: the save record, grades from saved moves, world unlocks and their cap. */
public class RulesTest {
	@BeforeClass
	public static void startProgram() throws Exception {
		start();
		toMainMenu(false);
	}

	@Test
	public void saveRecordRoundTripsAndAClearedRecordGivesDefaults() throws Exception {
		freshProgress();
		GameProgress.hints = 7;
		GameProgress.hintRewards[47] = true;
		GameProgress.unlockedLevels[3] = 12;
		GameProgress.bestMoves[239] = 41;
		GameProgress.saveProgress();
		RecordStore store = RecordStore.openRecordStore("profileParkingMadness.conf", false);
		assertEquals(539, store.getRecordSize(1));
		store.closeRecordStore();
		GameProgress.hints = 1;
		GameProgress.bestMoves[239] = 0;
		GameProgress.loadProgress();
		assertEquals(7, GameProgress.hints);
		assertTrue(GameProgress.hintRewards[47]);
		assertEquals(12, GameProgress.unlockedLevels[3]);
		assertEquals(41, GameProgress.bestMoves[239]);

		RecordStore.deleteRecordStore("profileParkingMadness.conf");
		GameProgress.loadProgress();
		assertEquals(3, GameProgress.hints);
		assertEquals(0, GameProgress.bestMoves[239]);
	}

	@Test
	public void gradesComeFromSavedMovesAndStarsOpenWorlds() throws Exception {
		freshProgress();
		// levels 0, 8 and 16 have par 3: 3 moves give three stars, 6 two, 7 one
		GameProgress.bestMoves[0] = 3;
		GameProgress.bestMoves[8] = 6;
		GameProgress.bestMoves[16] = 7;
		for (int level = 1; level < 59; level++) {
			if (level != 8 && level != 16) GameProgress.bestMoves[level] = 1;
		}
		GameProgress.unlockedLevels[0] = 59;
		GameProgress.saveProgress();
		restart();
		toMainMenu(false);
		byte[] grades = (byte[]) get(screen, "starGrades");
		assertEquals(3, grades[0]);
		assertEquals(2, grades[8]);
		assertEquals(1, grades[16]);
		assertEquals(174, ((int[]) get(screen, "worldStars"))[4]);
		assertEquals(0, i("unlockedWorlds"));

		// three stars on the last level: 177 stars, still one world; the last level has no "next"
		play();
		assertEquals(59, i("levelNumber"));
		useHint();
		followHint();
		assertEquals(177, ((int[]) get(screen, "worldStars"))[4]);
		assertEquals(2, ((int[]) get(screen, "actionIds")).length);
		assertEquals(59, GameProgress.unlockedLevels[0]);
		// three stars on level 16 (one before) give 179, then on level 8 (two before) 180: world 2 opens
		openLevel(16);
		assertEquals(179, ((int[]) get(screen, "worldStars"))[4]);
		assertEquals(0, i("unlockedWorlds"));
		openLevel(8);
		assertEquals(180, ((int[]) get(screen, "worldStars"))[4]);
		assertEquals(1, i("unlockedWorlds"));
	}

	/** From the result panel through the level grid to a level of world 1 (par 3 like level 0), won in par. */
	private static void openLevel(int level) throws Exception {
		keys(KEY_LEFT, KEY_LEFT, KEY_FIRE);
		waitScreen(1, 2, 0);
		int perPage = i("levelsPerPage"), cols = i("levelCols");
		while (i("pageIndex") != level / perPage) keys(i("pageIndex") > level / perPage ? KEY_LEFT : KEY_RIGHT);
		while (i("cursorRow") != level % perPage / cols) keys(i("cursorRow") > level % perPage / cols ? KEY_UP : KEY_DOWN);
		while (i("cursorCol") != level % cols) keys(i("cursorCol") > level % cols ? KEY_LEFT : KEY_RIGHT);
		keys(KEY_FIRE);
		waitScreen(2, 0, 0);
		assertEquals(level, i("levelNumber"));
		solveLevel0();
		assertEquals(5, i("panelState"));
	}

	@Test
	public void everyStarEarnedStillLeavesTheLastWorld() throws Exception {
		freshProgress();
		for (int level = 0; level < 240; level++) GameProgress.bestMoves[level] = 1;
		GameProgress.saveProgress();
		restart();
		toMainMenu(false);
		assertEquals(3, i("unlockedWorlds"));
		play();
		assertEquals(3, i("worldNumber"));
		keys(RIGHT_SOFT, KEY_DOWN, KEY_DOWN, KEY_FIRE);
		waitScreen(1, 0, 0);
		keys(KEY_DOWN, KEY_FIRE);
		waitScreen(1, 1, 0);
		assertEquals(3, i("cursorRow"));
		paint();
	}
}
