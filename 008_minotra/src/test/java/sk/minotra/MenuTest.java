package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Quiz.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import sk.minotra.ui.Item;
import sk.minotra.ui.ListView;
import sk.minotra.ui.Rect;

/** Job 2: the main menu carousel, the text pages and the exit. */
public class MenuTest {
    private static int selected() {
        return ((ListView) find(2)).getSelected().getId();
    }

    /** The selected entry is the one inside the visible part of the carousel. */
    private static void assertShown(ListView menu) {
        Rect clip = menu.getClipBounds();
        for (int i = 0; i < menu.getItems().size(); i++) {
            Item item = (Item) menu.getItems().elementAt(i);
            boolean inside = item.getBounds().x >= clip.x && item.getBounds().right() <= clip.right();
            assertEquals(item == menu.getSelected(), inside);
        }
    }

    @Test
    public void carouselTextPagesAndExit() throws Exception {
        start();
        toMenu(true);
        assertEquals("music plays after the splash", 0, get(SoundSettings.getPlayer(), "playing"));
        ListView menu = (ListView) find(2);
        // help (3) and 5 are left out
        assertEquals(6, menu.getItems().size());
        assertEquals(4, selected());
        assertShown(menu);
        key(RIGHT);
        assertEquals(6, selected());
        assertShown(menu);
        tapItem(12);
        assertEquals(7, selected());
        tapItem(11);
        tapItem(11);
        assertEquals(4, selected());
        key(LEFT);
        assertEquals("cyclic", 10, selected());
        assertShown(menu);

        // text page 31 behind entry 7, back with the left soft key
        key(RIGHT, RIGHT, RIGHT);
        assertEquals(7, selected());
        key(FIRE);
        assertEquals(201, top());
        ListView text = (ListView) find(202);
        assertTrue("wrapped into lines", text.getItems().size() > 2);
        key(LEFT_SOFT);
        assertEquals(20000, top());
        // entry 9 opens text 18
        key(RIGHT, RIGHT, RIGHT, RIGHT);
        assertEquals(9, selected());
        tapItem(2);
        assertEquals(201, top());
        key(LEFT_SOFT);

        // exit: "no" goes back, "yes" quits
        key(LEFT);
        assertEquals(10, selected());
        key(FIRE);
        assertEquals(201, top());
        key(RIGHT_SOFT);
        assertEquals(20000, top());
        key(LEFT, FIRE);
        assertNotNull(MIDletBridge.getMIDletContext(WorldFlags.instance));
        key(LEFT_SOFT);
        waitFor("the MIDlet to end", () -> MIDletBridge.getMIDletContext(WorldFlags.instance) == null);
    }
}
