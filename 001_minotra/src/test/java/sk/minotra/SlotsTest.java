/*
 * Plays the three slot machines with keys on the slot screen's items, quitting to the front menu
 * between machines. On machine 1 it steps the bet up and back down and plays a scripted winning
 * spin. On machine 2 it changes the number of lines and plays an unscripted spin. On machine 3 it
 * sets the maximum bet, opens the paytable drawer and checks that a spin is counted.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.slot.SlotReels;
import sk.minotra.slot.SlotScreen;

public class SlotsTest {
    private static int selected() throws Exception {
        return ((Integer) Casino.get(GameView.gameState, "selectedIndex")).intValue();
    }

    /**
     * Items 5 to 11 form the left column. select first switches columns if needed, then presses
     * DOWN up to 12 times; from 12 to 8 it presses LEFT, then DOWN until 8 is reached. It fails if
     * the item is never reached.
     */
    private static void select(int index) throws Exception {
        boolean left = index >= 5 && index <= 11;
        if (left != (selected() >= 5 && selected() <= 11))
            Casino.key(left ? Casino.LEFT : Casino.RIGHT);
        for (int i = 0; i < 12 && selected() != index; i++)
            Casino.key(Casino.DOWN);
        assertEquals(index, selected());
    }

    /**
     * Item 12 starts the spin, and 200 frames let the reels stop.
     */
    private static void spin() throws Exception {
        select(12);
        Casino.key(Casino.FIRE);
        Casino.frames(200);
    }

    /**
     * The last of the five in-game menu items quits; the 12 frames let the front menu settle
     * before the next game opens.
     */
    private static void quit() throws Exception {
        Casino.key(Casino.RIGHT_SOFT);
        for (int i = 0; i < 4; i++)
            Casino.key(Casino.DOWN);
        Casino.key(Casino.FIRE);
        assertTrue(GameView.gameState instanceof GameScreen);
        Casino.frames(12);
    }

    @Test
    public void threeMachinesBetLinesSpinWinAndPaytable() throws Exception {
        Casino.toFrontMenu();
        assertTrue(Casino.openGame(3, 0) instanceof SlotScreen);
        Casino.key(Casino.FIRE); // two tutorial pages
        Casino.key(Casino.FIRE);
        SlotReels reels = (SlotReels) Casino.get(SlotScreen.class, "model");
        assertEquals(0, reels.getMode());

        // bet: +1 and +5 on the default 10, then back to the minimum
        Casino.key(Casino.FIRE);
        select(8);
        Casino.key(Casino.FIRE);
        assertEquals(16, reels.getBet());
        select(6);
        Casino.key(Casino.FIRE);
        // Item 6 takes the bet back down to the minimum of 10.
        assertEquals(10, reels.getBet());

        // the reels stop 10, 5 and 6 symbols short of a whole turn: three 4s on the line
        int cash = Economy.cash;
        Casino.nextNumbers(10, 5, 6);
        spin();
        // The win is 25 × 10 coins = 250, less the stake of 10.
        assertEquals("25 per coin for three 4s", cash - 10 + 250, Economy.cash);
        assertEquals("win dialog", 3, ((Integer) Casino.get(GameView.gameState, "mode")).intValue());
        Casino.key(Casino.FIRE);
        quit();

        // machine 2: nine lines
        Casino.openGame(3, 1);
        reels = (SlotReels) Casino.get(SlotScreen.class, "model");
        assertEquals(1, reels.getMode());
        select(14);
        Casino.key(Casino.FIRE);
        Casino.key(Casino.FIRE);
        assertEquals(3, reels.getActiveLines());
        select(15);
        Casino.key(Casino.FIRE);
        assertEquals(2, reels.getActiveLines());
        cash = Economy.cash;
        int wins = Economy.slotsWins;
        spin();
        // The spin is not scripted: without a win, exactly two lines of 10 are paid; with a win,
        // only a net above that cost is required.
        if (Economy.slotsWins == wins)
            assertEquals("two lines of 10 paid", cash - 20, Economy.cash);
        else
            assertTrue(Economy.cash > cash - 20);
        Casino.key(Casino.FIRE);
        quit();

        // machine 3: 25 lines, max bet, the paytable drawer
        Casino.openGame(3, 2);
        reels = (SlotReels) Casino.get(SlotScreen.class, "model");
        assertEquals(2, reels.getMode());
        select(13);
        Casino.key(Casino.FIRE);
        // Item 13 sets the maximum bet of 200.
        assertEquals(200, reels.getBet());
        select(4);
        Casino.key(Casino.FIRE);
        assertTrue("paytable open", ((Boolean) Casino.get(GameView.gameState, "expanded")).booleanValue());
        Casino.key(Casino.RIGHT);
        assertEquals(1, ((Integer) Casino.get(GameView.gameState, "betOffset")).intValue());
        Casino.key(Casino.FIRE);
        int spins = Economy.slotsGamesPlayed;
        spin();
        // The spin must count as exactly one more game played.
        assertEquals(spins + 1, Economy.slotsGamesPlayed);
    }
}
