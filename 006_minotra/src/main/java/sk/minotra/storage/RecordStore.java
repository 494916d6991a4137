package sk.minotra.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import sk.minotra.persistence.Persistable;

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
    * True when an RMS store of this name is on the device.
    */
   public boolean exists() {
      String[] names = javax.microedition.rms.RecordStore.listRecordStores();
      if(names != null) {
         for(int i = 0; i < names.length; ++i) {
            if(names[i].equals(this.name)) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Opens or creates the store and adds record 1 from writeEmpty when it has no record.
    */
   public void create() {
      javax.microedition.rms.RecordStore store = null;
      try {
         store = javax.microedition.rms.RecordStore.openRecordStore(this.name, true);
         if(store.getNumRecords() == 0) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            this.handler.writeEmpty(new DataOutputStream(bytes));
            byte[] data = bytes.toByteArray();
            store.addRecord(data, 0, data.length);
         }
      } catch (Exception e) {
      } finally {
         close(store);
      }
   }

   /**
    * Writes record 1 from the handler's write.
    */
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

   /**
    * Reads record 1 into the handler's read. Returns false when there is no store or record.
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

   private static void close(javax.microedition.rms.RecordStore store) {
      if(store != null) {
         try {
            store.closeRecordStore();
         } catch (Exception e) {
         }
      }
   }
}
