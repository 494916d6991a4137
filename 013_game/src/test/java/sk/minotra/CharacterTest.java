package sk.minotra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import sk.minotra.util.Rect;

/** Job 3: choose one of six characters by keys or a tap, then start a run. */
public class CharacterTest {
    @Test
    public void choosesACharacterAndStartsARun() throws Exception {
        Flyer flyer = Flyer.start();
        flyer.toMenu();
        flyer.key(53);
        assertEquals(15, flyer.state());
        // three rows of two: down, right, up, left
        flyer.key(56);
        flyer.key(54);
        assertEquals(3, flyer.getInt("selectedCharacter"));
        flyer.key(50);
        flyer.key(52);
        assertEquals(0, flyer.getInt("selectedCharacter"));
        // right soft goes back to the menu
        flyer.key(-7);
        assertEquals(10, flyer.state());
        flyer.key(53);
        Rect cell = ((Rect[]) flyer.get("characterRects"))[4];
        flyer.tap(cell.centerX(), cell.centerY());
        assertEquals(4, flyer.getInt("selectedCharacter"));
        flyer.key(-5);
        assertEquals(20, flyer.state());
        // character 4 flies the second skin
        assertEquals(1, flyer.getInt("skinIndex"));
    }
}
