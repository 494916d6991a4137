package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Fast.*;

import org.junit.Test;

import sk.minotra.gui.Button;
import sk.minotra.gui.Screen;

/** The sound question, the rotate prompt and the splash, up to the main menu. */
public class StartTest {
	@Test
	public void soundQuestionRotatePromptAndSplash() throws Exception {
		start();
		frames(1);
		assertEquals(90001, topId());
		assertEquals("Sound on?", ((Button) top().findItem(2)).getValue());

		// turned sideways (the host reports the size twice): the rotate prompt covers the question
		// until the device is turned back
		ui(() -> Fast.sizeChanged(320, 240));
		ui(() -> Fast.sizeChanged(320, 240));
		assertEquals(90003, topId());
		ui(() -> Fast.sizeChanged(240, 320));
		assertEquals(90001, topId());
		assertEquals(240, top().getBounds().width);

		keys(RIGHT_SOFT);
		assertEquals(0, SoundManager.instance.getVolume(0));
		assertEquals(90002, topId());
		Screen splash = top();
		assertNotNull(((Button) splash.findItem(0)).getValue());

		// each image stays frameInterval ticks: /l.png, then /s.png (no /p.png without SEND_SCORE)
		frames(canvas.frameInterval);
		assertEquals(Integer.valueOf(1), ((Button) splash.findItem(0)).getData());
		frames(canvas.frameInterval);
		assertEquals(20000, topId());
		// the splash stays under the menu and no longer ticks: the menu is pushed once
		frames(200);
		assertSame(splash, canvas.findScreen(90002));
		assertEquals(2, ((java.util.Vector) get(canvas, "screens")).size());
	}
}
