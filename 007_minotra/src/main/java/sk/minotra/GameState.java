package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. midlet is the running instance, handed to LevelData to read the text packs.
 */
public class GameState extends MIDlet {
	public static GameState midlet = null;
	private static MainCanvas canvas = null;

	public GameState() {
		midlet = this;
	}

	/**
	 * First start builds the canvas and its loop thread; later starts resume it.
	 */
	protected void startApp() {
		if (canvas == null)
			canvas = new MainCanvas();
		else
			canvas.showNotify();

		// Setting the current canvas again makes the host hide it once more, which would pause it for good.
		if (Display.getDisplay(this).getCurrent() != canvas)
			Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
		canvas.hideNotify();
	}

	public void destroyApp(boolean unconditional) {
		// the frame loop runs while it is the loop thread
		MainCanvas.loopThread = null;
	}
}
