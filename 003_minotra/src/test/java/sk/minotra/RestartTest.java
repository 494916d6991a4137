/*
 * Checks what survives a pause and a full restart on the file record store. The store is pointed
 * at a new home directory, so each run starts empty. Pausing during a game returns to the menu,
 * and resuming leaves it unpaused there. Vibration is then turned off and a time-mode score of 90
 * is saved under the name H; after exitApp and a new start, both come back from the store.
 */
package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Fast.*;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import sk.minotra.score.local.HighScoreTable;

/** Pause and resume; scores and settings kept across a restart. */
public class RestartTest {
	@BeforeClass
	public static void fileRecordStoreInAFreshHome() {
		// The time in the name gives each run its own empty directory.
		File home = new File("target/home-" + System.currentTimeMillis());
		home.mkdirs();
		System.setProperty("user.home", home.getPath());
	}

	@Test
	public void pauseResumeAndRestart() throws Exception {
		start("fastclick.jad", "file");
		toMenu(true);
		play(0);
		// Pausing mid-game leaves the menu, screen 20000, on top.
		ui(() -> FastClick.instance.pauseApp());
		assertEquals(20000, topId());
		ui(() -> FastClick.instance.startApp());
		ui(() -> { });
		assertFalse(((Boolean) get(FastClick.gameController, "paused")).booleanValue());
		assertEquals(20000, topId());

		// vibration off, a score of 90 in time mode
		keys(RIGHT, FIRE, DOWN, FIRE, UP, FIRE, RIGHT_SOFT);
		GameLogic logic = play(1);
		set(logic, "score", Integer.valueOf(90));
		set(logic, "startTime", Long.valueOf(System.currentTimeMillis() - 61000));
		frames(1);
		// FIRE opens the name entry; two presses of 4 give H, and the right soft key saves.
		keys(FIRE, '4', '4', RIGHT_SOFT);
		assertEquals(501, topId());

		ui(() -> FastClick.exitApp());
		// Vibration is switched on before the restart, so reading it as off proves the value came
		// from the store.
		Vibrator.setEnabled(true);
		start("fastclick.jad", "file");
		assertFalse(Vibrator.isEnabled());
		HighScoreTable[] tables = (HighScoreTable[]) get(FastClick.gameController, "scoreTables");
		assertEquals("H", tables[1].getName(0));
		assertEquals(90, tables[1].getScore(0));
		// The level table keeps its default top of 70, since only the time table got a new score.
		assertEquals(70, tables[0].getScore(0));
	}
}
