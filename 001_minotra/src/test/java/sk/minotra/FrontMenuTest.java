/*
 * Walks the front menu through the emulator: the sound soft key, help, about, the exit
 * confirmation and back, then game select, a game's menu, its instructions and profile, and
 * finally into blackjack. Screens are told apart by the current GameState's private mode field: 10
 * front menu, 5 help, 7 about, 1 exit confirmation, 0 game select, 3 game menu, 11 instructions
 * and 14 profile. After most keys that change screen, frames(12) runs before the next key or
 * check.
 */
package sk.minotra;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import sk.minotra.blackjack.BlackjackScreen;

public class FrontMenuTest {
    private static int mode() throws Exception {
        return ((Integer) Casino.get(GameView.gameState, "mode")).intValue();
    }

    private static String text() throws Exception {
        // Joins the text panel's lines with a space after each, so indexOf searches the whole text
        // at once.
        Vector lines = (Vector) Casino.get(Casino.get(GameView.gameState, "textPanel"), "lines");
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < lines.size(); i++)
            all.append(lines.elementAt(i)).append(' ');
        return all.toString();
    }

    @Test
    public void frontMenuHelpAboutExitSoundAndGameMenu() throws Exception {
        Casino.toFrontMenu();
        assertEquals(10, mode());
        // Passes when the rects field is null or its slot 5 is, the slot BuyLinkTest finds filled
        // under buy.jad.
        assertNull("no buy button without C2M-BuySetup", Casino.get(GameView.gameState, "rects") == null
                ? null : ((Object[]) Casino.get(GameView.gameState, "rects"))[5]);

        // toFrontMenu left sound off, so the first press turns it on and the second turns it off
        // again.
        Casino.key(Casino.LEFT_SOFT);
        assertTrue(GameView.sound.isSoundEnabled());
        Casino.key(Casino.LEFT_SOFT);
        assertFalse(GameView.sound.isSoundEnabled());

        Casino.key(Casino.DOWN);
        Casino.key(Casino.FIRE);
        Casino.frames(12);
        assertEquals("help", 5, mode());
        assertTrue(text().indexOf("KEYS: ARROWS MOVE") >= 0);
        assertTrue(text().indexOf("SLOTS RULES") >= 0);
        Casino.key(Casino.RIGHT_SOFT);
        Casino.frames(12);

        Casino.key(Casino.DOWN);
        Casino.key(Casino.FIRE);
        Casino.frames(12);
        assertEquals("about", 7, mode());
        assertEquals("CASINO", Casino.get(GameView.gameState, "label1"));
        assertTrue(text().indexOf("VERSION: 1.0.0") >= 0);
        assertTrue(text().indexOf("MINOTRA") >= 0);
        Casino.key(Casino.RIGHT_SOFT);
        Casino.frames(12);

        Casino.key(Casino.RIGHT_SOFT);
        Casino.frames(12);
        assertEquals("exit confirmation", 1, mode());
        assertEquals("QUIT THE CASINO?", Casino.get(GameView.gameState, "label1"));
        Casino.key(Casino.RIGHT_SOFT);
        Casino.frames(12);
        assertEquals(10, mode());

        // game select: blackjack, then its menu: instructions, profile, play
        Casino.key(Casino.UP);
        Casino.key(Casino.UP);
        Casino.key(Casino.FIRE);
        Casino.frames(12);
        assertEquals("game select", 0, mode());
        Casino.key(Casino.DOWN);
        Casino.key(Casino.FIRE);
        Casino.frames(12);
        assertEquals("game menu", 3, mode());
        Casino.key(Casino.DOWN);
        Casino.key(Casino.FIRE);
        Casino.frames(12);
        assertEquals("instructions", 11, mode());
        assertTrue(text().indexOf("BLACKJACK RULES") >= 0);
        Casino.key(Casino.RIGHT_SOFT);
        Casino.frames(12);
        Casino.key(Casino.DOWN);
        Casino.key(Casino.FIRE);
        // Unlike the other screens, the profile mode is checked at once, before any frames run.
        assertEquals("profile", 14, mode());
        Casino.frames(3);
        Casino.key(Casino.RIGHT_SOFT);
        assertEquals(3, mode());
        Casino.key(Casino.DOWN);
        Casino.key(Casino.FIRE);
        // Play follows profile in the game menu, and choosing it makes a BlackjackScreen the
        // current GameState.
        assertTrue(GameView.gameState instanceof BlackjackScreen);
    }
}
