/*
 * Wraps a single MMAPI Player that loops the first loaded resource. loadSounds stores the path,
 * type and data tables. play builds a realized player from the first path and the MIME string for
 * its type, sets the volume and starts it. stopPlayer and stopAll stop, close and drop the player.
 * playerStates[0] is 0 while a started player exists and -1 otherwise, and play uses it to choose
 * between reusing the current player and creating a new one.
 */
package sk.minotra;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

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
    /**
     * Indexed by a type byte: 0 gives MIDI and 1 gives WAV.
     */
    private static final String[] mimeTypes = new String[] { "audio/midi", "audio/x-wav" };

    public SoundPlayer(int maxChannels) {
        int i = 1;
        while (i-- != 0) {
            volumes[0] = 70;
            playerStates[0] = -1;
        }
    }

    /**
     * Returns a realized player, or null after any failure; a player built before the failure is
     * closed first.
     */
    private Player createPlayer(Player player, String resourcePath, int mimeIndex) {
        try {
            player = Manager.createPlayer(this.getClass().getResourceAsStream(resourcePath), mimeTypes[mimeIndex]);
            player.realize();
        }
        catch (Throwable t) {
            if (player != null)
                player.close();
            return null;
        }
        return player;
    }

    /**
     * On a reload, the player is stopped only if playerStates[0] equals an index of the old
     * soundData. A playing state of 0 with a non-empty table therefore stops playback before the
     * tables are replaced. The method returns true in every case.
     */
    public final boolean loadSounds(String[] paths, byte[] types, byte[] data) {
        if (loaded) {
            int idx;
            for ( idx = 0; idx < soundData.length; ++idx) {
                if (playerStates[0] == idx) {
                    playerStates[0] = -1;
                    stopPlayer(0);
                }
            }
            soundData = null;
            loaded = false;
        }
        soundData = data;
        soundPaths = paths;
        soundTypes = types;
        loaded = true;

        return true;
    }

    /**
     * Does nothing and returns true when sound is disabled or nothing is loaded. An odd
     * soundData[0] or a zero volume also returns true without playing. Example: with data 4, 4 & 1
     * is 0, so playback goes ahead.
     */
    public final boolean play(final int soundId, final int volume) {
        if (soundEnabled && loaded) {
            if ((soundData[0] & 1) != 0)
                return true;
            if (volumes[0] == 0)
                return true;

            // Any state other than 0 means there is no live player, so a fresh one is created; a
            // live one is stopped and given setMediaTime(-1) instead of being rebuilt.
            if (playerStates[0] != 0) {
                stopPlayer(0);
                players[0] = createPlayer(players[0], soundPaths[0], soundTypes[0]);
            }
            else {
                try { players[0].stop(); players[0].setMediaTime(-1L); }
                catch (Throwable t) {}
            }

            if (players[0] == null)
                return false;

            // A loop count of -1 repeats the track indefinitely.
            players[0].setLoopCount(-1);
            try {
                players[0].prefetch();
                final VolumeControl volumeControl = (VolumeControl)players[0].getControl("VolumeControl");
                if (volumeControl != null)
                    volumeControl.setLevel(volumes[0]);
                players[0].start();
            }
            catch (Throwable t2) {
                // A failure while prefetching or starting leaves the state at -1, so the next play
                // creates a new player.
                playerStates[0] = -1;
                return false;
            }
            playerStates[0] = 0;
        }
        return true;
    }

    public final void stopAll() {
        for (int i = 0; i < 1; ++i)
            stopPlayer(i);
    }

    /**
     * stop is called only in the prefetched or started state; its errors are ignored,
     * and the player is always closed and freed.
     */
    private void stopPlayer(final int n) {
        if (players[n] == null)
            return;

        try {
            final int state = players[0].getState();
            if (state == Player.PREFETCHED || state == Player.STARTED)
                players[n].stop();
        }
        catch (Throwable t) {}

        players[n].close();
        players[n] = null;
        // Resetting the state makes the next play call create a new player.
        playerStates[0] = -1;
    }

    /**
     * Turning sound off also stops playback; turning it on starts nothing until the next play
     * call.
     */
    public final void setSoundEnabled(final boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
        if (!soundEnabled)
            stopAll();
    }

    /**
     * The flag is stored and playback stops when it is cleared; play itself checks only
     * soundEnabled.
     */
    public final void setMusicEnabled(final boolean musicEnabled) {
        this.musicEnabled = musicEnabled;
        if (!musicEnabled)
            stopAll();
    }

    public final boolean isSoundEnabled() {
        return soundEnabled;
    }

    public final boolean isMusicEnabled() {
        return musicEnabled;
    }
}
