package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Quiz.*;

import java.util.Vector;

import org.junit.Test;

import sk.minotra.scores.table.ScoreTable;
import sk.minotra.ui.InputField;
import sk.minotra.ui.Screen;
import sk.minotra.ui.keyboard.VirtualKeyboard;

/** Job 4: a qualifying score asks for a name, typed on the on-screen keyboard. */
public class NameEntryTest {
    /** Taps the keyboard key with this label. */
    private static void type(String... labels) throws Exception {
        for (String label : labels) {
            Vector keys = (Vector) get(screen(), "children");
            Screen key = null;
            for (int i = 1; i < keys.size(); i++) {
                if (label.equals(((Screen) keys.elementAt(i)).getContent())) {
                    key = (Screen) keys.elementAt(i);
                }
            }
            tap(key.getBounds().x + key.getBounds().width / 2, key.getBounds().y + key.getBounds().height / 2);
        }
    }

    @Test
    public void nameTypedOnTheKeyboardEntersTheTable() throws Exception {
        start();
        toMenu(false);
        play(0);
        set(session(), "bonus", Integer.valueOf(30));
        timeUp();
        key(FIRE);
        assertEquals(701, top());
        assertEquals("", ((InputField) find(703)).getText());

        key(FIRE);
        assertEquals(901, top());
        VirtualKeyboard keyboard = (VirtualKeyboard) screen();
        // edits at the cursor: type, move left, insert, delete
        type("n", "e", "l");
        assertEquals("nel", keyboard.getText());
        type("<-", "x");
        assertEquals("nexl", keyboard.getText());
        type("del", "->", " ");
        assertEquals("nel ", keyboard.getText());
        // shift gives capitals; the mode key goes to symbols, then digits
        type("abc", "q", "ABC", ".,@", "!", ".,@", "7");
        assertEquals("nel Q!7", keyboard.getText());
        // no more than ten characters
        type("1", "2", "3", "4", "5");
        assertEquals("nel Q!7123", keyboard.getText());
        // by keys: the focus moves over the keys and FIRE types the focused one
        type("del", ".,@");
        key(RIGHT, FIRE);
        assertEquals("nel Q!712w", keyboard.getText());

        // OK: the text goes back to the field and the score is entered
        type("OK");
        assertEquals(501, top());
        ScoreTable[] tables = (ScoreTable[]) get(WorldFlags.game, "scoreTables");
        // below the defaults 70, 65, ... 30, pushing out the 25
        assertEquals("nel Q!712w", tables[0].getPlayer(9));
        assertEquals(30, tables[0].getScore(9));
        assertEquals(10, tables[0].getCount());
    }
}
