package sk.minotra.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * One Persistable kept as record 1 of the RMS store of the given name. Each call opens the store
 * and closes it again. Failures are swallowed; load then reports false.
 */
public final class RecordStore {
   private final String name;
   private final Persistable handler;

   public RecordStore(String name, Persistable handler) {
      this.name = name;
      this.handler = handler;
   }

   /**
    * Reads record 1 into the handler. Returns false when there is no store or record.
    */
   public boolean load() {
      javax.microedition.rms.RecordStore store = null;
      try {
         store = javax.microedition.rms.RecordStore.openRecordStore(this.name, false);
         byte[] data = store.getRecord(1);
         this.handler.read(new DataInputStream(new ByteArrayInputStream(data)));
         return true;
      } catch (Exception e) {
         return false;
      } finally {
         close(store);
      }
   }

   /** Creates the store with what the handler holds now. */
   public void create() {
      save();
   }

   /** Writes the handler into record 1, creating the store and the record when missing. */
   public void save() {
      javax.microedition.rms.RecordStore store = null;
      try {
         store = javax.microedition.rms.RecordStore.openRecordStore(this.name, true);
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         this.handler.write(new DataOutputStream(bytes));
         byte[] data = bytes.toByteArray();
         if(store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
         } else {
            store.setRecord(1, data, 0, data.length);
         }
      } catch (Exception e) {
      } finally {
         close(store);
      }
   }

   /** Saves, after the score table changed. */
   public void flush() {
      save();
   }

   /** Saves, when a game is left for the main menu. */
   public void resume() {
      save();
   }

   private static void close(javax.microedition.rms.RecordStore store) {
      if(store != null) {
         try {
            store.closeRecordStore();
         } catch (Exception e) {
         }
      }
   }
}
