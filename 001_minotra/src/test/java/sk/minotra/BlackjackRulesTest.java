/*
 * Checks Round.settle's payouts on hands whose card counts and totals are written straight into
 * Round's fields, with no dealing or screen involved. table runs before each test and is called
 * again inside a test to start a second case. Because cash starts at 0 and the stake is never
 * taken from it, Economy.cash afterwards is exactly what settle paid, in cents.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import sk.minotra.blackjack.BlackjackScreen;
import sk.minotra.blackjack.DealerHand;
import sk.minotra.blackjack.Hand;
import sk.minotra.blackjack.PlayingCard;
import sk.minotra.blackjack.Round;

/** Round.settle on hands kept as BlackjackScreen keeps them; amounts in cents, stake 10. */
public class BlackjackRulesTest {
    @Before
    public void table() {
        // Fresh hand and dealer objects keep cards and won flags from carrying over from the
        // previous case.
        Round.hand = new Hand();
        Round.dealer = new DealerHand();
        Round.stake = 10;
        Round.insurance = 0;
        Round.resetFlags();
        Economy.cash = 0;
        BlackjackScreen.can_bet = true;
    }

    /** Player hand: card count, total with the first ace as 11, total with aces as 1. */
    private static void hand(int first, int count, int aceHigh, int aceLow) {
        // Only the first card is built, from first − 1 and 0; the other card slots stay as the
        // fresh Hand left them.
        Round.hand.cards[0] = new PlayingCard(first - 1, 0);
        Round.hand.cardCount = count;
        Round.hand.softTotal = aceHigh;
        Round.hand.hardTotal = aceLow;
    }

    /** The second hand after a split, in the same scheme as hand(). */
    private static void split(int count, int aceHigh, int aceLow) {
        Round.hand.split = true;
        Round.hand.splitCount = count;
        Round.hand.splitSoftTotal = aceHigh;
        Round.hand.splitHardTotal = aceLow;
    }

    /** Dealer hand: count, ace-high total, ace-low total. */
    private static void dealer(int count, int aceHigh, int aceLow) {
        Round.dealer.cardCount = count;
        Round.dealer.softTotal = aceHigh;
        Round.dealer.hardTotal = aceLow;
    }

    @Test
    public void blackjackPaysThreeToTwoAndNeedsTwoCards() {
        // Two cards totalling 21 with the ace high: 10 × 2.5 = 25 dollars, 2500 cents, the stake
        // plus 3:2.
        hand(1, 2, 21, 11);
        dealer(3, 20, 20);
        Round.settle();
        assertEquals(2500, Economy.cash);

        table();
        // The same 21 from three cards is not a blackjack, so it pays 10 × 2 = 20 dollars.
        hand(7, 3, 21, 21); // 7, 7, 7
        dealer(3, 20, 20);
        Round.settle();
        assertEquals("a plain win pays 1:1", 2000, Economy.cash);
    }

    @Test
    public void lossBustAndBustFlagClearedNextRound() {
        hand(10, 3, 25, 25);
        dealer(2, 18, 18);
        Round.settle();
        assertEquals(0, Economy.cash);
        assertTrue(Round.busted);
        Round.resetFlags();
        assertFalse("next round starts without the bust", Round.busted);
    }

    @Test
    public void insurancePaysTwoToOneOnDealerBlackjack() {
        // 5 is half the stake of 10; the 19 loses to the dealer's two-card 21, so the 1000 cents
        // credited are the insurance's 5 × 2 dollars alone.
        Round.insurance = 5;
        hand(10, 2, 19, 19);
        dealer(2, 21, 11);
        Round.settle();
        assertEquals(1000, Economy.cash);
        assertTrue(Round.dealer.won);
    }

    @Test
    public void splitHandsBothMeetTheDealersFinalTotal() {
        Round.dealerTotalAtSplit = 17; // the dealer's total when the hands were split
        hand(8, 2, 18, 18);
        split(2, 19, 19);
        // 18 and 19 would beat the 17 recorded at the split, yet both lose, so settle compares
        // each split hand against the dealer's final total.
        dealer(3, 20, 20); // then the dealer drew to 20
        Round.settle();
        assertEquals("both split hands lose to 20", 0, Economy.cash);
        assertTrue(Round.dealer.won && Round.dealer.splitWon);
    }

    @Test
    public void aBustSplitHandLosesWhenTheDealerBustsToo() {
        hand(9, 2, 19, 19);
        // The dealer busts at 24: the 19 hand collects 10 × 2 = 20 dollars, while the split hand
        // busted at 24 gets nothing despite the dealer's bust.
        split(3, 24, 24);
        dealer(3, 24, 24);
        Round.settle();
        assertEquals("19 wins, the bust second hand loses", 2000, Economy.cash);

        table();
        hand(9, 3, 24, 24);
        split(2, 19, 19);
        dealer(3, 24, 24);
        Round.settle();
        assertEquals("the bust first hand loses, 19 wins", 2000, Economy.cash);
    }
}
