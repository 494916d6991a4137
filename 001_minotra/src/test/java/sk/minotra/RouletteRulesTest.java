package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.roulette.RouletteScreen;

/** Payouts by bet kind: one unit on a half-cell spot, the wheel scripted, the spin run. */
public class RouletteRulesTest {
    private static final int[][] CASES = {
        // x, y, winning number, return for one unit
        { 0, 0, 1, 36 },   // straight 1
        { 0, 0, 2, 0 },
        { 2, -2, 0, 36 },  // zero
        { 1, 0, 2, 18 },   // split 1|2
        { 0, 1, 4, 18 },   // split 1|4
        { 1, 1, 5, 9 },    // corner 1, 2, 4, 5
        { 1, 1, 3, 0 },
        { -1, 0, 3, 12 },  // street 1-3
        { -1, 1, 6, 6 },   // six-line 1-6
        { -1, 1, 7, 0 },
        { -2, 3, 12, 3 },  // dozen 1-12
        { -2, 19, 12, 0 },
        { 0, 24, 34, 3 },  // column 1, 4 .. 34
        { -4, 1, 18, 2 },  // low
        { -4, 21, 19, 2 }, // high
        { -4, 5, 36, 2 },  // even
        { -4, 5, 0, 0 },   // zero loses even money
        { -4, 17, 35, 2 }, // odd
        { -4, 13, 1, 2 },  // red
        { -4, 9, 2, 2 },   // black
        { -4, 9, 1, 0 },
    };

    @Test
    public void eachBetKindPaysItsMultiple() throws Exception {
        Casino.toFrontMenu();
        Casino.openGame(2);
        Class c = RouletteScreen.class;
        for (int i = 0; i < CASES.length; i++) {
            int[] bet = CASES[i];
            int[] x = new int[100], y = new int[100], amount = new int[100];
            java.util.Arrays.fill(x, -9999);
            java.util.Arrays.fill(y, -9999);
            java.util.Arrays.fill(amount, -9999);
            x[0] = bet[0];
            y[0] = bet[1];
            amount[0] = 1;
            Casino.set(c, "betX", x);
            Casino.set(c, "betY", y);
            Casino.set(c, "betAmount", amount);
            Casino.set(c, "result", new Integer(0));
            Casino.set(c, "updateCounter", new Integer(0));
            Casino.set(c, "state", new Integer(16));
            Casino.nextNumbers(bet[2]);
            Casino.frames(50);
            assertEquals("bet at " + bet[0] + "," + bet[1] + " on " + bet[2], bet[3],
                    ((Integer) Casino.get(c, "result")).intValue());
        }
    }
}
