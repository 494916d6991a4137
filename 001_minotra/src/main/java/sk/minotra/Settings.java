package sk.minotra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps every public Economy static, in declaration order, in record 1 of a record store.
 */
public final class Settings {

    public static boolean exists(String name) {
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].equals(name))
                return true;
        }
        return false;
    }

    public void save(String name) {
        RecordStore store = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(Economy.cash);
            out.writeInt(Economy.totalEarned);
            out.writeInt(Economy.ownedCount);
            out.writeInt(Economy.upgradeCount);
            out.writeInt(Economy.assetCount);
            out.writeInt(Economy.hitCount);
            out.writeInt(Economy.missCount);
            out.writeLong(Economy.startTime);
            out.writeBoolean(Economy.soundOn);
            out.writeBoolean(Economy.musicOn);
            out.writeBoolean(Economy.vibrateOn);
            out.writeInt(Economy.lives);
            out.writeInt(Economy.score);
            out.writeInt(Economy.comboCount);
            out.writeInt(Economy.streak);
            out.writeInt(Economy.bestStreak);
            out.writeInt(Economy.shield);
            out.writeLong(Economy.lastTime);
            out.writeBoolean(Economy.hintsOn);
            out.writeBoolean(Economy.tutorialOn);
            out.writeBoolean(Economy.tipsOn);
            out.writeInt(Economy.speedLevel);
            out.writeInt(Economy.powerLevel);
            out.writeInt(Economy.armorLevel);
            out.writeInt(Economy.luckLevel);
            out.writeLong(Economy.elapsed);
            out.writeBoolean(Economy.gridOn);
            out.writeBoolean(Economy.shadowsOn);
            out.writeBoolean(Economy.effectsOn);
            out.writeInt(Economy.goldCount);
            out.writeInt(Economy.silverCount);
            out.writeInt(Economy.bronzeCount);
            out.writeInt(Economy.bonusCount);
            out.writeBoolean(Economy.autoSave);
            out.writeBoolean(Economy.fullscreen);
            byte[] data = bytes.toByteArray();

            store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() == 0)
                store.addRecord(data, 0, data.length);
            else
                store.setRecord(1, data, 0, data.length);
        } catch (Exception e) {
        } finally {
            if (store != null) try { store.closeRecordStore(); } catch (Exception e) {}
        }
    }

    public void load(String name) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, false);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            Economy.cash = in.readInt();
            Economy.totalEarned = in.readInt();
            Economy.ownedCount = in.readInt();
            Economy.upgradeCount = in.readInt();
            Economy.assetCount = in.readInt();
            Economy.hitCount = in.readInt();
            Economy.missCount = in.readInt();
            Economy.startTime = in.readLong();
            Economy.soundOn = in.readBoolean();
            Economy.musicOn = in.readBoolean();
            Economy.vibrateOn = in.readBoolean();
            Economy.lives = in.readInt();
            Economy.score = in.readInt();
            Economy.comboCount = in.readInt();
            Economy.streak = in.readInt();
            Economy.bestStreak = in.readInt();
            Economy.shield = in.readInt();
            Economy.lastTime = in.readLong();
            Economy.hintsOn = in.readBoolean();
            Economy.tutorialOn = in.readBoolean();
            Economy.tipsOn = in.readBoolean();
            Economy.speedLevel = in.readInt();
            Economy.powerLevel = in.readInt();
            Economy.armorLevel = in.readInt();
            Economy.luckLevel = in.readInt();
            Economy.elapsed = in.readLong();
            Economy.gridOn = in.readBoolean();
            Economy.shadowsOn = in.readBoolean();
            Economy.effectsOn = in.readBoolean();
            Economy.goldCount = in.readInt();
            Economy.silverCount = in.readInt();
            Economy.bronzeCount = in.readInt();
            Economy.bonusCount = in.readInt();
            Economy.autoSave = in.readBoolean();
            Economy.fullscreen = in.readBoolean();
        } catch (Exception e) {
        } finally {
            if (store != null) try { store.closeRecordStore(); } catch (Exception e) {}
        }
    }
}
