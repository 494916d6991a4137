package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Emu.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job: start, frame loop, orientation guard, hide/show. */
public class StartTest {
	@Test
	public void startsLoopsGuardsOrientationAndPauses() throws Exception {
		start();
		assertEquals(0, i("screenState"));
		// the loop alone moves the intro on to the language choice after 3 s
		waitScreen(0, 1, -1);

		// a landscape paint draws nothing and keys wait until the portrait paint
		ui(() -> {
			try {
				Image wide = Image.createImage(canvas.getHeight() + 40, canvas.getHeight());
				canvas.paint(wide.getGraphics());
				assertTrue(b2(canvas, "rotated"));
				assertEquals(0xFFFFFF, pixel(wide, 10, 10) & 0xFFFFFF);
				canvas.keyPressed(KEY_RIGHT);
				canvas.keyReleased(KEY_RIGHT);
				assertEquals(0, i("cursorCol"));
				Image tall = Image.createImage(canvas.getWidth(), canvas.getHeight());
				canvas.paint(tall.getGraphics());
				assertFalse(b2(canvas, "rotated"));
				assertEquals(0x2E5A88, pixel(tall, 10, 10) & 0xFFFFFF);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		keys(KEY_RIGHT);
		assertEquals(1, i("cursorCol"));
		keys(KEY_LEFT, KEY_FIRE);
		waitScreen(0, 2, 1);
		keys(LEFT_SOFT);
		waitScreen(0, 3, -1);
		keys(KEY_FIRE);
		waitScreen(1, 0, 0);
		assertTrue(b("soundOn"));

		// hidden in a menu: audio stops, no panel; hidden in play: the pause panel
		ui(() -> canvas.hideNotify());
		assertFalse(b2(MainCanvas.audio, "soundEnabled"));
		assertEquals(0, i("panelState"));
		ui(() -> canvas.showNotify());
		keys(KEY_DOWN);
		assertTrue(b2(MainCanvas.audio, "soundEnabled"));
		keys(KEY_UP);
		// the host pausing in play: the pause panel, after each restore too
		play();
		ui(() -> GameState.midlet.pauseApp());
		assertEquals(4, i("panelState"));
		assertFalse(b2(MainCanvas.audio, "soundEnabled"));
		ui(() -> GameState.midlet.startApp());
		ui(() -> { });
		assertEquals(4, i("panelState"));
		keys(RIGHT_SOFT);
		assertEquals(0, i("panelState"));
		assertTrue(b2(MainCanvas.audio, "soundEnabled"));
		ui(() -> GameState.midlet.pauseApp());
		assertEquals(4, i("panelState"));

		// a canvas hidden and shown again before its first paint made a screen
		ui(() -> {
			MainCanvas fresh = new MainCanvas();
			fresh.hideNotify();
			fresh.showNotify();
		});
	}

	private static boolean b2(Object o, String field) throws Exception {
		return ((Boolean) get(o, field)).booleanValue();
	}

	private static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0];
	}
}
