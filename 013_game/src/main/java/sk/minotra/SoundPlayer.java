package sk.minotra;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * One-channel music player: one track plays at a time, and playing another stops the first.
 * Tracks are MIDI resources listed by id.
 */
public final class SoundPlayer {
    private boolean soundEnabled = true;
    private boolean musicEnabled = true;
    private String[] trackPaths;
    private int volume = 70;
    private Player player;

    public SoundPlayer(String[] trackPaths) {
        this.trackPaths = trackPaths;
    }

    /**
     * Returns null on any failure, closing the player held at that point.
     */
    private Player createPlayer(String resourcePath) {
        Player created = null;
        try {
            created = Manager.createPlayer(this.getClass().getResourceAsStream(resourcePath), "audio/midi");
            created.realize();
        }
        catch (Throwable t) {
            if (created != null)
                created.close();
            return null;
        }
        return created;
    }

    /**
     * Plays the track with the given id, loops times (-1 = forever). Does nothing when sound or
     * music is off. Returns false when the player can't be created or started.
     */
    public final boolean play(final int trackId, final int loops) {
        if (!soundEnabled || !musicEnabled || trackId < 0 || trackId >= trackPaths.length)
            return true;

        stop();
        player = createPlayer(trackPaths[trackId]);
        if (player == null)
            return false;

        try {
            player.setLoopCount(loops);
            player.prefetch();
            final VolumeControl volumeControl = (VolumeControl)player.getControl("VolumeControl");
            if (volumeControl != null)
                volumeControl.setLevel(volume);
            player.start();
        }
        catch (Throwable t) {
            stop();
            return false;
        }
        return true;
    }

    /**
     * stop is called only in the prefetched or started state; its errors are ignored,
     * and the player is always closed and freed.
     */
    public final void stop() {
        if (player == null)
            return;

        try {
            final int state = player.getState();
            if (state == Player.PREFETCHED || state == Player.STARTED)
                player.stop();
        }
        catch (Throwable t) {}

        player.close();
        player = null;
    }

    public final void setSoundEnabled(final boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
        if (!soundEnabled)
            stop();
    }

    public final void setMusicEnabled(final boolean musicEnabled) {
        this.musicEnabled = musicEnabled;
        if (!musicEnabled)
            stop();
    }
}
