package sk.minotra.gui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import sk.minotra.gui.painters.BackgroundPainter;

/**
 * Full-screen canvas with a root screen and a stack of screens above it. A thread runs a frame every
 * 40 ms: only the top screen ticks (code 7), then every screen paints, bottom first. Keys and taps
 * go to the top screen; the soft keys press its left or right button. Push and pop take effect at
 * once. The root screen's listener gets 21 on the first frame, 18 on a size change, 20 when hidden
 * and 19 when shown. One lock (the stack) covers frames, keys and taps.
 */
public final class MainCanvas extends Desktop implements Runnable {
	public static final int LEFT_SOFT_KEY = -6;
	public static final int RIGHT_SOFT_KEY = -7;

	public static int initialWidth;
	public static int initialHeight;
	private static boolean initialized;

	/** Ticks each splash image stays up (2 s at 40 ms a frame). */
	public int frameInterval = 50;

	private final Screen root;
	private final Vector screens = new Vector();
	private Thread thread;

	public MainCanvas(BackgroundPainter background) {
		setFullScreenMode(true);
		setSize(getWidth(), getHeight());
		root = new Screen(background, getGraphics());
		root.setBounds(new Rect(0, 0, width, height));
	}

	private static void setSize(int w, int h) {
		width = screenWidth = w;
		height = screenHeight = h;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public Screen getRootScreen() {
		return root;
	}

	public Screen getCanvas() {
		return root;
	}

	public Screen getDisplay() {
		return root;
	}

	public Screen getCurrentScreen() {
		synchronized (screens) {
			return screens.isEmpty() ? root : (Screen) screens.lastElement();
		}
	}

	public Screen getScene() {
		return getCurrentScreen();
	}

	public void pushScreen(Screen s) {
		synchronized (screens) {
			screens.addElement(s);
		}
	}

	public void popScreen() {
		synchronized (screens) {
			if (!screens.isEmpty())
				screens.removeElementAt(screens.size() - 1);
		}
	}

	/** Dismisses the top screen. */
	public void refresh() {
		popScreen();
	}

	public Screen findScreen(int id) {
		synchronized (screens) {
			for (int i = 0; i < screens.size(); i++) {
				if (((Screen) screens.elementAt(i)).getId() == id)
					return (Screen) screens.elementAt(i);
			}
			return null;
		}
	}

	protected void showNotify() {
		synchronized (screens) {
			root.fireEvent(root.getListener(), (short) 19);
		}
		thread = new Thread(this);
		thread.start();
	}

	protected void hideNotify() {
		thread = null;
		synchronized (screens) {
			root.fireEvent(root.getListener(), (short) 20);
		}
	}

	protected void sizeChanged(int w, int h) {
		// The host may report the same size twice; only a change is an event.
		if (w == width && h == height)
			return;
		synchronized (screens) {
			setSize(w, h);
			root.setBounds(new Rect(0, 0, w, h));
			root.fireEvent(root.getListener(), (short) 18);
			for (int i = 0; i < screens.size(); i++) {
				Screen s = (Screen) screens.elementAt(i);
				if (s.getLayoutListener() != null)
					s.getLayoutListener().layout(s);
			}
		}
	}

	public void run() {
		Thread me = Thread.currentThread();
		while (thread == me) {
			long start = System.currentTimeMillis();
			try {
				frame();
			} catch (Exception e) {
				e.printStackTrace();
			}
			long rest = 40 - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(rest > 0 ? rest : 1);
			} catch (InterruptedException e) {
			}
		}
	}

	private void frame() {
		synchronized (screens) {
			if (!initialized) {
				setSize(getWidth(), getHeight());
				initialWidth = width;
				initialHeight = height;
				root.setBounds(new Rect(0, 0, width, height));
				initialized = true;
				root.fireEvent(root.getListener(), (short) 21);
			}
			getCurrentScreen().tick();
			Graphics g = getGraphics();
			Rect all = new Rect(0, 0, width, height);
			root.paint(g, all);
			for (int i = 0; i < screens.size(); i++)
				((Screen) screens.elementAt(i)).paint(g, all);
		}
		flushGraphics();
	}

	protected void keyPressed(int keyCode) {
		key((short) 0, keyCode);
	}

	protected void keyReleased(int keyCode) {
		key((short) 1, keyCode);
	}

	private void key(short type, int keyCode) {
		synchronized (screens) {
			Screen top = getCurrentScreen();
			if (keyCode == LEFT_SOFT_KEY || keyCode == RIGHT_SOFT_KEY) {
				Component button = keyCode == LEFT_SOFT_KEY ? top.getLeftButton() : top.getRightButton();
				if (button != null && type == 0)
					button.activate();
				return;
			}
			int action = 0;
			try {
				action = getGameAction(keyCode);
			} catch (Exception e) {
			}
			top.handleKey(type, keyCode, action);
		}
	}

	protected void pointerPressed(int x, int y) {
		synchronized (screens) {
			getCurrentScreen().pointerPressed(x, y);
		}
	}
}
