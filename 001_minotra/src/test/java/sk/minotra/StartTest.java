/*
 * Starts the program and follows it from the language menu to exit. A landscape screen size must
 * show the rotate image, switch the width back and ignore keys. Choosing German moves on to the
 * sound prompt, and accepting it leads through the splash to the front menu with music playing.
 * Pausing must stop the music and resuming must restart it. Confirming exit must close the program
 * after the exit screen's delay.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {
    /**
     * The music counts as playing when the first entry of the sound object's players array is set.
     */
    private static boolean musicPlaying() throws Exception {
        return ((Object[]) Casino.get(GameView.sound, "players"))[0] != null;
    }

    @Test
    public void landscapeGuardLanguageSoundPromptSplashAndPauseResume() throws Exception {
        Casino.start();
        assertTrue(GameView.gameState instanceof LanguageMenu);
        // a landscape size shows the rotate image and ignores keys until the next paint
        GameView.screenWidth = 297;
        GameView.screenHeight = 240;
        Casino.run(() -> {
            Casino.view.paint(Casino.frame.getGraphics());
            Casino.view.keyPressed(Casino.DOWN);
            Casino.view.keyReleased(Casino.DOWN);
        });
        assertNotNull(GameUi.images[0]);
        assertEquals(240, GameView.screenWidth);
        assertEquals(0, Casino.get(GameView.gameState, "selected"));

        // A fresh paint lets keys through again.
        Casino.paint();
        Casino.key(Casino.DOWN);
        Casino.key(Casino.FIRE);
        assertEquals("de", GameUi.language);
        assertTrue(GameView.gameState instanceof SplashScreen);
        assertEquals("TURN SOUND ON?", GameUi.textResources[0].getText(3));

        // The left soft key answers yes to the sound prompt.
        Casino.key(Casino.LEFT_SOFT);
        assertTrue(GameView.sound.isSoundEnabled());
        assertNotNull(GameUi.images[36]);
        // 55 frames cover the splash before the front menu.
        Casino.frames(55);
        assertTrue(GameView.gameState instanceof GameScreen);
        Casino.frames(10);
        assertTrue(musicPlaying());

        Casino.run(() -> Casino.view.hideNotify());
        assertFalse(musicPlaying());
        Casino.run(() -> Casino.view.showNotify());
        assertTrue(musicPlaying());

        // exit: confirmation, then the exit screen quits after 2 s
        Casino.key(Casino.RIGHT_SOFT);
        Casino.frames(12);
        Casino.key(Casino.LEFT_SOFT);
        Casino.frames(12);
        // The context is still there just after confirming; after 50 more frames it must be gone.
        assertNotNull(MIDletBridge.getMIDletContext(GameMidlet.instance));
        Casino.frames(50);
        assertNull(MIDletBridge.getMIDletContext(GameMidlet.instance));
    }
}
