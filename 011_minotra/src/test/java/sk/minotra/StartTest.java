/*
 * Walks the program from the sound prompt through three splash pictures to the main menu. It then
 * pauses and resumes a game by calling GameScreen's hideNotify and showNotify on the UI thread,
 * and checks that the paused second is not counted. It ends by declining the exit prompt once and
 * then confirming it.
 */
package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Emu.*;

import java.lang.reflect.Method;

import org.junit.Test;
import org.microemu.MIDletBridge;

import sk.minotra.ui.Menu;

/** Job 1: the sound prompt, the splash pictures, the main menu, pause and resume, and exit. */
public class StartTest {
	/**
	 * The method is looked up by name and made accessible so it can be invoked on the canvas.
	 * Checked exceptions are wrapped because the lambda passed to ui cannot throw them.
	 */
	private static void lifecycle(String method) throws Exception {
		final Method m = sk.minotra.ui.GameScreen.class.getDeclaredMethod(method);
		m.setAccessible(true);
		ui(() -> {
			try {
				m.invoke(canvas);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void promptSplashMenuPauseAndExit() throws Exception {
		start();
		// Tag -2 marks the sound prompt; the cell images must also be loaded before keys are sent.
		waitFor("the sound prompt", () -> tag(1) == -2 && GameImages.isCellsLoaded());
		assertTrue(VservManager.startMainApp);
		// Answering yes with the left soft key turns both music and effects on.
		key(LEFT_SOFT);
		assertTrue(SessionManager.musicEnabled);
		assertTrue(SessionManager.soundEnabled);
		waitFor("the first picture", () -> tag(1) == 0 && GameImages.splash != null);
		// Each FIRE moves to the next picture (0, 1, 2), and the third one leads to the main menu.
		key(FIRE);
		assertEquals(1, tag(1));
		key(FIRE);
		assertEquals(2, tag(1));
		key(FIRE);
		waitTop(201);
		assertEquals(205, ((Menu) top().getFocused()).getSelectedItem().getId());

		// a pause in play opens the game menu and is not counted
		newGame(1);
		long start = Sudoku.state.getStartTime();
		lifecycle("hideNotify");
		assertEquals(901, top().getId());
		// The start time must move forward by at least this second of pause.
		Thread.sleep(1000);
		lifecycle("showNotify");
		waitTop(901);
		pick(502);
		waitNoLayer();
		assertTrue(Sudoku.state.getStartTime() - start >= 1000);

		// game menu, main menu, exit and yes
		key(RIGHT_SOFT);
		waitTop(901);
		pick(905);
		waitTop(201);
		// With a game in progress, the focus is on 204 instead of 205.
		assertEquals(204, ((Menu) top().getFocused()).getSelectedItem().getId());
		pick(211);
		waitTop(503);
		// The right soft key declines the exit and returns to the main menu.
		key(RIGHT_SOFT);
		waitTop(201);
		pick(211);
		waitTop(503);
		key(LEFT_SOFT);
		waitFor("the end", () -> MIDletBridge.getCurrentMIDlet() != Sudoku.instance);
	}
}
