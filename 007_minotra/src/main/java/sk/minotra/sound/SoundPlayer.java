package sk.minotra.sound;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * One-channel player: the player arrays have one slot at index 0, which play and stop use whatever
 * the sound id. playerStates[0] is -1 when idle and 0 while a sound plays.
 */
public final class SoundPlayer {
    private byte[] soundData;
    private boolean loaded;
    private boolean soundEnabled = true;
    private boolean musicEnabled = true;
    private String[] soundPaths;
    private byte[] soundTypes;
    private int[] volumes = new int[1];
    private Player[] players = new Player[1];
    private int[] playerStates = new int[1];
    private static final String[] mimeTypes = new String[] { "audio/midi", "audio/x-wav" };

    /**
     * Sets the default volume 70 and the idle state.
     */
    public SoundPlayer(int maxChannels) {
        volumes[0] = 70;
        playerStates[0] = -1;
    }

    /**
     * Returns null on any failure, closing the player held at that point.
     */
    private Player createPlayer(Player player, String resourcePath, int mimeIndex) {
        Player player2 = player;
        try {
            player2 = Manager.createPlayer(this.getClass().getResourceAsStream(resourcePath), mimeTypes[mimeIndex]);
            player2.realize();
        }
        catch (Throwable t) {
            if (player2 != null)
                player2.close();
            return null;
        }
        return player2;
    }

    /**
     * paths, types (index into the MIME table) and data (flags, bit 0 = silent) describe one sound
     * per index. A reload first stops the sound that is playing; the arrays are kept by reference.
     */
    public final boolean load(String[] paths, byte[] types, byte[] data) {
        if (loaded) {
            stop();
            soundData = null;
            loaded = false;
        }
        soundData = data;
        soundPaths = paths;
        soundTypes = types;
        loaded = true;

        return true;
    }

    /** Prepares the last loaded table again. */
    public final boolean load() {
        return load(soundPaths, soundTypes, soundData);
    }

    /**
     * Plays the sound soundId with the given loop count (-1 loops forever). Returns true when sound
     * is off, nothing is loaded, the sound has bit 0 set in its flags or the volume is 0. Returns
     * false when the player can't be created or started.
     */
    public final boolean play(final int soundId, final int loopCount) {
        if (soundEnabled && loaded) {
            if ((soundData[soundId] & 1) != 0)
                return true;
            if (volumes[0] == 0)
                return true;

            stopPlayer(0);
            players[0] = createPlayer(players[0], soundPaths[soundId], soundTypes[soundId]);
            if (players[0] == null)
                return false;

            players[0].setLoopCount(loopCount);
            try {
                players[0].prefetch();
                final VolumeControl volumeControl = (VolumeControl)players[0].getControl("VolumeControl");
                if (volumeControl != null)
                    volumeControl.setLevel(volumes[0]);
                players[0].start();
            }
            catch (Throwable t2) {
                playerStates[0] = -1;
                return false;
            }
            playerStates[0] = 0;
        }
        return true;
    }

    public final void stop() {
        stopPlayer(0);
    }

    /**
     * stop is called only in the prefetched (300) or started (400) state; its errors are ignored,
     * and the player is always closed and freed.
     */
    private void stopPlayer(final int n) {
        if (players[n] == null)
            return;

        try {
            final int state = players[n].getState();
            if (state == Player.PREFETCHED || state == Player.STARTED)
                players[n].stop();
        }
        catch (Throwable t) {}

        players[n].close();
        players[n] = null;
        playerStates[n] = -1;
    }

    public final void setSoundEnabled(final boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
        if (!soundEnabled)
            stop();
    }

    /**
     * Turning music off also stops playback, though only soundEnabled gates play.
     */
    public final void setMusicEnabled(final boolean musicEnabled) {
        this.musicEnabled = musicEnabled;
        if (!musicEnabled)
            stop();
    }
}
