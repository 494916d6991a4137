/*
 * Runs the betting, hand ranking and payout of a four-seat Texas hold'em hand, keeping all of its
 * state in static fields. startRound resets the seats, pot and bet sizes, and endRound ranks every
 * active seat from its hole cards plus the community cards that bettingPhase reveals. The betting
 * actions move chips from a Player2 seat into pot and may force bettingPhase to 4 once too few
 * seats can still bet. settlePots then pays the pot, or side pots for all-in seats, through
 * payWinners and compareWithLeader. chooseAction picks a computer seat's move from its playStyle,
 * its hand category, the size of currentBet against baseBet and a random draw. The evaluators read
 * cardCount and evalCards, so gatherCards or computeBestFive must fill those before any evaluator
 * runs.
 */
package sk.minotra.game;


import sk.minotra.Economy;
import sk.minotra.RandomUtil;

public final class PokerTable {
    /**
     * Chips staked in the current hand. addToPot grows it and startRound zeroes it. settlePots may
     * refund part of it and, for side pots, overwrites it with one pot at a time before each
     * payWinners call.
     */
    public static int pot = 0;
    /**
     * Phases 1, 2 and 3 make the evaluators read 3, 4 and 5 community cards, and phase 4 reads 5.
     * Each betting action also sets phase 4 directly when its seat count shows that no more
     * betting can happen.
     */
    public static int bettingPhase;   // game step (0-4)
    /**
     * Zero means nothing has been bet in this betting round. allBetsMatched and endRound set it to
     * 0. chooseAction and the style methods compare it with multiples of baseBet to choose a raise
     * category, and betOrRaise uses it as the smallest raise.
     */
    public static int currentBet = 0; // size of the last bet or raise
    /**
     * A per-seat total for the whole hand, not just one betting round, because startRound is the
     * only place that zeroes the seats' bet. A call pays highestBet minus the seat's bet, and the
     * all-in logic in settlePots compares stakes with it.
     */
    public static int highestBet;     // bet every player has to match
    /**
     * fold, call and allIn set this when at least three seats are folded or inactive; betOrRaise
     * sets it only when all four are. startRound clears it.
     */
    public static boolean tableClosed = false;
    /**
     * Stops settlePots from paying a hand twice. settlePots sets it after paying, and startRound
     * clears it for the next hand.
     */
    private static boolean handSettled = false;
    /**
     * Score of the revealed board on its own, written by evaluateBoard on a scale separate from a
     * seat's handRank.
     */
    private static int handStrength;

    /**
     * Scratch copy of the revealed community cards sorted by rank. Only evaluateBoard uses it, so
     * it never mixes with a seat's cards.
     */
    private static Card[] sortedBoard = new Card[5];
    /**
     * Scratch pool of up to seven cards: two hole cards first, then the board. gatherCards and
     * computeBestFive overwrite it for each seat, so any result for one seat must be read before
     * the next seat's cards are gathered.
     */
    private static Card[] evalCards = new Card[7];
    /**
     * The five board cards in deal order. The evaluators read only the first 3, 4 or 5 of them
     * according to bettingPhase, but computeBestFive and markBestCards read all five.
     */
    public static Card[] communityCards = new Card[5];


    /**
     * Count of valid entries in evalCards or sortedBoard for the evaluation in progress.
     * evaluateBoard, gatherCards and computeBestFive each set it, and evaluatePairs,
     * evaluateStraight, evaluateFlush and straightFlushTop only read it.
     */
    private static int cardCount = 0; // number of cards considered
    /**
     * Incremented once per startRound and used only in the banner that method prints.
     */
    private static int roundNumber = 0; // number of rounds

    /**
     * Seat that payWinners holds as the current best. selectFirstPlayer seeds it, and payWinners
     * and compareWithLeader move it when a later seat beats it.
     */
    private static int leaderIndex; // index of hand leader
    /**
     * Counts the raises made in the current betting round, including all-in raises. Once it
     * reaches 2, betOrRaise turns any further bet or raise into a call. startRound and endRound
     * reset it.
     */
    private static int raiseCount; // raises made in the current betting round
    /**
     * The unit bet. startRound sets highestBet and currentBet to it, and chooseAction and the
     * style methods scale every bet size and threshold from it.
     */
    public static int baseBet = 0;
    /**
     * Exactly four seats. Every loop here runs over indices 0 to 3, so all four entries must be
     * filled before startRound runs.
     */
    public static Player2[] players = new Player2[4];

    /**
     * Adds to pot and nothing more. Each caller takes the same chips from the seat itself, through
     * takeChips or by zeroing chips in allIn, so both steps are needed to keep the chip total
     * unchanged.
     */
    public static void addToPot(int _amount) {
        pot += _amount;
    }

    /**
     * Writes the static currentBet and baseBet, so creating any PokerTable changes the bet sizes
     * for all code that uses this class.
     */
    public PokerTable(int _initialBet) {

        currentBet = _initialBet;
        baseBet = _initialBet;

    }

    /**
     * Leaves every static field as it is.
     */
    public PokerTable() {

    }

    /**
     * Starts a hand: resets every seat's betting and evaluation fields and the table counters, and
     * sets both highestBet and currentBet to baseBet, so the first seat to call owes exactly
     * baseBet. A seat with zero chips is marked inactive here. The betting counters treat an
     * inactive seat like a folded one, and evaluateHands skips it.
     */
    public static void startRound() {
        roundNumber++;
        handSettled = false;
        tableClosed = false;
        // highestBet starts at baseBet even though every seat's bet is zeroed below. Example:
        // baseBet 20 means that a seat calling as its first action pays 20.
        highestBet = baseBet;
        // pot is cleared here, so settlePots must have paid the previous hand before startRound
        // runs.
        pot = 0;
        currentBet = baseBet;
        bettingPhase = 0;
        raiseCount = 0;
        for (int i = 0; i < 4; i++) {
            players[i].bet = 0;
            players[i].folded = false;
            players[i].hasActed = false;
            players[i].allIn = false;
            players[i].leading = false;
            players[i].handRank = 0;
            players[i].topCard = 0;
            players[i].netChange = 0;
            players[i].previousBet = 0;
            players[i].raiseAmount = 0;
            // A seat that ended the previous hand with no chips sits out this one. Nothing in this
            // method sets active back to true.
            if (players[i].chips == 0) {
                players[i].active = false;
            }
        }

        System.out.println("____________________________________________\n" +
                "ROUND NUMBER " + roundNumber + ":");
    }

    /**
     * Ends a betting round: it ranks every active seat with the cards that the current
     * bettingPhase reveals, scores the board alone, and clears the round's bet size, raise cap and
     * lastAction codes.
     */
    public static void endRound() {
        evaluateHands();
        currentBet = 0;
        raiseCount = 0;

        for (int i = 0; i < 4; i++) {
            players[i].lastAction = 0;
        }

        handStrength = 0;
        // evaluateBoard runs last, so it leaves cardCount at the board size rather than the 2 to 7
        // cards that gatherCards set for the last seat.
        evaluateBoard();

    }

    /**
     * Returns true when every seat that can still act (active, not folded, not all in) has bet
     * exactly highestBet. On true it also zeroes currentBet, so using it only as a test still
     * changes the raise category that chooseAction sees next. Example: highestBet 40 with seat
     * bets 40, 20 (folded), 40 and 10 (all in) gives true; a live seat at 30 gives false.
     */
    public static boolean allBetsMatched() {
        for (int i = 0; i < 4; i++) {
            if (players[i].bet != highestBet && !players[i].folded && !players[i].allIn && players[i].active) {
                return false;
            }
        }
        currentBet = 0;
        return true;
    }

    /**
     * Ranks each active seat in turn. gatherCards fills evalCards, evaluateStraight sets a
     * high-card or straight result, evaluatePairs may replace it with a pair-based rank, and
     * evaluateFlush runs last and can raise it to a flush, straight flush or royal flush. The
     * order matters because each step reads the handRank left by the one before. A pair, two pairs
     * or trips leave a straight in place, while four of a kind and a full house replace it.
     */
    public static void evaluateHands() {

        for (int i = 0; i < 4; i++) { // for each player...
            // handRank and topCard are reset before the checks because evaluateStraight only
            // raises handRank and the later steps compare against whatever value is already there.
            players[i].handRank = 0;
            players[i].topCard = 0;
            if (players[i].active) {
                System.out.println("\n\n________________________________________________\n" +
                        "player: " + i);
                gatherCards(players[i]);

                // evaluateStraight runs first because it sets topCard and the default HIGH_CARD
                // name, which the later checks either keep or replace.
                evaluateStraight(players[i]); // check for straight
                evaluatePairs(players[i]); // check for pairs, trips, fours
                evaluateFlush(players[i]); // check for flush
                System.out.println(players[i].name);
            }
        }

    }

    /**
     * Scores the revealed board alone into handStrength: 4 for a run of three or more consecutive
     * ranks, 3 for one pair, 6 for two pairs, 7 for trips, four of a kind or pair plus trips, 5
     * for three or more of one suit when the score so far is below 4, and 8 when three of a suit
     * and a run both appear. It repeats the sort and grouping used for seats, but on sortedBoard.
     */
    public static void evaluateBoard() {

        cardCount = 0;
        if (bettingPhase == 1) cardCount = 3; // flop
        if (bettingPhase == 2) cardCount = 4; // turn
        if (bettingPhase == 3) cardCount = 5; // river
        // In phase 0 cardCount stays 0, so every loop is skipped. The ace test after the straight
        // loop then stops on aceCounter before it would index sortedBoard[-1], and handStrength
        // ends at 0.
        if (bettingPhase == 4) cardCount = 5;

        // Copies only the revealed cards, so entries beyond cardCount keep whatever an earlier
        // call left there and are never read.
        for (int i = 0; i < cardCount; i++)
            sortedBoard[i] = communityCards[i];

        // sort cards
        for (int i = 1; i < cardCount; i++) {
            // Insertion sort by rank, lowest first. Rank 1 sorts to the front, and the straight
            // check relies on that by looking for the ace only while scanning.
            Card t = sortedBoard[i];
            int j = i;
            while (j > 0 && sortedBoard[j - 1].rank > t.rank) {
                sortedBoard[j] = sortedBoard[j - 1]; j--;
            }
            sortedBoard[j] = t;
        }


        // check for straight
        int straightCounter = 1, aceCounter = 0;

        // Counts rank steps of exactly one. A gap resets the count only while it is below 3, so a
        // run of three survives later gaps, and duplicate ranks neither extend nor reset it. After
        // the loop, an ace together with a king on top and a count of at least 2 adds one,
        // treating the ace as above the king. Example: A, Q, K sort to 1, 12, 13; the gap after
        // the ace resets to 1, Q to K gives 2, and the ace rule makes 3.
        for (int i = 0; i < cardCount - 1; i++) {
            if (sortedBoard[i].rank == 1) aceCounter = 1; // if ace found
            if (sortedBoard[i].rank == sortedBoard[i + 1].rank - 1) straightCounter++;

            // break straight in case of rank gap
            if (sortedBoard[i].rank < sortedBoard[i + 1].rank - 1 && straightCounter < 3) straightCounter = 1;
        }
        // ace is higher than king
        if (aceCounter != 0 && sortedBoard[cardCount - 1].rank == 13 && straightCounter >= 2) straightCounter += 1;


        // Any run of three or more, including one that uses the ace above the king, marks the
        // board as a possible straight (4). The pair and suit rules below then decide whether that
        // value stays.
        handStrength = 0;
        if (straightCounter >= 3) {
            handStrength = 4;
        }

        // check for pairs
        int[] pairCount = {1, 1, 1}; // number of cards of each found rank
        // pairValue[k] holds the value of the k-th group found and pairCount[k] its size. Counts
        // start at 1 because the first match already involves two cards.
        int[] pairValue = {-1, -1, -1}; // ranks of found pairs
        int highCardIndex = 0;

        // Groups equal highValue cards into up to three slots. On each match the slot's count goes
        // up and i moves past the matched card, while j keeps scanning; highCardIndex records the
        // highest slot used. Example: values 5, 5, 5, 9: at i = 0, j = 1 matches (count 2, i
        // becomes 1), j = 2 then compares the second and third 5 (count 3, i becomes 2), and j = 3
        // finds nothing. Slot 0 ends with count 3 and highCardIndex 1.
        for (int i = 0; i < cardCount; i++) {
            for (int j = i + 1; j < cardCount; j++) {
                // check card ranks
                if (sortedBoard[i].highValue() == sortedBoard[j].highValue()) {
                    if (pairValue[0] == -1 || sortedBoard[i].highValue() == pairValue[0]) {
                        pairValue[0] = sortedBoard[i].highValue();
                        pairCount[0]++;
                        i += 1;
                        highCardIndex = 1;
                    } else if (pairValue[1] == -1 || sortedBoard[i].highValue() == pairValue[1]) {
                        pairValue[1] = sortedBoard[i].highValue();
                        pairCount[1]++;
                        i += 1;
                        highCardIndex = 2;
                    } else if (pairValue[2] == -1 || sortedBoard[i].highValue() == pairValue[2]) {
                        pairValue[2] = sortedBoard[i].highValue();
                        pairCount[2]++;
                        i += 1;
                        highCardIndex = 3;
                    }
                }
            }
        }

        // One group: a pair scores 3 and trips score 7, both only when no run was found, while
        // four of a kind scores 7 even over a run.
        if (highCardIndex == 1) {

            if (pairCount[0] == 2 && handStrength != 4) {
                handStrength = 3;
            }

            if (pairCount[0] == 3 && handStrength != 4) {
                handStrength = 7;
            }

            if (pairCount[0] == 4) {
                handStrength = 7;
            }
        }

        // Two groups: two pairs score 6 unless a run was found, and four of a kind, or a pair plus
        // trips in either slot order, score 7. Three groups are not scored on the board.
        if (highCardIndex == 2) {

            if (pairCount[0] == 2 && pairCount[1] == 2 && handStrength != 4) {
                handStrength = 6;
            }

            if (pairCount[0] == 4 || pairCount[1] == 4) {
                handStrength = 7;
            }

            if ((pairCount[0] == 2 && pairCount[1] == 3) || (pairCount[0] == 3 && pairCount[1] == 2)) {

                handStrength = 7;
            }
        }
        // check for flush
        int hearts = 0, diamonds = 0, spades = 0, clubs = 0;
        // Counts suits 0 to 3 among the revealed cards. Three of one suit is the board's
        // threshold, while a seat needs five in evaluateFlush.
        for (int i = 0; i < cardCount; i++) {
            if (sortedBoard[i].suit == 0) {
                hearts++;
            }

            if (sortedBoard[i].suit == 1) {
                diamonds++;
            }

            if (sortedBoard[i].suit == 2) {
                spades++;
            }

            if (sortedBoard[i].suit == 3) {
                clubs++;
            }
        }
        // at least three cards of one suit on the board
        if ((hearts >= 3 || diamonds >= 3 || spades >= 3 || clubs >= 3) && handStrength < 4) {
            handStrength = 5;
        }
        // Three of a suit together with a run replaces the 4 with 8, the board's top score. A
        // score of 6 or 7 keeps its value even when three of a suit are present.
        if ((hearts >= 3 || diamonds >= 3 || spades >= 3 || clubs >= 3) && handStrength == 4) {
            handStrength = 8;
        }

        System.out.println("possible table combination: " + handStrength);
    }


    /**
     * Puts the seat's two hole cards and then the revealed board into evalCards, sorts them by
     * rank and sets cardCount to 2 plus the board count: 2 preflop, 5 on the flop, 6 on the turn
     * and 7 on the river and in phase 4. The three evaluators read exactly this state, so this
     * method must run first for each seat.
     */
    private static void gatherCards(Player2 player) {

        cardCount = 0;

        if (bettingPhase == 1) cardCount = 3; // flop
        if (bettingPhase == 2) cardCount = 4; // turn
        if (bettingPhase == 3) cardCount = 5; // river
        if (bettingPhase == 4) cardCount = 5;
        // Phase 0 gives 0 + 2 = 2, so a preflop evaluation sees only the hole cards.
        cardCount += 2; // count players cards too
        // pool all playing cards together (community cards and player's hands)
        for (int i = 0; i < 2; i++)
            evalCards[i] = player.hands[i]; // populate evalCards with player hand
        // Board cards fill positions 2 to cardCount − 1 in deal order, so only the revealed cards
        // are included.
        for (int i = 2; i < cardCount; i++)
            evalCards[i] = communityCards[i - 2]; // add community cards
        System.out.print(cardCount + " cards: ");
        // sort cards now
        for (int i = 1; i < cardCount; i++) {
            // Same insertion sort as evaluateBoard. The strict > comparison never moves a card
            // past one of equal rank, so a hole card stays ahead of a board card of the same rank.
            Card t = evalCards[i];
            int j = i;
            while (j > 0 && evalCards[j - 1].rank > t.rank) {
                evalCards[j] = evalCards[j - 1];
                j--;
            }

            evalCards[j] = t;
        }
        for (int i = 0; i < cardCount; i++) {
            System.out.print(evalCards[i].label() + ", ");
        }

    }


