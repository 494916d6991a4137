/*
 * Tests the UI and scoring rules directly, without the emulator. Group and ListView objects are
 * built by hand, fed handleKey calls and a pointer release, and checked for focus, selection and
 * scroll offset. One Log listener is shared by every item, so the order of all events can be
 * compared as a single string. CountryQuiz question picking and bonus, and ScoreTable ordering and
 * qualification, are checked on plain instances.
 */
package sk.minotra;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import sk.minotra.scores.table.ScoreTable;
import sk.minotra.ui.Group;
import sk.minotra.ui.ListView;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Screen;
import sk.minotra.ui.event.Event;
import sk.minotra.ui.event.EventListener;
import sk.minotra.ui.res.UiUtils;
import sk.minotra.ui.skin.PanelSkin;

/** The rules the jobs rest on: focus, list scrolling, answer scoring, score tables. */
public class RulesTest {
    /** A key code that is no soft key and no select key */
    private static final int KEY = 1000;

    /** Records "id:type" of each event. */
    private static final class Log implements EventListener {
        /**
         * Holds one "id:type" string per event, in the order they were delivered.
         */
        final Vector events = new Vector();

        public void onEvent(Event event) {
            events.addElement(event.getSource().getId() + ":" + event.getType());
        }
    }

    /**
     * Each item reports to the caller's log, so events from the container and from its children
     * land in one sequence.
     */
    private static Screen item(int id, boolean focusable, Log log) {
        Screen s = new Screen(null, focusable);
        s.setId(id);
        s.setListener(log);
        return s;
    }

    @Test
    public void focusMovesOverFocusableChildrenAndWraps() {
        new UiUtils();
        Log log = new Log();
        Group group = new Group(null, null);
        group.setId(1);
        group.setListener(log);
        Screen back = item(9, false, log);
        group.add(item(2, true, log));
        group.add(item(3, false, log));
        group.add(item(4, true, log));
        group.add(back);
        // Making back the left soft key lets the -6 press below fire it even though it is not
        // focusable.
        group.setLeftSoftKey(back);
        assertEquals(2, group.getFocused().getId());
        // The short argument is 0 for a press and 1 for a release. With KEY as the code, only the
        // game action in the last argument decides the move.
        group.handleKey((short) 0, KEY, Canvas.RIGHT);
        assertEquals("3 is skipped", 4, group.getFocused().getId());
        group.handleKey((short) 0, KEY, Canvas.DOWN);
        assertEquals("wraps", 2, group.getFocused().getId());
        group.handleKey((short) 0, KEY, Canvas.UP);
        assertEquals(4, group.getFocused().getId());
        group.handleKey((short) 1, KEY, Canvas.UP);
        assertEquals("a release moves nothing", 4, group.getFocused().getId());
        group.handleKey((short) 0, -5, 0);
        group.handleKey((short) 0, -6, 0);
        assertFalse(group.handleKey((short) 0, -7, 0));
        // The three focus moves each give 1:13 from the group. FIRE (-5) fires the focused item as
        // 4:0, and -6 fires back as 9:0. With no right soft key set, -7 adds nothing.
        assertEquals("[1:13, 1:13, 1:13, 4:0, 9:0]", log.events.toString());
    }

