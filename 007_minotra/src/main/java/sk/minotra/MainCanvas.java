/*
 * Runs the game loop and paints and routes input to a stack of screens. The background thread
 * paces updates and calls repaint. The first paint in the design orientation creates the first
 * screen, and until then no screen updates happen. Both updates and painting walk the screen list
 * from bottom to top. Pause, resume and key events go only to the last screen. When the display
 * orientation differs from the design size, painting, updating and key handling are all suspended
 * until it matches again.
 */
package sk.minotra;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import sk.minotra.util.InputState;
import sk.minotra.game.PuzzleScreen;
import sk.minotra.game.Screen;
import sk.minotra.sound.SoundPlayer;

public final class MainCanvas extends GameCanvas implements Runnable {

	public static int screenWidth = 0;
	public static int screenHeight = 0;

	private static int designWidth = 0;
	private static int designHeight = 0;

	static Thread loopThread;

	private Vector screens = new Vector();
	private long lastFrameTime;
	private boolean paused;
	private boolean rotated;
	private boolean initialized;

	public static SoundPlayer audio;

	static {
		try {
			// Both design dimensions are parsed from the "240x320" string, giving 240 wide and 320
			// tall. If parsing fails, both stay 0.
			screenWidth = designWidth = Integer.valueOf("240x320".substring(0, "240x320".indexOf("x"))).intValue();
			screenHeight = designHeight = Integer.valueOf("240x320".substring("240x320".indexOf("x") + 1)).intValue();
		} catch (Exception e) {
		}
	}

	public MainCanvas() {
		super(false);

		super.setFullScreenMode(true);
		loopThread = new Thread(this);
		loopThread.start();
		this.paused = false;
		this.initialized = false;
		this.lastFrameTime = 0L;
		InputState.canvas = this;
		this.rotated = false;

		audio = new SoundPlayer(2);
		audio.load(AudioConfig.musicFiles, AudioConfig.musicTypes, AudioConfig.musicFlags);
	}

	public final void hideNotify() {
		// The paused flag makes repeated hide calls stop audio and pause the top screen only once.
		// showNotify checks the same flag.
		if (this.paused) {
			return;
		}
		this.paused = true;
		audio.stop();
		if (this.screens.size() > 0) {
			((Screen)this.screens.lastElement()).pause();
		}
	}

	public final void showNotify() {
		if (!this.paused) {
			return;
		}
		this.paused = false;
		if (this.screens.size() > 0) {
			((Screen)this.screens.lastElement()).resume();
		}
		super.repaint();
	}

	private static int fps = 0;
	private static long fpsElapsed = 0L;
	private static int fpsFrames = 0;
	private static long lastTickTime = 0L;

	public final void run() {
		// The loop ends once loopThread is replaced or nulled. It spins with yield and no sleep.
		while (Thread.currentThread() == loopThread) {
			Thread.yield();
			long currentTime = System.currentTimeMillis();
			// Iterations less than 40 ms after the last update do nothing, which caps updates at
			// 25 per second.
			if (currentTime - this.lastFrameTime < 40L) {
				continue;
			}

			if (lastTickTime != 0L) {
				fpsElapsed += currentTime - lastTickTime;
				fpsFrames++;

				// fps holds the number of ticks counted in the last window of at least one second.
				if (fpsElapsed >= 1000) {
					fps = fpsFrames;
					fpsFrames = 0;
					fpsElapsed = 0L;
				}
			}

			if (!this.initialized) {
				// Repainting here lets paint create the first screen. Updates wait until that has
				// happened.
				super.repaint();
				this.lastFrameTime = currentTime;
				continue;
			}
			if (this.rotated) {
				// lastFrameTime is not advanced while rotated. The first delta after returning to
				// the design orientation therefore covers the whole rotated span.
				super.repaint();
				continue;
			}

			long frameDelta = currentTime - this.lastFrameTime;
			// A gap over two seconds is treated as an interruption, and the top screen gets a
			// pause and resume cycle before the large delta is delivered.
			if (frameDelta > 2000L && this.lastFrameTime != 0L) {
				this.hideNotify();
				this.showNotify();
			}

			int screens = this.screens.size();
			for (int i = 0; i < screens; i++) {
				((Screen) this.screens.elementAt(i)).update(currentTime - this.lastFrameTime);
			}

			// The time is read again after updating, so the next delta includes the time the
			// updates themselves took.
			this.lastFrameTime = System.currentTimeMillis();
			lastTickTime = this.lastFrameTime;
		}
	}

	public final void paint(Graphics g) {
		screenHeight = g.getClipHeight();
		screenWidth = g.getClipWidth();
		// Orientation counts as rotated when the clip's width and height order is the opposite of
		// the design size. The swap then stores the dimensions in the design order.
		if (((designWidth < designHeight && screenWidth > screenHeight) || (designWidth > designHeight && screenWidth < screenHeight))) {
			this.rotated = true;
			int temp = screenHeight;
			screenHeight = screenWidth;
			screenWidth = temp;
			return;
		} else {
			this.rotated = false;
		}

		if (!this.initialized) {
			this.initialized = true;
			Screen puzzleScreen = new PuzzleScreen(this);
			InputState.reset();
			puzzleScreen.start();
			screens.addElement(puzzleScreen);
		}

		if (this.screens.size() > 0) {
			g.setColor(0x000000);
			g.fillRect(0, 0, screenWidth, screenHeight);

			g.setColor(0xFFFFFF);
			g.setClip(0, 0, screenWidth, screenHeight);

			int screensSize = this.screens.size();
			for (int i = 0; i < screensSize; i++) {
				((Screen) this.screens.elementAt(i)).paint(g);
			}
		}
	}

	public final void keyPressed(int keyCode) {
		if (this.rotated) {
			return;
		}

		InputState.press(keyCode);
		if (this.screens.size() > 0) {
			((Screen) this.screens.lastElement()).keyPressed(keyCode);
		}

		// Key codes -6 and -7 get their release handling right at press time. keyReleased skips
		// them so they are not released twice.
		if (InputState.isKeyPressed(-6) || InputState.isKeyPressed(-7)) {
			this.onSoftKey(keyCode);
		}
	}

	private void onSoftKey(int keyCode) {
		if (this.screens.size() > 0) {
			((Screen) this.screens.lastElement()).keyReleased();
		}
		
		InputState.release(keyCode);
	}

	public final void keyReleased(int keyCode) {
		if (this.rotated) {
			return;
		}

		switch (keyCode) {
			case -6:
			case -7:
			break;
			default:
			this.onSoftKey(keyCode);
		}
	}

}
