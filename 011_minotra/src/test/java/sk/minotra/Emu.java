package sk.minotra;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

import org.microemu.app.Headless;

import sk.minotra.ui.GameScreen;
import sk.minotra.ui.Group;
import sk.minotra.ui.Layer2;
import sk.minotra.ui.Widget;

/**
 * Starts Sudoku headless in MicroEmulator through its ad stand-in, as the device does, and drives
 * its own canvas: the canvas's render thread runs the frames, and keys go in one at a time as the
 * device sends them, each once the one before has been handled and no layer is being shown or
 * hidden.
 */
public final class Emu {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	public static GameScreen canvas;

	/** Starts the program with the record stores in memory. */
	public static void start() throws Exception {
		start("memory");
	}

	public static void start(String rms) throws Exception {
		Sudoku before = Sudoku.instance;
		Headless.main(new String[] {"--appclassloader", "system", "--rms", rms, "--propertiesjad", "sudoku.jad",
				"--resizableDevice", "240", "320", "sk.minotra.Sudoku"});
		waitFor("the canvas", () -> Sudoku.instance != null && Sudoku.instance != before
				&& Display.getDisplay(Sudoku.instance).getCurrent() instanceof GameScreen);
		canvas = (GameScreen) Display.getDisplay(Sudoku.instance).getCurrent();
		final Image frame = Image.createImage(240, 320);
		ui(() -> canvas.paint(frame.getGraphics()));
	}

	/** The program as if started anew: what a new run has in memory is put back, and the MIDlet started again. */
	public static void restart() throws Exception {
		set(Sudoku.class, null, "screen", null);
		Sudoku.isStartInstanceRunning = false;
		VservManager.startMainApp = false;
		SessionManager.musicEnabled = false;
		SessionManager.soundEnabled = true;
		SudokuScreen.animating = true;
		// the score server's stand-in: a new run starts with none of the accounts in memory
		for (String held : new String[] {"logins", "passwords", "scores"})
			((java.util.Vector) get(sk.minotra.online.net.Request.class, held)).removeAllElements();
		start("file");
	}

	/** From the start: sound on, the three splash pictures, the main menu. */
	public static void toMainMenu() throws Exception {
		waitFor("the sound prompt", () -> tag(1) == -2 && GameImages.isCellsLoaded());
		key(LEFT_SOFT);
		waitFor("the splash", () -> tag(1) == 0);
		key(FIRE);
		key(FIRE);
		key(FIRE);
		waitTop(201);
	}

	/** From the main menu, a new game at level 1, 2 or 3 (easy, medium, hard), to the board. */
	public static void newGame(int level) throws Exception {
		pick(205);
		waitTop(1401);
		for (int i = 1; i < level; i++) {
			key(DOWN);
		}
		key(FIRE);
		waitFor("the board", () -> root().getId() == 701 && !Sudoku.state.isGenerating());
	}

	/** Moves the focus of the top layer's menu to the item and picks it. */
	public static void pick(int item) throws Exception {
		Group menu = (Group) top().getFocused();
		for (int i = 0; i < 24 && menu.getFocused().getId() != item; i++) {
			Widget was = menu.getFocused();
			key(i < 12 ? DOWN : UP);
			if (menu.getFocused() == was && i < 12) i = 11;
		}
		if (menu.getFocused().getId() != item) {
			throw new AssertionError("no item " + item);
		}
		key(FIRE);
	}

	/** Moves the board's cursor to column x, row y. */
	public static void cursor(int x, int y) throws Exception {
		while (Sudoku.state.cursorX > x) key(LEFT);
		while (Sudoku.state.cursorX < x) key(RIGHT);
		while (Sudoku.state.cursorY > y) key(UP);
		while (Sudoku.state.cursorY < y) key(DOWN);
	}

	/** Presses the keypad digit. */
	public static void digit(int d) throws Exception {
		key('0' + d);
	}

	/** Presses and releases a key once the canvas takes keys, and waits until both are handled. */
	public static void key(int code) throws Exception {
		waitFor("the canvas to take keys", () -> !((Boolean) get(canvas, "pendingDismiss")).booleanValue());
		send("keyPressed", code, "keyPressThread");
		send("keyReleased", code, "keyReleaseThread");
	}

	private static void send(String method, int code, String thread) throws Exception {
		Method m = GameScreen.class.getDeclaredMethod(method, int.class);
		m.setAccessible(true);
		m.invoke(canvas, new Object[] {Integer.valueOf(code)});
		waitFor(method, () -> get(canvas, thread) == null);
	}

	/** Counts the device's vibrations from now on. */
	public static int[] countVibrations() {
		final Device device = DeviceFactory.getDevice();
		final int[] count = new int[1];
		DeviceFactory.setDevice((Device) java.lang.reflect.Proxy.newProxyInstance(Device.class.getClassLoader(),
				new Class[] {Device.class}, (proxy, method, args) -> {
					if (method.getName().equals("vibrate")) count[0]++;
					return method.invoke(device, args);
				}));
		return count;
	}

	/** The board (702) as the program paints it now, as RGB pixels. */
	public static int[] paintBoard() throws Exception {
		final Image image = Image.createImage(240, 320);
		final Widget board = root().findById(702);
		ui(() -> board.getHost().paintItem(image.getGraphics(), new sk.minotra.ui.Rect(0, 0, 240, 320), board));
		int[] rgb = new int[240 * 320];
		image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
		return rgb;
	}

	public static Layer2 top() {
		return canvas.getTopLayer();
	}

	public static Group root() {
		return canvas.getRootGroup();
	}

	/** The Integer tag of the root group's widget with this id. */
	public static int tag(int id) {
		Widget w = root().findById(id);
		return w == null ? Integer.MIN_VALUE : ((Integer) w.getTag()).intValue();
	}

	public static void waitTop(final int id) throws Exception {
		waitFor("layer " + id, () -> top() != null && top().getId() == id && top().getState() == 0
				&& !((Boolean) get(canvas, "pendingDismiss")).booleanValue());
	}

	public static void waitNoLayer() throws Exception {
		waitFor("no layer", () -> top() == null);
	}

	/** Runs a step on the emulator's event thread and waits for it. */
	public static void ui(final Runnable step) throws Exception {
		final Throwable[] error = new Throwable[1];
		final boolean[] done = new boolean[1];
		Display.getDisplay(Sudoku.instance).callSerially(() -> {
			try {
				step.run();
			} catch (Throwable t) {
				error[0] = t;
			}
			synchronized (done) {
				done[0] = true;
				done.notifyAll();
			}
		});
		synchronized (done) {
			long end = System.currentTimeMillis() + 10000;
			while (!done[0] && System.currentTimeMillis() < end) done.wait(100);
		}
		if (error[0] != null) throw new AssertionError(error[0]);
	}

	public static void waitFor(String what, Check check) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + " top " + (top() == null ? "-" : top().getId() + " state " + top().getState() + " focus " + (top().getFocused() == null ? "-" : "" + top().getFocused().getId())));
			Thread.sleep(10);
		}
	}

	public static Object get(Object owner, String name) throws Exception {
		Class c = owner instanceof Class ? (Class) owner : owner.getClass();
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner instanceof Class ? null : owner);
	}

	public static void set(Class c, Object owner, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(owner, value);
	}

	public interface Check {
		boolean ok() throws Exception;
	}
}