    /**
     * Finds groups of equal highValue among the cardCount sorted cards in evalCards and, when
     * there is at least one, sets handRank, primaryRank, secondaryRank and name for a pair (1),
     * two pairs (2), trips (3), full house (6) or four of a kind (7). primaryRank and
     * secondaryRank later fill bestFive for ties. With no group it leaves evaluateStraight's
     * result unchanged.
     */
    private static void evaluatePairs(Player2 player) {

        int[] pairCount = {1, 1, 1}; // number of cards of each found rank
        int[] pairValue = {-1, -1, -1}; // ranks of found pairs
        int highCardIndex = 0;
        System.out.println();
        // Same grouping as evaluateBoard, on the seat's cards. Example: values 5, 5, 9, 9: i = 0
        // and j = 1 fill slot 0 with count 2 and move i to 1; the next outer step reaches i = 2,
        // where j = 3 finds the 9s. They go to slot 1 because slot 0 already holds 5, so
        // highCardIndex is 2.
        for (int i = 0; i < cardCount; i++) {
            // player's hand is sorted now, proceed with pairs and trips
            for (int j = i + 1; j < cardCount; j++) {
                // check card ranks
                if (evalCards[i].highValue() == evalCards[j].highValue()) {
                    if (pairValue[0] == -1 || evalCards[i].highValue() == pairValue[0]) {
                        pairValue[0] = evalCards[i].highValue();
                        pairCount[0]++;
                        i++;
                        highCardIndex = 1;
                    } else if (pairValue[1] == -1 || evalCards[i].highValue() == pairValue[1]) {
                        pairValue[1] = evalCards[i].highValue();
                        pairCount[1]++;
                        i++;
                        highCardIndex = 2;
                    } else if (pairValue[2] == -1 || evalCards[i].highValue() == pairValue[2]) {
                        pairValue[2] = evalCards[i].highValue();
                        pairCount[2]++;
                        i++;
                        highCardIndex = 3;
                    }
                }
            }
        }

        // One group: its size alone chooses pair, trips or four of a kind, and primaryRank takes
        // the group's value for tie-breaks.
        if (highCardIndex == 1) {
            if (pairCount[0] == 2 && player.handRank != 4) {
                player.handRank = 1;
                player.primaryRank = pairValue[0];
                player.name = "ONE_PAIR_" + pairValue[0];
            }
            if (pairCount[0] == 3 && player.handRank != 4) {
                player.handRank = 3;
                player.primaryRank = pairValue[0];
                player.name = "THREE_OF_A_KIND_" + pairValue[0];
            }
            if (pairCount[0] == 4) {
                player.handRank = 7;
                player.primaryRank = pairValue[0];
                player.name = "FOUR_OF_A_KIND_" + pairValue[0];
            }
        }

        // Two groups: two pairs put the higher value in primaryRank; four cards plus a pair is
        // four of a kind; a two-card group plus a three-card group, or two three-card groups, make
        // a full house. The three-card group, or the higher of two, becomes primaryRank.
        if (highCardIndex == 2) {
            if (pairCount[0] == 2 && pairCount[1] == 2 && player.handRank != 4) {
                player.handRank = 2;
                if (pairValue[0] > pairValue[1]) {
                    player.primaryRank = pairValue[0];
                    player.secondaryRank = pairValue[1];
                } else {
                    player.primaryRank = pairValue[1];
                    player.secondaryRank = pairValue[0];
                }
                player.name = "TWO_PAIRS_" + player.primaryRank + "_" + player.secondaryRank;
            }
            // Four of a kind is tested after two pairs and does not check for a straight, so four
            // cards plus a pair or plus three always end as 7.
            if (pairCount[0] == 4 || pairCount[1] == 4) {
                player.handRank = 7;
                if (pairCount[0] == 4) {
                    player.primaryRank = pairValue[0];
                    player.name = "FOUR_OF_A_KIND_" + pairValue[0];
                } else {
                    player.primaryRank = pairValue[1];
                    player.name = "FOUR_OF_A_KIND_" + pairValue[1];
                }
            }
            // A full house replaces any earlier result, straight included, because it skips the
            // handRank != 4 test.
            if ((pairCount[0] == 2 && pairCount[1] == 3) || (pairCount[0] == 3 && pairCount[1] == 2)) {
                player.handRank = 6;

                if (pairCount[0] == 3) {
                    player.primaryRank = pairValue[0];
                    player.secondaryRank = pairValue[1];
                } else {
                    player.secondaryRank = pairValue[0];
                    player.primaryRank = pairValue[1];
                }

                player.name = "FULL_HOUSE" + "_" + pairValue[0] + "_" + pairValue[1];
            }
            if (pairCount[0] == 3 && pairCount[1] == 3) {
                player.handRank = 6;
                if (pairValue[0] > pairValue[1]) {
                    player.primaryRank = pairValue[0];
                    player.secondaryRank = pairValue[1];
                } else {
                    player.secondaryRank = pairValue[0];
                    player.primaryRank = pairValue[1];
                }
                player.name = "FULL_HOUSE" + "_" + pairValue[0] + "_" + pairValue[1];
            }
        }

        // Three groups among seven cards are played as two pairs, keeping the two highest, or as a
        // full house when one group holds three cards.
        // Example: pairs of 4, 9 and 12 give first 12 and second 9.
        if (highCardIndex == 3) {
            // Two pairs is the starting result for three groups; the loop at the end raises it to
            // a full house when one of the groups has three cards.
            player.handRank = 2;

            /* player's hand has three pairs, we need two of them -> highest pair and one that is higher than
            the remaining one
             */

            int first = 0, second = 0;

            // The three group values are always different, so exactly one branch picks the highest
            // as first and the larger of the other two as second. Example: pairValue 4, 12, 9
            // takes the second branch: first 12, and since 4 < 9, second 9.
            if (pairValue[0] >= pairValue[1] && pairValue[0] >= pairValue[2]) {
                first = pairValue[0]; // first is highest
                if (pairValue[1] < pairValue[2]) // pair to be played will be higher than other one
                    second = pairValue[2];
                else second = pairValue[1];
            } else if (pairValue[1] >= pairValue[0] && pairValue[1] >= pairValue[2]) {
                first = pairValue[1]; // first is highest
                if (pairValue[0] >= pairValue[2]) // pair to be played will be higher than other one
                    second = pairValue[0];
                else second = pairValue[2];
            } else if (pairValue[2] >= pairValue[0] && pairValue[2] >= pairValue[1]) {
                first = pairValue[2]; // first is highest
                if (pairValue[0] >= pairValue[1]) // pair to be played will be higher than other one
                    second = pairValue[0];
                else second = pairValue[1];
            }
            player.name = "TWO_PAIRS_" + first + "_" + second;
            player.primaryRank = first;
            player.secondaryRank = second;
            // A three-card group becomes primaryRank, and secondaryRank is the highest of the
            // other groups: first, or second when the three-card group is itself first. Example:
            // three 4s with pairs of 9 and 12 give first 12 and second 9, so primaryRank 4 and
            // secondaryRank 12.
            for (int k = 0; k < 3; k++) {
                if (pairCount[k] == 3) {
                    player.handRank = 6;
                    player.primaryRank = pairValue[k];
                    player.secondaryRank = pairValue[k] == first ? second : first;
                    player.name = "FULL_HOUSE" + "_" + player.primaryRank + "_" + player.secondaryRank;
                }
            }
        }
    }


    /**
     * Sets topCard and a HIGH_CARD name every time, then raises handRank to 4 and sets topCard to
     * the top of the run when five consecutive ranks are found. Without a straight, topCard is 14
     * if any ace is among the cards and otherwise the highest rank. It never lowers handRank, so
     * it depends on evaluateHands having zeroed it.
     */
    private static void evaluateStraight(Player2 player) {

        // try to find straight
        int straightCounter = 1, aceCounter = 0, topStraight = 0;

        // Counts steps of one rank as evaluateBoard does, but a gap resets the count only below 5,
        // and a gap after five are counted ends the loop by setting i to 10. topStraight follows
        // the upper card of each step once the count passes 3. Duplicate ranks change nothing, so
        // 4, 5, 5, 6 still counts as a run. Example: ranks 2, 3, 4, 5, 6, 9 raise the count to 5
        // with topStraight 5 and then 6, and the gap to 9 stops the scan.
        for (int i = 0; i < cardCount - 1; i++) {
            if (evalCards[i].rank == 1) aceCounter = 1; // if ace found
            if (evalCards[i].rank == evalCards[i + 1].rank - 1) {
                straightCounter++;

                if (evalCards[i].rank == evalCards[i + 1].rank - 1 && straightCounter > 3) {
                    topStraight = evalCards[i + 1].rank; // keeps the highest card of the longest run
                }
            }

            // break straight in case of rank gap
            if (evalCards[i].rank < evalCards[i + 1].rank - 1 && straightCounter < 5) straightCounter = 1;
            // Stopping at the first gap after five keeps a later, shorter run from resetting a
            // straight that has already been found.
            if (evalCards[i].rank < evalCards[i + 1].rank - 1 && straightCounter >= 5) i = 10;
        }
        // ace is higher than king
        if (aceCounter != 0) {
            // An ace, a king as the top card and a run of at least four add the ace above the
            // king, making ten to ace a straight, and a run ending at 13 moves to 14. Example: A,
            // 10, J, Q, K: the ace gap resets the count, 10 to K brings it to 4 with topStraight
            // 13, the ace adds one to make 5, and topStraight becomes 14.
            if (evalCards[cardCount - 1].rank == 13 && straightCounter >= 4) straightCounter += 1;
            player.topCard = 14;
            if (topStraight == 13) topStraight = 14;
        } else {
            player.topCard = evalCards[cardCount - 1].rank;
        }
        // HIGH_CARD is only the default name; the straight branch below and the later evaluators
        // replace it whenever they assign a rank.
        player.name = "HIGH_CARD_" + player.topCard;
        // A five-high run counts too: an ace sorts first as rank 1, so A, 2, 3, 4, 5 reaches a
        // count of 5 with topStraight 5, and topCard changes from 14 to 5.
        if (straightCounter >= 5) {
            player.handRank = 4;
            player.topCard = topStraight;
            player.name = "STRAIGHT_" + topStraight;

        }


    }


    /**
     * Counts suits over the same cards. Five or more of one suit record flushSuit and turn any
     * rank below a straight into a flush (5). On a straight, it asks straightFlushTop for a run
     * inside that suit: none gives a plain flush, a top of 14 gives a royal flush (9), and any
     * other top gives a straight flush (8). A full house or four of a kind is left as it is.
     */
    private static void evaluateFlush(Player2 player) {

        // check for flush
        int hearts = 0, diamonds = 0, spades = 0, clubs = 0;
        for (int i = 0; i < cardCount;  i ++) {
            if (evalCards[i].suit == 0) {
                hearts ++;
            }
            if (evalCards[i].suit == 1) {
                diamonds ++;
            }
            if (evalCards[i].suit == 2) {
                spades ++;
            }
            if (evalCards[i].suit == 3) {
                clubs ++;
            }
        }

        // if there are at least five same suits, and lower cards ranks, player has (at least) flush
        if (hearts >= 5) player.flushSuit = 0;
        // flushSuit is written only when a suit reaches five cards; otherwise it keeps the value
        // from the seat's previous evaluation.
        if (diamonds >= 5) player.flushSuit = 1;
        if (spades >= 5) player.flushSuit = 2;
        if (clubs >= 5) player.flushSuit = 3;

        // The flush name uses topCard from evaluateStraight, the highest card of any suit, for
        // example FLUSH_14 when an ace of any suit is among the cards.
        if ((hearts >= 5 || diamonds >= 5 || spades >= 5 || clubs >= 5) && player.handRank < 4) {
            player.handRank = 5;
            player.name = "FLUSH" + "_" + player.topCard;
        }

        // if there is player's straight of flush, player has straight of flush
        if ((hearts >= 5 || diamonds >= 5 || spades >= 5 || clubs >= 5) && player.handRank == 4) {
            // A straight whose top card is 14 is ace-high and is reported as a royal flush (9).
            // Any lower straight flush is 8.
            // The run must lie within flushSuit; otherwise the hand counts as a flush.
            int flushTop = straightFlushTop(player.flushSuit);
            // Example: hearts 5 to 9 plus a spade 10 give evaluateStraight topCard 10, but
            // straightFlushTop(hearts) returns 9, so topCard becomes 9 and handRank 8.
            if (flushTop != 0) player.topCard = flushTop;
            if (flushTop == 0) {
                player.handRank = 5;
                player.name = "FLUSH" + "_" + player.topCard;
            } else if (player.topCard != 14) {
                player.handRank = 8;
                player.name = "STRAIGHT_FLUSH_" + player.topCard;
            } else {
                player.handRank = 9;
                player.name = "ROYAL_FLUSH_" + player.topCard;
            }
        }

    }

    /**
     * Returns the top card of the highest run of five ranks in the given suit among evalCards, or
     * 0 if there is none. An ace counts both as 14 and as 1.
     */
    private static int straightFlushTop(int suit) {
        int run = 0;
        // Walks ranks from 14 down to 1. At rank 14 it matches cards of rank 1, so an ace counts
        // at both ends. The first time five ranks in a row are present, r is the lowest of them.
        // Example: suited A, 2, 3, 4, 5 reaches a run of 5 at r = 1 and returns 5.
        for (int r = 14; r >= 1; r--) {
            boolean found = false;
            for (int i = 0; i < cardCount; i++) {
                if (evalCards[i].suit == suit && (evalCards[i].rank == r || (r == 14 && evalCards[i].rank == 1)))
                    found = true;
            }
            // A missing rank resets run to 0, so only five adjacent ranks that are all present
            // count.
            run = found ? run + 1 : 0;
            // Walking down means the first run found is the highest. Example: suited 10 to A
            // reaches a run of 5 at r = 10 and returns 14, which evaluateFlush reports as a royal
            // flush.
            if (run == 5) return r + 4;
        }
        return 0;
    }

    // bets or raises a random amount between _actionAmount and minimumRaise, rounded down to tens
    private static void betOrRaise(int _playerIndex, int _actionAmount, int minimumRaise) {
        // After two raises in this betting round, any further bet or raise is played as a call.
        if (raiseCount >= 2) {
            call(_playerIndex);
            return;
        }

        // With different bounds, the amount is the smaller bound plus RandomUtil.nextIndex of
        // their difference. Equal bounds skip the draw, so betOrRaise(seat, baseBet, baseBet)
        // always uses baseBet before rounding.
        if (_actionAmount != minimumRaise) {
            if (_actionAmount < minimumRaise) {
                _actionAmount = RandomUtil.nextIndex((minimumRaise - _actionAmount)) + _actionAmount;
            } else {
                _actionAmount = RandomUtil.nextIndex((_actionAmount - minimumRaise)) + minimumRaise;
            }
        }
        // Rounds down to a multiple of ten. Example: 37 becomes 30, and a positive amount below
        // ten becomes 0.
        while (_actionAmount % 10 != 0) {
            _actionAmount--;

        }

        // With a higher bet to match, this is a raise. The raise is at least currentBet, and the
        // seat pays the call plus the raise in one amount. Example: highestBet 100, seat bet 40,
        // currentBet 40 and a drawn raise of 30, which is lifted to 40: the seat pays 60 + 40 =
        // 100, highestBet becomes 140 and currentBet 40.
        if (highestBet > players[_playerIndex].bet) {

            if (_actionAmount < currentBet)
                _actionAmount = currentBet;
            // If the call plus the raise would use all of the seat's chips, or more, the seat goes
            // all in instead, and raiseCount is left to allIn.
            if (highestBet - players[_playerIndex].bet + _actionAmount >= players[_playerIndex].chips) {
                allIn(_playerIndex);
                return;
            }
            System.out.println("call: " + (highestBet - players[_playerIndex].bet) + " + raise:" + _actionAmount);
            players[_playerIndex].takeChips(highestBet - players[_playerIndex].bet + _actionAmount);
            addToPot(highestBet - players[_playerIndex].bet + _actionAmount);
            players[_playerIndex].raiseAmount = _actionAmount;
            players[_playerIndex].lastAction = 2;
            players[_playerIndex].raiseBet(highestBet - players[_playerIndex].bet + _actionAmount);
            // highestBet grows only after takeChips, addToPot and raiseBet have each computed the
            // call plus the raise from its old value, and it grows by the raise alone.
            highestBet += (_actionAmount);
            currentBet = _actionAmount;

        } else {
            // Nothing to call, so this is an opening bet, and highestBet rises by the whole
            // amount. lastAction 1 marks a bet, while the branch above uses 2 for a raise.
            if (_actionAmount >= players[_playerIndex].chips) {
                allIn(_playerIndex);
                return;
            }
            System.out.println("bet :" + _actionAmount);
            players[_playerIndex].takeChips(_actionAmount);
            highestBet += (_actionAmount);

            players[_playerIndex].lastAction = 1;
            players[_playerIndex].raiseBet(_actionAmount);
            addToPot(_actionAmount);

            currentBet = _actionAmount;
        }
        // The all-in shortcuts return before this line, so only completed bets and raises are
        // counted here; allIn counts its own raises.
        raiseCount++;

        // PokerGame.actedCount goes back to 1 after every bet or raise. chooseAction compares it
        // with 3 to choose between raise categories 3 and 4 when currentBet is 0.
        PokerGame.actedCount = 1;

        // A seat counts as out when it is folded or inactive. Betting jumps to phase 4 when at
        // least three seats are out, all four are all in, out plus all-in reaches four, or out
        // plus all-in is three and allBetsMatched holds. Example: two folded seats and one all-in
        // seat make 3, so the phase changes only if the last live seat has matched highestBet.
        int foldCounter = 0, allInCounter = 0;
        for (int i = 0; i < 4; i++) {
            if (players[i].folded || !players[i].active)
                foldCounter++;
            if (players[i].allIn)
                allInCounter++;
        }

        if (foldCounter >= 3 || allInCounter >= 4 || foldCounter + allInCounter >= 4 || (foldCounter + allInCounter >= 3 && allBetsMatched())) {
            bettingPhase = 4;
            // This method closes the table only when all four seats count as folded or inactive.
            if (foldCounter >= 4) {
                tableClosed = true;
            }
        }

    }


    /**
     * Pays up to highestBet, or checks when nothing is owed (lastAction 3), and goes all in when
     * the amount owed is at least the seat's chips. Example: highestBet 80, bet 30, chips 200 pays
     * 50 with lastAction 4; with exactly 50 chips the seat goes all in instead.
     */
    public static void call(int _playerIndex) {

        if (highestBet > players[_playerIndex].bet) {
            if (highestBet - players[_playerIndex].bet >= players[_playerIndex].chips) {
                allIn(_playerIndex);
                return;
            }
            int callAmount = highestBet - players[_playerIndex].bet;
            System.out.println("call :" + callAmount);
            players[_playerIndex].takeChips(callAmount);
            addToPot(callAmount);
            players[_playerIndex].raiseBet(callAmount);
            players[_playerIndex].lastAction = 4;
        } else {
            players[_playerIndex].lastAction = 3;
        }
        // Same end-of-betting test as betOrRaise, but here three seats out already close the
        // table.
        int foldCounter = 0, allInCounter = 0;
        for (int i = 0; i < 4; i++) {
            if (players[i].folded || !players[i].active)
                foldCounter++;
            if (players[i].allIn)
                allInCounter++;
        }

        if (foldCounter >= 3 || allInCounter >= 4 || foldCounter + allInCounter >= 4 || (foldCounter + allInCounter >= 3 && allBetsMatched())) {
            bettingPhase = 4;
            if (foldCounter >= 3) {
                tableClosed = true;
            }
        }
    }

