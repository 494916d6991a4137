/*
 * Plays one WAV sound effect at a time and one MIDI track at a time through the Mobile Media API,
 * and vibrates the device through the MIDlet's Display; the enable flags and volumes are static
 * and shared. The music player registers this object as its listener, and playerUpdate manages
 * that player's lifecycle. A looping track is rewound and restarted at its end, a stopped or
 * finished track is closed, and the closed event clears the reference, so stopMusic leads to stop,
 * then close, then a null musicPlayer. Vibration effects run on a VibrateTask thread, and a new
 * one starts only after the previous one has ended.
 */
package sk.minotra;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

// Plays sound effects and MIDI music and triggers vibration.
final public class SessionManager implements PlayerListener {
    public static boolean soundEnabled = true;
    /**
     * Effect volume on the VolumeControl scale of 0 to 100, applied to each effect as it starts.
     */
    public static byte soundVolume = 100;

    private static String resourcePath;

    private static InputStream stream = null;
    /**
     * Set to the sound id after each effect that actually started.
     */
    private static int lastSound = -1;
    private static Player sfxPlayer = null;

    private static Thread vibrationThread = null;

    public static boolean musicEnabled;
    public static byte musicVolume = 100;

    private static Player musicPlayer = null;
    /**
     * -1 makes the track restart from the beginning at each end of media; any other value lets it
     * close after one play.
     */
    private static int musicLoopMode;

    static boolean vibrateEnabled;

    SessionManager() {
        stream = null;
        lastSound = -1;
        sfxPlayer = null;
        vibrationThread = null;
        musicPlayer = null;
    }

    public final void playerUpdate(Player player, String s, Object obj) {
        int startTime = 0;
        // Events from the effect player are ignored; only the music player's lifecycle is handled
        // here.
        if (player == musicPlayer) {
            if (s.compareTo("endOfMedia") == 0) {
                if (musicLoopMode == -1) {
                    try {
                        // startTime 0 rewinds to the beginning, and the volume is applied again
                        // before restarting.
                        musicPlayer.setMediaTime((long) startTime);
                        setMusicVolume(musicVolume);
                        musicPlayer.start();
                    } catch (Exception exception) {
                    }
                } else
                    musicPlayer.close();
            } else {
                if (s.compareTo("stopped") == 0)
                    musicPlayer.close();
                else {
                    if (s.compareTo("closed") == 0) {
                        musicPlayer = null;
                    }
                }
            }
        }
    }

    public final void playEffect(int guessTime, int strength, int reps) {
        // A vibration thread that is still alive causes the request to be ignored, so effects
        // never overlap; a finished or missing thread is replaced.
        if (vibrationThread == null) {
        } else {
            if (vibrationThread.isAlive())
                return;
        }
        vibrationThread = null;
        vibrationThread = new VibrateTask(this, 0, 0, 0);
        vibrationThread.start();
        Thread.yield();
    }


    final void playSound(int sound, int reps) {
        if (soundEnabled == false)
            return;
        try {
            // The previous effect player and its stream are stopped and closed before a new one is
            // built, so only one effect plays and its resources are released.
            stopPlayer(sfxPlayer);
            if (sfxPlayer != null)
                sfxPlayer.close();
            if (stream != null)
                stream.close();
            stream = null;
            sfxPlayer = null;

            resourcePath = "";
            if (sound == 0)
                resourcePath = "/b.wav";

            if (sfxPlayer == null) {
                stream = getClass().getResourceAsStream(resourcePath);

                sfxPlayer = Manager.createPlayer(stream, "audio/x-wav");
                // prefetch acquires the media resources so that start can begin playback without
                // delay.
                sfxPlayer.prefetch();
            } else {
                stopPlayer(sfxPlayer);
            }

            // A player that did not reach PREFETCHED is discarded instead of started.
            if (sfxPlayer.getState() != Player.PREFETCHED) {
                sfxPlayer = null;
            } else {
                VolumeControl control = (VolumeControl) sfxPlayer.getControl("VolumeControl");
                if (control != null)
                    control.setLevel(soundVolume);
                sfxPlayer.start();
                lastSound = sound;
            }
        } catch (Throwable throwable2) {
            System.out.println("playSound Exception ...");
            System.out.println(throwable2.toString());
        }
    }


    private void playMidi(String path, int mode) {
        if (musicEnabled == false)
            return;

        // Any current track is stopped and closed before the new player is created.
        stopMusic();
        if (musicPlayer != null) {
            musicPlayer.close();
            musicPlayer = null;
        }
        try {
            musicPlayer = Manager.createPlayer(getClass().getResourceAsStream(path),
                    "audio/midi");
            musicPlayer.addPlayerListener(this);
            // realize and then prefetch take the player through its states in order before the
            // volume control is used and playback starts.
            musicPlayer.realize();
            musicPlayer.prefetch();

            setMusicVolume(musicVolume);
            // Stored before start so playerUpdate sees the right mode when the track ends.
            musicLoopMode = mode;
            musicPlayer.start();
        } catch (Throwable throwable1) {
            System.out.println(throwable1.toString());
        }
    }

    public static void setMusicVolume(int level) {
        // Without a music player the call does nothing; playMidi and the loop restart apply
        // musicVolume again themselves.
        if (musicPlayer != null) {
            ((VolumeControl) musicPlayer.getControl("VolumeControl")).setLevel(level);
        }
    }

    static void vibrate(int duration) {
        if (vibrateEnabled == false) {
            return;
        }
        try {
            // Display.vibrate takes milliseconds, so each call vibrates for 300 ms; any failure is
            // swallowed.
            Display.getDisplay(Sudoku.instance).vibrate(300);
        } catch (Throwable ex) {
            return;
        }
    }

    static void stopMusic() {
        try {
            if (musicPlayer != null) {
                // Stopping posts a stopped event, which playerUpdate answers by closing the
                // player.
                musicPlayer.stop();
            }
            return;
        } catch (Throwable ex) {
            return;
        }
    }

    private static void stopPlayer(Player player) {
        if (player != null) {
            if (player.getState() == Player.STARTED) {
                try {
                    player.stop();
                } catch (Throwable t) {
                    System.out.println(t);
                }
            }

            // Spins until the player has actually left STARTED, so a close that follows does not
            // happen during playback.
            while (player.getState() == Player.STARTED) {
            }
        }
    }

    /** Stops the music and any effect, before the MIDlet ends. */
    static void shutdown() {
        stopMusic();
        stopPlayer(sfxPlayer);
    }

    /** Plays the effect once at the effect volume just chosen. */
    final void applySettings() {
        playEffect(0, 0, 0);
    }

    final void stopAll() {
        stopMusic();
        playEffect(0, 0, 0);
    }

    final void playWinMusic() {
        // Mode 1 plays once, while playMenuMusic passes -1 to loop.
        playMidi("/w.mid", 1);
    }

    final void playMenuMusic() {
        playMidi("/m.mid", -1);
    }
}
