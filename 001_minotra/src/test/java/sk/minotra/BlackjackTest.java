package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.blackjack.BlackjackScreen;
import sk.minotra.blackjack.Round;

public class BlackjackTest {
    private static final int DOUBLE = 1, STAND = 2, HIT = 3, SPLIT = 4, INSURANCE = 5;

    private static int get(String field) throws Exception {
        return ((Integer) Casino.get(BlackjackScreen.class, field)).intValue();
    }

    private static void framesUntilState(int wanted) throws Exception {
        for (int i = 0; i < 400 && get("state") != wanted; i++)
            Casino.frames(1);
        assertEquals(wanted, get("state"));
    }

    /** Chips from the bar (slot 0-4 = 1, 5, 10, 25, 50), then DEAL with the given cards. */
    private static void bet(int slot, String cards) throws Exception {
        framesUntilState(20);
        for (int i = 0; i < slot; i++)
            Casino.key(Casino.DOWN);
        Casino.key(Casino.FIRE);
        for (int i = 0; i < slot; i++)
            Casino.key(Casino.UP);
        Casino.key(Casino.RIGHT);
        Casino.nextCards(cards);
        Casino.key(Casino.FIRE);
        framesUntilState(3);
        if (Economy.blackjackTutorial3)
            Casino.key(Casino.FIRE);
    }

    private static void choose(int item) throws Exception {
        for (int i = 0; i < 8 && get("selectedItem") != item; i++) {
            Casino.key(Casino.UP);
            Casino.frames(1);
        }
        assertEquals(item, get("selectedItem"));
        Casino.key(Casino.FIRE);
    }

    private static void framesUntilCards(int cards) throws Exception {
        for (int i = 0; i < 100 && Round.hand.cardCount < cards; i++)
            Casino.frames(1);
        Casino.run(() -> { }); // a paint the emulator queued may still be adding the card's value
    }

    /** Waits for the results and returns what the round paid, in cents. */
    private static int settled() throws Exception {
        framesUntilState(5);
        int paid = get("winnings");
        for (int i = 0; i < 10 && get("state") != 20 && get("state") != 1; i++) {
            Casino.key(Casino.FIRE);
            Casino.frames(40);
        }
        return paid;
    }

    @Test(timeout = 300000)
    public void chipsDealHitStandDoubleSplitInsuranceAndSettle() throws Exception {
        Casino.toFrontMenu();
        assertTrue(Casino.openGame(1) instanceof BlackjackScreen);
        Casino.key(Casino.FIRE); // two tutorial pages
        Casino.key(Casino.FIRE);

        int cash = Economy.cash;
        bet(2, "Ah 9s Kd 7c"); // blackjack against 16
        assertEquals(cash - 1000, Economy.cash + get("winnings"));
        assertEquals("blackjack pays 3:2", 2500, settled());

        // the card after the deal is drawn at once and is the next one dealt
        bet(2, "Th Td 5c 7s 2h"); // 15 against 17, hit 2, stand: push
        choose(HIT);
        framesUntilCards(3);
        assertEquals(17, Round.hand.softTotal);
        choose(STAND);
        assertEquals("push returns the bet", 1000, settled());

        bet(2, "5h Tc 6d 6s Th"); // 11 against 16: double, 21; dealer busts
        Casino.nextCards("Ts");
        choose(DOUBLE);
        framesUntilCards(3);
        assertEquals(21, Round.hand.softTotal);
        assertEquals("double pays on twice the bet", 4000, settled());

        bet(2, "8h Tc 8d 7s 2c"); // 8, 8 split against 17: 18 wins, 17 pushes
        Casino.nextCards("Th"); // drawn as the split hands part
        choose(SPLIT);
        framesUntilState(3);
        assertTrue(Round.hand.split);
        choose(HIT);
        framesUntilCards(2);
        assertEquals(18, Round.hand.softTotal);
        Casino.nextCards("9d");
        choose(STAND);
        for (int i = 0; i < 200 && Round.hand.splitCount < 2; i++)
            Casino.frames(1); // the second hand slides in and takes its card
        for (int i = 0; i < 100 && Round.hand.splitSoftTotal != 17; i++)
            Thread.sleep(10); // the paint that counted the card may still be adding its value
        assertEquals(17, Round.hand.splitSoftTotal);
        framesUntilState(3);
        choose(STAND);
        assertEquals("one split hand wins, one pushes", 2000 + 1000, settled());
        assertEquals("hands won, pushes aside", 2, Economy.blackjackHandsWon);

        bet(3, "Th Ad 9c Ks"); // 19 against an ace: insurance, dealer blackjack
        cash = Economy.cash;
        choose(INSURANCE);
        Casino.frames(2);
        assertEquals("insurance costs half the bet", cash - 1200, Economy.cash);
        framesUntilState(3);
        choose(STAND);
        assertEquals("insurance pays 2:1, the hand loses", 2400, settled());
        assertEquals("hands lost", 1, Economy.blackjackHandsLost);

        framesUntilState(20); // $10 left: a $1 chip, then Repeat Bet of $25 fails
        Economy.cash = Economy.getPenalty(Economy.getLevel()) + 1000;
        Casino.key(Casino.FIRE);
        Casino.key(Casino.UP);
        Casino.key(Casino.UP);
        Casino.key(Casino.FIRE);
        assertEquals("the refunded chip leaves the table", 0, get("bet"));
        assertEquals(Economy.getPenalty(Economy.getLevel()) + 1000, Economy.cash);
    }
}
