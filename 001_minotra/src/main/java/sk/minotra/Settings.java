/*
 * Serializes Economy's cash, lifetime earnings, per-game counters, play times and tutorial flags
 * into one byte record of a named RMS record store, and reads them back into the same statics.
 * save packs the fields with a DataOutputStream and writes them as record 1. load opens the store
 * without creating it, reads record 1 and assigns the fields in the order save wrote them. The
 * record carries no field names or lengths, so the two sequences are the format: a field added,
 * removed or moved in one method must change the other the same way, or every later field is read
 * from the wrong bytes.
 */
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

    /**
     * Compares the name against each store the MIDlet suite owns; the null check covers
     * listRecordStores returning null when the suite has no stores yet.
     */
    public static boolean exists(String name) {
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].equals(name))
                return true;
        }
        return false;
    }

    /**
     * The record is 119 bytes: 21 ints of 4 bytes, 3 longs of 8 bytes and 11 booleans of 1 byte
     * each.
     */
    public void save(String name) {
        RecordStore store = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(Economy.cash);
            out.writeInt(Economy.totalEarned);
            out.writeInt(Economy.pokerGamesPlayed);
            out.writeInt(Economy.pokerGamesWon);
            out.writeInt(Economy.pokerGamesLost);
            out.writeInt(Economy.pokerBiggestWin);
            out.writeInt(Economy.pokerHighestWager);
            out.writeLong(Economy.pokerTimePlayed);
            out.writeBoolean(Economy.pokerTutorial1);
            out.writeBoolean(Economy.pokerTutorial2);
            out.writeBoolean(Economy.pokerTutorial3);
            out.writeInt(Economy.blackjackHandsPlayed);
            out.writeInt(Economy.blackjackHandsWon);
            out.writeInt(Economy.blackjackHandsLost);
            out.writeInt(Economy.blackjackHandsSplit);
            out.writeInt(Economy.blackjackBiggestWin);
            out.writeInt(Economy.blackjackHighestWager);
            out.writeLong(Economy.blackjackTimePlayed);
            out.writeBoolean(Economy.blackjackTutorial1);
            out.writeBoolean(Economy.blackjackTutorial2);
            out.writeBoolean(Economy.blackjackTutorial3);
            out.writeInt(Economy.rouletteGamesPlayed);
            out.writeInt(Economy.rouletteWins);
            out.writeInt(Economy.rouletteBiggestWin);
            out.writeInt(Economy.rouletteHighestWager);
            out.writeLong(Economy.rouletteTimePlayed);
            out.writeBoolean(Economy.rouletteTutorial1);
            out.writeBoolean(Economy.rouletteTutorial2);
            out.writeBoolean(Economy.rouletteTutorial3);
            out.writeInt(Economy.slotsGamesPlayed);
            out.writeInt(Economy.slotsWins);
            out.writeInt(Economy.slotsTimesMaxed);
            out.writeInt(Economy.bonusCount);
            out.writeBoolean(Economy.slotsTutorial1);
            out.writeBoolean(Economy.slotsTutorial2);
            byte[] data = bytes.toByteArray();

            // Opening with create set makes the first save find 0 records and add one, which in a
            // new store gets ID 1; later saves overwrite record 1 in place rather than adding
            // more.
            store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() == 0)
                store.addRecord(data, 0, data.length);
            else
                store.setRecord(1, data, 0, data.length);
        } catch (Exception e) {
        } finally {
            // Closing in finally releases the store whether writing succeeded or threw; an
            // exception from close itself is dropped.
            if (store != null) try { store.closeRecordStore(); } catch (Exception e) {}
        }
    }

    public void load(String name) {
        RecordStore store = null;
        try {
            // With create false a missing store throws here, before any Economy field is touched.
            store = RecordStore.openRecordStore(name, false);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            Economy.cash = in.readInt();
            Economy.totalEarned = in.readInt();
            Economy.pokerGamesPlayed = in.readInt();
            Economy.pokerGamesWon = in.readInt();
            Economy.pokerGamesLost = in.readInt();
            Economy.pokerBiggestWin = in.readInt();
            Economy.pokerHighestWager = in.readInt();
            Economy.pokerTimePlayed = in.readLong();
            Economy.pokerTutorial1 = in.readBoolean();
            Economy.pokerTutorial2 = in.readBoolean();
            Economy.pokerTutorial3 = in.readBoolean();
            Economy.blackjackHandsPlayed = in.readInt();
            Economy.blackjackHandsWon = in.readInt();
            Economy.blackjackHandsLost = in.readInt();
            Economy.blackjackHandsSplit = in.readInt();
            Economy.blackjackBiggestWin = in.readInt();
            Economy.blackjackHighestWager = in.readInt();
            Economy.blackjackTimePlayed = in.readLong();
            Economy.blackjackTutorial1 = in.readBoolean();
            Economy.blackjackTutorial2 = in.readBoolean();
            Economy.blackjackTutorial3 = in.readBoolean();
            Economy.rouletteGamesPlayed = in.readInt();
            Economy.rouletteWins = in.readInt();
            Economy.rouletteBiggestWin = in.readInt();
            Economy.rouletteHighestWager = in.readInt();
            Economy.rouletteTimePlayed = in.readLong();
            Economy.rouletteTutorial1 = in.readBoolean();
            Economy.rouletteTutorial2 = in.readBoolean();
            Economy.rouletteTutorial3 = in.readBoolean();
            Economy.slotsGamesPlayed = in.readInt();
            Economy.slotsWins = in.readInt();
            Economy.slotsTimesMaxed = in.readInt();
            Economy.bonusCount = in.readInt();
            Economy.slotsTutorial1 = in.readBoolean();
            // A record shorter than this sequence makes a read throw EOFException part way: the
            // fields read before it already hold the stored values and the rest keep what they
            // had, since the catch undoes nothing.
            Economy.slotsTutorial2 = in.readBoolean();
        } catch (Exception e) {
        } finally {
            if (store != null) try { store.closeRecordStore(); } catch (Exception e) {}
        }
    }
}