    @Test
    public void listScrollsTheSelectionIntoView() {
        Log log = new Log();
        ListView list = new ListView(new PanelSkin(), null);
        list.setId(1);
        list.setListener(log);
        for (int i = 0; i < 5; i++) {
            Screen line = item(10 + i, false, log);
            line.setBounds(new Rect(0, i * 20, 100, 20));
            list.add(line);
        }
        // Five lines of height 20 in a view 40 high, so only two lines are visible at a time.
        list.setBounds(new Rect(0, 0, 100, 40));
        list.refresh();
        assertEquals(10, list.getSelected().getId());
        list.handleKey((short) 0, KEY, Canvas.DOWN);
        list.handleKey((short) 0, KEY, Canvas.DOWN);
        assertEquals(12, list.getSelected().getId());
        assertEquals("the third line is the last visible", 20, list.getClipBounds().y);
        list.handleKey((short) 0, KEY, Canvas.DOWN);
        list.handleKey((short) 0, KEY, Canvas.DOWN);
        list.handleKey((short) 0, KEY, Canvas.DOWN);
        assertEquals("not cyclic: stops at the end", 14, list.getSelected().getId());
        assertEquals(60, list.getClipBounds().y);
        // a tap at the top of the list hits the line scrolled there
        log.events.removeAllElements();
        list.pointerReleased(50, 5);
        assertEquals(13, list.getSelected().getId());
        assertEquals("[1:13, 1:0]", log.events.toString());
        list.handleKey((short) 0, KEY, Canvas.UP);
        list.handleKey((short) 0, KEY, Canvas.UP);
        assertEquals(11, list.getSelected().getId());
        assertEquals(20, list.getClipBounds().y);

        ListView carousel = new ListView(new PanelSkin(), null);
        carousel.setCyclic();
        for (int i = 0; i < 3; i++) {
            Screen cell = item(20 + i, true, log);
            cell.setBounds(new Rect(10 + i * 50, 0, 50, 20));
            carousel.add(cell);
        }
        // The cells sit at x 10, 60 and 110, and the view shows one 50-wide cell.
        carousel.setBounds(new Rect(10, 0, 50, 20));
        carousel.refreshHorizontal();
        // In a cyclic list, LEFT from the first cell wraps to the last one, at x 110.
        carousel.handleKey((short) 0, KEY, Canvas.LEFT);
        assertEquals(22, carousel.getSelected().getId());
        assertEquals(110, carousel.getClipBounds().x);
        assertFalse("up/down are not the carousel's", carousel.handleKey((short) 0, KEY, Canvas.DOWN));
    }

    @Test
    public void answersScore() throws Exception {
        CountryQuiz quiz = new CountryQuiz();
        // Over 50 random questions, each set of six flags must be distinct and contain exactly one
        // right answer.
        for (int round = 0; round < 50; round++) {
            quiz.pickQuestion();
            int matches = 0;
            for (int i = 0; i < 6; i++) {
                for (int j = i + 1; j < 6; j++) {
                    assertNotEquals(quiz.getFlagPath(i), quiz.getFlagPath(j));
                }
                matches += quiz.isCorrect(i) ? 1 : 0;
            }
            assertEquals(1, matches);
        }
        // each capital names one country, so a capital question has one right flag
        java.lang.reflect.Field f = CountryQuiz.class.getDeclaredField("countries");
        f.setAccessible(true);
        Country[] countries = (Country[]) f.get(quiz);
        Vector capitals = new Vector();
        for (int i = 0; i < countries.length; i++) {
            assertFalse(countries[i].capital, capitals.contains(countries[i].capital));
            capitals.addElement(countries[i].capital);
        }
        // Starting from 0, the reduction is floored; then 3 + 3 - 1 gives 5.
        quiz.reduceBonus();
        assertEquals("never below 0", 0, quiz.getBonus());
        quiz.addBonus();
        quiz.addBonus();
        quiz.reduceBonus();
        assertEquals(5, quiz.getBonus());
        quiz.startTimer();
        assertEquals(60, quiz.getSecondsLeft());
    }

    @Test
    public void scoreTablesKeepOrderAndQualify() {
        // Capacity 10. The ten defaults step down by 5 from 70: 70, 65, ... 25.
        ScoreTable table = new ScoreTable("t", 0, 10, true, 0);
        table.addDefaults("D", 70, 5);
        assertEquals(10, table.getCount());
        assertEquals(70, table.getScore(0));
        assertEquals(25, table.getScore(9));
        assertFalse("an equal score does not enter", table.isHighScore(25));
        assertTrue(table.isHighScore(26));
        // A 50 goes after the default 50 at index 4, and the 25 drops out.
        table.addScore("A", 50);
        assertEquals("A", table.getPlayer(5));
        assertEquals("D", table.getPlayer(4));
        assertEquals(30, table.getScore(9));
        assertEquals(10, table.getCount());

        // With false, lower scores rank first. The defaults 5, 10, 15 merge with B's 9, and the
        // capacity of 3 keeps 5, 9, 10.
        ScoreTable fewest = new ScoreTable("u", 0, 3, false, 0);
        fewest.addScore("B", 9);
        assertTrue("room left", fewest.isHighScore(100));
        fewest.addDefaults("D", 5, 5);
        assertEquals(5, fewest.getScore(0));
        assertEquals(9, fewest.getScore(1));
        assertEquals(10, fewest.getScore(2));
    }
}
