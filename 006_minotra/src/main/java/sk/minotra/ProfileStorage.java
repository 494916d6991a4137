/*
 * Keeps one record store in slot 0, built by open around the shared GameProgress only when the
 * slot is empty, and released by close, which nulls it and requests garbage collection.
 */
package sk.minotra;

import sk.minotra.storage.RecordStore;

public final class ProfileStorage {
   public static RecordStore[] profiles;
   private static GameProgress progress;

   public static void open() {
      if(profiles[0] != null) {
         return;
      }

      profiles[0] = new RecordStore("profileSantasXmasAdventure.conf", progress);
   }

   public static void close() {
      profiles[0] = null;
      System.gc();
   }

   static {
      profiles = new RecordStore[1];
      progress = new GameProgress();
   }
}
