/*
 * Exercises Economy's level, earnings, overdraft, reset and formatting rules directly on its
 * statics; amounts are in cents, and purse puts $1000 in cash and zero earned points before each
 * test.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class EconomyTest {
    @Before
    public void purse() {
        Economy.cash = 100000;
        Economy.totalEarned = 0;
    }

    @Test
    public void luckLevelsFollowTheEarnedPoints() {
        // Pairs of earned points and expected level: 4 points is still level 0, 5 reaches 1, 100
        // reaches 2 and 50000 reaches 25.
        int[][] levels = { { 4, 0 }, { 5, 1 }, { 99, 1 }, { 100, 2 }, { 750, 5 }, { 1000, 6 },
                { 5000, 10 }, { 10000, 15 }, { 49999, 24 }, { 50000, 25 } };
        for (int i = 0; i < levels.length; i++) {
            Economy.totalEarned = levels[i][0];
            assertEquals("points " + levels[i][0], levels[i][1], Economy.getLevel());
        }
        Economy.totalEarned = 1000;
        assertEquals("levels 5 and 6 share a charm", 5, Economy.getLevelIndex());
        Economy.totalEarned = 4000;
        // 4000 points is level 9; 4% of a 2000 win is 80.
        assertEquals("level 9 adds 4% of the win", 80, Economy.getBonusMultiplier(2000));
    }

    @Test
    public void earningsCountOnlyWithCashAndReportANewLevel() {
        // 4 points stay under the 5 needed for level 1; the fifth point reaches it, so addEarnings
        // reports a new level.
        assertFalse(Economy.addEarnings(4));
        assertTrue(Economy.addEarnings(1));
        Economy.cash = 0;
        // With no cash the 500 are not counted, and totalEarned stays at 5.
        assertFalse(Economy.addEarnings(500));
        assertEquals(5, Economy.totalEarned);
    }

    @Test
    public void overdraftIsAThousandDollarsALevel() {
        Economy.cash = 1000;
        assertFalse("no overdraft at level 0", Economy.trySpend(1001));
        Economy.totalEarned = 250; // level 3
        // Level 3 allows cash down to -300000 cents, $1000 per level; spending 301000 from 1000
        // lands exactly on that floor, and one cent more is refused.
        assertEquals(-300000, Economy.getPenalty(Economy.getLevel()));
        assertTrue(Economy.trySpend(301000));
        assertEquals(-300000, Economy.cash);
        assertFalse(Economy.trySpend(1));
    }

    @Test
    public void resetDropsFiveLevelsAndRefillsThePurse() {
        Economy.cash = -5000;
        Economy.totalEarned = 12500; // level 16
        // Level 16 drops to 11 and cash refills to $1000; at level 5, dropping five levels reaches
        // 0, so totalEarned goes to 0.
        Economy.reset();
        assertEquals(100000, Economy.cash);
        assertEquals(11, Economy.getLevel());
        Economy.totalEarned = 750; // level 5
        Economy.reset();
        assertEquals(0, Economy.totalEarned);
    }

    @Test
    public void amountsKeepTheirSign() {
        Economy.cash = 1205;
        assertEquals("$ 12.05", Economy.formatCash());
        Economy.cash = -50;
        assertEquals("$ -0.50", Economy.formatCash());
        Economy.cash = -150;
        assertEquals("$ -1.50", Economy.formatCash());
        // formatCents starts with a space and puts the sign after the dollar sign, unlike
        // formatCash.
        assertEquals(" $-0.05", Economy.formatCents(-5));
        assertEquals(" $-12.34", Economy.formatCents(-1234));
    }
}
