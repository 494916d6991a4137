package sk.minotra.gui.util;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * A text pack: an int count, then that many UTF id/text pairs (the casino's StringTable format),
 * read once on first use. StringResource and ResourcePack are its other names.
 */
public class TextResources {
	private final MIDlet midlet;
	private final String path;
	private Hashtable texts;

	public TextResources(MIDlet midlet, String path) {
		this.midlet = midlet;
		this.path = path;
	}

	/** The text of the id, or null when the pack has none. */
	public final String getString(int id) {
		if (texts == null) {
			texts = new Hashtable();
			InputStream in = midlet.getClass().getResourceAsStream(path);
			try {
				DataInputStream data = new DataInputStream(in);
				for (int n = data.readInt(); n > 0; n--)
					texts.put(data.readUTF(), data.readUTF());
			} catch (Exception e) {
			} finally {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return (String) texts.get(String.valueOf(id));
	}
}
