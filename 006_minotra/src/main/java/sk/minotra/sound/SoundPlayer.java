package sk.minotra.sound;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Music player: one MIDI player per track file, one track playing at a time. Media errors are
 * swallowed, so a device without sound simply stays silent.
 */
public final class SoundPlayer {
   private final String[] trackFiles;
   private final Player[] players;
   private Player current;
   private boolean musicEnabled = true;
   private boolean effectsEnabled = true;

   public SoundPlayer(String[] trackFiles) {
      this.trackFiles = trackFiles;
      this.players = new Player[trackFiles.length];
   }

   public void setMusicEnabled(boolean enabled) {
      this.musicEnabled = enabled;
      if(!enabled) {
         this.stop();
      }

   }

   /**
    * The game has no sound effects of its own; the flag is kept with the music setting.
    */
   public void setEffectsEnabled(boolean enabled) {
      this.effectsEnabled = enabled;
   }

   /**
    * Creates and realizes the players not made yet.
    */
   public void prepare() {
      for(int i = 0; i < this.players.length; ++i) {
         if(this.players[i] == null) {
            try {
               InputStream stream = this.getClass().getResourceAsStream(this.trackFiles[i]);
               this.players[i] = Manager.createPlayer(stream, "audio/midi");
               this.players[i].realize();
            } catch (Throwable e) {
               if(this.players[i] != null) {
                  this.players[i].close();
               }
               this.players[i] = null;
            }
         }
      }

   }

   /**
    * Plays a track from its start; loops -1 repeats it forever. Does nothing while music is off.
    */
   public void play(int track, int loops) {
      this.stop();
      if(!this.musicEnabled || track < 0 || track >= this.players.length || this.players[track] == null) {
         return;
      }

      try {
         this.current = this.players[track];
         this.current.setLoopCount(loops);
         this.current.setMediaTime(0L);
         this.current.start();
      } catch (Throwable e) {
         this.current = null;
      }

   }

   public void stop() {
      if(this.current != null) {
         try {
            this.current.stop();
         } catch (Throwable e) {
         }

         this.current = null;
      }

   }
}
