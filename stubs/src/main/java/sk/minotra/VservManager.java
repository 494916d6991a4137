package sk.minotra;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * STAND-IN for the ad SDK's manager, which cannot be had. No ad is shown: showAtStart lets the
 * MIDlet's main app start at once (constructorMainApp, then startMainApp), and showAtEnd ends the
 * MIDlet. The SDK is linked into a MIDlet it does not know, so it reaches those two methods by
 * name.
 */
public class VservManager {
	/** Set once the start ad has let the main app start. */
	public static boolean startMainApp;

	private final MIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public void showAtStart() {
		startMainApp = true;
		call("constructorMainApp");
		call("startMainApp");
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}

	private void call(String name) {
		try {
			java.lang.reflect.Method method = midlet.getClass().getDeclaredMethod(name, new Class[0]);
			method.setAccessible(true);
			method.invoke(midlet, new Object[0]);
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw new RuntimeException(e.getTargetException().toString());
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}
}