    /**
     * Moves the seat's whole stack into the pot, marks it all in with lastAction 6, and then runs
     * the end-of-betting test. It also updates highestBet: a stack that covers the call turns the
     * excess into a raise, a shorter stack leaves highestBet as it is, and with nothing owed the
     * whole stack is added on top as a bet.
     */
    public static void allIn(int _playerIndex) {
        System.out.println("All In " + players[_playerIndex].chips + "bet per pl " + highestBet + "actual :" + players[_playerIndex].bet);
        // The flag is set before the counting loop below, so this seat already counts as all in
        // there.
        players[_playerIndex].allIn = true;
        int foldCounter = 0, allInCounter = 0;
        players[_playerIndex].lastAction = 6;
        if (highestBet > players[_playerIndex].bet) {
            // Chips beyond the call act as a raise and count toward the raise cap. Example:
            // highestBet 200, bet 50 and chips 400 give raiseAmount 250, highestBet 450 and
            // currentBet 250.
            if (players[_playerIndex].chips >= highestBet - players[_playerIndex].bet) {
                players[_playerIndex].raiseAmount = players[_playerIndex].chips - (highestBet - players[_playerIndex].bet);
                addToPot(players[_playerIndex].chips);
                // Only a stack larger than the call resets PokerGame.actedCount. A stack exactly
                // equal to the call gives raiseAmount 0, so no raise is counted and currentBet
                // stays as it is.
                if (players[_playerIndex].chips > (highestBet - players[_playerIndex].bet)) {
                    PokerGame.actedCount = 1;
                }
                // The new highestBet is the seat's total stake, bet plus chips, read before chips
                // is zeroed below.
                highestBet = players[_playerIndex].chips + players[_playerIndex].bet;
                players[_playerIndex].raiseBet(players[_playerIndex].chips);
                if (players[_playerIndex].raiseAmount > 0) {
                    raiseCount++;
                    currentBet = players[_playerIndex].raiseAmount;
                }
            } else {
                // Short all-in: the seat's stake stays below highestBet. settlePots later sorts
                // the live seats by stake to refund the excess or to build side pots.
                addToPot(players[_playerIndex].chips);
                players[_playerIndex].raiseBet(players[_playerIndex].chips);
            }
        } else {
            // Nothing owed: the stack is added on top of highestBet. Example: highestBet 40 equal
            // to the seat's bet of 40, with 120 chips, gives highestBet 160.
            addToPot(players[_playerIndex].chips);
            highestBet = players[_playerIndex].chips + highestBet;
            players[_playerIndex].raiseBet(players[_playerIndex].chips);
            PokerGame.actedCount = 1;
        }
        // chips is zeroed only after every branch has used it for its amounts. A seat left with 0
        // chips becomes inactive at the next startRound.
        players[_playerIndex].chips = 0;

        for (int i = 0; i < 4; i++) {
            if (players[i].folded || !players[i].active)
                foldCounter++;
            if (players[i].allIn)
                allInCounter++;
        }


        if (foldCounter >= 3 || allInCounter >= 4 || foldCounter + allInCounter >= 4 || (foldCounter + allInCounter >= 3 && allBetsMatched())) {
            bettingPhase = 4;
            if (foldCounter >= 3) {
                tableClosed = true;
            }
        }
    }

    /**
     * Marks the seat folded and runs the end-of-betting test. It then saves PokerGame.state in
     * returnState, switches to state 14, and repaints the canvas in a loop until something sets a
     * different state, so the caller waits inside this method until then.
     */
    public static void fold(int _playerIndex) {

        System.out.println("fold");
        players[_playerIndex].folded = true;
        players[_playerIndex].lastAction = 5;
        int foldCounter = 0, allInCounter = 0;
        for (int i = 0; i < 4; i++) {
            if (players[i].folded || !players[i].active)
                foldCounter++;
            if (players[i].allIn)
                allInCounter++;
        }

        if (foldCounter >= 3 || allInCounter >= 4 || foldCounter + allInCounter >= 4 || (foldCounter + allInCounter >= 3 && allBetsMatched())) {
            bettingPhase = 4;
            if (foldCounter >= 3) {
                tableClosed = true;
            }
        }
        // switch the game to state 14 and repaint until it leaves that state
        PokerGame.returnState = PokerGame.state;
        PokerGame.state = 14;
        players[_playerIndex].awaitingInput = false;
        PokerGame.layoutCards();
        // Each pass asks the canvas to repaint, and serviceRepaints processes the pending paint
        // before returning. The loop ends only when PokerGame.state is no longer 14.
        while (PokerGame.state == 14) {
            PokerGame.canvas.repaint();
            PokerGame.canvas.serviceRepaints();
        }

    }

    /**
     * Pays out the hand once. With no all-in seat, or a single seat still in, the whole pot goes
     * through one payWinners call. Otherwise it sorts the live seats by stake, refunds the
     * unmatched top of the largest stake, and pays side pots from the highest level down to the
     * main pot. Each all-in seat's flag is cleared when it joins a pot, because payWinners only
     * considers seats that are not flagged all in.
     */
    public static void settlePots() {
        // A second call in the same hand returns at once, so pot is never paid twice.
        if (handSettled) return;
        System.out.println("vyhodnotenie: ");
        int playingPlayers = 0,allInCount = 0;

        // Holds up to four seat indices; only the first playingPlayers entries are used.
        int[] playersSorted = new int[5];

        for (int i = 0; i < 4; i++) {
            // Starts each seat's netChange at minus its stake; payWinners adds the seat's
            // winnings, so netChange ends as the net result of the hand.
            players[i].netChange = 0 - players[i].bet;

            // Only seats that are active and did not fold enter playersSorted. Folded seats still
            // add their bets to the pots below.
            if (!players[i].folded && players[i].active) {
                System.out.println("player " + i + " bet: " + players[i].bet + " bet per player: " + highestBet);
                if (players[i].allIn) {
                    allInCount++;
                }
                playersSorted[playingPlayers] = i;
                playingPlayers++;
            }
        }

        System.out.println("playing players = " + playingPlayers);

        // A single pot: clearing every allIn flag lets payWinners consider all remaining seats,
        // since it skips flagged ones.
        if (allInCount == 0 || playingPlayers == 1) {
            for (int i = 0; i < 4; i++) {
                players[i].allIn = false;
            }
            payWinners();
            markBestCards();
            handSettled = true;

           return;
        }


        // sort players by bet

        for (int i = 1; i < playingPlayers; i++) {
            // Insertion sort of the live seat indices by bet, smallest first, so the largest stake
            // ends last. Example: bets 300, 100 and 200 for seats 0 to 2 give the order 1, 2, 0.
            int t = playersSorted[i];
            int j = i;
            while (j > 0 && players[playersSorted[j - 1]].bet > players[t].bet) {
                playersSorted[j] = playersSorted[j - 1]; j--;
            }
            playersSorted[j] = t;
        }

        System.out.println("all in players: " + allInCount + " playing players: " + playingPlayers);


        // return the part of the largest bet that nobody else covered
        if (allInCount == playingPlayers) {
            // When every live seat is all in, the seat with the top stake stops being all in after
            // its refund, so one fewer all-in level is left to pay.
            allInCount--;
            // difference is the part of the largest stake above the second largest. Example:
            // stakes 100, 250 and 400 refund 150 to the seat at 400, whose bet and netChange
            // become 250 and −250, while pot drops by 150.
            int difference = players[playersSorted[playingPlayers - 1]].bet - players[playersSorted[playingPlayers - 2]].bet;

            players[playersSorted[playingPlayers-1]].bet-=difference;
            players[playersSorted[playingPlayers-1]].netChange = 0-players[playersSorted[playingPlayers-1]].bet;
            pot -=difference;
            players[playersSorted[playingPlayers-1]].addChips(difference);
            players[playersSorted[playingPlayers-1]].allIn = false;
        } else if (allInCount == playingPlayers-1){
            int difference = players[playersSorted[playingPlayers - 1]].bet - players[playersSorted[playingPlayers - 2]].bet;

            players[playersSorted[playingPlayers-1]].bet-=difference;
            players[playersSorted[playingPlayers-1]].netChange = 0-players[playersSorted[playingPlayers-1]].bet;
            pot -=difference;
            players[playersSorted[playingPlayers-1]].addChips(difference);
            players[playersSorted[playingPlayers-1]].allIn = false;
        }

        // An all-in seat whose stake equals highestBet is treated as not all in, so it competes
        // for every pot, and allInCount drops with it.
        for (int i = 0; i < 4; i++) {
            if (players[i].allIn && players[i].bet == highestBet) {
                players[i].allIn = false;
                allInCount--;

            }
        }

        // With no all-in seat left, one payWinners call settles the whole pot.
        if (allInCount == 0) {
            payWinners();
            markBestCards();
            handSettled = true;
            return;
        }

        // Fixes the number of passes at one per all-in level plus the main pot, while allInCount
        // counts down to name the level being paid.
        int actualAllInPlayers = allInCount;

        // pay out the side pots, from the last one down to the main pot
        for (int i = 0; i < actualAllInPlayers+1; i++) {
            System.out.println("pocet all in hracov: " + allInCount);
            // Main pot: the smallest stake times every live seat, plus, from each folded active
            // seat, either that stake or its whole bet if smaller. It replaces pot. Example: live
            // stakes 100, 300 and 300 with a folded bet of 50 give 100 × 3 + 50 = 350.
            if (allInCount == 0) {
                pot = (players[playersSorted[allInCount]].bet)*(playingPlayers-allInCount);
                for (int j = 0; j < 4; j++) {
                    if (players[j].folded && players[j].active && players[j].bet >= players[playersSorted[allInCount]].bet) {
                        pot += players[playersSorted[allInCount]].bet;
                    } else if (players[j].folded && players[j].active && players[j].bet < players[playersSorted[allInCount]].bet) {
                        pot += players[j].bet;
                    }
                }
            } else {
                // Side pot for this level: the step from the next lower stake to this one, times
                // the seats at or above the level, plus, for each folded active seat whose bet
                // reaches the lower stake, its bet above that stake. Example: stakes 100 (all in),
                // 300 and 300 at allInCount 1 give (300 − 100) × 2 = 400.
                pot = (players[playersSorted[allInCount]].bet - players[playersSorted[allInCount - 1]].bet) * (playingPlayers - allInCount);
                for (int j = 0; j < 4; j++) {
                    if (players[j].folded && players[j].active && players[j].bet >= players[playersSorted[allInCount-1]].bet) {
                        pot += players[j].bet - players[playersSorted[allInCount-1]].bet;
                    }
                }
            }
            // payWinners shares this pot only among live seats whose allIn flag is already clear.
            payWinners();
            allInCount--;

            // The seat at the next lower stake then stops being all in, so it competes for the
            // following, larger pot.
            if (allInCount >=0){
                players[playersSorted[allInCount]].allIn = false;
            }
            if (allInCount > 0) {
                // Seats with the same stake share one level: they are released together, and i
                // advances so that the pass for their level is skipped. Example: with allInCount 2
                // and the two lowest stakes equal, after the level-2 pot both seats are released,
                // allInCount reaches 0, and the next pass pays the main pot.
                while (allInCount != 0 && players[playersSorted[allInCount]].bet == players[playersSorted[allInCount-1]].bet) {
                    allInCount--;
                    i++;
                    if (allInCount >=0){
                        players[playersSorted[allInCount]].allIn = false;
                    }
                }
            }
            System.out.println("pocet all in hracov v dalsom kole: " + allInCount);
        }
        // The leading seats from the last pot paid get their cards marked once, and handSettled
        // then blocks another payout.
        markBestCards();
        handSettled = true;
    }

    /**
     * For each leading seat, sets inBestFive on every community and hole card whose value appears in
     * that seat's best five. Reads all five communityCards, so the board must be complete.
     */
    private static void markBestCards() {

        // leading flags are those left by the last payWinners call, so only that pot's winners are
        // marked.
        for (int i = 0; i < 4; i++) {
            if (players[i].leading) {
                // computeBestFive overwrites evalCards and cardCount; nothing reads the earlier
                // evaluation state after settlement.
                computeBestFive(players[i]);

                for (int k = 0; k < 5; k++) {
                    // bestFive holds highValue numbers, but a five-high straight ends at topCard − 4
                    // = 1, which only a card's rank can match. Comparing both rank and highValue
                    // catches either form.
                    if (players[i].handRank != 5) {

                        // For every hand except a flush, any board card whose value is one of the
                        // five is marked, whatever its suit. Example: bestFive 12, 12, 9, 7, 4
                        // marks every board card valued 12, 9, 7 or 4.
                        if (communityCards[k].highValue() == players[i].bestFive[0])
                            communityCards[k].inBestFive = true;
                        if (communityCards[k].highValue() == players[i].bestFive[1])
                            communityCards[k].inBestFive = true;
                        if (communityCards[k].highValue() == players[i].bestFive[2])
                            communityCards[k].inBestFive = true;
                        if (communityCards[k].highValue() == players[i].bestFive[3])
                            communityCards[k].inBestFive = true;
                        if (communityCards[k].highValue() == players[i].bestFive[4])
                            communityCards[k].inBestFive = true;
                        // Uses bestFive[k] with the same k as the community card loop, so each of
                        // the five values is checked once against both hole cards.
                        if (players[i].bestFive[k] == players[i].hands[0].highValue())
                            players[i].hands[0].inBestFive = true;
                        if (players[i].bestFive[k] == players[i].hands[1].highValue())
                            players[i].hands[1].inBestFive = true;

                        if (communityCards[k].rank == players[i].bestFive[0])
                            communityCards[k].inBestFive = true;
                        if (communityCards[k].rank == players[i].bestFive[1])
                            communityCards[k].inBestFive = true;
                        if (communityCards[k].rank == players[i].bestFive[2])
                            communityCards[k].inBestFive = true;
                        if (communityCards[k].rank == players[i].bestFive[3])
                            communityCards[k].inBestFive = true;
                        if (communityCards[k].rank == players[i].bestFive[4])
                            communityCards[k].inBestFive = true;
                        if (players[i].bestFive[k] == players[i].hands[0].rank)
                            players[i].hands[0].inBestFive = true;
                        if (players[i].bestFive[k] == players[i].hands[1].rank)
                            players[i].hands[1].inBestFive = true;

                    } else {

                        // For a flush, a board card is marked only if it is also of flushSuit; the
                        // hole-card checks below compare values only.
                        if (communityCards[k].highValue() == players[i].bestFive[0] && communityCards[k].suit == players[i].flushSuit)
                            communityCards[k].inBestFive = true;
                        if (communityCards[k].highValue() == players[i].bestFive[1] && communityCards[k].suit == players[i].flushSuit)
                            communityCards[k].inBestFive = true;
                        if (communityCards[k].highValue() == players[i].bestFive[2] && communityCards[k].suit == players[i].flushSuit)
                            communityCards[k].inBestFive = true;
                        if (communityCards[k].highValue() == players[i].bestFive[3] && communityCards[k].suit == players[i].flushSuit)
                            communityCards[k].inBestFive = true;
                        if (communityCards[k].highValue() == players[i].bestFive[4] && communityCards[k].suit == players[i].flushSuit)
                            communityCards[k].inBestFive = true;
                        if (players[i].bestFive[k] == players[i].hands[0].highValue())
                            players[i].hands[0].inBestFive = true;
                        if (players[i].bestFive[k] == players[i].hands[1].highValue())
                            players[i].hands[1].inBestFive = true;

                    }
                }

            }
        }
    }

    /**
     * Seeds payWinners with the lowest seat that is active, not folded and not all in, and marks
     * it leading. When no seat qualifies, leaderIndex and every leading flag stay as they were.
     */
    private static void selectFirstPlayer() {

        for (int i = 0; i < 4; i++) {
            if (!players[i].folded && players[i].active && !players[i].allIn) {
                leaderIndex = i;
                players[leaderIndex].leading = true;
                System.out.println("First playing player: " + i);
                return;
            }
        }
    }

        /**
         * Chooses the best eligible seats for the current pot and splits pot evenly among them.
         * Seats after leaderIndex have their leading flag cleared as the scan reaches them. A
         * higher handRank clears all earlier flags and takes the lead, and an equal handRank goes
         * to compareWithLeader. Folded, inactive and all-in seats are skipped, though their flags
         * are still cleared.
         */
        private static void payWinners() {

            System.out.println("aktualny pot o ktory sa hra: " + pot);
            selectFirstPlayer();
            // Example: handRank 1, 4, 4 and 2 for seats 0 to 3, with seat 1's straight higher:
            // seat 0 leads first, seat 1 takes over, seat 2 loses the bestFive comparison and
            // stays cleared, and seat 3 ranks lower.
            for (int i = leaderIndex + 1; i < 4; i++) {
                players[i].leading = false;
                if (!players[i].folded && players[i].active && !players[i].allIn) {
                    if (players[i].handRank > players[leaderIndex].handRank) {
                        for (int j = i - 1; j >= 0; j--)
                            players[j].leading = false;
                        leaderIndex = i;
                        players[leaderIndex].leading = true;
                    } else if (players[i].handRank == players[leaderIndex].handRank) {
                        // if players have same straight, two pairs with same ranks etc
                        compareWithLeader(i);
                    }
                }
            }

            // Counts the leading active seats that share this pot; the evening loop and the share
            // below both divide by it.
            int winners = 0;
            System.out.println("----------------------------------------------------------" +
                    "\nwinners: ");
            for (int i = 0; i < 4; i++) {

                if (players[i].leading && players[i].active) {
                    winners++;
                    System.out.println("winner: " + i);
                }
            }

            // chips that cannot be split evenly go to the active seat
            int next = 0;
            // Takes 10 chips at a time off the pot until it divides evenly among the winners. The
            // chips taken off go to the active seat below. Example: a pot of 250 with 3 winners
            // leaves a remainder of 1, and 240 divides evenly, so next is 10 and each winner gets
            // 80. An odd pot first gives 1 chip, since steps of 10 keep its parity and would
            // never split it between 2 or 4 winners. winners must be at least 1 because it is
            // used as a divisor.
            while (pot % winners != 0 || pot % winners % 10 != 0) {
                int step = pot % 2 != 0 ? 1 : 10;
                next += step;
                pot -= step;
            }

            // The chips removed to make pot divide evenly go to the seat at PokerGame.activeSeat
            // and count in its netChange, whether or not that seat is leading.
            players[PokerGame.activeSeat].addChips(next);
            players[PokerGame.activeSeat].netChange += next;
            // After the loop above, pot / winners is exact, so each leading seat gets the same
            // share and no chips are lost.
            for (int i = 0; i < 4; i++) {
                if (players[i].leading) {
                    // Economy.pokerBiggestWin keeps the largest single share seat 0 has collected. It is
                    // only ever raised here, never lowered.
                    if (i == 0 && Economy.pokerBiggestWin < pot/winners) {
                        Economy.pokerBiggestWin = pot/winners;
                    }
                    players[i].addChips(pot / winners);
                    players[i].netChange += pot/winners;
                }
            }


        }

