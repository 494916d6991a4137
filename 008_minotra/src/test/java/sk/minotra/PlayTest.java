package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Quiz.*;

import java.lang.reflect.Method;

import org.junit.Test;

import sk.minotra.ui.Screen;
import sk.minotra.ui.ScreenManager;

/** Job 3: a round in each mode, answers, the focus marker, the timer and the time-up dialog. */
public class PlayTest {
    private static String text(int id) {
        return String.valueOf(((Screen) find(id)).getContent());
    }

    @Test
    public void roundsInBothModes() throws Exception {
        start();
        toMenu(true);
        play(0);
        CountryQuiz quiz = session();
        assertEquals("music stops for the round", -1, get(SoundSettings.getPlayer(), "playing"));
        assertEquals(quiz.getCorrectName(), text(6));
        Country answer = ((Country[]) get(quiz, "countries"))[((Integer) get(quiz, "answerIndex")).intValue()];
        assertEquals(answer.name.toUpperCase(), text(6));

        // keys: from the menu button to the first flag, down a row, the marker follows; fire answers
        assertEquals(3, screen().getFocused().getId());
        key(RIGHT);
        assertEquals(7, screen().getFocused().getId());
        assertSame(find(7).getBounds(), find(17).getBounds());
        key(DOWN);
        assertEquals(9, screen().getFocused().getId());
        assertSame(find(9).getBounds(), find(17).getBounds());
        key(RIGHT, LEFT, UP);
        assertEquals(7, screen().getFocused().getId());
        // two quick presses, the second while the first is still handled: neither is lost
        Method press = ScreenManager.class.getDeclaredMethod("keyPressed", int.class);
        press.setAccessible(true);
        ui(() -> {
            try {
                press.invoke(engine, RIGHT);
                press.invoke(engine, DOWN);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        waitFor("both presses", () -> screen().getFocused().getId() == 10);
        key(UP, LEFT);
        assertEquals(7, screen().getFocused().getId());
        boolean hit = quiz.isCorrect(0);
        key(FIRE);
        assertEquals(hit ? "3" : "0", text(5));
        set(quiz, "bonus", Integer.valueOf(0));

        // right: +3 and a new question with fresh flags
        int right = slot(true);
        tapItem(7 + right);
        assertEquals("3", text(5));
        int wrong = slot(false);
        Screen flag = (Screen) find(7 + wrong);
        tapItem(7 + wrong);
        assertEquals("2", text(5));
        java.lang.reflect.Field cross = BettingScreen.class.getDeclaredField("crossImage");
        cross.setAccessible(true);
        assertSame(cross.get(null), flag.getImage());
        tapItem(7 + wrong);
        assertEquals("a crossed flag costs once", "2", text(5));

        // the clock: label 4 counts down; at 0 the time-up dialog shows the score
        set(quiz, "startTime", Long.valueOf(System.currentTimeMillis() - 20500));
        waitFor("the seconds label", () -> "40".equals(text(4)));
        timeUp();
        assertEquals(String.valueOf(quiz.getBonus()), text(15));
        key(FIRE);
        waitFor("the main menu", () -> top() == 20000);
        assertEquals("music again", 0, get(SoundSettings.getPlayer(), "playing"));

        // mode 1 asks for capitals; the menu button leaves the round
        play(1);
        quiz = session();
        assertEquals(1, quiz.questionType);
        answer = ((Country[]) get(quiz, "countries"))[((Integer) get(quiz, "answerIndex")).intValue()];
        assertEquals(answer.capital.toUpperCase(), text(6));
        // the new round starts without the last round's points
        tapItem(7 + slot(true));
        assertEquals("3", text(5));
        tapItem(3);
        assertEquals(20000, top());
    }
}
