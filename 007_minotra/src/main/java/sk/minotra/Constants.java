/*
 * Shuts the application down: stops audio, then ends the MIDlet.
 */
package sk.minotra;

public final class Constants {

	//! exits the application
	public static void exit() {
		MainCanvas.audio.stop();
		// Clearing the loop thread here ends the frame loop.
		GameState.midlet.destroyApp(true);
		GameState.midlet.notifyDestroyed();
	}
}
