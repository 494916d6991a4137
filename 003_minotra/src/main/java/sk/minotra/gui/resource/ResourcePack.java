package sk.minotra.gui.resource;

import javax.microedition.midlet.MIDlet;

import sk.minotra.gui.util.TextResources;

/** A text pack whose entries are button values (the soft-key labels). */
public final class ResourcePack extends TextResources {
	public ResourcePack(MIDlet midlet, String path) {
		super(midlet, path);
	}

	public Object getResource(int id) {
		return getString(id);
	}
}
