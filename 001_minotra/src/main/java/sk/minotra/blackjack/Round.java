/*
 * Keeps one blackjack round in static fields shared with the rest of the game and settles it.
 * settle measures the main hand, then any split hand, against the dealer's best total not over 21,
 * pays through BlackjackScreen.addWinnings at 100 per stake unit, and pays insurance on a dealer
 * blackjack. hand and dealer must be assigned before settle or clearTable runs. resetFlags readies
 * the action flags, and clearTable empties both hands for the next deal.
 */
package sk.minotra.blackjack;

import sk.minotra.Economy;
import sk.minotra.GameUi;
import sk.minotra.GameView;

public final class Round {

    public static Hand hand;
    public static DealerHand dealer;
    public static boolean busted = false;
    public static int stake = 0;
    public static int insurance = 0;
    public static boolean settled;
    public static boolean active = true;
    public static boolean handOver = false;
    public static boolean canAct;
    public static boolean insuranceTaken = false;
    public static boolean dealerWon = false;
    public static int dealerTotalAtSplit = 0;
    public static boolean canDouble, canHit, canSplit, canInsure;
    // true while the first of the split hands is played
    public static boolean playingFirst;

    /**
     * Lets the player act again and clears the bust, insurance and outcome flags; cards, totals
     * and the settled flags are left alone.
     */
    public static void resetFlags() {
        handOver = false;
        canAct = true;
        insuranceTaken = false;
        dealerWon = false;
        busted = false;
    }

    /**
     * Runs only while can_bet is set and always clears it, so a repeated call never pays twice.
     */
    public static void settle() {
        if (BlackjackScreen.can_bet) {
            int payout = 0;

            // best total of the other side that is not over 21, 0 when bust
            int otherTotal;
            // Example: dealer soft 26 and hard 16 gives 16; soft 19 gives 19; both over 21 gives
            // 0.
            if (dealer.softTotal < 22) {
                otherTotal = dealer.softTotal;
            } else if (dealer.hardTotal < 22) {
                otherTotal = dealer.hardTotal;
            } else {
                otherTotal = 0;
            }

            dealer.won = false;
            hand.won = false;
            // the second-hand flags of an earlier split must not count for this hand
            hand.splitWon = false;
            dealer.splitWon = false;
            // The main hand, split or not, is measured against the other side's total.
            settleSplit(otherTotal);

            int splitTotal;
            if (hand.split) {
                dealer.splitWon = false;
                hand.splitWon = false;
                // Same choice as for the dealer: the soft total if it is at most 21, else the hard
                // total, else 0 with busted set.
                if (hand.splitSoftTotal < 22) {
                    splitTotal = hand.splitSoftTotal;
                } else if (hand.splitHardTotal < 22) {
                    splitTotal = hand.splitHardTotal;
                } else {
                    splitTotal = 0;
                    busted = true;
                }

                // A busted split hand counts 0 and always loses, even when the other side also counts 0.
                if (splitTotal < otherTotal || splitTotal == 0) {
                    dealer.splitWon = true;
                } else if (splitTotal > otherTotal) {
                    hand.splitWon = true;
                } else if (splitTotal == otherTotal) {
                    // On equal totals a blackjack beats a plain 21; any other tie sets both flags,
                    // which marks a push.
                    if (hand.isSplitBlackjack() && !dealer.isBlackjack()) {
                        hand.splitWon = true;
                    } else if (!hand.isSplitBlackjack() && dealer.isBlackjack()) {
                        dealer.splitWon = true;
                    } else {
                        hand.splitWon = true;
                        dealer.splitWon = true;
                    }
                }

                // With stake 10, a split blackjack pays 10*100/2*5 = 2500, a plain win pays
                // 2*10*100 = 2000, and a push returns 1000.
                if (hand.splitWon && !dealer.splitWon) {
                    if (hand.isSplitBlackjack()) {
                        "player.haveBJ()".concat(String.valueOf(String.valueOf(stake / 2 * 5)));
                        payout = stake * 100 / 2 * 5;
                    } else {
                        "!player.haveBJ()".concat(String.valueOf(String.valueOf(2 * stake)));
                        payout = 2 * stake * 100;
                    }

                    BlackjackScreen.addWinnings(payout);
                } else if (hand.splitWon && dealer.splitWon) {
                    BlackjackScreen.addWinnings(stake * 100);
                }
            }

            // Insurance pays twice its amount times 100, and only on a dealer blackjack; an
            // insurance of 5 returns 1000.
            if (insurance != 0) {
                System.out.println("poistka: ".concat(String.valueOf(String.valueOf(insurance))));
                if (dealer.isBlackjack()) {
                    System.out.println("vyplacam poistku");
                    BlackjackScreen.addWinnings((insurance << 1) * 100);
                }
            }

            System.out.println("CHIPS:    ".concat(String.valueOf(String.valueOf(Economy.cash))));
            // Only a win that is not a push sets winTimer and raises luckPoints.
            if ((hand.won || hand.splitWon) && !dealer.won && !dealer.splitWon) {
                BlackjackScreen.winTimer = 8;
                BlackjackScreen.luckPoints += 3;
            }

            // Set after each settlement that actually ran, whatever its outcome.
            BlackjackScreen.statsPending = true;
        }
        BlackjackScreen.can_bet = false;
    }

