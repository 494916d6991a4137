package sk.minotra.gui.resource;

import javax.microedition.midlet.MIDlet;

import sk.minotra.gui.util.TextResources;

/** A text pack under the game scene's name. */
public final class StringResource extends TextResources {
	public StringResource(MIDlet midlet, String path) {
		super(midlet, path);
	}
}
