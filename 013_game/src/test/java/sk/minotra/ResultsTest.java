/*
 * Plays runs in the emulator with a file record store, forcing scores by reflection, and checks
 * the results count-up, the saved record with its medal, and that a restart reads it back; a
 * second test probes the medal bands.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

import sk.minotra.game.GameScreen;
import sk.minotra.util.Rect;

/**
 * Job 5: results count up, a record is saved with its medal and is still there after the program
 * starts again. The start uses touch here: logo, language button and the sound prompt's right zone.
 */
public class ResultsTest {
    @BeforeClass
    public static void fileRecordStoreInAFreshHome() {
        // A directory named by the clock gives each run a new home, so the file record store
        // starts with no record.
        File home = new File("target/home-" + System.currentTimeMillis());
        home.mkdirs();
        System.setProperty("user.home", home.getPath());
    }

    /**
     * Waits for live play (21), overwrites the score, then waits for the run to end in state 22.
     */
    private static void runEndingWithScore(Flyer flyer, int score) {
        assertTrue(flyer.tickUntil(21, 80));
        flyer.set("score", Integer.valueOf(score));
        assertTrue(flyer.tickUntil(22, 80));
    }

    @Test
    public void resultsCountUpAndTheRecordSurvivesARestart() throws Exception {
        Flyer flyer = Flyer.start("flyer.jad", "file");
        assertTrue(flyer.tickUntil(2, 10));
        flyer.tap(5, 5);
        flyer.tick(4);
        Rect german = ((Rect[]) flyer.get("languageButtonRects"))[1];
        flyer.tap(german.centerX(), german.centerY());
        assertEquals("de", Resources.language);
        // The bottom-right pixel falls in the sound prompt's right zone, which turns sound off and
        // opens the menu.
        flyer.tap(GameCanvas.width - 1, GameCanvas.height - 1);
        assertEquals(10, flyer.state());
        assertFalse(Settings.soundOn);

        flyer.key(53);
        flyer.key(53);
        runEndingWithScore(flyer, 25);
        assertEquals(25, Settings.bestScore);
        // 25 lies in the 20 to 29 band, so the medal level is 2.
        assertEquals(2, Settings.bestLevel);
        // The displayed score climbs toward 25 and must never pass it; 300 ticks bound the wait
        // for phase 5.
        for (int i = 0; i < 300 && flyer.getInt("phase") < 5; i++) {
            flyer.tick(1);
            assertTrue(flyer.getInt("displayedScore") <= 25);
        }
        assertEquals(25, flyer.getInt("displayedScore"));
        assertEquals(25, flyer.getInt("bestScore"));
        assertEquals(2, flyer.getInt("bestLevel"));

        // play again; a lower score keeps the record
        flyer.key(-5);
        assertEquals(20, flyer.state());
        runEndingWithScore(flyer, 5);
        assertEquals(25, Settings.bestScore);
        flyer.tick(200);
        flyer.key(-7);
        assertEquals(15, flyer.state());

        // a new start has nothing in memory and reads the store
        X.exit();
        // Clearing the statics means the values the new start shows can only come from the store.
        Settings.bestScore = 0;
        Settings.bestLevel = 0;
        flyer = Flyer.start("flyer.jad", "file");
        flyer.toMenu();
        assertEquals(25, flyer.getInt("bestScore"));
        assertEquals(2, flyer.getInt("bestLevel"));
    }

    @Test
    public void medalLevelFollowsTheScoreBands() throws Exception {
        Method bestLevelFor = GameScreen.class.getDeclaredMethod("bestLevelFor");
        bestLevelFor.setAccessible(true);
        GameScreen screen = new GameScreen(null);
        int saved = Settings.bestScore;
        // Bands of ten: 0-9 no medal, 10-19 one, 20-29 two, 30 and above three.
        int[] scores = {0, 9, 10, 19, 20, 29, 30, 99};
        int[] medals = {0, 0, 1, 1, 2, 2, 3, 3};
        for (int i = 0; i < scores.length; i++) {
            Settings.bestScore = scores[i];
            assertEquals(medals[i], ((Integer) bestLevelFor.invoke(screen)).intValue());
        }
        Settings.bestScore = saved;
    }
}
