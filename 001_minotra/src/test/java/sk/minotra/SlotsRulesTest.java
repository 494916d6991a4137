/*
 * Checks slot line wins without the screen. A SlotReels model is built for each of the machine
 * types 0, 1 and 2, the reels are put in place by writing the model's position fields, and one
 * update evaluates the stop. One test checks that changes to the bet and the lines are ignored
 * while the reels spin.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.slot.SlotReels;

/** Line wins: the reels are stopped where the wanted symbols sit and the spin is evaluated. */
public class SlotsRulesTest {
    /**
     * The model needs an area and a reset before it can be updated.
     */
    private static SlotReels reels(int type) {
        SlotReels reels = new SlotReels(type);
        reels.setArea(0, 0, 120, 120);
        reels.reset();
        return reels;
    }

    /** Stops each reel so that strip index[i] is on the centre row, then evaluates. */
    private static int evaluate(SlotReels reels, int[] index) throws Exception {
        int[][] strips = (int[][]) Casino.get(reels, "reelStrips");
        int[] stop = new int[strips.length];
        for (int i = 0; i < stop.length; i++)
            stop[i] = (strips[i].length - index[i]) % strips[i].length;
        Casino.set(reels, "realPosition", stop);
        // Cloned so the two position fields do not share one array.
        Casino.set(reels, "reelPosition", stop.clone());
        // Input must be allowed for the update to evaluate the stopped reels and credit the win.
        Casino.set(reels, "inputPossible", Boolean.TRUE);
        reels.update(40);
        return reels.getLastWin();
    }

    /**
     * Returns the first i whose strip entry at i + shift holds the symbol; shift -1 looks at the
     * row above the centre, and adding the strip length keeps the index non-negative when i is 0.
     */
    private static int find(SlotReels reels, int reel, int symbol, int shift) throws Exception {
        int[] strip = ((int[][]) Casino.get(reels, "reelStrips"))[reel];
        for (int i = 0; i < strip.length; i++)
            if (strip[(i + shift + strip.length) % strip.length] == symbol)
                return i;
        // A missing symbol fails the test instead of returning a bad index.
        throw new AssertionError("no symbol " + symbol);
    }

    @Test
    public void oneLineMachinePaysThreeEqualSymbolsOnTheCentreRow() throws Exception {
        SlotReels reels = reels(0);
        int[] sevens = { find(reels, 0, 0, 0), find(reels, 1, 0, 0), find(reels, 2, 0, 0) };
        int cash = Economy.cash;
        assertEquals("300 per coin, 10 coins", 3000, evaluate(reels, sevens));
        assertEquals(cash + 3000, Economy.cash);
        // A different symbol on the middle reel breaks the line and pays nothing.
        assertEquals(0, evaluate(reels, new int[] { find(reels, 0, 0, 0), find(reels, 1, 1, 0), find(reels, 2, 0, 0) }));
    }

    @Test
    public void nineLineMachinePaysTheTopLineOnlyWhenItIsPlayed() throws Exception {
        SlotReels reels = reels(1);
        // symbol 0 on the row above the centre of every reel
        int[] top = { find(reels, 0, 0, -1), find(reels, 1, 0, -1), find(reels, 2, 0, -1) };
        // Evaluated first with the default single line, so the difference after increaseLines is
        // the top line's win alone.
        int oneLine = evaluate(reels, top);
        reels.increaseLines();
        assertEquals("1000 per coin on line 2", oneLine + 10000, evaluate(reels, top));
    }

    @Test
    public void fiveReelMachinePaysThreeOfAKindFromTheLeft() throws Exception {
        SlotReels reels = reels(2);
        int[] line = { find(reels, 0, 0, 0), find(reels, 1, 0, 0), find(reels, 2, 0, 0),
                find(reels, 3, 7, 0), find(reels, 4, 6, 0) };
        // Reels 3 and 4 hold other symbols so that the run from the left stops at three.
        assertEquals("50 per coin for three 0s, 20 coins", 1000, evaluate(reels, line));
        line[3] = find(reels, 3, 0, 0);
        assertEquals("four 0s pay 500 per coin", 10000, evaluate(reels, line));
    }

    @Test
    public void theBetAndLinesStayWhileTheReelsSpin() throws Exception {
        SlotReels reels = reels(1);
        // The bet and line changes come after the spin starts, so both must keep their defaults of
        // 10 and 1.
        reels.startSpin();
        reels.increaseBet(50);
        reels.increaseLines();
        assertEquals(10, reels.getBet());
        assertEquals(1, reels.getActiveLines());
    }
}