    /**
     * Breaks a handRank tie between _pretender and the leader by comparing their bestFive arrays
     * position by position. The first larger value makes the pretender the only leader; the first
     * smaller value leaves it out. Example: two pairs of 9 with kickers 14, 12, 5 against 14, 11,
     * 8 are decided at bestFive[3], where 12 beats 11.
     */
    private static void compareWithLeader(int _pretender) {

        // Both arrays are recomputed here because evalCards is shared and each computeBestFive
        // call overwrites it.
        computeBestFive(players[_pretender]);
        computeBestFive(players[leaderIndex]);

        // All five values are compared. A seat equal to the leader on all five shares the lead.
        for (int k = 0; k < 5; k++) {
            if (players[_pretender].bestFive[k] > players[leaderIndex].bestFive[k]) {
                // Clearing from _pretender down to seat 0 drops every earlier co-leader; the scan
                // in payWinners clears later seats as it reaches them.
                for (int j = _pretender; j >= 0; j--)
                    players[j].leading = false;
                leaderIndex = _pretender;
                players[leaderIndex].leading = true;
                return;
            } else if (players[_pretender].bestFive[k] < players[leaderIndex].bestFive[k])
                return;
        }

        // complete tie: the pretender shares the lead
        players[_pretender].leading = true;

    }


    /**
     * Selects the values of the five cards that make up the player's hand
     * (combination cards first, then kickers), used to break ties.
     */
    private static void computeBestFive(Player2 player) {

        // Always uses all seven cards, so the board must be complete. This also leaves cardCount
        // at 7 for any evaluator that runs afterwards.
        cardCount = 7;

        for (int i = 0; i < 2; i++)
            evalCards[i] = player.hands[i]; // populate evalCards with player hand
        for (int i = 2; i < cardCount; i++)
            evalCards[i] = communityCards[i - 2]; // add community cards

        // Sorted by highValue rather than rank, so each case below can take kickers from index 6
        // downward.
        for (int i = 1; i < cardCount; i++) {
            Card t = evalCards[i];
            int j = i;
            while (j > 0 && evalCards[j - 1].highValue() > t.highValue()) {
                evalCards[j] = evalCards[j - 1];
                j--;
            }
            evalCards[j] = t;
        }


        // Index of the next candidate kicker. It only moves down, and each case skips the cards
        // that belong to its combination.
        int cardCounter = 6;

        // assign best combination to players
        switch (player.handRank) {
            // High card: the five highest values, highest first.
            case 0: // high card
                for (int i = 0; i < 5; i++) {
                    player.bestFive[i] = evalCards[6 - i].highValue(); // get highest cards
                }
                break;

            // Example: a pair of 9 with values 2, 4, 9, 9, 11, 13, 14 gives bestFive 9, 9, 14, 13,
            // 11. The loop skips 9s only when it lands on them, and 14, 13 and 11 come before any
            // 9.
            case 1: // pair
                // copy values of pairs first
                player.bestFive[0] = player.primaryRank;
                player.bestFive[1] = player.primaryRank;

                // now the three highest kickers which aren't part of the pair
                for (int i = 2; i < 5; i++) {
                    while (evalCards[cardCounter].highValue() == player.primaryRank) {
                        cardCounter--;
                    }
                    player.bestFive[i] = evalCards[cardCounter].highValue();
                    cardCounter--;
                }
                break;
            // The kicker is the highest card in neither pair, so with three pairs the third pair's
            // value can be the kicker. Example: pairs of 12 and 9 among 2, 4, 4, 9, 9, 12, 12 give
            // kicker 4.
            case 2: // two pairs
                // copy values of pairs first
                player.bestFive[0] = player.primaryRank;
                player.bestFive[1] = player.primaryRank;
                player.bestFive[2] = player.secondaryRank;
                player.bestFive[3] = player.secondaryRank;

                // now search for kicker

                while (evalCards[cardCounter].highValue() == player.primaryRank || evalCards[cardCounter].highValue() == player.secondaryRank) {
                    cardCounter--;
                }
                player.bestFive[4] = evalCards[cardCounter].highValue();
                break;


            // Trips fill three slots, and the two highest cards of another value fill the rest.
            case 3: // three of a kind
                player.bestFive[0] = player.primaryRank;
                player.bestFive[1] = player.primaryRank;
                player.bestFive[2] = player.primaryRank;

                // now the two highest kickers
                for (int i = 3; i < 5; i++) {
                    while (evalCards[cardCounter].highValue() == player.primaryRank) {
                        cardCounter--;
                    }
                    player.bestFive[i] = evalCards[cardCounter].highValue();
                    cardCounter--;
                }
                break;
            // Five consecutive values ending at topCard, which are 5, 4, 3, 2, 1 for a five-high
            // straight. Two straights with the same topCard give identical arrays, so the first
            // value decides.
            case 4: // straight
            case 8: // straight flush
            case 9: // royal flush
                player.bestFive[0] = player.topCard;
                player.bestFive[1] = player.topCard - 1;
                player.bestFive[2] = player.topCard - 2;
                player.bestFive[3] = player.topCard - 3;
                player.bestFive[4] = player.topCard - 4;
                break;
            // The five highest values of flushSuit, found by skipping cards of other suits from
            // the top. Straight and royal flushes use the case above instead.
            case 5: // flush: highest five cards of the flush suit
                for (int i = 0; i < 5; i++) {
                    while (evalCards[cardCounter].suit != player.flushSuit) {
                        cardCounter--;
                    }
                    player.bestFive[i] = evalCards[cardCounter].highValue();
                    cardCounter--;
                }
                break;
            // Both values come from evaluatePairs, and a full house has no kicker.
            case 6: // full house
                player.bestFive[0] = player.primaryRank;
                player.bestFive[1] = player.primaryRank;
                player.bestFive[2] = player.primaryRank;

                player.bestFive[3] = player.secondaryRank;
                player.bestFive[4] = player.secondaryRank;
                break;
            // The kicker is the highest card of any other value.
            case 7: // four of a kind
                player.bestFive[0] = player.primaryRank;
                player.bestFive[1] = player.primaryRank;
                player.bestFive[2] = player.primaryRank;
                player.bestFive[3] = player.primaryRank;

                // now the highest kicker
                while (evalCards[cardCounter].highValue() == player.primaryRank) {
                    cardCounter--;

                }
                player.bestFive[4] = evalCards[cardCounter].highValue();
                break;
            // Any other handRank leaves bestFive as it was.
            default:
                break;
        }
        System.out.println("player Card Values: ");
        for (int i = 0; i < 5; i++) {
            System.out.print(player.bestFive[i] + ", ");
        }
        System.out.println("\n..........");
    }