    /**
     * Decides and pays the main hand with the same rules settle uses for the split hand; a bust
     * here sets the shared busted flag.
     */
    private static void settleSplit(int otherTotal) {
        dealer.won = false;
        hand.won = false;
        int handTotal;
        if (hand.softTotal < 22) {
            handTotal = hand.softTotal;
        } else if (hand.hardTotal < 22) {
            handTotal = hand.hardTotal;
        } else {
            handTotal = 0;
            busted = true;
        }

        // A busted main hand counts 0 and this check comes first, so it loses even when the dealer
        // has also bust.
        if (handTotal < otherTotal || handTotal == 0) {
            dealer.won = true;
        } else if (handTotal > otherTotal) {
            hand.won = true;
        } else if (handTotal == otherTotal) {
            if (hand.isBlackjack() && !dealer.isBlackjack()) {
                hand.won = true;
            } else if (!hand.isBlackjack() && dealer.isBlackjack()) {
                dealer.won = true;
            } else {
                hand.won = true;
                dealer.won = true;
            }
        }

        int payout;
        if (hand.won && !dealer.won) {
            if (hand.isBlackjack()) {
                "player.haveBJ()".concat(String.valueOf(String.valueOf(stake / 2 * 5)));
                // With stake 10 a blackjack pays 2500 and a plain win 2000, the same rates as the
                // split hand.
                payout = stake * 100 / 2 * 5;
            } else {
                "!player.haveBJ()".concat(String.valueOf(String.valueOf(2 * stake)));
                payout = 2 * stake * 100;
            }

            BlackjackScreen.addWinnings(payout);
        } else if (hand.won && dealer.won) {
            BlackjackScreen.addWinnings(stake * 100);
            GameUi.setupStatsText(GameView.texts.getText("SPLIT_BJ"));
        }

    }

    /**
     * Nulls every card slot and zeroes the counts, totals and ace flags of both hands; the won
     * flags are cleared by settle at its start instead.
     */
    public static void clearTable() {
        int i;
        for (i = 0; i < dealer.cards.length; ++i) {
            dealer.cards[i] = null;
        }

        dealer.cardCount = 0;
        dealer.softTotal = 0;
        dealer.hardTotal = 0;
        dealer.hasAce = false;

        for (i = 0; i < hand.cards.length; ++i) {
            hand.cards[i] = null;
        }

        hand.bet = 0;
        hand.cardCount = 0;
        hand.softTotal = 0;
        hand.hardTotal = 0;
        hand.hasAce = false;
        hand.splitHasAce = false;

        for (i = 0; i < hand.splitCards.length; ++i) {
            hand.splitCards[i] = null;
        }

        hand.splitCount = 0;
        hand.splitSoftTotal = 0;
        hand.splitHardTotal = 0;
        hand.pushed = false;
        hand.splitPushed = false;
        dealer.settled = false;
    }
}
