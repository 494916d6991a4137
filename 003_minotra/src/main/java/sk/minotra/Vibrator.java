package sk.minotra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;

import sk.minotra.storage.Persistable;
import sk.minotra.storage.Storage;

public final class Vibrator implements Persistable {

	/**
	 * The value is static, so whichever Storage load runs readState sets it for every caller.
	 */
	private static boolean enabled = true;
	
	private Storage config;

	public Vibrator() {
		config = new Storage("vibrator.conf", this);
		// Nothing stored yet or unreadable: keep vibration on and create the store.
		if (!config.load()) {
			enabled = true;
			config.create();
		}
	}

	public static void vibrate2(int duration) {
		if (!enabled) {
			return;
		}
		// Throwable is caught so that errors, not only exceptions, are swallowed too.
		try { // In case vibrator isn't supported
			Display.getDisplay(FastClick.instance).vibrate(duration); 
		} catch (Throwable t) {
		}
	}	

	/**
	 * Sets whether the application uses vibrations or not.
	 * 
	 * @param enabled
	 *            	- true if vibrations are to be activated, false otherwise.
	 */
	public static void setEnabled(boolean enabled) {
		Vibrator.enabled = enabled;
	}

	/**
	 * Returns whether the application is using vibrations.
	 * 
	 * @return True if vibrations are on, false - if off.
	 */
	public static boolean isEnabled() {
		return Vibrator.enabled;
	}

	public final Storage getStore() {
		return config;
	}

	/**
	 * The record is exactly one boolean, and all reads and writes must keep that format.
	 */
	public void readState(DataInputStream input) throws IOException {
		Vibrator.enabled = input.readBoolean();
	}

	public void writeState(DataOutputStream output) throws IOException {
		output.writeBoolean(Vibrator.enabled);
	}

	public void writeState(DataOutputStream output, String recordStoreName)	throws IOException {
		output.writeBoolean(Vibrator.enabled);
	}

}
