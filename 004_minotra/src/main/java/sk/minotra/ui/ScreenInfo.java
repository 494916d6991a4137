package sk.minotra.ui;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * The full-screen canvas: a stack of scenes, of which only the top one gets frames, keys and
 * taps; the ones under it are painted but stay frozen. A loop thread asks for a frame every 40 ms,
 * and the frame runs on the display's event thread, in turn with keys and taps. Written after
 * 011's GameScreen.
 */
public final class ScreenInfo extends GameCanvas {
	public static int screenWidth;
	public static int screenHeight;
	/** The same size under the names ShotPool and LevelState read. */
	public static int width;
	public static int height;

	private final Display display;
	private final Vector layers = new Vector();
	/** The stack changed since the last paint. */
	private boolean changed;
	private Thread loop;
	private boolean queued;

	private final Runnable step = new Runnable() {
		public void run() {
			queued = false;
			try {
				frame();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	};

	public ScreenInfo(MIDlet midlet) {
		super(false);
		setFullScreenMode(true);
		width = screenWidth = getWidth();
		height = screenHeight = getHeight();
		display = Display.getDisplay(midlet);
	}

	/** The graphics scenes paint with; public for them. */
	public Graphics getGraphics() {
		return super.getGraphics();
	}

	/** Shows the scene alone; the stack under it is dropped. */
	public void setScene(Scene scene) {
		layers.removeAllElements();
		push(scene);
	}

	/** Shows the scene over the others, which stop getting frames. */
	public void push(Scene scene) {
		layers.addElement(scene);
		scene.show();
		changed = true;
	}

	private Scene top() {
		return (Scene) layers.lastElement();
	}

	/** Starts the frame loop. */
	public void start() {
		loop = new Thread() {
			public void run() {
				while (loop == this) {
					if (!queued) {
						queued = true;
						display.callSerially(step);
					}
					try {
						sleep(40);
					} catch (InterruptedException e) {
					}
				}
			}
		};
		loop.start();
	}

	/** Ends the frame loop. */
	public void stop() {
		loop = null;
	}

	/** One frame: the top scene ticks, then the stack is painted if anything changed. */
	public void frame() {
		if (layers.isEmpty())
			return;
		top().tick();
		boolean dirty = changed;
		for (int i = 0; i < layers.size(); i++)
			dirty |= ((Scene) layers.elementAt(i)).isDirty();
		if (!dirty)
			return;
		changed = false;
		HitTester screen = new HitTester(0, 0, screenWidth, screenHeight);
		for (int i = 0; i < layers.size(); i++) {
			Scene s = (Scene) layers.elementAt(i);
			s.paint(s.graphics, screen);
		}
		flushGraphics();
	}

	public void keyPressed(int keyCode) {
		key((short) 0, keyCode);
	}

	public void keyReleased(int keyCode) {
		key((short) 1, keyCode);
	}

	private void key(short type, int keyCode) {
		int action = 0;
		try {
			action = getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
		}
		if (!layers.isEmpty())
			top().onKey(type, keyCode, action);
	}

	public void pointerPressed(int x, int y) {
		if (!layers.isEmpty())
			top().pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		if (!layers.isEmpty())
			top().pointerReleased(x, y);
	}
}
