package sk.minotra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.storage.Saveable;

public final class GameProgress implements Saveable {

	public static short hints = 3;
	public static boolean[] hintRewards = new boolean[48];
	public static short[] unlockedLevels = new short[4];
	public static short[] bestMoves = new short[240];
	static {
		new GameProgress();
	}
	public GameProgress() {
	}

	/**
	 * The layout must match write: header flag, hints, 48 booleans, 4 shorts, then 240 shorts,
	 * which is 1+2+48+8+480 = 539 bytes. A false header means a cleared save. All progress is then
	 * reset to new zeroed arrays of the same sizes.
	 */
	public final void read(DataInputStream dis) throws IOException {
		boolean isHeaderValid = dis.readBoolean();
		hints = isHeaderValid ? dis.readShort() : 3;
		if (isHeaderValid) {
			for (int i=0; i<hintRewards.length; i++) {
				hintRewards[i] = dis.readBoolean();
			}
			for (int i=0; i<unlockedLevels.length; i++) {
				unlockedLevels[i] = dis.readShort();
			}
			for (int i=0; i<bestMoves.length; i++) {
				bestMoves[i] = dis.readShort();
			}
		} else {
			hints = 3;
			hintRewards = new boolean[48];
			unlockedLevels = new short[4];
			bestMoves = new short[240];
		}
	}

	public final void write(DataOutputStream dos) throws IOException {
		dos.writeBoolean(true); // header OK
		dos.writeShort(hints);
		for (int i=0; i<hintRewards.length; i++) {
			dos.writeBoolean(hintRewards[i]);
		}
		for (int i=0; i<unlockedLevels.length; i++) {
			dos.writeShort(unlockedLevels[i]);
		}
		for (int i=0; i<bestMoves.length; i++) {
			dos.writeShort(bestMoves[i]);
		}
	}

	/**
	 * Writes only a false header, so the next read takes the reset branch.
	 */
	public final void writeCleared(DataOutputStream dos) throws IOException {
		dos.writeBoolean(false); // header NOT OK => will not read old progress
	}

	/**
	 * Each load opens the store and closes it again, so stores[0] is null once this returns.
	 */
	public static void loadProgress() {
		SaveManager.openStore();
		if (!SaveManager.stores[0].isOpen()) {
			SaveManager.stores[0].open();
		}
		SaveManager.stores[0].load();
		SaveManager.closeStore();
	}

	public static void saveProgress() {
		SaveManager.openStore();
		if (!SaveManager.stores[0].isOpen()) {
			SaveManager.stores[0].open();
		}
		SaveManager.stores[0].save();
		SaveManager.closeStore();
	}

}
