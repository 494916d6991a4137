/*
 * Checks that cash and slot statistics survive a restart and appear in the profile. One slot spin
 * is played, then the game is quit through the in-game menu, which saves to store "B". Economy
 * fields are then set back to fresh-program values and the start is replayed from the language
 * menu. The restored values must match the ones taken after the spin, and the profile screen must
 * list the luck level, the earnings and the overdraft.
 */
package sk.minotra;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import sk.minotra.slot.SlotScreen;

public class ProgressTest {
    /**
     * Joins the trimmed profile lines with '|'; lines "", "", "", "3", "260", "3000" give
     * "|||3|260|3000|", so the leading "|||" stands for three empty lines.
     */
    private static String profileValues() throws Exception {
        Vector lines = (Vector) Casino.get(Casino.get(GameUi.class, "luckValueText"), "lines");
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < lines.size(); i++)
            all.append(((String) lines.elementAt(i)).trim()).append('|');
        return all.toString();
    }

    @Test
    public void cashAndStatisticsComeBackAfterARestartAndShowInTheProfile() throws Exception {
        Casino.toFrontMenu();
        Economy.totalEarned = 250; // luck level 3: $3000 overdraft
        assertTrue(Casino.openGame(3, 0) instanceof SlotScreen);
        Casino.key(Casino.FIRE);
        Casino.key(Casino.FIRE);
        Casino.key(Casino.RIGHT); // spin
        Casino.key(Casino.FIRE);
        Casino.frames(200);
        // A nonzero mode after the spin means the win dialog is open, and it must be closed before
        // the menu keys reach the menu.
        if (((Integer) Casino.get(GameView.gameState, "mode")).intValue() != 0)
            Casino.key(Casino.FIRE); // win dialog
        // Taken after the spin, so the restart must bring back these exact values rather than the
        // fresh ones set below.
        int cash = Economy.cash, earned = Economy.totalEarned;
        assertEquals(1, Economy.slotsGamesPlayed);

        // quit the game: the menu's last item saves to store "B"
        Casino.key(Casino.RIGHT_SOFT);
        for (int i = 0; i < 4; i++)
            Casino.key(Casino.DOWN);
        Casino.key(Casino.FIRE);
        assertTrue(Settings.exists("B"));

        // a new start: the purse as a fresh program has it, then language, splash, front menu
        Economy.cash = 100000;
        Economy.totalEarned = 0;
        Economy.slotsGamesPlayed = 0;
        Economy.slotsTutorial1 = true;
        // The new screen is built and initialised inside Casino.run, on the same view the game
        // uses.
        Casino.run(() -> {
            GameView.gameState = new LanguageMenu(Casino.view);
            GameView.gameState.init();
        });
        Casino.key(Casino.FIRE);
        Casino.key(Casino.RIGHT_SOFT);
        Casino.key(Casino.FIRE);
        assertTrue(GameView.gameState instanceof GameScreen);
        assertEquals(cash, Economy.cash);
        assertEquals(earned, Economy.totalEarned);
        assertEquals(1, Economy.slotsGamesPlayed);
        assertFalse("tutorial seen", Economy.slotsTutorial1);

        // profile: luck level, luck points, overdraft in dollars
        Casino.key(Casino.FIRE);
        Casino.frames(12);
        Casino.key(Casino.FIRE);
        Casino.frames(12);
        Casino.key(Casino.UP);
        Casino.key(Casino.FIRE);
        // The joined string is also the failure message, so a mismatch shows what the profile
        // actually listed.
        assertTrue(profileValues(), profileValues().startsWith("|||3|" + earned + "|3000|"));
    }
}
