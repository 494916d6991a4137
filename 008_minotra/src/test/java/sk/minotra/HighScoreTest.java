/*
 * Plays quiz mode 0 twice. First a bonus of 25 returns to the main menu (20000), then a bonus of
 * 66 opens name entry (701). The name entered in field 703 is saved with the right soft key, which
 * opens the score panel (501); the test turns its pages with RIGHT and by tapping the panel's left
 * button. Finally it builds a new GameController and checks that the score tables still hold the
 * entry.
 */
package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Quiz.*;

import org.junit.Test;

import sk.minotra.scores.table.ScoreTable;
import sk.minotra.scores.view.MenuPanel;
import sk.minotra.ui.InputField;
import sk.minotra.ui.Item;
import sk.minotra.ui.Rect;

/** Job 5: the high scores, a page per quiz mode, kept across a restart. */
public class HighScoreTest {
    @Test
    public void pagesPerModeKeptAcrossRestart() throws Exception {
        start();
        toMenu(false);
        // a score that does not qualify goes straight back to the menu
        play(0);
        set(session(), "bonus", Integer.valueOf(25));
        timeUp();
        key(FIRE);
        waitFor("the main menu", () -> top() == 20000);

        play(0);
        set(session(), "bonus", Integer.valueOf(66));
        timeUp();
        key(FIRE);
        // The qualifying score leads to the name entry screen instead of the menu.
        assertEquals(701, top());
        ((InputField) find(703)).setText("Ada");
        key(RIGHT_SOFT);
        assertEquals(501, top());
        MenuPanel panel = (MenuPanel) screen();
        assertEquals(0, panel.getPage());
        key(RIGHT);
        assertEquals(1, panel.getPage());
        // Child 0 of the panel is the bar that holds the page buttons, read through reflection.
        Object bar = ((java.util.Vector) get(panel, "children")).elementAt(0);
        Rect left = ((Item) get(bar, "leftButton")).getBounds();
        tap(left.x + 1, left.y + 1);
        assertEquals("the < button", 0, panel.getPage());
        key(LEFT_SOFT);
        assertEquals(20000, top());

        // the program starts again over the same record stores
        ui(() -> WorldFlags.game = new GameController(WorldFlags.instance));
        ScoreTable[] tables = (ScoreTable[]) get(WorldFlags.game, "scoreTables");
        // After the restart, both tables hold 10 entries, and mode 0 keeps "Ada" with 66 at
        // position 1.
        assertEquals(10, tables[0].getCount());
        assertEquals("Ada", tables[0].getPlayer(1));
        assertEquals(66, tables[0].getScore(1));
        assertEquals(70, tables[1].getScore(0));
        assertEquals(10, tables[1].getCount());
    }
}
