package sk.minotra.blackjack;

import sk.minotra.Economy;
import sk.minotra.GameUi;
import sk.minotra.GameView;

public final class Round {

    public static Hand hand;
    public static DealerHand player;
    public static boolean busted = false;
    public static int stake = 0;
    public static int insurance = 0;
    public static boolean settled;
    public static boolean active = true;
    public static boolean handOver = false;
    public static boolean canAct;
    public static boolean insuranceTaken = false;
    public static boolean dealerWon = false;
    public static int splitValue = 0;
    public static boolean canDouble, canHit, canSplit, canInsure;
    // true while the first of the split hands is played
    public static boolean playingFirst;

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
            if (player.total < 22) {
                otherTotal = player.total;
            } else if (player.softTotal < 22) {
                otherTotal = player.softTotal;
            } else {
                otherTotal = 0;
            }

            player.playerWon = false;
            hand.won = false;
            // the second-hand flags of an earlier split must not count for this hand
            hand.splitWon = false;
            player.playerLost = false;
            // The main hand, split or not, is measured against the other side's total.
            settleSplit(otherTotal);

            int splitTotal;
            if (hand.split) {
                player.playerLost = false;
                hand.splitWon = false;
                if (hand.splitSoftTotal < 22) {
                    splitTotal = hand.splitSoftTotal;
                } else if (hand.splitRunningTotal < 22) {
                    splitTotal = hand.splitRunningTotal;
                } else {
                    splitTotal = 0;
                    busted = true;
                }

                // A busted split hand counts 0 and always loses, even when the other side also counts 0.
                if (splitTotal < otherTotal || splitTotal == 0) {
                    player.playerLost = true;
                } else if (splitTotal > otherTotal) {
                    hand.splitWon = true;
                } else if (splitTotal == otherTotal) {
                    if (hand.isSplitBlackjack() && !player.isBlackjack()) {
                        hand.splitWon = true;
                    } else if (!hand.isSplitBlackjack() && player.isBlackjack()) {
                        player.playerLost = true;
                    } else {
                        hand.splitWon = true;
                        player.playerLost = true;
                    }
                }

                if (hand.splitWon && !player.playerLost) {
                    if (hand.isSplitBlackjack()) {
                        "player.haveBJ()".concat(String.valueOf(String.valueOf(stake / 2 * 5)));
                        // Multiplying by 100 before halving keeps odd stakes exact: stake 3 gives
                        // 300 / 2 * 5 = 750.
                        payout = stake * 100 / 2 * 5;
                    } else {
                        "!player.haveBJ()".concat(String.valueOf(String.valueOf(2 * stake)));
                        // A plain win returns twice the stake: stake 10 gives 2000.
                        payout = 2 * stake * 100;
                    }

                    BlackjackScreen.addWinnings(payout);
                } else if (hand.splitWon && player.playerLost) {
                    // A push returns only the stake: stake 10 gives 1000.
                    BlackjackScreen.addWinnings(stake * 100);
                }
            }

            if (insurance != 0) {
                System.out.println("poistka: ".concat(String.valueOf(String.valueOf(insurance))));
                if (player.isBlackjack()) {
                    System.out.println("vyplacam poistku");
                    // Insurance pays double when the other side has blackjack: insurance 5 gives
                    // 1000.
                    BlackjackScreen.addWinnings((insurance << 1) * 100);
                }
            }

            System.out.println("CHIPS:    ".concat(String.valueOf(String.valueOf(Economy.cash))));
            // Only a win that is not a push sets the freeze timer and raises wintip.
            if ((hand.won || hand.splitWon) && !player.playerWon && !player.playerLost) {
                BlackjackScreen.freeze = 8;
                BlackjackScreen.wintip += 3;
            }

            BlackjackScreen.sumbet = true;
        }
        BlackjackScreen.can_bet = false;
    }

    /**
     * Settles the main hand: otherTotal is the score to beat, and handTotal 0 marks a bust.
     */
    private static void settleSplit(int otherTotal) {
        player.playerWon = false;
        hand.won = false;
        int handTotal;
        if (hand.softTotal < 22) {
            handTotal = hand.softTotal;
        } else if (hand.splitTotal < 22) {
            handTotal = hand.splitTotal;
        } else {
            handTotal = 0;
            busted = true;
        }

        if (handTotal < otherTotal || handTotal == 0) {
            player.playerWon = true;
        } else if (handTotal > otherTotal) {
            hand.won = true;
        } else if (handTotal == otherTotal) {
            if (hand.isBlackjack() && !player.isBlackjack()) {
                hand.won = true;
            } else if (!hand.isBlackjack() && player.isBlackjack()) {
                player.playerWon = true;
            } else {
                hand.won = true;
                player.playerWon = true;
            }
        }

        int payout;
        if (hand.won && !player.playerWon) {
            if (hand.isBlackjack()) {
                "player.haveBJ()".concat(String.valueOf(String.valueOf(stake / 2 * 5)));
                payout = stake * 100 / 2 * 5;
            } else {
                "!player.haveBJ()".concat(String.valueOf(String.valueOf(2 * stake)));
                payout = 2 * stake * 100;
            }

            BlackjackScreen.addWinnings(payout);
        } else if (hand.won && player.playerWon) {
            BlackjackScreen.addWinnings(stake * 100);
            GameUi.setupStatsText(GameView.activeScreen.getText("SPLIT_BJ"));
        }

    }

    /**
     * Empties both sides' cards and totals; the won flags are left for settle() to reset.
     */
    public static void clearTable() {
        int i;
        for (i = 0; i < player.cards.length; ++i) {
            player.cards[i] = null;
        }

        player.cardCount = 0;
        player.total = 0;
        player.softTotal = 0;
        player.hasAce = false;

        for (i = 0; i < hand.cards.length; ++i) {
            hand.cards[i] = null;
        }

        hand.cardCount = 0;
        hand.total = 0;
        hand.softTotal = 0;
        hand.splitTotal = 0;
        hand.hasAce = false;
        hand.splitHasAce = false;

        for (i = 0; i < hand.splitCards.length; ++i) {
            hand.splitCards[i] = null;
        }

        hand.splitCount = 0;
        hand.splitSoftTotal = 0;
        hand.splitRunningTotal = 0;
        hand.pushed = false;
        hand.splitPushed = false;
        player.settled = false;
    }
}
