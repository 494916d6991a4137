package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.game.PokerGame;
import sk.minotra.game.PokerTable;

public class PokerTest {
    @Test
    public void explore() throws Exception {
        Casino.toFrontMenu();
        GameState g = Casino.openGame(0);
        assertTrue(g instanceof PokerGame);
        for (int i = 0; i < 400; i++) {
            Casino.frames(1);
            if (i % 10 == 0) Casino.key(Casino.FIRE);
            if (i % 20 == 0) System.err.println("state " + Casino.get(PokerGame.class, "state") + " chips " + PokerTable.players[0].chips);
        }
    }
}
