package sk.minotra.e;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * One-channel player for a table of MIDI and WAV sounds: a new sound stops the one playing.
 * Written from 001's SoundPlayer, playing the sound and loop count asked.
 */
public final class SoundPlayer {
    private static final String[] mimeTypes = new String[] { "audio/midi", "audio/x-wav" };
    private String[] paths;
    private byte[] types;
    private Player player;
    /** The sound started last and its loop count; resume starts it again if it loops. */
    private int current = -1;
    private int loops;

    public SoundPlayer(int channels) {
    }

    /**
     * types holds an index into the MIME table per sound (0 MIDI, 1 WAV). The one channel plays
     * the newest sound whatever its priority.
     */
    public final void load(String[] paths, byte[] types, byte[] priorities) {
        this.paths = paths;
        this.types = types;
    }

    /** Plays the sound loopCount times (-1 loops until stopped). */
    public final void play(int soundId, int loopCount) {
        current = soundId;
        loops = loopCount;
        start();
    }

    /** Starts the looping sound again after stop (a resume); a sound that played once stays off. */
    public final void resume() {
        if (current >= 0 && loops == -1)
            start();
    }

    private void start() {
        stop();
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(paths[current]), mimeTypes[types[current]]);
            player.setLoopCount(loops);
            player.start();
        } catch (Throwable t) {
            // no audio device: the game goes on silent
            stop();
        }
    }

    /** Stops and frees the player; errors are ignored. */
    public final void stop() {
        if (player == null)
            return;
        try {
            player.close();
        } catch (Throwable t) {
        }
        player = null;
    }
}
