/*
 * Plays roulette with keys. A split bet is placed under the starting cursor, where the spot's
 * limit refuses a 50 chip and a third 10 chip. A dozen bet is added, the wheel is scripted to 17,
 * and the payout, the hit count and the cleared stakes are checked. A pause and resume then opens
 * the in-game menu to check the profile, the sound toggle and that quitting saves. The states are
 * read back by number: 13 chips, 15 actions, 16 spinning, 14 new spot, 6 menu, 21 profile.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.roulette.RouletteScreen;

public class RouletteTest {
    private static int get(String field) throws Exception {
        return ((Integer) Casino.get(RouletteScreen.class, field)).intValue();
    }

    /**
     * Stake of one bet slot; slot 0 is the first bet placed and slot 1 the second.
     */
    private static int stake(int slot) throws Exception {
        return ((int[]) Casino.get(RouletteScreen.class, "betAmount"))[slot];
    }

    private static void keys(int key, int times) {
        for (int i = 0; i < times; i++)
            Casino.key(key);
    }

    @Test
    public void betsWithinMaxBetsSpinPayoutAndHitCount() throws Exception {
        Casino.toFrontMenu();
        assertTrue(Casino.openGame(2) instanceof RouletteScreen);
        keys(Casino.FIRE, 2); // two tutorial pages
        int cash = Economy.cash;

        // split 17/20 under the starting cursor, max bet 20 at this level
        Casino.key(Casino.FIRE);
        assertEquals("chips", 13, get("state"));
        Casino.key(Casino.FIRE); // tutorial page
        keys(Casino.DOWN, 4);
        Casino.key(Casino.FIRE);
        // The refused chip leaves slot 0 empty.
        assertEquals("50 is over the split limit", 0, stake(0));
        keys(Casino.UP, 2);
        keys(Casino.FIRE, 3);
        assertEquals("two 10 chips, the third refused", 20, stake(0));
        // Cash is counted at 100 per stake unit: 20 units take 2000.
        assertEquals(cash - 2000, Economy.cash);

        // continue to a second bet: the dozen 13-24
        Casino.key(Casino.RIGHT);
        assertEquals("actions", 15, get("state"));
        Casino.key(Casino.FIRE);
        keys(Casino.LEFT, 4);
        // Four LEFT presses put the cursor at column -2.
        assertEquals(-2, get("cursorX"));
        Casino.key(Casino.FIRE);
        keys(Casino.DOWN, 2);
        Casino.key(Casino.FIRE);
        assertEquals(10, stake(1));
        Casino.key(Casino.RIGHT);

        // spin, the wheel gives 17
        Casino.key(Casino.UP);
        // The winning number is scripted before FIRE starts the spin.
        Casino.nextNumbers(17);
        Casino.key(Casino.FIRE);
        assertEquals("spinning", 16, get("state"));
        Casino.frames(50);
        assertEquals(17, RouletteScreen.winningNumber);
        assertEquals(1, ((int[]) Casino.get(RouletteScreen.class, "numberTotals"))[17]);
        // Stakes of 30 units cost 3000; the returns are 20 × 18 + 10 × 3 = 390 units, or 39000.
        assertEquals("split pays 18 times, dozen 3 times", cash - 3000 + (20 * 18 + 10 * 3) * 100, Economy.cash);

        Casino.frames(50);
        // Up to three presses to dismiss result screens until a new spot can be chosen.
        for (int i = 0; i < 3 && get("state") != 14; i++)
            Casino.key(Casino.FIRE);
        assertEquals("back to a new spot", 14, get("state"));
        assertEquals(0, stake(0));

        // a pause and resume opens the in-game menu: resume, help, profile, sound, quit
        Casino.run(() -> {
            Casino.view.hideNotify();
            Casino.view.showNotify();
        });
        assertEquals("menu", 6, get("state"));
        // Two DOWN presses move from resume past help to profile.
        keys(Casino.DOWN, 2);
        Casino.key(Casino.FIRE);
        assertEquals("profile", 21, get("state"));
        // The soft key leaves the profile for the menu, and one DOWN reaches the sound item.
        Casino.key(Casino.RIGHT_SOFT);
        Casino.key(Casino.DOWN);
        boolean sound = GameView.sound.isSoundEnabled();
        Casino.key(Casino.FIRE);
        assertEquals(!sound, GameView.sound.isSoundEnabled());
        // The last item quits to the front menu.
        Casino.key(Casino.DOWN);
        Casino.key(Casino.FIRE);
        assertTrue(GameView.gameState instanceof GameScreen);
        assertTrue("quitting saves", Settings.exists("B"));
    }
}
