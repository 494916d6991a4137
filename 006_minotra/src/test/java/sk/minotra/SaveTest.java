package sk.minotra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import sk.minotra.board.Cell;
import sk.minotra.game.GameScreen;

/**
 * Job 9: progress is written to RMS when it changes and read back when a new screen starts
 * (reset), so a restart keeps it; a system pause opens the pause box in play.
 */
public class SaveTest {
    @Test
    public void progressSurvivesRestartAndPauseOpensBox() throws Exception {
        Track.toModeMenu();
        Track.openLevel(0, 0);
        Track.tap(Track.rect("hudRects", 2));
        Track.paint();
        for (int i = 0; i < 6; i++) {
            Cell hinted = (Cell) Track.get("hintCell");
            Track.move(hinted.row, hinted.col, Track.number("hintDirection"));
        }
        Track.runToResult(1000);
        Track.tap(Track.rect("menuItemRects", 2));
        assertEquals(1, Track.number("levelIndex"));
        Track.ui(Track.canvas::hideNotify);
        assertEquals(204, Track.state());
        Track.ui(Track.canvas::showNotify);
        Track.tap(Track.rect("hudRects", 0));
        assertEquals(200, Track.state());

        GameProgress.hintCount = 3;
        GameProgress.lastUnlocked[0] = 0;
        GameProgress.levelScores[0] = 0;
        Track.screen = new GameScreen(Track.canvas);
        Track.screen.reset();
        assertEquals(0, Track.state());
        assertEquals(2, GameProgress.hintCount);
        assertEquals(1, GameProgress.lastUnlocked[0]);
        assertEquals(3, GameProgress.levelScores[0]);
    }
}
