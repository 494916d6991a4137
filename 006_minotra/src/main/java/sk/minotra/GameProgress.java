package sk.minotra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.persistence.Persistable;

/**
 * Record layout: a flag, lives, timeLimit, 72 booleans, 3 shorts and 720 shorts. read and write
 * must keep the same order and array lengths, or older records misalign.
 */
public final class GameProgress implements Persistable {
   public static short lives = 3;
   public static short timeLimit = 600;
   public static boolean[] levelDone = new boolean[72];
   public static short[] worldStars = new short[3];
   public static short[] levelScores = new short[720];

   public final void read(DataInputStream input) throws IOException {
      // A false flag, which writeEmpty writes, leaves the current values unchanged. Static
      // defaults such as lives 3 and timeLimit 600 then remain.
      if(input.readBoolean()) {
         lives = input.readShort();
         timeLimit = input.readShort();

         int i;
         for(i = 0; i < levelDone.length; ++i) {
            levelDone[i] = input.readBoolean();
         }

         for(i = 0; i < worldStars.length; ++i) {
            worldStars[i] = input.readShort();
         }

         for(i = 0; i < levelScores.length; ++i) {
            levelScores[i] = input.readShort();
         }
      }

   }

   public final void write(DataOutputStream output) throws IOException {
      output.writeBoolean(true);
      output.writeShort(lives);
      output.writeShort(timeLimit);

      int i;
      for(i = 0; i < levelDone.length; ++i) {
         output.writeBoolean(levelDone[i]);
      }

      for(i = 0; i < worldStars.length; ++i) {
         output.writeShort(worldStars[i]);
      }

      for(i = 0; i < levelScores.length; ++i) {
         output.writeShort(levelScores[i]);
      }

   }

   public final void writeEmpty(DataOutputStream output) throws IOException {
      output.writeBoolean(false);
   }

   /**
    * The record is created first if it does not exist. The store is closed afterwards, so each
    * save or load opens a fresh one.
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
