package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Vibrates through the MIDlet's display. Written from 003's Vibrator.
 */
public final class Vibrator {
	private static Display display;

	public Vibrator(MIDlet midlet) {
		display = Display.getDisplay(midlet);
	}

	public static void vibrate(int duration) {
		// Throwable is caught so that errors, not only exceptions, are swallowed too.
		try { // In case vibrator isn't supported
			display.vibrate(duration);
		} catch (Throwable t) {
		}
	}
}
