/*
 * Tests PokerTable's hand ranking and pot settlement on its static table without the game screen.
 * Cards are built from two-letter codes, the board and seat 0's hole cards are set, and
 * evaluateHands fills each player's handRank, from 0 for high card to 9 for a royal flush. The pot
 * tests stake each seat by hand, set highestBet, and check the chips settlePots pays back.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import sk.minotra.game.Card;
import sk.minotra.game.Player2;
import sk.minotra.game.PokerTable;

public class PokerRulesTest {
    private static Card card(String s) {
        // Rank is the index in "A23456789TJQK" and suit the index in "hdcs": "Th" is rank 9, suit
        // 0.
        return new Card("A23456789TJQK".indexOf(s.charAt(0)), "hdcs".indexOf(s.charAt(1)));
    }

    private static void board(String cards) {
        String[] c = cards.split(" ");
        for (int i = 0; i < 5; i++)
            PokerTable.communityCards[i] = card(c[i]);
    }

    private static void hole(int seat, String cards) {
        String[] c = cards.split(" ");
        PokerTable.players[seat].hands[0] = card(c[0]);
        PokerTable.players[seat].hands[1] = card(c[1]);
    }

    private static int rank(String boardCards, String holeCards) {
        board(boardCards);
        hole(0, holeCards);
        PokerTable.evaluateHands();
        return PokerTable.players[0].handRank;
    }

    @Before
    public void table() {
        PokerTable.startRound();
        PokerTable.bettingPhase = 4;
    }

    static {
        // Runs once per class: four seats of 1000 chips, and seats 1 to 3 get fixed hole cards so
        // every seat has a hand to evaluate.
        for (int i = 0; i < 4; i++)
            PokerTable.players[i] = new Player2(1000);
        for (int i = 1; i < 4; i++)
            hole(i, "2c 3d");
    }

    @Test
    public void handRanking() {
        // The hole cards 2c 3d add nothing here, so the royal flush is the board's own five cards.
        assertEquals("royal flush", 9, rank("Ah Kh Qh Jh Th", "2c 3d"));
        assertEquals("straight flush", 8, rank("9h 8h 7h 6h 5h", "2c Kd"));
        assertEquals("four of a kind", 7, rank("9h 9d 9c 9s 2h", "5c Kd"));
        assertEquals("full house", 6, rank("9h 9d 9c 5s 2h", "5c Kd"));
        assertEquals("flush", 5, rank("Ah 9h 7h 4h 2h", "Kc Qd"));
        assertEquals("straight", 4, rank("9h 8d 7c 6s 2h", "5c Kd"));
        // The ace plays low: A, 2, 3, 4 and the hole 5 make a straight.
        assertEquals("ace-low straight", 4, rank("Ah 2d 3c 4s 9h", "5c Kd"));
        assertEquals("three of a kind", 3, rank("9h 9d 9c 5s 2h", "Jc Kd"));
        assertEquals("two pairs", 2, rank("9h 9d 5c 5s 2h", "Jc Kd"));
        assertEquals("one pair", 1, rank("9h 9d 6c 5s 2h", "Jc Kd"));
        assertEquals("high card", 0, rank("9h 7d 6c 4s 2h", "Jc Kd"));
    }

    private static void bet(int seat, int amount, boolean allIn) {
        PokerTable.players[seat].bet = amount;
        PokerTable.players[seat].allIn = allIn;
        // Chips are what is left of the 1000 after the bet, or 0 when all in; the amount also goes
        // into the pot.
        PokerTable.players[seat].chips = allIn ? 0 : 1000 - amount;
        PokerTable.pot += amount;
    }

    @Test
    public void sidePotsGoToTheBestHandThatCoveredThem() {
        board("9h 9d 6c 4s 2h");
        // The bets make three layers of the 900 pot: 4 × 100 that every seat covered, 3 × 100
        // covered by the seats that put in 200 or more, and 2 × 100 covered only by seats 2 and 3.
        hole(0, "9c 9s"); // four of a kind, all in for 100
        hole(1, "6d 6h"); // full house, all in for 200
        hole(2, "Ac Kd"); // pair, ace high
        hole(3, "Qc Jd"); // pair, queen high
        bet(0, 100, true);
        bet(1, 200, true);
        bet(2, 300, false);
        bet(3, 300, false);
        PokerTable.highestBet = 300;
        PokerTable.evaluateHands();
        PokerTable.settlePots();
        // Seat 0's four nines take the first layer and seat 1's full house the second; seat 2's
        // pair with an ace beats seat 3's queen for the last, so 700 left after betting plus 200.
        assertEquals("main pot 4 x 100", 400, PokerTable.players[0].chips);
        assertEquals("side pot 3 x 100", 300, PokerTable.players[1].chips);
        assertEquals("last layer 2 x 100", 700 + 200, PokerTable.players[2].chips);
        assertEquals(700, PokerTable.players[3].chips);
    }

    @Test(timeout = 10000)
    public void anOddPotSplitBetweenTwoEndsWithTheOddChipLeftOver() {
        // The pot is 205, with 5 from the folded seat 2, and cannot be halved evenly; the checks
        // require all 205 paid out and the two shares at most one chip apart, such as 102 and 103.
        board("Ah Kd Qc Js Th"); // both play the board straight
        hole(0, "2c 3d");
        hole(1, "2d 3c");
        bet(0, 100, false);
        bet(1, 100, false);
        bet(2, 5, false);
        PokerTable.players[2].folded = true;
        PokerTable.players[3].folded = true;
        PokerTable.highestBet = 100;
        PokerTable.evaluateHands();
        PokerTable.settlePots();
        assertTrue(PokerTable.players[0].leading && PokerTable.players[1].leading);
        int total = PokerTable.players[0].chips + PokerTable.players[1].chips;
        assertEquals(900 + 900 + 205, total);
        assertTrue(Math.abs(PokerTable.players[0].chips - PokerTable.players[1].chips) <= 1);
    }

    @Test
    public void tripsWithTwoPairsIsAFullHouseAndAFlushBesideAStraightIsAFlush() {
        // Three nines with fives on the board and kings in hand rank as a full house, 6.
        assertEquals(6, rank("9h 9d 9c 5s 5h", "Kc Kd"));
        // Hearts 9, 8, 7, 2 and K make a flush while 9 down to 5 makes a straight; the flush, 5,
        // is reported.
        assertEquals(5, rank("9h 8h 7h 6d 2h", "5c Kh"));
    }

    @Test
    public void theFifthCardDecidesBetweenEqualHands() {
        board("Kh Qd 9c 4s 2h");
        // Both play ace, king, queen, nine; the fifth card is 7 against 6, so seat 0 takes the
        // whole 200 pot: 900 + 200.
        hole(0, "Ac 7d");
        hole(1, "Ad 6c");
        bet(0, 100, false);
        bet(1, 100, false);
        PokerTable.players[2].folded = true;
        PokerTable.players[3].folded = true;
        PokerTable.highestBet = 100;
        PokerTable.evaluateHands();
        PokerTable.settlePots();
        assertEquals("ace high with a 7 wins the pot", 1100, PokerTable.players[0].chips);
        assertEquals(900, PokerTable.players[1].chips);
    }
}
