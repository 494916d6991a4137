package sk.minotra;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

import sk.minotra.gui.Component;
import sk.minotra.gui.MainCanvas;
import sk.minotra.gui.Screen;

/**
 * Starts FastClick headless in MicroEmulator (240x320) and drives its canvas: the frame thread is
 * stopped, so a test runs frames, keys and taps itself, each on the emulator's event thread.
 * platformRequest calls are recorded in requested, vibrations counted in vibrations.
 */
public final class Fast {
	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	public static MainCanvas canvas;
	public static String requested;
	public static int vibrations;

	public static void start() throws Exception {
		start("fastclick.jad", "memory");
	}

	/** Starts the MIDlet as a new program would: no controller and no first frame yet. */
	public static void start(String jad, String rms) throws Exception {
		FastClick.gameController = null;
		FastClick.purchaseEnabled = true;
		FastClick.moreGamesEnabled = false;
		setStatic(MainCanvas.class, "initialized", Boolean.FALSE);
		FastClick before = FastClick.instance;
		Headless.main(new String[] { "--appclassloader", "system", "--rms", rms, "--propertiesjad", jad,
				"--resizableDevice", "240", "320", "sk.minotra.FastClick" });
		for (int i = 0; i < 400; i++) {
			if (FastClick.instance != before && FastClick.instance != null) {
				Displayable d = Display.getDisplay(FastClick.instance).getCurrent();
				if (d instanceof MainCanvas) {
					canvas = (MainCanvas) d;
					Thread.sleep(100);
					field(MainCanvas.class, "thread").set(canvas, null);
					Thread.sleep(100);
					recordRequests();
					return;
				}
			}
			Thread.sleep(25);
		}
		throw new IllegalStateException("FastClick did not show its canvas");
	}

	private static void recordRequests() {
		final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
		final Device device = DeviceFactory.getDevice();
		vibrations = 0;
		DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
				new Class[] { Device.class }, (proxy, method, args) -> {
					if (method.getName().equals("vibrate"))
						vibrations++;
					return method.invoke(device, args);
				}));
		requested = null;
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Fast.class.getClassLoader(),
				new Class[] { MicroEmulator.class }, (proxy, method, args) -> {
					if (method.getName().equals("platformRequest")) {
						requested = (String) args[0];
						return Boolean.FALSE;
					}
					return method.invoke(emulator, args);
				}));
	}

	/** Runs a step on the emulator's event thread and waits for it. */
	public static void ui(final Runnable step) {
		final Throwable[] error = new Throwable[1];
		final boolean[] done = new boolean[1];
		Display.getDisplay(FastClick.instance).callSerially(() -> {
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
			while (!done[0] && System.currentTimeMillis() < end)
				try {
					done.wait(100);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
		}
		if (error[0] != null)
			throw new IllegalStateException(error[0]);
		if (!done[0])
			throw new IllegalStateException("the event thread did not run the step");
	}

	/** count frames: the top screen ticks, every screen paints. */
	public static void frames(final int count) {
		ui(() -> {
			for (int i = 0; i < count; i++)
				call(canvas, "frame");
		});
	}

	public static void keys(int... codes) {
		for (final int code : codes)
			ui(() -> {
				call(canvas, "keyPressed", code);
				call(canvas, "keyReleased", code);
			});
	}

	public static void tap(final int x, final int y) {
		ui(() -> call(canvas, "pointerPressed", x, y));
	}

	/** A tap in the middle of the component. */
	public static void tap(Component c) {
		tap(c.getBounds().getCenterX(), c.getBounds().getCenterY());
	}

	/** The device turned: the canvas gets its new size. */
	public static void sizeChanged(int w, int h) {
		call(canvas, "sizeChanged", w, h);
	}

	public static Screen top() {
		return canvas.getCurrentScreen();
	}

	public static int topId() {
		return top().getId();
	}

	public static Component find(int id) {
		return top().findComponent(id);
	}

	/** From the start: sound on (or off), through the splash, to the main menu. */
	public static void toMenu(boolean sound) {
		frames(1);
		keys(sound ? LEFT_SOFT : RIGHT_SOFT);
		for (int i = 0; i < 4 && topId() != 20000; i++)
			keys(FIRE);
		frames(1);
	}

	/** Main menu: Play, the mode, OK, then the instructions' close button: the game runs. */
	public static GameLogic play(int mode) {
		keys(FIRE);
		if (mode == 1)
			keys(DOWN);
		keys(RIGHT_SOFT, RIGHT_SOFT);
		frames(1);
		return (GameLogic) get(FastClick.gameController, "gameScene", "gameLogic");
	}

	/** Reads a field, or a chain of fields, by name. */
	public static Object get(Object owner, String... names) {
		try {
			for (String name : names)
				owner = field(owner.getClass(), name).get(owner);
			return owner;
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static void set(Object owner, String name, Object value) {
		try {
			field(owner.getClass(), name).set(owner, value);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		field(c, name).set(null, value);
	}

	private static Field field(Class<?> c, String name) throws Exception {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	static void call(Object owner, String name, Object... args) {
		try {
			for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
				for (Method m : c.getDeclaredMethods())
					if (m.getName().equals(name) && m.getParameterCount() == args.length) {
						m.setAccessible(true);
						m.invoke(owner, args);
						return;
					}
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalArgumentException(name);
	}
}
