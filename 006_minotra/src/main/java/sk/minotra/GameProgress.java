/*
 * Keeps player progress in static fields and serializes them through the Persistable read and
 * write methods, which the record store calls. Because the fields are static, every GameProgress
 * instance reads and writes the same data. save and load both open the shared profile store,
 * create its record if missing, move the data in one direction and then close the store.
 */
package sk.minotra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.persistence.Persistable;

/**
 * Record layout: a flag, hintCount, hintRefill, 72 booleans, 3 shorts and 720 shorts. read and write
 * must keep the same order and array lengths, or older records misalign.
 */
public final class GameProgress implements Persistable {
   public static short hintCount = 3;
   public static short hintRefill = 600;
   public static boolean[] bonusGiven = new boolean[72];
   public static short[] lastUnlocked = new short[3];
   public static short[] levelScores = new short[720];

   public final void read(DataInputStream input) throws IOException {
      // A false flag, which writeEmpty writes, leaves the current values unchanged. Static
      // defaults such as hintCount 3 and hintRefill 600 then remain.
      if(input.readBoolean()) {
         hintCount = input.readShort();
         hintRefill = input.readShort();

         int i;
         for(i = 0; i < bonusGiven.length; ++i) {
            bonusGiven[i] = input.readBoolean();
         }

         for(i = 0; i < lastUnlocked.length; ++i) {
            lastUnlocked[i] = input.readShort();
         }

         for(i = 0; i < levelScores.length; ++i) {
            levelScores[i] = input.readShort();
         }
      }

   }

   public final void write(DataOutputStream output) throws IOException {
      // The true flag sends read into its full branch; a record from writeEmpty holds only a false
      // flag.
      output.writeBoolean(true);
      output.writeShort(hintCount);
      output.writeShort(hintRefill);

      int i;
      for(i = 0; i < bonusGiven.length; ++i) {
         output.writeBoolean(bonusGiven[i]);
      }

      for(i = 0; i < lastUnlocked.length; ++i) {
         output.writeShort(lastUnlocked[i]);
      }

      for(i = 0; i < levelScores.length; ++i) {
         output.writeShort(levelScores[i]);
      }

   }

   public final void writeEmpty(DataOutputStream output) throws IOException {
      output.writeBoolean(false);
   }

   /**
    * The open, exists check and close must stay paired around the transfer: close drops the store
    * reference, so each call works on a newly opened store.
    */
   public static void save() {
      ProfileStorage.open();
      if(!ProfileStorage.profiles[0].exists()) {
         ProfileStorage.profiles[0].create();
      }

      ProfileStorage.profiles[0].save();
      ProfileStorage.close();
   }

   public static void load() {
      ProfileStorage.open();
      if(!ProfileStorage.profiles[0].exists()) {
         ProfileStorage.profiles[0].create();
      }

      ProfileStorage.profiles[0].load();
      ProfileStorage.close();
   }

   static {
      new GameProgress();
   }
}
