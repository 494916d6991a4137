package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import sk.minotra.ui.Entity;
import sk.minotra.ui.Scene;

/**
 * Job 5: the result dialog over the frozen level, with percent, stars, hand, button, sound and
 * vibration; above 50 % the next level opens; a lower score keeps the best.
 */
public class FinishTest {
    private static String text(Scene s, int type) {
        return (String) ((Entity) s.getEntity(type)).getValue();
    }

    @Test
    public void resultDialogUnlocksAboveFiftyAndKeepsTheBest() throws Exception {
        Aim aim = Aim.start();
        aim.finishLevel(0, 70);
        assertEquals(2, aim.layers().size());
        Scene dialog = aim.top();
        assertEquals(7, dialog.getType());
        assertEquals("70%", text(dialog, 8));
        // the percent row is as high as the number font that draws it
        assertEquals(30, dialog.getEntity(8).getRect().height);
        assertNotNull(dialog.getEntity(10));
        assertNull(dialog.getEntity(11));
        assertSame(Aim.get(GameScene.class, "handUpImage"), ((Entity) dialog.getEntity(13)).getValue());
        assertEquals("WIN BUTTON", text(dialog, 12));
        assertEquals(70, LevelState.bestScores[0]);
        assertEquals(-1, LevelState.bestScores[1]);
        assertEquals(1, aim.vibrations.size());
        assertEquals(300, aim.vibrations.elementAt(0));

        // the dialog's show plays the sound; the level under it gets no frames, so no second result
        aim.frames(30);
        assertEquals(SoundSettings.WIN_SOUND, Aim.get(SoundSettings.soundPlayer, "current"));
        assertEquals(2, aim.layers().size());
        assertEquals(1, aim.vibrations.size());

        aim.tap(12);
        assertEquals("1 70% **", ((Entity) aim.entity(100)).getValue());
        assertEquals("2 -", ((Entity) aim.entity(101)).getValue());

        aim.finishLevel(0, 30);
        dialog = aim.top();
        assertEquals("30%", text(dialog, 8));
        assertNull(dialog.getEntity(9));
        assertSame(Aim.get(GameScene.class, "handDownImage"), ((Entity) dialog.getEntity(13)).getValue());
        assertEquals("LOSE BUTTON", text(dialog, 12));
        aim.frames(1);
        assertEquals(SoundSettings.LOSE_SOUND, Aim.get(SoundSettings.soundPlayer, "current"));
        assertEquals(70, LevelState.bestScores[0]);
    }
}
