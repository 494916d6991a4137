package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void startsAtLanguageMenuThenSplashThenFrontMenu() throws Exception {
        Casino.start();
        assertTrue(GameView.gameState instanceof LanguageMenu);
        Casino.key(Casino.FIRE);
        assertTrue(GameView.gameState instanceof SplashScreen);
        Casino.key(Casino.RIGHT_SOFT);
        assertFalse(GameView.sound.isSoundEnabled());
        Casino.key(Casino.FIRE);
        assertTrue(GameView.gameState instanceof GameScreen);
        Casino.frames(30);
    }
}