    /**
     * Chooses and performs one action for a computer seat. playStyle selects the style: 0 the
     * first table below, 1 playTricky, 2 playAggressive, 3 playCautious, 4 the second table.
     */
    public static void chooseAction(final int playerIndex) {

        System.out.println("player: " + playerIndex + " playing Style: " + players[playerIndex].playStyle);
        // preflop: 0 weak, 1 two high cards, 2 suited, 3 low pair, 4 middle pair, 5 high pair
        int cardCategory = 0;
        // Preflop the category comes from the hole cards. The checks run in order and a later
        // match overwrites an earlier one, so the pair rules win over suited, and suited wins over
        // two high cards. Example: suited cards valued 11 and 12 give 2, not 1.
        if (bettingPhase == 0) {
            System.out.println("zistovanie kariet");
            if (players[playerIndex].hands[0].highValue() > 9 && players[playerIndex].hands[1].highValue() > 9) {
                cardCategory = 1;
            }
            if (players[playerIndex].hands[0].suit == players[playerIndex].hands[1].suit) {
                cardCategory = 2;
            }
            // A pair valued above 9 gives 5, one valued from 5 to 9 gives 4, and one below 5 gives
            // 3.
            if (players[playerIndex].hands[0].highValue() > 9 && players[playerIndex].hands[0].highValue() == players[playerIndex].hands[1].highValue()) {
                cardCategory = 5;
            }
            if (players[playerIndex].hands[0].highValue() <= 9 && players[playerIndex].hands[0].highValue() >= 5 && players[playerIndex].hands[0].highValue() == players[playerIndex].hands[1].highValue()) {
                cardCategory = 4;
            }
            if (players[playerIndex].hands[0].highValue() < 5 && players[playerIndex].hands[0].highValue() == players[playerIndex].hands[1].highValue()) {
                cardCategory = 3;
            }
            System.out.println("zistovanie kariet end");
        } else {

            // After the flop the seat's handRank from 0 to 9 is used here, and each style maps it
            // to a smaller scale itself.
            cardCategory = players[playerIndex].handRank;
        }

        int betRate = 0; // 0 low, 1 high, 2 max, 3/4 no bet yet
        // Cut points are 3 and 15 times baseBet, and with nothing bet PokerGame.actedCount below 3
        // gives 3, otherwise 4. Example: baseBet 10 and currentBet 50 give betRate 1.
        if (currentBet > 3 * baseBet && currentBet <= 15 * baseBet) {
            betRate = 1;
        }
        if (currentBet > 15 * baseBet) {
            betRate = 2;
        }

        if (currentBet == 0 && PokerGame.actedCount < 3) {
            betRate = 3;
        }
        if (currentBet == 0 && PokerGame.actedCount >= 3) {
            betRate = 4;
        }

        // playStyle 0: every path either acts and breaks out of normalStyle, or breaks out of
        // callFallback and reaches the call at the end of this block.
        normalStyle:
        {
            if (players[playerIndex].playStyle == 0) {
                int handCategory = cardCategory;
                // Same shape as betRate with cut points 5 and 20 times baseBet. Example: baseBet
                // 10 gives 1 for currentBet 150, 2 for 250, and 3 for 0 with actedCount 1.
                int raiseCategory = 0;
                if (currentBet > 5 * baseBet && currentBet <= 20 * baseBet) {
                    raiseCategory = 1;
                }
                if (currentBet > 20 * baseBet) {
                    raiseCategory = 2;
                }
                if (currentBet == 0 && PokerGame.actedCount < 3) {
                    raiseCategory = 3;
                }
                if (currentBet == 0 && PokerGame.actedCount >= 3) {
                    raiseCategory = 4;
                }

                // Several thresholds change with GameHandler.levelIndex, most of them at 2 and a
                // few at 1.
                int index = GameHandler.levelIndex;
                // The amount this seat owes to match highestBet, compared below with fractions of
                // its chips.
                int callingAmount = highestBet - players[playerIndex].bet;
                // After the flop, handRank is mapped to 0 to 5: 0 and 1 stay, 2 and 3 become 2, 4
                // becomes 3, 5 becomes 4, and 6 or more becomes 5. Each check tests a value the
                // ones before it cannot produce, so no value is mapped twice. A straight thus
                // becomes 3 and a flush 4.
                if (bettingPhase != 0) {

                    if (handCategory == 0)
                        handCategory = 0;

                    if (handCategory == 1)
                        handCategory = 1;

                    if (handCategory == 2 || handCategory == 3)
                        handCategory = 2;

                    if (handCategory == 4) {
                        handCategory = 3;
                    }

                    if (handCategory == 5) {
                        handCategory = 4;
                    }

                    if (handCategory >= 6) {
                        handCategory = 5;
                    }
                }

                // One draw decides among the outcomes listed for the chosen category, so raising a
                // threshold in a test of the form rand >= t narrows the draws that take that
                // action.
                int rand = RandomUtil.nextIndex(10);
                System.out.println("cards: " + handCategory + ", raise: " + raiseCategory);

                // leaving this block without an action means a call
                callFallback:
                {
                    // Preflop table, keyed by hand category (0 weak, 1 two high cards, 2 suited, 3
                    // low pair, 4 middle pair, 5 high pair) and raise category.
                    if (bettingPhase == 0) {
                        if (handCategory == 0) {
                            if (raiseCategory == 0) {
                                // A weak hand facing a small bet: at level 2 and up a draw of 5 or
                                // more folds, and every other case calls through callFallback.
                                if (index >= 2 && rand >= 5) {
                                    fold(playerIndex);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                            // A medium bet: below level 2 a draw of 6 or more folds, while from
                            // level 2 already 4 or more folds, a wider band of draws.
                            if (raiseCategory == 1) {
                                if (index < 2) {
                                    if (rand >= 6) {
                                        fold(playerIndex);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (rand >= 4) {
                                    fold(playerIndex);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                            if (raiseCategory == 2) {
                                if (index < 2) {
                                    // Below level 2, owing more than three quarters of the stack
                                    // lowers the fold threshold from 5 to 3. Example: 400 chips
                                    // give a limit of 3 × 100 = 300.
                                    if (callingAmount > 3 * (players[playerIndex].chips / 4)) {
                                        if (rand >= 3) {
                                            fold(playerIndex);
                                            break normalStyle;
                                        }
                                        break callFallback;
                                    }
                                    if (rand >= 5) {
                                        fold(playerIndex);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (rand >= 4) {
                                    fold(playerIndex);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                            // No bet yet: a draw of 7 or more opens for exactly baseBet, since
                            // equal bounds skip the random part of betOrRaise.
                            if (raiseCategory == 3) {
                                if (rand >= 7) {
                                    betOrRaise(playerIndex, baseBet, baseBet);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                            if (raiseCategory == 4) {
                                if (rand >= 5) {
                                    // Bounds of baseBet and twice baseBet: with baseBet 20 the
                                    // amount is 20 plus RandomUtil.nextIndex(20), rounded down to
                                    // tens.
                                    betOrRaise(playerIndex, baseBet, baseBet * 2);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                        }
                        // Two high cards: against small bets the seat sometimes raises and
                        // otherwise calls, and against larger bets it folds on part of the draws.
                        if (handCategory == 1) {
                            if (raiseCategory == 0) {
                                if (index < 2) {
                                    if (rand >= 5) {
                                        // In raise category 0, currentBet is positive and at most
                                        // 5 times baseBet, so this raises by currentBet, the last
                                        // raise size.
                                        betOrRaise(playerIndex, currentBet, currentBet);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (rand >= 7) {
                                    betOrRaise(playerIndex, currentBet, currentBet);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                            if (raiseCategory == 1) {
                                if (index < 2) {
                                    if (rand >= 4) {
                                        // Draws from 4 to 7 fold and 8 or more raise by up to
                                        // twice currentBet; anything below 4 calls.
                                        if (rand < 8) {
                                            fold(playerIndex);
                                            break normalStyle;
                                        }
                                        betOrRaise(playerIndex, currentBet, currentBet * 2);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (rand >= 4) {
                                    fold(playerIndex);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                            if (raiseCategory == 2) {
                                if (index < 2) {
                                    if (rand >= 3) {
                                        if (rand < 8) {
                                            fold(playerIndex);
                                            break normalStyle;
                                        }
                                        betOrRaise(playerIndex, currentBet, currentBet);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (rand >= 4) {
                                    fold(playerIndex);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                            // Nothing bet before the later seats: below level 2 a draw of 3 or
                            // more opens for baseBet, and from level 2 a draw of 4 or more.
                            if (raiseCategory == 3) {
                                if (index < 2) {
                                    if (rand >= 3) {
                                        betOrRaise(playerIndex, baseBet, baseBet);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (rand >= 4) {
                                    betOrRaise(playerIndex, baseBet, baseBet);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                            // Nothing bet with PokerGame.actedCount at 3 or more: below level 2,
                            // draws from 3 to 7 open for up to 3 times baseBet and 8 or more for
                            // up to twice baseBet.
                            if (raiseCategory == 4) {
                                if (index < 2) {
                                    if (rand >= 3) {
                                        if (rand < 8) {
                                            betOrRaise(playerIndex, baseBet, baseBet * 3);
                                            break normalStyle;
                                        }
                                        betOrRaise(playerIndex, baseBet, baseBet * 2);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (rand >= 4) {
                                    betOrRaise(playerIndex, baseBet, baseBet);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                        }
                        // Suited cards and low pairs share one table.
                        if (handCategory == 2 || handCategory == 3) {
                            if (raiseCategory == 0) {
                                if (index < 2) {
                                    if (rand >= 7) {
                                        betOrRaise(playerIndex, currentBet, currentBet);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                // From level 2 the seat calls a small bet on every draw.
                                call(playerIndex);
                                break normalStyle;
                            }
                            if (raiseCategory == 1) {
                                if (index < 2) {
                                    if (rand >= 4) {
                                        if (rand < 8) {
                                            fold(playerIndex);
                                            break normalStyle;
                                        }
                                        betOrRaise(playerIndex, currentBet, currentBet);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (rand >= 5) {
                                    fold(playerIndex);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                            if (raiseCategory == 2) {
                                if (index < 2) {
                                    if (rand >= 4) {
                                        if (rand < 8) {
                                            fold(playerIndex);
                                            break normalStyle;
                                        }
                                        betOrRaise(playerIndex, currentBet, currentBet);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (rand >= 3) {
                                    fold(playerIndex);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                            // No bet yet: below level 2 a draw of 3 or more opens for baseBet;
                            // from level 2 the threshold rises to 5.
                            if (raiseCategory == 3) {
                                if (index < 2) {
                                    if (rand >= 3) {
                                        betOrRaise(playerIndex, baseBet, baseBet);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (rand >= 5) {
                                    betOrRaise(playerIndex, baseBet, baseBet);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                            // The larger openings use bounds of baseBet and 3 times baseBet, for
                            // example 20 plus RandomUtil.nextIndex(40) with baseBet 20, rounded
                            // down to tens.
                            if (raiseCategory == 4) {
                                if (index < 2) {
                                    if (rand >= 3) {
                                        if (rand < 8) {
                                            betOrRaise(playerIndex, baseBet, baseBet * 3);
                                            break normalStyle;
                                        }
                                        betOrRaise(playerIndex, baseBet, baseBet * 2);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (rand >= 4) {
                                    betOrRaise(playerIndex, baseBet, baseBet * 2);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                        }
                        // Middle and high pairs share the strongest preflop table.
                        if (handCategory == 4 || handCategory == 5) {
                            // Against a small bet, draws of 5 or more raise at every level, up to
                            // twice currentBet when the draw is 8 or more; below 5 the seat calls.
                            if (raiseCategory == 0) {
                                if (index < 2) {
                                    if (rand >= 5) {
                                        if (rand < 8) {
                                            betOrRaise(playerIndex, currentBet, currentBet);
                                            break normalStyle;
                                        }
                                        betOrRaise(playerIndex, currentBet, currentBet * 2);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (rand >= 5) {
                                    if (rand < 8) {
                                        betOrRaise(playerIndex, currentBet, currentBet);
                                        break normalStyle;
                                    }
                                    betOrRaise(playerIndex, currentBet, currentBet * 2);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                            // A medium bet: below level 2 a draw of 6 folds and 7 or more
                            // re-raise; from level 2 any draw of 5 or more folds.
                            if (raiseCategory == 1) {
                                if (index < 2) {
                                    if (rand >= 6) {
                                        if (rand < 7) {
                                            fold(playerIndex);
                                            break normalStyle;
                                        }
                                        betOrRaise(playerIndex, currentBet, currentBet);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (rand >= 5) {
                                    fold(playerIndex);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                            // A large bet: below level 2 a draw of 5 folds and 6 or more raise;
                            // from level 2 a draw of 7 or more folds and the rest call.
                            if (raiseCategory == 2) {
                                if (index < 2) {
                                    if (rand >= 5) {
                                        if (rand < 6) {
                                            fold(playerIndex);
                                            break normalStyle;
                                        }
                                        betOrRaise(playerIndex, currentBet, currentBet);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (index >= 2) {
                                    if (rand >= 7) {
                                        fold(playerIndex);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                            }
                            // No bet yet: below level 2 a draw of 3 or more opens for up to twice
                            // baseBet; from level 2 a draw of 2 or more opens for baseBet.
                            if (raiseCategory == 3) {
                                if (index < 2) {
                                    if (rand >= 3) {
                                        betOrRaise(playerIndex, baseBet, baseBet * 2);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (rand >= 2) {
                                    betOrRaise(playerIndex, baseBet, baseBet);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                            // Nothing bet with PokerGame.actedCount at 3 or more: the opening size
                            // depends on the draw below level 2, and from level 2 a draw of 4 or
                            // more opens for up to twice baseBet.
                            if (raiseCategory == 4) {
                                if (index < 2) {
                                    if (rand >= 3) {
                                        if (rand < 8) {
                                            betOrRaise(playerIndex, baseBet, baseBet * 3);
                                            break normalStyle;
                                        }
                                        betOrRaise(playerIndex, baseBet, baseBet * 2);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (rand >= 4) {
                                    betOrRaise(playerIndex, baseBet, baseBet * 2);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                        }
                    }
                    // Table for phases 1 to 3, keyed by the 0 to 5 category from above. From level
                    // 2 the flop often has its own thresholds.
                    if (bettingPhase == 1 || bettingPhase == 2 || bettingPhase == 3) {
                        if (handCategory == 0) {
                            // A weak hand facing a small bet: below level 2, and on the flop from
                            // level 2, a draw of 5 or more folds; on the turn and river from level
                            // 2 the threshold drops to 3.
                            if (raiseCategory == 0) {
                                if (index < 2) {
                                    if (rand >= 5) {
                                        fold(playerIndex);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (bettingPhase == 1) {
                                    if (rand >= 5) {
                                        fold(playerIndex);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (rand >= 3) {
                                    fold(playerIndex);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                            // A medium bet against a weak hand: the fold threshold is 3 except on
                            // the turn and river from level 2, where it drops to 2.
                            if (raiseCategory == 1) {
                                if (index < 2) {
                                    if (rand >= 3) {
                                        fold(playerIndex);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (bettingPhase == 1) {
                                    if (rand >= 3) {
                                        fold(playerIndex);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (rand >= 2) {
                                    fold(playerIndex);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                            // A large bet against a weak hand: on the turn and river from level 2
                            // the seat always folds, and everywhere else it folds on a draw of 2
                            // or more.
                            if (raiseCategory == 2) {
                                if (index < 2) {
                                    if (rand >= 2) {
                                        fold(playerIndex);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (bettingPhase == 1) {
                                    if (rand >= 2) {
                                        fold(playerIndex);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                fold(playerIndex);
                                break normalStyle;
                            }
                            // Nothing bet: a weak hand opens for baseBet only on a draw of 8 or
                            // more and otherwise checks through callFallback.
                            if (raiseCategory == 3) {
                                if (rand >= 8) {
                                    betOrRaise(playerIndex, baseBet, baseBet);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                            // Nothing bet with PokerGame.actedCount at 3 or more: below level 2 a
                            // draw of 6 or more opens for up to twice baseBet, and from level 2 a
                            // draw of 7 or more opens for baseBet.
                            if (raiseCategory == 4) {
                                if (index < 2) {
                                    if (rand >= 6) {
                                        betOrRaise(playerIndex, baseBet, baseBet * 2);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (rand >= 7) {
                                    betOrRaise(playerIndex, baseBet, baseBet);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                        }
                        if (handCategory == 1) {
                            // A pair facing a small bet. Below level 2, draws of 5 and 6 raise and
                            // 7 or more fold; from level 2 the result also depends on the phase
                            // and on the first hole card.
                            if (raiseCategory == 0) {
                                if (index < 2) {
                                    if (rand >= 5) {
                                        if (rand < 7) {
                                            betOrRaise(playerIndex, currentBet, currentBet * 2);
                                            break normalStyle;
                                        }
                                        fold(playerIndex);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (bettingPhase == 1) {
                                    // From level 2 on the flop, a first hole card valued above 9
                                    // makes the seat raise on draws from 5 to 7; with a lower card
                                    // a draw of 5 or more folds.
                                    if (players[playerIndex].hands[0].highValue() > 9) {
                                        if (rand >= 5) {
                                            if (rand < 8) {
                                                betOrRaise(playerIndex, currentBet, currentBet);
                                                break normalStyle;
                                            }
                                            fold(playerIndex);
                                            break normalStyle;
                                        }
                                        break callFallback;
                                    }
                                    if (rand >= 5) {
                                        fold(playerIndex);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (players[playerIndex].hands[0].highValue() > 9) {
                                    if (rand >= 6) {
                                        if (rand < 8) {
                                            // Bounds of 2 and 3 times currentBet: with currentBet
                                            // 40 the raise is 80 plus RandomUtil.nextIndex(40),
                                            // rounded down to tens and at least 40.
                                            betOrRaise(playerIndex, currentBet * 2, currentBet * 3);
                                            break normalStyle;
                                        }
                                        fold(playerIndex);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (rand >= 2) {
                                    fold(playerIndex);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                            // Here the level cut is 1, not 2, so only level 0 takes the first
                            // branch.
                            if (raiseCategory == 1) {
                                if (index < 1) {
                                    if (rand >= 5) {
                                        fold(playerIndex);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (bettingPhase == 1) {
                                    if (rand >= 6) {
                                        if (rand < 8) {
                                            betOrRaise(playerIndex, currentBet, currentBet);
                                            break normalStyle;
                                        }
                                        fold(playerIndex);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (rand >= 3) {
                                    fold(playerIndex);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                            // A large bet against a pair: at level 0 and on the flop a draw of 3
                            // or more folds, and from level 1 on the turn and river the seat
                            // always folds.
                            if (raiseCategory == 2) {
                                if (index < 1) {
                                    if (rand >= 3) {
                                        fold(playerIndex);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (bettingPhase == 1) {
                                    if (rand >= 3) {
                                        fold(playerIndex);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                fold(playerIndex);
                                break normalStyle;
                            }
                            // Nothing bet: the flop opens for baseBet on a draw of 6 or more,
                            // later phases on 5 or more.
                            if (raiseCategory == 3) {
                                if (bettingPhase == 1) {
                                    if (rand >= 6) {
                                        betOrRaise(playerIndex, baseBet, baseBet);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (rand >= 5) {
                                    betOrRaise(playerIndex, baseBet, baseBet);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                            // Nothing bet with PokerGame.actedCount at 3 or more: level 0 opens
                            // bigger off the flop, 2 to 4 times baseBet, on a draw of 3 or more.
                            if (raiseCategory == 4) {
                                if (index < 1) {
                                    if (bettingPhase == 1) {
                                        if (rand >= 6) {
                                            betOrRaise(playerIndex, baseBet, baseBet);
                                            break normalStyle;
                                        }
                                        break callFallback;
                                    }
                                    if (rand >= 3) {
                                        betOrRaise(playerIndex, baseBet * 2, baseBet * 4);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (bettingPhase == 1) {
                                    if (rand >= 8) {
                                        betOrRaise(playerIndex, baseBet, baseBet);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (rand >= 5) {
                                    betOrRaise(playerIndex, baseBet, baseBet * 3);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                        }
                        // Two pairs or trips (category 2): against small bets the seat raises more
                        // often off the flop.
                        if (handCategory == 2) {
                            if (raiseCategory == 0) {
                                if (index < 2) {
                                    if (bettingPhase == 1) {
                                        if (rand >= 6) {
                                            betOrRaise(playerIndex, currentBet, currentBet);
                                            break normalStyle;
                                        }
                                        break callFallback;
                                    }
                                    if (rand >= 3) {
                                        if (rand < 7) {
                                            betOrRaise(playerIndex, currentBet, currentBet * 2);
                                            break normalStyle;
                                        }
                                        // Bounds of 2 and 4 times currentBet give the largest
                                        // raise in this table, taken on draws of 7 or more.
                                        betOrRaise(playerIndex, currentBet * 2, currentBet * 4);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (bettingPhase == 1) {
                                    if (rand >= 6) {
                                        betOrRaise(playerIndex, currentBet, currentBet);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (rand >= 4) {
                                    betOrRaise(playerIndex, currentBet, currentBet * 3);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                            // A medium bet: below level 2 a draw of 7 or more re-raises; from
                            // level 2 draws from 5 to 8 raise up to twice currentBet and 9 or more
                            // fold.
                            if (raiseCategory == 1) {
                                if (index < 2) {
                                    if (rand >= 7) {
                                        betOrRaise(playerIndex, currentBet, currentBet);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (rand >= 5) {
                                    if (rand < 9) {
                                        betOrRaise(playerIndex, currentBet, currentBet * 2);
                                        break normalStyle;
                                    }
                                    fold(playerIndex);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                            // A large bet: at level 0 the seat calls on the flop and on later
                            // streets re-raises 2 to 5 times currentBet on a draw of 7 or more.
                            if (raiseCategory == 2) {
                                if (index < 1) {
                                    if (bettingPhase != 1 && rand >= 7) {
                                        betOrRaise(playerIndex, currentBet * 2, currentBet * 5);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (bettingPhase == 1) {
                                    if (rand >= 7) {
                                        fold(playerIndex);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (rand >= 5) {
                                    if (rand < 7) {
                                        betOrRaise(playerIndex, currentBet * 2, currentBet * 5);
                                        break normalStyle;
                                    }
                                    fold(playerIndex);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                            // No bet yet: both level branches open for up to twice baseBet on a
                            // draw of 3 or more.
                            if (raiseCategory == 3) {
                                if (index < 2) {
                                    if (rand >= 3) {
                                        betOrRaise(playerIndex, baseBet, baseBet * 2);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (rand >= 3) {
                                    betOrRaise(playerIndex, baseBet, baseBet * 2);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                            // Nothing bet with PokerGame.actedCount at 3 or more: the opening
                            // ranges from baseBet up to 4 times baseBet, depending on the level
                            // and the phase.
                            if (raiseCategory == 4) {
                                if (index < 2) {
                                    if (bettingPhase == 1) {
                                        if (rand >= 4) {
                                            betOrRaise(playerIndex, baseBet, baseBet * 3);
                                            break normalStyle;
                                        }
                                        break callFallback;
                                    }
                                    if (rand >= 3) {
                                        betOrRaise(playerIndex, baseBet * 3, baseBet * 4);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (bettingPhase == 1) {
                                    if (rand >= 5) {
                                        betOrRaise(playerIndex, baseBet, baseBet * 2);
                                        break normalStyle;
                                    }
                                    break callFallback;
                                }
                                if (rand >= 4) {
                                    betOrRaise(playerIndex, baseBet * 2, baseBet * 3);
                                    break normalStyle;
                                }
                                break callFallback;
                            }
                        }
                        // Straights and better (categories 3 to 5). This part uses an else-if
                        // chain without breaks, so any path that takes no action falls out of
                        // callFallback to the call.
                        if (handCategory == 3 || handCategory == 4 || handCategory == 5) {
                            if (raiseCategory == 0) {
                                if (index < 2) {
                                    if (bettingPhase == 1) {
                                        if (rand >= 3) {
                                            betOrRaise(playerIndex, currentBet, currentBet * 3);
                                            break normalStyle;
                                        }
                                    } else if (rand >= 3) {
                                        if (rand < 7) {
                                            betOrRaise(playerIndex, currentBet, currentBet * 2);
                                            break normalStyle;
                                        }
                                        betOrRaise(playerIndex, currentBet * 2, currentBet * 4);
                                        break normalStyle;
                                    }
                                } else {
                                    // From level 2 the seat always raises on the flop, by up to
                                    // twice currentBet.
                                    if (bettingPhase == 1) {
                                        betOrRaise(playerIndex, currentBet, currentBet * 2);
                                        break normalStyle;
                                    }
                                    if (rand >= 2) {
                                        betOrRaise(playerIndex, currentBet, currentBet * 3);
                                        break normalStyle;
                                    }
                                }
                            } else if (raiseCategory == 1) {
                                // A medium bet against a strong hand: on the flop the seat
                                // re-raises by currentBet on draws of 5 or more below level 2 and
                                // 6 or more from level 2, and off the flop on 3 or more.
                                if (index < 2) {
                                    if (bettingPhase == 1) {
                                        if (rand >= 5) {
                                            betOrRaise(playerIndex, currentBet, currentBet);
                                            break normalStyle;
                                        }
                                    } else if (rand >= 3) {
                                        if (rand < 8) {
                                            betOrRaise(playerIndex, currentBet, currentBet * 2);
                                            break normalStyle;
                                        }
                                        betOrRaise(playerIndex, currentBet * 2, currentBet * 3);
                                        break normalStyle;
                                    }
                                } else if (bettingPhase == 1) {
                                    if (rand >= 6) {
                                        betOrRaise(playerIndex, currentBet, currentBet);
                                        break normalStyle;
                                    }
                                } else if (rand >= 3) {
                                    betOrRaise(playerIndex, currentBet, currentBet * 3);
                                    break normalStyle;
                                }
                            } else if (raiseCategory == 2) {
                                // A large bet: below level 2 on the flop, draws of 6 and 7 raise
                                // by currentBet and 8 or more by up to 4 times currentBet.
                                if (index < 2) {
                                    if (bettingPhase == 1) {
                                        if (rand >= 6) {
                                            if (rand < 8) {
                                                betOrRaise(playerIndex, currentBet, currentBet);
                                                break normalStyle;
                                            }
                                            betOrRaise(playerIndex, currentBet, currentBet * 4);
                                            break normalStyle;
                                        }
                                    } else if (rand >= 3) {
                                        if (rand < 8) {
                                            betOrRaise(playerIndex, currentBet, currentBet * 2);
                                            break normalStyle;
                                        }
                                        betOrRaise(playerIndex, currentBet * 2, currentBet * 3);
                                        break normalStyle;
                                    }
                                } else {
                                    // From level 2 off the flop a large bet is always re-raised,
                                    // by up to twice currentBet when the draw is below 3.
                                    if (bettingPhase != 1) {
                                        if (rand < 3) {
                                            betOrRaise(playerIndex, currentBet, currentBet * 2);
                                            break normalStyle;
                                        }
                                        betOrRaise(playerIndex, currentBet, currentBet);
                                        break normalStyle;
                                    }
                                    if (rand >= 4) {
                                        betOrRaise(playerIndex, currentBet, currentBet);
                                        break normalStyle;
                                    }
                                }
                            } else if (raiseCategory == 3) {
                                // No bet yet: a draw of 3 or more opens for 2 to 3 times baseBet
                                // below level 2, or 1 to 3 times baseBet from level 2.
                                if (index < 2) {
                                    if (rand >= 3) {
                                        betOrRaise(playerIndex, baseBet * 2, baseBet * 3);
                                        break normalStyle;
                                    }
                                } else if (rand >= 3) {
                                    betOrRaise(playerIndex, baseBet, baseBet * 3);
                                    break normalStyle;
                                }
                            } else if (raiseCategory == 4) {
                                // Nothing bet with PokerGame.actedCount at 3 or more: a strong
                                // hand always opens, with the draw choosing between baseBet
                                // exactly and up to 3 times baseBet.
                                if (index < 2) {
                                    if (rand < 8) {
                                        betOrRaise(playerIndex, baseBet, baseBet * 3);
                                        break normalStyle;
                                    }
                                    betOrRaise(playerIndex, baseBet, baseBet);
                                    break normalStyle;
                                }
                                if (rand < 5) {
                                    betOrRaise(playerIndex, baseBet, baseBet * 3);
                                    break normalStyle;
                                }
                                betOrRaise(playerIndex, baseBet, baseBet);
                                break normalStyle;
                            }
                        }
                    }
                }
                // Reached when the tables choose no action, which also covers phase 4, since no
                // table handles it; the seat calls, or checks when nothing is owed.
                call(playerIndex);
            }
        }
        // Only one of these runs, since playStyle holds one value. playStyle 0 was handled
        // above.
        if (players[playerIndex].playStyle == 1) playTricky(playerIndex, cardCategory, betRate);
        // The other styles receive the unmapped category and do their own 0 to 5 mapping.
        if (players[playerIndex].playStyle == 2) playAggressive(playerIndex, cardCategory, betRate);
        if (players[playerIndex].playStyle == 3) playCautious(playerIndex, cardCategory, betRate);
        // playStyle 4 uses the same category mapping as style 0 but cut points of 3 and 10 times
        // baseBet. Every action returns from chooseAction at once, and leaving foldFallback
        // without an action ends in a fold, not a call.
        if (players[playerIndex].playStyle == 4) {

            int cardCategory2 = cardCategory;
            // Example: baseBet 10 gives raise category 1 for currentBet 40 and 2 for currentBet
            // 120.
            int raiseCategory2 = 0;
            if (currentBet > 3 * baseBet && currentBet <= 10 * baseBet) {
                raiseCategory2 = 1;
            }
            if (currentBet > 10 * baseBet) {
                raiseCategory2 = 2;
            }
            if (currentBet == 0 && PokerGame.actedCount < 3) {
                raiseCategory2 = 3;
            }
            if (currentBet == 0 && PokerGame.actedCount >= 3) {
                raiseCategory2 = 4;
            }

            int index = GameHandler.levelIndex;
            int callingAmount = highestBet - players[playerIndex].bet;
            // Same mapping as in style 0: a straight becomes 3, a flush 4, and full house or
            // better 5.
            if (bettingPhase != 0) {

                if (cardCategory2 == 0)
                    cardCategory2 = 0;

                if (cardCategory2 == 1)
                    cardCategory2 = 1;

                if (cardCategory2 == 2 || cardCategory2 == 3)
                    cardCategory2 = 2;

                if (cardCategory2 == 4) {
                    cardCategory2 = 3;
                }

                if (cardCategory2 == 5) {
                    cardCategory2 = 4;
                }

                if (cardCategory2 >= 6) {
                    cardCategory2 = 5;
                }
            }


            // A separate draw for this style, compared against thresholds of the form rand < t,
            // where a call is taken below t.
            int rand = RandomUtil.nextIndex(10);
            System.out.println("cards: " + cardCategory2 + ", raise: " + raiseCategory2);

            // leaving this block without an action means a fold
            foldFallback:
            {
                if (bettingPhase == 0) {
                    if (cardCategory2 == 0) {
                        // A weak hand facing a small bet calls below 3 at lower levels and below 6
                        // from level 2, and folds otherwise.
                        if (raiseCategory2 == 0) {
                            if (index < 2) {
                                if (rand < 3) {
                                    call(playerIndex);
                                    return;
                                }
                                fold(playerIndex);
                                return;
                            }
                            if (rand < 6) {
                                call(playerIndex);
                                return;
                            }
                            fold(playerIndex);
                            return;
                        }
                        // A medium bet: the call thresholds are 4 below level 2 and 5 from level
                        // 2.
                        if (raiseCategory2 == 1) {
                            if (index < 2) {
                                if (rand < 4) {
                                    call(playerIndex);
                                    return;
                                }
                                fold(playerIndex);
                                return;
                            }
                            if (rand < 5) {
                                call(playerIndex);
                                return;
                            }
                            fold(playerIndex);
                            return;
                        }
                        // A large bet against a weak hand always folds, either directly from level
                        // 2 or through foldFallback below it.
                        if (raiseCategory2 == 2) {
                            if (index >= 2) {
                                fold(playerIndex);
                                return;
                            }
                            break foldFallback;
                        }
                        // With nothing bet a weak hand always checks, since call pays nothing when
                        // highestBet equals the seat's bet.
                        if (raiseCategory2 == 3) {
                            call(playerIndex);
                            return;
                        }
                        if (raiseCategory2 == 4) {
                            call(playerIndex);
                            return;
                        }
                    }
                    // Two high cards: a small bet is called below 8 at lower levels and below 9
                    // from level 2.
                    if (cardCategory2 == 1) {
                        if (raiseCategory2 == 0) {
                            if (index < 2) {
                                if (rand < 8) {
                                    call(playerIndex);
                                    return;
                                }
                                fold(playerIndex);
                                return;
                            }
                            if (rand < 9) {
                                call(playerIndex);
                                return;
                            }
                            fold(playerIndex);
                            return;
                        }
                        if (raiseCategory2 == 1) {
                            if (index < 2) {
                                // The call thresholds fall as the amount owed grows: under a
                                // quarter of the stack calls below 7, under half calls below 6,
                                // and more always folds. Example: with 400 chips, owing 90 is
                                // under 100 and owing 150 is under 200.
                                if (callingAmount < players[playerIndex].chips / 4) {
                                    if (rand < 7) {
                                        call(playerIndex);
                                        return;
                                    }
                                    fold(playerIndex);
                                    return;
                                }
                                if (callingAmount < players[playerIndex].chips / 2) {
                                    if (rand < 6) {
                                        call(playerIndex);
                                        return;
                                    }
                                    fold(playerIndex);
                                    return;
                                }
                                fold(playerIndex);
                                return;
                            }
                            // From level 2 the cut points are a quarter and a third of the stack,
                            // with call thresholds of 9, 7 and 5.
                            if (callingAmount < players[playerIndex].chips / 4) {
                                if (rand < 9) {
                                    call(playerIndex);
                                    return;
                                }
                                fold(playerIndex);
                                return;
                            }
                            if (callingAmount < players[playerIndex].chips / 3) {
                                if (rand < 7) {
                                    call(playerIndex);
                                    return;
                                }
                                fold(playerIndex);
                                return;
                            }
                            if (rand < 5) {
                                call(playerIndex);
                                return;
                            }
                            fold(playerIndex);
                            return;
                        }
                        // A large bet: from level 2 the seat calls only while the amount owed is
                        // under a third of its stack; below level 2 it folds through foldFallback.
                        if (raiseCategory2 == 2) {
                            if (index >= 2) {
                                if (callingAmount < players[playerIndex].chips / 4) {
                                    if (rand < 6) {
                                        call(playerIndex);
                                        return;
                                    }
                                    fold(playerIndex);
                                    return;
                                }
                                if (callingAmount < players[playerIndex].chips / 3) {
                                    if (rand < 4) {
                                        call(playerIndex);
                                        return;
                                    }
                                    fold(playerIndex);
                                    return;
                                }
                                fold(playerIndex);
                                return;
                            }
                            break foldFallback;
                        }
                        // Nothing bet: below level 2 the seat always checks, and from level 2 a
                        // draw of 8 or more opens for exactly baseBet.
                        if (raiseCategory2 == 3) {
                            if (index < 2) {
                                call(playerIndex);
                                return;
                            }
                            if (rand < 8) {
                                call(playerIndex);
                                return;
                            }
                            betOrRaise(playerIndex, baseBet, baseBet);
                            return;
                        }
                        if (raiseCategory2 == 4) {
                            if (index < 2) {
                                if (rand < 8) {
                                    call(playerIndex);
                                    return;
                                }
                                betOrRaise(playerIndex, baseBet, baseBet);
                                return;
                            }
                            if (rand < 7) {
                                call(playerIndex);
                                return;
                            }
                            betOrRaise(playerIndex, baseBet, baseBet);
                            return;
                        }
                    }
                    // Suited cards and low pairs share this table.
                    if (cardCategory2 == 2 || cardCategory2 == 3) {
                        if (raiseCategory2 == 0) {
                            if (index < 2) {
                                if (rand < 7) {
                                    call(playerIndex);
                                    return;
                                }
                                fold(playerIndex);
                                return;
                            }
                            // From level 2, owing under a quarter of the stack always calls, and
                            // larger amounts call below 8 or below 6.
                            if (callingAmount < players[playerIndex].chips / 4) {
                                call(playerIndex);
                                return;
                            }
                            if (callingAmount < players[playerIndex].chips / 3) {
                                if (rand < 8) {
                                    call(playerIndex);
                                    return;
                                }
                                fold(playerIndex);
                                return;
                            }
                            if (rand < 6) {
                                call(playerIndex);
                                return;
                            }
                            fold(playerIndex);
                            return;
                        }
                        if (raiseCategory2 == 1) {
                            if (index < 2) {
                                if (rand < 4) {
                                    call(playerIndex);
                                    return;
                                }
                                fold(playerIndex);
                                return;
                            }
                            if (callingAmount < players[playerIndex].chips / 4) {
                                if (rand < 7) {
                                    call(playerIndex);
                                    return;
                                }
                                fold(playerIndex);
                                return;
                            }
                            if (callingAmount < players[playerIndex].chips / 3) {
                                if (rand < 6) {
                                    call(playerIndex);
                                    return;
                                }
                                fold(playerIndex);
                                return;
                            }
                            if (rand < 4) {
                                call(playerIndex);
                                return;
                            }
                            fold(playerIndex);
                            return;
                        }
                        // A large bet is called only from level 2 on a draw of 7 or more;
                        // everything else folds through foldFallback.
                        if (raiseCategory2 == 2) {
                            if (index >= 2 && rand >= 7) {
                                call(playerIndex);
                                return;
                            }
                            break foldFallback;
                        }
                        // Raise categories 0 to 2 have already returned or left the block, so this
                        // handles 4. Category 3 checks below level 2, and from level 2 it reaches
                        // the end of foldFallback, which checks because currentBet is 0.
                        if (raiseCategory2 != 3) {
                            if (rand < 8) {
                                call(playerIndex);
                                return;
                            }
                            betOrRaise(playerIndex, baseBet, baseBet);
                            return;
                        }
                        if (index < 2) {
                            call(playerIndex);
                            return;
                        }
                        if (raiseCategory2 == 4) {
                            if (index < 2) {
                                if (rand < 8) {
                                    call(playerIndex);
                                    return;
                                }
                                betOrRaise(playerIndex, baseBet, baseBet);
                                return;
                            }
                            if (rand < 7) {
                                call(playerIndex);
                                return;
                            }
                            betOrRaise(playerIndex, baseBet, baseBet);
                            return;
                        }
                    }
                    // Middle and high pairs: a small bet is always called below level 2, and from
                    // level 2 a draw of 7 or more re-raises by currentBet.
                    if (cardCategory2 == 4 || cardCategory2 == 5) {
                        if (raiseCategory2 == 0) {
                            if (index < 2) {
                                call(playerIndex);
                                return;
                            }
                            if (rand < 7) {
                                call(playerIndex);
                                return;
                            }
                            betOrRaise(playerIndex, currentBet, currentBet);
                            return;
                        }
                        // A medium bet: below level 2 the seat folds on 7 or more and calls
                        // otherwise; from level 2 it always calls.
                        if (raiseCategory2 == 1) {
                            if (index < 2) {
                                if (rand < 7) {
                                    call(playerIndex);
                                    return;
                                }
                                fold(playerIndex);
                                return;
                            }
                            call(playerIndex);
                            return;
                        }
                        if (raiseCategory2 == 2) {
                            if (index < 2) {
                                // Below level 2, owing under a third of the stack always calls,
                                // and otherwise a draw of 3 or more calls.
                                if (callingAmount < players[playerIndex].chips / 3) {
                                    call(playerIndex);
                                    return;
                                }
                                if (rand >= 3) {
                                    call(playerIndex);
                                    return;
                                }
                                break foldFallback;
                            }
                            // From level 2, owing under a third of the stack calls; otherwise a
                            // draw of 5 or more calls and the rest fold through foldFallback.
                            if (callingAmount < players[playerIndex].chips / 3) {
                                call(playerIndex);
                                return;
                            }
                            if (callingAmount < players[playerIndex].chips / 3) {
                                if (rand >= 4) {
                                    call(playerIndex);
                                    return;
                                }
                                break foldFallback;
                            }
                            if (rand >= 5) {
                                call(playerIndex);
                                return;
                            }
                            break foldFallback;
                        }
                        // As in the table above, this handles raise category 4, and category 3
                        // ends in a check.
                        if (raiseCategory2 != 3) {
                            if (rand < 8) {
                                call(playerIndex);
                                return;
                            }
                            betOrRaise(playerIndex, baseBet, baseBet);
                            return;
                        }
                        if (index < 2) {
                            call(playerIndex);
                            return;
                        }
                        if (raiseCategory2 == 4) {
                            if (index < 2) {
                                if (rand < 7) {
                                    call(playerIndex);
                                    return;
                                }
                                betOrRaise(playerIndex, baseBet, baseBet);
                                return;
                            }
                            if (rand < 6) {
                                call(playerIndex);
                                return;
                            }
                            betOrRaise(playerIndex, baseBet, baseBet);
                            return;
                        }
                    }
                }
                // Flop and turn table. Weak hands fold to any bet through foldFallback and check
                // when nothing is bet.
                if (bettingPhase == 1 || bettingPhase == 2) {
                    if (cardCategory2 == 0) {
                        if (raiseCategory2 == 0 || raiseCategory2 == 1 || raiseCategory2 == 2) {
                            break foldFallback;
                        }
                        if (raiseCategory2 == 3) {
                            call(playerIndex);
                            return;
                        }
                        if (raiseCategory2 == 4) {
                            call(playerIndex);
                            return;
                        }
                    }
                    // A pair: a small bet is called below 5 and a medium bet below 3, a large bet
                    // is folded, and with nothing bet the seat checks.
                    if (cardCategory2 == 1) {
                        if (raiseCategory2 == 0) {
                            if (rand < 5) {
                                call(playerIndex);
                                return;
                            }
                            fold(playerIndex);
                            return;
                        }
                        if (raiseCategory2 == 1) {
                            if (rand < 3) {
                                call(playerIndex);
                                return;
                            }
                            fold(playerIndex);
                            return;
                        }
                        if (raiseCategory2 == 2) {
                            break foldFallback;
                        }
                        if (raiseCategory2 == 3) {
                            call(playerIndex);
                            return;
                        }
                        if (raiseCategory2 == 4) {
                            call(playerIndex);
                            return;
                        }
                    }
                    // Two pairs or trips: against a small bet the seat always calls below level 2;
                    // from level 2 the flop calls below 8 and folds otherwise, and the turn calls
                    // below 6 and re-raises otherwise.
                    if (cardCategory2 == 2) {
                        if (raiseCategory2 == 0) {
                            if (index < 2) {
                                call(playerIndex);
                                return;
                            }
                            if (bettingPhase == 1) {
                                if (rand < 8) {
                                    call(playerIndex);
                                    return;
                                }
                                fold(playerIndex);
                                return;
                            }
                            if (rand < 6) {
                                call(playerIndex);
                                return;
                            }
                            betOrRaise(playerIndex, currentBet, currentBet);
                            return;
                        }
                        // A medium bet is called below 8 and folded otherwise, at every level and
                        // in both phases.
                        if (raiseCategory2 == 1) {
                            if (rand < 8) {
                                call(playerIndex);
                                return;
                            }
                            fold(playerIndex);
                            return;
                        }
                        // With nothing bet (category 3 or 4), the flop checks below 2 and folds
                        // otherwise, and the turn checks below 6 and folds otherwise.
                        if (raiseCategory2 != 2) {
                            if (bettingPhase == 1) {
                                if (rand < 2) {
                                    call(playerIndex);
                                    return;
                                }
                                fold(playerIndex);
                                return;
                            }
                            if (rand < 6) {
                                call(playerIndex);
                                return;
                            }
                            fold(playerIndex);
                            return;
                        }
                        if (index < 1) {
                            break foldFallback;
                        }
                    }
                    // Category 2 arrives here only with raise category 2 at level 1 or higher,
                    // which neither of the next two tests matches, so it folds at the end of
                    // foldFallback. Categories 3 to 5 with nothing bet are handled by these two
                    // tests before their own table.
                    if (raiseCategory2 == 3) {
                        if (index < 1) {
                            if (rand < 8) {
                                call(playerIndex);
                                return;
                            }
                            betOrRaise(playerIndex, baseBet, baseBet);
                            return;
                        }
                        if (rand < 6) {
                            call(playerIndex);
                            return;
                        }
                        betOrRaise(playerIndex, baseBet, baseBet);
                        return;
                    }
                    // Nothing bet with PokerGame.actedCount at 3 or more: the opening size grows
                    // with the level and the phase, up to 2 to 3 times baseBet on the turn from
                    // level 2.
                    if (raiseCategory2 == 4) {
                        if (index < 2) {
                            if (bettingPhase == 1) {
                                if (rand < 6) {
                                    call(playerIndex);
                                    return;
                                }
                                betOrRaise(playerIndex, baseBet, baseBet);
                                return;
                            }
                            if (rand < 4) {
                                call(playerIndex);
                                return;
                            }
                            betOrRaise(playerIndex, baseBet, baseBet);
                            return;
                        }
                        if (bettingPhase == 1) {
                            if (rand < 5) {
                                call(playerIndex);
                                return;
                            }
                            betOrRaise(playerIndex, baseBet, baseBet * 2);
                            return;
                        }
                        if (rand < 4) {
                            call(playerIndex);
                            return;
                        }
                        betOrRaise(playerIndex, baseBet * 2, baseBet * 3);
                        return;
                    }
                    // Straights and better on the flop and turn. Against bets they mostly call,
                    // and they re-raise by currentBet on the higher draws.
                    if (cardCategory2 == 3 || cardCategory2 == 4 || cardCategory2 == 5) {
                        // Against a small bet the re-raise threshold is 6 on the flop and below
                        // level 2, and drops to 3 on the turn from level 2.
                        if (raiseCategory2 == 0) {
                            if (index < 2) {
                                if (rand < 6) {
                                    call(playerIndex);
                                    return;
                                }
                                betOrRaise(playerIndex, currentBet, currentBet);
                                return;
                            }
                            if (bettingPhase == 1) {
                                if (rand < 6) {
                                    call(playerIndex);
                                    return;
                                }
                                betOrRaise(playerIndex, currentBet, currentBet);
                                return;
                            }
                            if (rand < 3) {
                                call(playerIndex);
                                return;
                            }
                            betOrRaise(playerIndex, currentBet, currentBet);
                            return;
                        }
                        if (raiseCategory2 == 1) {
                            if (index < 2) {
                                if (rand < 6) {
                                    call(playerIndex);
                                    return;
                                }
                                betOrRaise(playerIndex, currentBet, currentBet);
                                return;
                            }
                            if (bettingPhase == 1) {
                                call(playerIndex);
                                return;
                            }
                            if (rand < 8) {
                                call(playerIndex);
                                return;
                            }
                            betOrRaise(playerIndex, currentBet, currentBet);
                            return;
                        }
                        // handRank 4 is a straight, and only a straight sometimes folds to a large
                        // bet; stronger hands call, and from level 2 on the turn they re-raise
                        // below 3.
                        if (raiseCategory2 == 2) {
                            if (index < 2) {
                                if (players[playerIndex].handRank == 4) {
                                    if (rand < 8) {
                                        call(playerIndex);
                                        return;
                                    }
                                    fold(playerIndex);
                                    return;
                                }
                                call(playerIndex);
                                return;
                            }
                            if (bettingPhase == 1) {
                                if (players[playerIndex].handRank == 4) {
                                    if (rand < 9) {
                                        call(playerIndex);
                                        return;
                                    }
                                    fold(playerIndex);
                                    return;
                                }
                                call(playerIndex);
                                return;
                            }
                            if (players[playerIndex].handRank == 4) {
                                if (rand < 9) {
                                    call(playerIndex);
                                    return;
                                }
                                fold(playerIndex);
                                return;
                            }
                            if (rand < 3) {
                                betOrRaise(playerIndex, currentBet, currentBet);
                                return;
                            }
                            call(playerIndex);
                            return;
                        }
                        // No bet yet: below level 2 a draw of 6 or more opens for baseBet; from
                        // level 2 a draw of 3 or more opens for up to twice baseBet.
                        if (raiseCategory2 == 3) {
                            if (index < 2) {
                                if (rand < 6) {
                                    call(playerIndex);
                                    return;
                                }
                                betOrRaise(playerIndex, baseBet, baseBet);
                                return;
                            }
                            if (rand < 3) {
                                call(playerIndex);
                                return;
                            }
                            betOrRaise(playerIndex, baseBet, baseBet * 2);
                            return;
                        }
                        if (raiseCategory2 == 4) {
                            if (rand < 6) {
                                call(playerIndex);
                                return;
                            }
                            betOrRaise(playerIndex, baseBet, baseBet);
                            return;
                        }
                        if (rand < 3) {
                            call(playerIndex);
                            return;
                        }
                        betOrRaise(playerIndex, baseBet, baseBet * 2);
                        return;
                    }
                }
                // River table. A hand of at most a pair (category 0 or 1) folds to any bet through
                // foldFallback and checks when nothing is bet.
                if (bettingPhase == 3) {
                    if (cardCategory2 == 0) {
                        if (raiseCategory2 == 0 || raiseCategory2 == 1 || raiseCategory2 == 2) {
                            break foldFallback;
                        }
                        if (raiseCategory2 == 3) {
                            call(playerIndex);
                            return;
                        }
                        if (raiseCategory2 == 4) {
                            call(playerIndex);
                            return;
                        }
                    }
                    if (cardCategory2 == 1) {
                        if (raiseCategory2 == 0 || raiseCategory2 == 1 || raiseCategory2 == 2) {
                            break foldFallback;
                        }
                        if (raiseCategory2 == 3) {
                            call(playerIndex);
                            return;
                        }
                        if (raiseCategory2 == 4) {
                            call(playerIndex);
                            return;
                        }
                    }
                    // Two pairs or trips on the river: a small bet is called, from level 2 with a
                    // re-raise on 8 or more; a medium bet is always called from level 2.
                    if (cardCategory2 == 2) {
                        if (raiseCategory2 == 0) {
                            if (index < 2) {
                                call(playerIndex);
                                return;
                            }
                            if (rand < 8) {
                                call(playerIndex);
                                return;
                            }
                            betOrRaise(playerIndex, currentBet, currentBet);
                            return;
                        }
                        if (raiseCategory2 == 1) {
                            if (index < 2) {
                                if (rand < 8) {
                                    call(playerIndex);
                                    return;
                                }
                                fold(playerIndex);
                                return;
                            }
                            call(playerIndex);
                            return;
                        }
                        // A large bet is called below 6 from level 1 and folded otherwise; at
                        // level 0 it always folds through foldFallback.
                        if (raiseCategory2 == 2) {
                            if (index >= 1) {
                                if (rand < 6) {
                                    call(playerIndex);
                                    return;
                                }
                                fold(playerIndex);
                                return;
                            }
                            break foldFallback;
                        }
                        if (raiseCategory2 == 3) {
                            if (index < 1) {
                                if (rand < 8) {
                                    call(playerIndex);
                                    return;
                                }
                                betOrRaise(playerIndex, baseBet, baseBet);
                                return;
                            }
                            if (rand < 6) {
                                call(playerIndex);
                                return;
                            }
                            betOrRaise(playerIndex, baseBet, baseBet);
                            return;
                        }
                        // Nothing bet with PokerGame.actedCount at 3 or more: below level 2 a draw
                        // of 7 or more opens for up to twice baseBet; from level 2 a draw of 5 or
                        // more opens for up to 3 times baseBet.
                        if (raiseCategory2 == 4) {
                            if (index < 2) {
                                if (rand < 7) {
                                    call(playerIndex);
                                    return;
                                }
                                betOrRaise(playerIndex, baseBet, baseBet * 2);
                                return;
                            }
                            if (rand < 5) {
                                call(playerIndex);
                                return;
                            }
                            betOrRaise(playerIndex, baseBet, baseBet * 3);
                            return;
                        }
                    }
                    // Straights and better on the river always call small and medium bets below
                    // level 2, and from level 2 they re-raise on the higher draws.
                    if (cardCategory2 == 3 || cardCategory2 == 4 || cardCategory2 == 5) {
                        if (raiseCategory2 == 0) {
                            if (index < 2) {
                                call(playerIndex);
                                return;
                            }
                            if (rand < 4) {
                                call(playerIndex);
                                return;
                            }
                            betOrRaise(playerIndex, currentBet, currentBet);
                            return;
                        }
                        if (raiseCategory2 == 1) {
                            if (index < 2) {
                                call(playerIndex);
                                return;
                            }
                            if (rand < 7) {
                                call(playerIndex);
                                return;
                            }
                            betOrRaise(playerIndex, currentBet, currentBet);
                            return;
                        }
                        // A large river bet against a strong hand is called at level 0. At higher
                        // levels nothing matches, and the seat folds at the end of foldFallback
                        // because currentBet is not 0.
                        if (raiseCategory2 == 2 && index < 1) {
                            call(playerIndex);
                            return;
                        }
                        if (raiseCategory2 == 3) {
                            if (index < 1) {
                                if (rand < 8) {
                                    call(playerIndex);
                                    return;
                                }
                                betOrRaise(playerIndex, baseBet, baseBet);
                                return;
                            }
                            if (rand < 6) {
                                call(playerIndex);
                                return;
                            }
                            betOrRaise(playerIndex, baseBet, baseBet);
                            return;
                        }
                        // Nothing bet with PokerGame.actedCount at 3 or more: below level 2 the
                        // seat always opens, for 2 to 3 times baseBet below 3 and up to twice
                        // baseBet otherwise.
                        if (raiseCategory2 == 4) {
                            if (index < 2) {
                                if (rand < 3) {
                                    betOrRaise(playerIndex, baseBet * 2, baseBet * 3);
                                    return;
                                }
                                betOrRaise(playerIndex, baseBet, baseBet * 2);
                                return;
                            }
                            if (rand < 5) {
                                call(playerIndex);
                                return;
                            }
                            betOrRaise(playerIndex, baseBet, baseBet * 3);
                            return;
                        }
                    }
                }
                // Paths that leave the tables without acting end here: with nothing bet the seat
                // checks instead of folding.
                if (currentBet == 0) {
                    call(playerIndex); // check
                    return;
                }
            }
            // Reached through break foldFallback, or when no table applied and something has been
            // bet.
            fold(playerIndex);
        }
    }

    /**
     * playStyle 1 uses the same category mapping and cut points of 3 and 10 times baseBet as style
     * 4, with its draw bounded by 8. After the flop, a seat whose handRank is the table's highest,
     * or in several branches one below it, raises hard. Every path without an action ends in a bet
     * or raise at the bottom, never a check or fold.
     */
    private static void playTricky(int playerIndex, int cardCategory, int betRate) {

        int raiseCategory = 0;
        if (currentBet > 3 * baseBet && currentBet <= 10 * baseBet) {
            raiseCategory = 1;
        }
        if (currentBet > 10 * baseBet) {
            raiseCategory = 2;
        }
        if (currentBet == 0 && PokerGame.actedCount < 3) {
            raiseCategory = 3;
        }
        if (currentBet == 0 && PokerGame.actedCount >= 3) {
            raiseCategory = 4;
        }

        int index = GameHandler.levelIndex;
        int callingAmount = highestBet - players[playerIndex].bet;
        int callingAmount2 = 0; // highest hand rank at the table
        // Reads every seat's handRank, folded and inactive seats included, because nothing in the
        // loop filters them.
        for (int h = 0; h < players.length; h++) {
            if (players[h].handRank > callingAmount2) {
                callingAmount2 = players[h].handRank;
            }
        }
        if (bettingPhase != 0) {

            if (cardCategory == 0)
                cardCategory = 0;

            if (cardCategory == 1)
                cardCategory = 1;

            if (cardCategory == 2 || cardCategory == 3)
                cardCategory = 2;

            if (cardCategory == 4) {
                cardCategory = 3;
            }

            if (cardCategory == 5) {
                cardCategory = 4;
            }

            if (cardCategory >= 6) {
                cardCategory = 5;
            }
        }


        // The bound of 8, not 10 as in the other styles, shifts every threshold in this method.
        int rand = RandomUtil.nextIndex(8);
        System.out.println("sakal:  cards: " + cardCategory + ", raise: " + raiseCategory);

        if (bettingPhase == 0) {
            // A weak preflop hand facing a small bet always folds below level 2, and from level 2
            // calls only below 3.
            if (cardCategory == 0) {
                if (raiseCategory == 0) {
                    if (index < 2) {
                        fold(playerIndex);
                        return;
                    }
                    if (rand < 3) {
                        call(playerIndex);
                        return;
                    }
                    fold(playerIndex);
                    return;
                }
                // Raise categories 2, 3 and 4 all call below 2 and fold otherwise. Category 1
                // continues below: it folds below level 2, and from level 2 it matches none of the
                // later tests, so it reaches the raise at the end of the method.
                if (raiseCategory != 1) {
                    if (rand < 2) {
                        call(playerIndex);
                        return;
                    }
                    fold(playerIndex);
                    return;
                }
                if (index < 2) {
                    fold(playerIndex);
                    return;
                }
                if (raiseCategory == 2) {
                    fold(playerIndex);
                    return;
                }
                if (raiseCategory == 3) {
                    call(playerIndex);
                    return;
                }
                if (raiseCategory == 4) {
                    call(playerIndex);
                    return;
                }
            }
            // Two high cards: a small bet is called below 8 at lower levels and below 7 from level
            // 2.
            if (cardCategory == 1) {
                if (raiseCategory == 0) {
                    if (index < 2) {
                        if (rand < 8) {
                            call(playerIndex);
                            return;
                        }
                        fold(playerIndex);
                        return;
                    }
                    if (rand < 7) {
                        call(playerIndex);
                        return;
                    }
                    fold(playerIndex);
                    return;
                }
                if (raiseCategory == 1) {
                    if (index < 2) {
                        // Below level 2, owing under a quarter of the stack calls below 7, under
                        // half calls below 5, and more folds.
                        if (callingAmount < players[playerIndex].chips / 4) {
                            if (rand < 7) {
                                call(playerIndex);
                                return;
                            }
                            fold(playerIndex);
                            return;
                        }
                        if (callingAmount < players[playerIndex].chips / 2) {
                            if (rand < 5) {
                                call(playerIndex);
                                return;
                            }
                            fold(playerIndex);
                            return;
                        }
                        fold(playerIndex);
                        return;
                    }
                    if (callingAmount < players[playerIndex].chips / 4) {
                        if (rand < 8) {
                            call(playerIndex);
                            return;
                        }
                        fold(playerIndex);
                        return;
                    }
                    if (callingAmount < players[playerIndex].chips / 3) {
                        if (rand < 7) {
                            call(playerIndex);
                            return;
                        }
                        fold(playerIndex);
                        return;
                    }
                    if (rand < 4) {
                        call(playerIndex);
                        return;
                    }
                    fold(playerIndex);
                    return;
                }
                // A large bet always folds below level 2; from level 2 the call band shrinks as
                // the amount owed grows, from below 5 to below 3, and stops at a third of the
                // stack.
                if (raiseCategory == 2) {
                    if (index < 2) {
                        fold(playerIndex);
                        return;
                    }
                    if (callingAmount < players[playerIndex].chips / 4) {
                        if (rand < 5) {
                            call(playerIndex);
                            return;
                        }
                        fold(playerIndex);
                        return;
                    }
                    if (callingAmount < players[playerIndex].chips / 3) {
                        if (rand < 3) {
                            call(playerIndex);
                            return;
                        }
                        fold(playerIndex);
                        return;
                    }
                    fold(playerIndex);
                    return;
                }
                // No bet yet: below level 2 the seat calls below 5 and otherwise opens for up to
                // twice baseBet; from level 2 the opening is 2 to 3 times baseBet.
                if (raiseCategory == 3) {
                    if (index < 2) {
                        if (rand < 5) {
                            call(playerIndex);
                            return;
                        }
                        betOrRaise(playerIndex, baseBet, baseBet * 2);
                        return;
                    }
                    if (rand < 3) {
                        call(playerIndex);
                        return;
                    }
                    betOrRaise(playerIndex, baseBet * 2, baseBet * 3);
                    return;
                }
                // Nothing bet with PokerGame.actedCount at 3 or more: the seat opens big, 4 to 10
                // times baseBet below level 2 and always 15 to 25 times baseBet from level 2.
                if (raiseCategory == 4) {
                    if (index < 2) {
                        if (rand < 2) {
                            call(playerIndex);
                            return;
                        }
                        betOrRaise(playerIndex, baseBet * 4, baseBet * 10);
                        return;
                    }
                    betOrRaise(playerIndex, baseBet * 15, baseBet * 25);
                    return;
                }
            }
            // Suited cards and low pairs share this table.
            if (cardCategory == 2 || cardCategory == 3) {
                if (raiseCategory == 0) {
                    if (index < 2) {
                        if (rand < 3) {
                            call(playerIndex);
                            return;
                        }
                        fold(playerIndex);
                        return;
                    }
                    // From level 2, owing under a quarter of the stack always calls; larger
                    // amounts call below 7 or below 5.
                    if (callingAmount < players[playerIndex].chips / 4) {
                        call(playerIndex);
                        return;
                    }
                    if (callingAmount < players[playerIndex].chips / 3) {
                        if (rand < 7) {
                            call(playerIndex);
                            return;
                        }
                        fold(playerIndex);
                        return;
                    }
                    if (rand < 5) {
                        call(playerIndex);
                        return;
                    }
                    fold(playerIndex);
                    return;
                }
                if (raiseCategory == 1) {
                    if (index < 2) {
                        if (rand < 2) {
                            call(playerIndex);
                            return;
                        }
                        fold(playerIndex);
                        return;
                    }
                    if (callingAmount < players[playerIndex].chips / 4) {
                        if (rand < 7) {
                            call(playerIndex);
                            return;
                        }
                        fold(playerIndex);
                        return;
                    }
                    if (callingAmount < players[playerIndex].chips / 3) {
                        if (rand < 5) {
                            call(playerIndex);
                            return;
                        }
                        fold(playerIndex);
                        return;
                    }
                    if (rand < 2) {
                        call(playerIndex);
                        return;
                    }
                    fold(playerIndex);
                    return;
                }
                // A large bet: below level 2 the seat calls below 2; from level 2 it folds below 8
                // and calls otherwise.
                if (raiseCategory == 2) {
                    if (index < 2) {
                        if (rand < 2) {
                            call(playerIndex);
                            return;
                        }
                        fold(playerIndex);
                        return;
                    }
                    if (rand < 8) {
                        fold(playerIndex);
                        return;
                    }
                    call(playerIndex);
                    return;
                }
                // No bet yet: openings range from baseBet to 5 times baseBet below level 2, and 4
                // to 8 times baseBet from level 2, each taken when the draw reaches 5 or 4.
                if (raiseCategory == 3) {
                    if (index < 2) {
                        if (rand < 5) {
                            call(playerIndex);
                            return;
                        }
                        betOrRaise(playerIndex, baseBet, baseBet * 5);
                        return;
                    }
                    if (rand < 4) {
                        call(playerIndex);
                        return;
                    }
                    betOrRaise(playerIndex, baseBet * 4, baseBet * 8);
                    return;
                }
                if (raiseCategory == 4) {
                    if (index < 2) {
                        if (rand < 5) {
                            call(playerIndex);
                            return;
                        }
                        betOrRaise(playerIndex, baseBet * 3, baseBet * 10);
                        return;
                    }
                    if (rand < 4) {
                        call(playerIndex);
                        return;
                    }
                    betOrRaise(playerIndex, baseBet * 4, baseBet * 12);
                    return;
                }
            }
            // Middle and high pairs preflop.
            if (cardCategory == 4 || cardCategory == 5) {
                if (raiseCategory == 0) {
                    if (index < 2) {
                        if (rand < 4) {
                            call(playerIndex);
                            return;
                        }
                        betOrRaise(playerIndex, currentBet, currentBet * 3);
                        return;
                    }
                    // From level 2, when the table's highest handRank equals this seat's topCard,
                    // the seat raises 5 to 10 times currentBet; otherwise it calls below 7 and
                    // raises up to 3 times currentBet on higher draws.
                    if (callingAmount2 == players[playerIndex].topCard) {
                        betOrRaise(playerIndex, currentBet * 5, currentBet * 10);
                        return;
                    }
                    if (rand < 7) {
                        call(playerIndex);
                        return;
                    }
                    betOrRaise(playerIndex, currentBet, currentBet * 3);
                    return;
                }
                if (raiseCategory == 1) {
                    if (index < 2) {
                        if (rand < 7) {
                            call(playerIndex);
                            return;
                        }
                        betOrRaise(playerIndex, currentBet, currentBet * 3);
                        return;
                    }
                    if (callingAmount2 == players[playerIndex].topCard) {
                        betOrRaise(playerIndex, currentBet * 5, currentBet * 10);
                        return;
                    }
                    if (rand < 7) {
                        call(playerIndex);
                        return;
                    }
                    betOrRaise(playerIndex, currentBet, currentBet * 3);
                    return;
                }
                // A large bet gets the same pattern with smaller raises: 4 to 5 times currentBet
                // on the topCard match, otherwise up to twice currentBet.
                if (raiseCategory == 2) {
                    if (index < 2) {
                        if (rand < 7) {
                            call(playerIndex);
                            return;
                        }
                        betOrRaise(playerIndex, currentBet, currentBet * 3);
                        return;
                    }
                    if (callingAmount2 == players[playerIndex].topCard) {
                        betOrRaise(playerIndex, currentBet * 4, currentBet * 5);
                        return;
                    }
                    if (rand < 7) {
                        call(playerIndex);
                        return;
                    }
                    betOrRaise(playerIndex, currentBet, currentBet * 2);
                    return;
                }
                // No bet yet: a strong pair opens on any draw of 2 or more, for 5 to 10 times
                // baseBet below level 2 and 6 to 15 times baseBet from level 2.
                if (raiseCategory == 3) {
                    if (index < 2) {
                        if (rand < 2) {
                            call(playerIndex);
                            return;
                        }
                        betOrRaise(playerIndex, baseBet * 5, baseBet * 10);
                        return;
                    }
                    if (rand < 2) {
                        call(playerIndex);
                        return;
                    }
                    betOrRaise(playerIndex, baseBet * 6, baseBet * 15);
                    return;
                }
                // Nothing bet with PokerGame.actedCount at 3 or more: the largest openings in this
                // table, up to 25 times baseBet from level 2.
                if (raiseCategory == 4) {
                    if (index < 2) {
                        if (rand < 2) {
                            call(playerIndex);
                            return;
                        }
                        betOrRaise(playerIndex, baseBet * 5, baseBet * 20);
                        return;
                    }
                    if (rand < 2) {
                        call(playerIndex);
                        return;
                    }
                    betOrRaise(playerIndex, baseBet * 12, baseBet * 25);
                    return;
                }
            }
        }
        // After the flop the table's highest handRank drives most choices in this style.
        if (bettingPhase == 1 || bettingPhase == 2 || bettingPhase == 3) {
            if (cardCategory == 0 || cardCategory == 1) {
                if (raiseCategory == 0) {
                    // Equal means no seat at the table has a higher handRank, ties included; a
                    // hand of at most a pair then raises 12 to 25 times currentBet, and otherwise
                    // calls below 5 or folds.
                    if (callingAmount2 == players[playerIndex].handRank) {
                        betOrRaise(playerIndex, currentBet * 12, currentBet * 25);
                        return;
                    }
                    if (rand < 5) {
                        call(playerIndex);
                        return;
                    }
                    fold(playerIndex);
                    return;
                }
                if (raiseCategory == 1) {
                    if (callingAmount2 == players[playerIndex].handRank) {
                        betOrRaise(playerIndex, currentBet * 12, currentBet * 25);
                        return;
                    }
                    if (rand < 5) {
                        call(playerIndex);
                        return;
                    }
                    fold(playerIndex);
                    return;
                }
                if (raiseCategory == 2) {
                    // Against a large bet the big raise also allows a handRank one below the
                    // table's highest; any other hand calls below 5 or folds.
                    if (callingAmount2 != players[playerIndex].handRank && callingAmount2 - 1 != players[playerIndex].handRank) {
                        if (rand < 5) {
                            call(playerIndex);
                            return;
                        }
                        fold(playerIndex);
                        return;
                    }
                    betOrRaise(playerIndex, currentBet * 2, currentBet * 5);
                    return;
                }
                // Nothing bet: the seat checks unless it is at or one below the table's highest
                // handRank, in which case it opens for up to twice baseBet.
                if (raiseCategory == 3) {
                    if (callingAmount2 != players[playerIndex].handRank && callingAmount2 - 1 != players[playerIndex].handRank) {
                        call(playerIndex);
                        return;
                    }
                    betOrRaise(playerIndex, baseBet, baseBet * 2);
                    return;
                }
                if (raiseCategory == 4) {
                    if (callingAmount2 != players[playerIndex].handRank && callingAmount2 - 1 != players[playerIndex].handRank) {
                        call(playerIndex);
                        return;
                    }
                    betOrRaise(playerIndex, baseBet * 2, baseBet * 3);
                    return;
                }
            }
            // Two pairs or trips: against small bets the seat raises more when it is at or near
            // the table's highest handRank.
            if (cardCategory == 2) {
                if (raiseCategory == 0) {
                    if (index < 2) {
                        if (rand < 4) {
                            call(playerIndex);
                            return;
                        }
                        // A draw of 4 or more raises: 2 to 3 times currentBet when this seat is
                        // neither at nor one below the table's highest handRank, and 5 to 10 times
                        // currentBet when it is.
                        if (callingAmount2 != players[playerIndex].handRank && callingAmount2 - 1 != players[playerIndex].handRank) {
                            betOrRaise(playerIndex, currentBet * 2, currentBet * 3);
                            return;
                        }
                        betOrRaise(playerIndex, currentBet * 5, currentBet * 10);
                        return;
                    }
                    if (bettingPhase == 1) {
                        if (rand < 4) {
                            call(playerIndex);
                            return;
                        }
                        if (callingAmount2 != players[playerIndex].handRank && callingAmount2 - 1 != players[playerIndex].handRank) {
                            betOrRaise(playerIndex, currentBet * 2, currentBet * 3);
                            return;
                        }
                        betOrRaise(playerIndex, currentBet * 5, currentBet * 10);
                        return;
                    }
                    // On the turn and river from level 2, a seat not near the top rank just calls,
                    // and one near it raises 5 to 15 times currentBet.
                    if (callingAmount2 != players[playerIndex].handRank && callingAmount2 - 1 != players[playerIndex].handRank) {
                        call(playerIndex);
                        return;
                    }
                    betOrRaise(playerIndex, currentBet * 5, currentBet * 15);
                    return;
                }
                // A medium bet: away from the top rank the seat folds below 2 and calls otherwise;
                // near it the seat raises 5 to 10 times currentBet. Both level branches behave the
                // same.
                if (raiseCategory == 1) {
                    if (index < 1) {
                        if (callingAmount2 != players[playerIndex].handRank && callingAmount2 - 1 != players[playerIndex].handRank) {
                            if (rand < 2) {
                                fold(playerIndex);
                                return;
                            }
                            call(playerIndex);
                            return;
                        }
                        betOrRaise(playerIndex, currentBet * 5, currentBet * 10);
                        return;
                    }
                    if (callingAmount2 != players[playerIndex].handRank && callingAmount2 - 1 != players[playerIndex].handRank) {
                        if (rand < 2) {
                            fold(playerIndex);
                            return;
                        }
                        call(playerIndex);
                        return;
                    }
                    betOrRaise(playerIndex, currentBet * 5, currentBet * 10);
                    return;
                }
                // A large bet: near the top rank the seat re-raises up to 3 times currentBet on 5
                // or more, and away from it the fold threshold is 2 at level 0 and 4 above.
                if (raiseCategory == 2) {
                    if (index < 1) {
                        if (callingAmount2 != players[playerIndex].handRank && callingAmount2 - 1 != players[playerIndex].handRank) {
                            if (rand < 2) {
                                fold(playerIndex);
                                return;
                            }
                            call(playerIndex);
                            return;
                        }
                        if (rand < 5) {
                            call(playerIndex);
                            return;
                        }
                        betOrRaise(playerIndex, currentBet, currentBet * 3);
                        return;
                    }
                    if (callingAmount2 != players[playerIndex].handRank && callingAmount2 - 1 != players[playerIndex].handRank) {
                        if (rand < 4) {
                            fold(playerIndex);
                            return;
                        }
                        call(playerIndex);
                        return;
                    }
                    if (rand < 5) {
                        call(playerIndex);
                        return;
                    }
                    betOrRaise(playerIndex, currentBet, currentBet * 3);
                    return;
                }
                // Nothing bet: two pairs or trips always open, for 1 to 3 times baseBet, or 2 to 4
                // times with PokerGame.actedCount at 3 or more.
                if (raiseCategory == 3) {
                    betOrRaise(playerIndex, baseBet, baseBet * 3);
                    return;
                }
                if (raiseCategory == 4) {
                    betOrRaise(playerIndex, baseBet * 2, baseBet * 4);
                    return;
                }
            }
            // Straights and better always bet or raise after the flop.
            if (cardCategory == 3 || cardCategory == 4 || cardCategory == 5) {
                // Facing any bet, below level 2 the seat raises up to 4 times currentBet; from
                // level 2 it raises up to 4, 8 or 10 times depending on the phase and the draw.
                if (raiseCategory == 0 || raiseCategory == 1 || raiseCategory == 2) {
                    if (index < 2) {
                        betOrRaise(playerIndex, currentBet, currentBet * 4);
                        return;
                    }
                    if (bettingPhase == 1) {
                        if (rand < 6) {
                            betOrRaise(playerIndex, currentBet, currentBet * 4);
                            return;
                        }
                        betOrRaise(playerIndex, currentBet * 5, currentBet * 10);
                        return;
                    }
                    if (rand < 6) {
                        betOrRaise(playerIndex, currentBet * 3, currentBet * 8);
                        return;
                    }
                    betOrRaise(playerIndex, currentBet * 5, currentBet * 10);
                    return;
                }
                // Nothing bet: openings are 3 to 7 times baseBet, or 5 to 10 times on a draw of 7
                // or more from level 2.
                if (raiseCategory == 3 || raiseCategory == 4) {
                    if (index < 2) {
                        betOrRaise(playerIndex, baseBet * 3, baseBet * 7);
                        return;
                    }
                    if (rand < 7) {
                        betOrRaise(playerIndex, baseBet * 3, baseBet * 7);
                        return;
                    }
                    betOrRaise(playerIndex, baseBet * 5, baseBet * 10);
                    return;
                }
            }
        }
        // Fallback for anything unmatched, including phase 4: a bet of 1 to 3 times baseBet when
        // nothing is bet, otherwise a raise of 1 to 3 times currentBet.
        if (currentBet == 0) {
            betOrRaise(playerIndex, baseBet, baseBet * 3);
            return;
        }
        betOrRaise(playerIndex, currentBet, currentBet * 3);
    }

    /**
     * Style for playStyle 2. Preflop it calls or folds unless its handRank is the table's highest
     * or one below; in that case it mostly bets or raises.
     */
    private static void playAggressive(int playerIndex, int cardCategory, int betRate) {

        // Same raise categories as playTricky: above 3 up to 10 times baseBet gives 1, above 10
        // times gives 2, and with nothing bet PokerGame.actedCount chooses 3 or 4.
        int raiseCategory = 0;
        if (currentBet > 3 * baseBet && currentBet <= 10 * baseBet) {
            raiseCategory = 1;
        }
        if (currentBet > 10 * baseBet) {
            raiseCategory = 2;
        }
        if (currentBet == 0 && PokerGame.actedCount < 3) {
            raiseCategory = 3;
        }
        if (currentBet == 0 && PokerGame.actedCount >= 3) {
            raiseCategory = 4;
        }


        // The highest handRank of all four seats, folded and inactive ones included, is the
        // reference for most choices below.
        int callingAmount2 = 0; // highest hand rank at the table
        for (int h = 0; h < players.length; h++) {
            if (players[h].handRank > callingAmount2) {
                callingAmount2 = players[h].handRank;
            }
        }
        if (bettingPhase != 0) {

            if (cardCategory == 0)
                cardCategory = 0;

            if (cardCategory == 1)
                cardCategory = 1;

            if (cardCategory == 2 || cardCategory == 3)
                cardCategory = 2;

            if (cardCategory == 4) {
                cardCategory = 3;
            }

            if (cardCategory == 5) {
                cardCategory = 4;
            }

            if (cardCategory >= 6) {
                cardCategory = 5;
            }
        }


        int rand = RandomUtil.nextIndex(10);
        System.out.println("agresivny:  cards: " + cardCategory + ", raise: " + raiseCategory);

        if (bettingPhase == 0) {
            // Preflop, a seat neither at nor one below the table's highest handRank calls below 3
            // and folds otherwise.
            if (callingAmount2 != players[playerIndex].handRank && callingAmount2 - 1 != players[playerIndex].handRank) {
                if (rand < 3) {
                    call(playerIndex);
                    return;
                }
                fold(playerIndex);
                return;
            }
            // At or one below the top rank, a draw below 3 calls; otherwise the seat opens for 1
            // to 3 times baseBet, or raises 1 to 3 times currentBet when a bet exists.
            if (rand < 3) {
                call(playerIndex);
                return;
            }
            if (currentBet == 0) {
                betOrRaise(playerIndex, baseBet, baseBet * 3);
                return;
            }
            betOrRaise(playerIndex, currentBet, currentBet * 3);
            return;
        }
        if (bettingPhase == 1 || bettingPhase == 2 || bettingPhase == 3) {
            // A hand of at most a pair: holding the table's highest handRank raises 12 to 25 times
            // currentBet against small and medium bets; otherwise the seat calls below 2 and
            // folds.
            if (cardCategory == 0 || cardCategory == 1) {
                if (raiseCategory == 0) {
                    if (callingAmount2 == players[playerIndex].handRank) {
                        betOrRaise(playerIndex, currentBet * 12, currentBet * 25);
                        return;
                    }
                    if (rand < 2) {
                        call(playerIndex);
                        return;
                    }
                    fold(playerIndex);
                    return;
                }
                if (raiseCategory == 1) {
                    if (callingAmount2 == players[playerIndex].handRank) {
                        betOrRaise(playerIndex, currentBet * 12, currentBet * 25);
                        return;
                    }
                    if (rand < 2) {
                        call(playerIndex);
                        return;
                    }
                    fold(playerIndex);
                    return;
                }
                // Against a large bet the raise of 2 to 5 times currentBet also allows a handRank
                // one below the top.
                if (raiseCategory == 2) {
                    if (callingAmount2 != players[playerIndex].handRank && callingAmount2 - 1 != players[playerIndex].handRank) {
                        if (rand < 2) {
                            call(playerIndex);
                            return;
                        }
                        fold(playerIndex);
                        return;
                    }
                    betOrRaise(playerIndex, currentBet * 2, currentBet * 5);
                    return;
                }
                // Nothing bet: the seat checks unless it is near the top rank, and then it opens
                // for up to twice baseBet, or 2 to 3 times with PokerGame.actedCount at 3 or more.
                if (raiseCategory == 3) {
                    if (callingAmount2 != players[playerIndex].handRank && callingAmount2 - 1 != players[playerIndex].handRank) {
                        call(playerIndex);
                        return;
                    }
                    betOrRaise(playerIndex, baseBet, baseBet * 2);
                    return;
                }
                if (raiseCategory == 4) {
                    if (callingAmount2 != players[playerIndex].handRank && callingAmount2 - 1 != players[playerIndex].handRank) {
                        call(playerIndex);
                        return;
                    }
                    betOrRaise(playerIndex, baseBet * 2, baseBet * 3);
                    return;
                }
            }
            // Two pairs and better: facing a bet, the seat raises only at or one below the top
            // rank, with three size bands chosen by draws below 3, below 6 and the rest.
            if (cardCategory == 2 || cardCategory == 3 || cardCategory == 4 || cardCategory == 5) {
                if (raiseCategory == 0 || raiseCategory == 1 || raiseCategory == 2) {
                    if (callingAmount2 != players[playerIndex].handRank && callingAmount2 - 1 != players[playerIndex].handRank) {
                        if (rand < 3) {
                            call(playerIndex);
                            return;
                        }
                        fold(playerIndex);
                        return;
                    }
                    if (rand < 3) {
                        betOrRaise(playerIndex, currentBet * 3, currentBet * 10);
                        return;
                    }
                    if (rand < 6) {
                        betOrRaise(playerIndex, currentBet * 4, currentBet * 13);
                        return;
                    }
                    betOrRaise(playerIndex, currentBet * 8, currentBet * 20);
                    return;
                }
                // With nothing bet and the seat not near the top rank this test fails, and the
                // seat reaches the opening bet at the end of the method.
                if ((raiseCategory == 3 || raiseCategory == 4) && (callingAmount2 == players[playerIndex].handRank || callingAmount2 - 1 == players[playerIndex].handRank)) {
                    if (rand < 3) {
                        betOrRaise(playerIndex, currentBet * 3, currentBet * 10);
                        return;
                    }
                    if (rand < 6) {
                        betOrRaise(playerIndex, currentBet * 4, currentBet * 13);
                        return;
                    }
                    call(playerIndex);
                    return;
                }
            }
        }


        // Anything unmatched, including phase 4, bets or raises, so this style never ends by
        // checking.
        if (currentBet == 0) {
            betOrRaise(playerIndex, baseBet, baseBet * 3);
            return;
        }
        betOrRaise(playerIndex, currentBet, currentBet * 3);
    }

    /**
     * Style for playStyle 3. It ends by checking when nothing is owed and by folding otherwise.
     */
    private static void playCautious(int playerIndex, int cardCategory, int betRate) {

        // Same raise categories as playTricky and playAggressive.
        int raiseCategory = 0;
        if (currentBet > 3 * baseBet && currentBet <= 10 * baseBet) {
            raiseCategory = 1;
        }
        if (currentBet > 10 * baseBet) {
            raiseCategory = 2;
        }
        if (currentBet == 0 && PokerGame.actedCount < 3) {
            raiseCategory = 3;
        }
        if (currentBet == 0 && PokerGame.actedCount >= 3) {
            raiseCategory = 4;
        }


        // The highest handRank over all four seats, as in the other two styles.
        int callingAmount2 = 0; // highest hand rank at the table
        for (int h = 0; h < players.length; h++) {
            if (players[h].handRank > callingAmount2) {
                callingAmount2 = players[h].handRank;
            }
        }
        if (bettingPhase != 0) {

            if (cardCategory == 0)
                cardCategory = 0;

            if (cardCategory == 1)
                cardCategory = 1;

            if (cardCategory == 2 || cardCategory == 3)
                cardCategory = 2;

            if (cardCategory == 4) {
                cardCategory = 3;
            }

            if (cardCategory == 5) {
                cardCategory = 4;
            }

            if (cardCategory >= 6) {
                cardCategory = 5;
            }
        }


        int rand = RandomUtil.nextIndex(10);
        System.out.println("opatrny:  cards: " + cardCategory + ", raise: " + raiseCategory);

        if (bettingPhase == 0) {
            // Preflop, a seat whose handRank equals the table's highest always calls; otherwise it
            // calls below 5 and folds.
            if (callingAmount2 == players[playerIndex].handRank) {
                call(playerIndex);
                return;
            }
            if (rand < 5) {
                call(playerIndex);
                return;
            }
            fold(playerIndex);
            return;
        }
        if (bettingPhase == 1 || bettingPhase == 2 || bettingPhase == 3) {
            if (cardCategory == 0 || cardCategory == 1) {
                // A hand of at most a pair facing any bet calls below 2 and folds otherwise.
                if (raiseCategory == 0 || raiseCategory == 1 || raiseCategory == 2) {
                    if (rand < 2) {
                        call(playerIndex);
                        return;
                    }
                    fold(playerIndex);
                    return;
                }
                // Nothing bet: the seat checks unless it is near the top rank, and then it opens
                // for exactly baseBet, because the bounds are equal.
                if (raiseCategory == 3) {
                    if (callingAmount2 != players[playerIndex].handRank && callingAmount2 - 1 != players[playerIndex].handRank) {
                        call(playerIndex);
                        return;
                    }
                    betOrRaise(playerIndex, baseBet, baseBet);
                    return;
                }
                if (raiseCategory == 4) {
                    if (callingAmount2 != players[playerIndex].handRank && callingAmount2 - 1 != players[playerIndex].handRank) {
                        call(playerIndex);
                        return;
                    }
                    betOrRaise(playerIndex, baseBet, baseBet);
                    return;
                }
            }
            if (cardCategory == 2 || cardCategory == 3 || cardCategory == 4 || cardCategory == 5) {
                // Two pairs and better facing a bet raise only at or one below the top rank, with
                // the smallest band of exactly currentBet on draws below 3.
                if (raiseCategory == 0 || raiseCategory == 1 || raiseCategory == 2) {
                    if (callingAmount2 != players[playerIndex].handRank && callingAmount2 - 1 != players[playerIndex].handRank) {
                        if (rand < 3) {
                            call(playerIndex);
                            return;
                        }
                        fold(playerIndex);
                        return;
                    }
                    if (rand < 3) {
                        betOrRaise(playerIndex, currentBet, currentBet);
                        return;
                    }
                    if (rand < 6) {
                        betOrRaise(playerIndex, currentBet, currentBet * 2);
                        return;
                    }
                    betOrRaise(playerIndex, currentBet * 3, currentBet * 4);
                    return;
                }
                // With nothing bet, a seat near the top rank opens on draws below 6 and checks
                // otherwise; any other seat falls through to the check below.
                if ((raiseCategory == 3 || raiseCategory == 4) && (callingAmount2 == players[playerIndex].handRank || callingAmount2 - 1 == players[playerIndex].handRank)) {
                    if (rand < 3) {
                        betOrRaise(playerIndex, currentBet * 3, currentBet * 5);
                        return;
                    }
                    if (rand < 6) {
                        betOrRaise(playerIndex, currentBet * 4, currentBet * 13);
                        return;
                    }
                    call(playerIndex);
                    return;
                }
            }
        }


        // Final fallback: it checks when nothing is bet and folds otherwise, and phase 4 always
        // ends here.
        if (currentBet == 0) {
            call(playerIndex);
            return;
        }
        fold(playerIndex);
    }
}
