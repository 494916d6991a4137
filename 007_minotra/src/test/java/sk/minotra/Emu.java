package sk.minotra;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

import sk.minotra.game.PuzzleScreen;

/** Starts the real MIDlet headless and drives its canvas on the display's event thread. */
public final class Emu {
	public static MainCanvas canvas;
	public static PuzzleScreen screen;

	public static void start() throws Exception {
		Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "--propertiesjad", "carpuzzle.jad", "sk.minotra.GameState"});
		waitFor("canvas", () -> GameState.levelPack != null && current() instanceof MainCanvas);
		canvas = (MainCanvas) current();
		waitFor("first paint", () -> ((java.util.Vector) get(canvas, "screens")).size() > 0);
		screen = (PuzzleScreen) ((java.util.Vector) get(canvas, "screens")).elementAt(0);
	}

	public static Displayable current() {
		return Display.getDisplay(GameState.levelPack).getCurrent();
	}

	/** Runs r on the display's event thread, in turn with paints, and waits for it. */
	public static void ui(final Runnable r) throws Exception {
		final Throwable[] error = new Throwable[1];
		final boolean[] done = new boolean[1];
		Display.getDisplay(GameState.levelPack).callSerially(() -> {
			try {
				r.run();
			} catch (Throwable t) {
				error[0] = t;
			}
			synchronized (done) {
				done[0] = true;
				done.notifyAll();
			}
		});
		synchronized (done) {
			while (!done[0]) done.wait(5000);
		}
		if (error[0] != null) throw new AssertionError(error[0]);
	}

	/** Presses and releases keys one after another, as the device would send them. */
	public static void keys(final int... codes) throws Exception {
		for (int i = 0; i < codes.length; i++) {
			final int code = codes[i];
			ui(() -> {
				canvas.keyPressed(code);
				canvas.keyReleased(code);
			});
		}
	}

	public static void waitFor(String what, Check check) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	/** Waits until the screen shows state/sub-state (and panel, if given). */
	public static void waitScreen(int state, int subState, int panel) throws Exception {
		waitFor("screen " + state + "," + subState + " panel " + panel, () -> i("screenState") == state
				&& i("screenSubState") == subState && (panel < 0 || i("panelState") == panel));
	}

	/** From the start to the main menu: skip the intro, English, sound on or off, skip the splash. */
	public static void toMainMenu(boolean sound) throws Exception {
		waitScreen(0, 0, -1);
		keys(KEY_FIRE);
		waitScreen(0, 1, -1);
		keys(KEY_FIRE);
		waitScreen(0, 2, 1);
		keys(sound ? LEFT_SOFT : RIGHT_SOFT);
		waitScreen(0, 3, -1);
		keys(KEY_FIRE);
		waitScreen(1, 0, 0);
	}

	public static final int KEY_UP = 50, KEY_DOWN = 56, KEY_LEFT = 52, KEY_RIGHT = 54, KEY_FIRE = 53;
	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

	public static int i(String field) throws Exception {
		return ((Number) get(screen, field)).intValue();
	}

	public static Object get(Object o, String field) throws Exception {
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(o);
	}

	public static void set(Object o, String field, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(o, value);
	}

	public interface Check {
		boolean ok() throws Exception;
	}
}
