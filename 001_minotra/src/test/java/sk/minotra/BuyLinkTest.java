/*
 * Starts the MIDlet with buy.jad and checks the buy button it adds: UP then FIRE opens the buy
 * offer (mode 13), RIGHT_SOFT returns to the front menu (mode 10), and the exit screen (mode 9)
 * shows the button again with a countdown above 2000. FIRE there ends the MIDlet, which
 * MIDletBridge reports as no context.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.microemu.MIDletBridge;

import org.junit.Test;

public class BuyLinkTest {
    /**
     * Reads the private mode field of whichever GameState is current.
     */
    private static int mode() throws Exception {
        return ((Integer) Casino.get(GameView.gameState, "mode")).intValue();
    }

    @Test
    public void buySetupAddsTheBuyButtonTheOfferAndTheLongerExit() throws Exception {
        Casino.toFrontMenu("src/test/resources/buy.jad");
        Rect[] rects = (Rect[]) Casino.get(GameView.gameState, "rects");
        assertNotNull("buy button", rects[5]);
        Casino.key(Casino.UP);
        Casino.key(Casino.FIRE);
        Casino.frames(12);
        assertEquals("buy offer", 13, mode());
        assertEquals("BUY THE FULL GAME?", Casino.get(GameView.gameState, "label1"));
        Casino.key(Casino.RIGHT_SOFT);
        Casino.frames(12);
        assertEquals(10, mode());

        Casino.key(Casino.RIGHT_SOFT);
        Casino.frames(12);
        Casino.key(Casino.LEFT_SOFT);
        Casino.frames(12);
        assertEquals("exit screen", 9, mode());
        assertNotNull(((Rect[]) Casino.get(GameView.gameState, "rects"))[5]);
        assertTrue(((Long) Casino.get(GameView.gameState, "countdown")).longValue() > 2000);
        Casino.key(Casino.FIRE);
        assertNull("the buy link quits", MIDletBridge.getMIDletContext(GameMidlet.instance));
    }
}
