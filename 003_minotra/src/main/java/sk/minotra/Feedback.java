package sk.minotra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import sk.minotra.storage.Persistable;
import sk.minotra.storage.Storage;

/**
 * Sound settings and player (SoundManager is the same object under its controller name). Sound 0 is
 * the menu music, 1 the right key, 2 the wrong key. One channel: the live volume that play uses
 * (0 plays nothing) is set with setVolume; volume is the stored level, kept in "sound.conf".
 */
public class Feedback implements Persistable {
	public static Feedback player;

	public static int[] volumeLevels = { 0, 25, 50, 75, 100 };
	public static int SOUND_OK = 1;
	public static int SOUND_FAIL = 2;
	public static int testSound = 1;

	private static final String[] files = { "/menu.mid", "/good.wav", "/bad.wav" };
	private static final String[] types = { "audio/midi", "audio/x-wav", "audio/x-wav" };

	/** The stored level, one of volumeLevels. */
	public int volume = 50;
	private int liveVolume;
	private Player current;
	private final Storage store;

	public Feedback() {
		store = new Storage("sound.conf", this);
		if (!store.load())
			store.create();
		liveVolume = volume;
	}

	public final Storage getStore() {
		return store;
	}

	/** Plays a sound, stopping the one before; loops -1 repeats it until stopped. */
	public final void play(int sound, int loops) {
		stop();
		if (liveVolume == 0)
			return;
		try {
			current = Manager.createPlayer(getClass().getResourceAsStream(files[sound]), types[sound]);
			current.realize();
			current.setLoopCount(loops);
			current.prefetch();
			applyVolume();
			current.start();
		} catch (Throwable t) {
			stop();
		}
	}

	public final void stop() {
		if (current != null) {
			try {
				current.close();
			} catch (Throwable t) {
			}
			current = null;
		}
	}

	public final void setVolume(int channel, int level) {
		liveVolume = level;
		applyVolume();
	}

	public final int getVolume(int channel) {
		return liveVolume;
	}

	private void applyVolume() {
		try {
			VolumeControl control = (VolumeControl) current.getControl("VolumeControl");
			control.setLevel(liveVolume);
		} catch (Throwable t) {
		}
	}

	/** A reload also sets the live volume back to the stored level. */
	public void readState(DataInputStream input) throws IOException {
		volume = input.readInt();
		liveVolume = volume;
	}

	public void writeState(DataOutputStream output) throws IOException {
		output.writeInt(volume);
	}

	public void writeState(DataOutputStream output, String recordStoreName) throws IOException {
		output.writeInt(volume);
	}
}
