package sk.minotra;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import sk.minotra.a.Block;
import sk.minotra.game.PuzzleScreen;

/** Starts the real MIDlet headless and drives its canvas on the display's event thread. */
public final class Emu {
	public static MainCanvas canvas;
	public static PuzzleScreen screen;

	public static void start() throws Exception {
		Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "--propertiesjad", "carpuzzle.jad", "sk.minotra.GameState"});
		waitFor("canvas", () -> GameState.midlet != null && current() instanceof MainCanvas);
		canvas = (MainCanvas) current();
		waitFor("first paint", () -> ((java.util.Vector) get(canvas, "screens")).size() > 0);
		screen = (PuzzleScreen) ((java.util.Vector) get(canvas, "screens")).elementAt(0);
	}

	public static Displayable current() {
		return Display.getDisplay(GameState.midlet).getCurrent();
	}

	/** Runs r on the display's event thread, in turn with paints, and waits for it. */
	public static void ui(final Runnable r) throws Exception {
		final Throwable[] error = new Throwable[1];
		final boolean[] done = new boolean[1];
		Display.getDisplay(GameState.midlet).callSerially(() -> {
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
		waitFor("screen " + state + "," + subState + " panel " + panel, () -> !b("loading") && i("screenState") == state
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

	/** Progress in memory back to its defaults. */
	public static void freshProgress() {
		GameProgress.hints = 3;
		GameProgress.hintRewards = new boolean[48];
		GameProgress.unlockedLevels = new short[4];
		GameProgress.bestMoves = new short[240];
	}

	/** The program as if started again: progress in memory back to its defaults, a new first paint. */
	public static void restart() throws Exception {
		freshProgress();
		// what the canvas does on its first paint, put in place of the old screen (the loop thread
		// keeps running over the screen list, so its size stays the same)
		ui(() -> {
			screen = new PuzzleScreen(canvas);
			sk.minotra.util.InputState.reset();
			screen.start();
			try {
				((java.util.Vector) get(canvas, "screens")).setElementAt(screen, 0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	private static Image frame;

	/** Paints the canvas once on the event thread, into an image of the canvas size. */
	public static void paint() throws Exception {
		if (frame == null) frame = Image.createImage(canvas.getWidth(), canvas.getHeight());
		ui(() -> canvas.paint(frame.getGraphics()));
	}

	/** Main menu "Play": the furthest unlocked level. */
	public static void play() throws Exception {
		keys(KEY_FIRE);
		waitScreen(2, 0, 0);
	}

	/** Drags the selected block by the given cells and drops it. */
	public static void drag(int dirKey, int cells) throws Exception {
		keys(KEY_FIRE);
		for (int c = 0; c < cells; c++) keys(dirKey);
		keys(KEY_FIRE);
	}

	public static Block selected() throws Exception {
		return (Block) get(screen, "selectedBlock");
	}

	/** Level 0 (par 3): moves its two tall cars down and drives the red car to the exit. */
	public static void solveLevel0() throws Exception {
		keys(KEY_RIGHT, KEY_DOWN, KEY_RIGHT);
		drag(KEY_DOWN, 1);
		keys(KEY_RIGHT);
		drag(KEY_DOWN, 1);
		keys(KEY_LEFT, KEY_LEFT, KEY_UP, KEY_DOWN);
		drag(KEY_RIGHT, 3);
	}

	/** Footer button 1 (hint) with the cursor. */
	public static void useHint() throws Exception {
		while (i("cursorRow") != i("gridSize")) keys(KEY_DOWN);
		while (i("cursorCol") < 1) keys(KEY_RIGHT);
		keys(KEY_FIRE);
	}

	/** Makes each hinted move with the keys, as the replay asks for it. */
	public static void followHint() throws Exception {
		paint();
		int steps = (((byte[]) get(screen, "hintData")).length - 1) / 4;
		for (int s = 0; s < steps; s++) {
			for (int c = i("replayDistance"); c > 0; c--) keys(DIR_KEYS[i("replayDirection")]);
			keys(KEY_FIRE);
		}
	}

	public static final int KEY_UP = 50, KEY_DOWN = 56, KEY_LEFT = 52, KEY_RIGHT = 54, KEY_FIRE = 53;
	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
	public static final int[] DIR_KEYS = {KEY_UP, KEY_RIGHT, KEY_DOWN, KEY_LEFT};

	public static boolean b(String field) throws Exception {
		return ((Boolean) get(screen, field)).booleanValue();
	}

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
