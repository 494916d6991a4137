/*
 * Drives a poker table through key presses and checks blinds, calls, bets, a minimum raise,
 * folding, going all in, AI moves, the chip total at a showdown, the standings and the bankrupt
 * reset. playHand polls the game state once per frame and presses keys only when the state calls
 * for it. It makes the chosen first move on the player's first turn and calls on every later turn,
 * so the hand plays out. Static flags gather evidence over all hands and are checked once at the
 * end. level0, taken before the first hand, anchors the showdown chip count.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.game.PokerGame;
import sk.minotra.game.PokerTable;

public class PokerTest {
    /**
     * Move kinds for playHand; they are only compared inside the test and never passed to the
     * game.
     */
    private static final int CALL = 0, BET = 1, FOLD = 2, ALL_IN = 3, RAISE = 4;
    private static int level0;
    /**
     * Set while any hand runs and checked once after the last hand, so no single hand has to show
     * all three.
     */
    private static boolean sawShowdown, sawStandings, sawAiAction;

    private static int state() throws Exception {
        return ((Integer) Casino.get(PokerGame.class, "state")).intValue();
    }

    /**
     * Adds the pot and the chips of all four seats; the showdown check then subtracts the pot
     * again to compare only the chips held by players.
     */
    private static int chipsOnTable() {
        int sum = PokerTable.pot;
        for (int i = 0; i < 4; i++)
            sum += PokerTable.players[i].chips;
        return sum;
    }

    /** Plays one hand with the given first move (then calls); returns the state it ends in. */
    private static int playHand(int move) throws Exception {
        boolean moved = false;
        // Capped at 3000 frames so a hand that never reaches the standings or an end state fails
        // instead of hanging.
        for (int frame = 0; frame < 3000; frame++) {
            int state = state();
            // The player's turn is state 4 with seat 0 to act.
            boolean playersTurn = state == 4 && ((Integer) Casino.get(PokerGame.class, "currentSeat")).intValue() == 0;
            for (int i = 1; i < 4; i++)
                sawAiAction |= PokerTable.players[i].lastAction != 0;
            // Keys are sent for a move only while seat 0 has no action chosen; a turn with an
            // action already set falls through to the FIRE branch below.
            if (playersTurn && PokerTable.players[0].action == 0) {
                assertTrue("blinds in the pot", PokerTable.pot > 0);
                int chips = PokerTable.players[0].chips;
                // After the first move, every later turn in the hand is a call.
                if (moved || move == CALL) {
                    Casino.key(Casino.FIRE);
                    // a call of more than the player has goes all in
                    assertTrue("check or call", PokerTable.players[0].bet == PokerTable.highestBet
                            || PokerTable.players[0].allIn && PokerTable.players[0].chips == 0);
                } else if (move == BET) {
                    int highest = PokerTable.highestBet;
                    Casino.key(Casino.DOWN);
                    Casino.key(Casino.FIRE);
                    if (Economy.pokerTutorial3)
                        Casino.key(Casino.FIRE); // last tutorial step
                    Casino.key(Casino.FIRE);
                    assertTrue("bet or raise", PokerTable.highestBet > highest);
                    assertTrue(PokerTable.players[0].chips < chips);
                } else if (move == RAISE) {
                    int highest = PokerTable.highestBet;
                    Casino.key(Casino.DOWN);
                    Casino.key(Casino.FIRE);
                    if (Economy.pokerTutorial3)
                        Casino.key(Casino.FIRE);
                    // The minimum raise is read before the amount is changed; the raise must end
                    // exactly one chip above it, so a pending 20 must lift highestBet by 21.
                    int pending = ((Integer) Casino.get(PokerGame.class, "currentBet")).intValue();
                    Casino.key(Casino.RIGHT); // to the chip row, step 1
                    Casino.key(Casino.FIRE);
                    // Waits up to 100 frames for the chip row to hand control back to the action
                    // row.
                    for (int i = 0; i < 100 && state() != 4; i++)
                        Casino.frames(1);
                    Casino.key(Casino.RIGHT); // back to OK, keeping the amount
                    assertEquals(2, ((Integer) Casino.get(PokerGame.class, "selectedAction")).intValue());
                    Casino.key(Casino.FIRE);
                    assertEquals("one chip above the minimum", pending + 1, PokerTable.highestBet - highest);
                    assertTrue(PokerTable.players[0].chips < chips);
                } else if (move == FOLD) {
                    Casino.key(Casino.DOWN);
                    Casino.key(Casino.DOWN);
                    Casino.key(Casino.FIRE);
                    assertTrue(PokerTable.players[0].folded);
                } else {
                    Casino.key(Casino.DOWN);
                    Casino.key(Casino.FIRE);
                    if (Economy.pokerTutorial3)
                        Casino.key(Casino.FIRE);
                    Casino.key(Casino.DOWN);
                    Casino.key(Casino.FIRE);
                    assertEquals(0, PokerTable.players[0].chips);
                }
                moved = true;
            } else if (state == 5 || state == 12 || state == 15 || playersTurn) {
                // Checked once, on the first showdown seen; with level0 1 and the level now 2, the
                // players must hold 4000 + 1000 = 5000 outside the pot.
                if (state == 5 && !sawShowdown && PokerTable.bettingPhase == 4) {
                    sawShowdown = true;
                    assertEquals("chips kept through the showdown", 4000 + 1000 * (Economy.getLevel() - level0),
                            chipsOnTable() - PokerTable.pot);
                }
                Casino.key(Casino.FIRE);
            } else if (state == 7) {
                sawStandings = true;
                Casino.key(Casino.FIRE);
                // Returns 7 so the caller knows another hand can be dealt.
                return state;
            } else if (state == 8 || state == 18) {
                // Both 8 (player broke) and 18 (opponents broke) end the run without a key press.
                return state;
            }
            Casino.frames(1);
        }
        // fail throws, so the return only satisfies the compiler.
        fail("hand did not end");
        return -1;
    }

    @Test(timeout = 300000)
    public void blindsRaiseCallBetFoldAllInAiShowdownStandingsAndBankruptReset() throws Exception {
        // Shortens the AI's pause so that up to 34 hands fit in the 300 s timeout.
        Casino.set(PokerGame.class, "defaultSleepMs", new Integer(20)); // the AI's pause per move
        Casino.toFrontMenu();
        assertTrue(Casino.openGame(0) instanceof PokerGame);
        level0 = Economy.getLevel();
        assertEquals(1000, PokerTable.players[0].chips);
        assertEquals("an odd pot settles", 7, playHand(RAISE));
        // a hand lost by calling every bet may leave the player broke (8), which ends the moves
        int end = playHand(CALL);
        // Each later move is tried only while the previous hand reached the standings.
        if (end == 7)
            end = playHand(BET);
        if (end == 7)
            end = playHand(FOLD);
        // Up to 30 all-in hands, stopping as soon as the player or all opponents are broke.
        for (int hand = 0; hand < 30 && end == 7; hand++)
            end = playHand(ALL_IN);
        assertTrue(sawShowdown && sawStandings && sawAiAction);
        // Broke: a negative purse is set before FIRE, and the reset must still restore 100000 cash
        // and 1000 table chips.
        if (end == 8) {
            Economy.cash = -5000;
            Casino.key(Casino.FIRE);
            assertEquals("bankrupt resets the purse", 100000, Economy.cash);
            assertEquals(1000, PokerTable.players[0].chips);
        } else {
            // Any other ending, including 7 after all 30 all-in hands, fails here.
            assertEquals("all opponents broke", 18, end);
        }
    }
}
