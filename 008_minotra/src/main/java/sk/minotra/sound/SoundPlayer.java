package sk.minotra.sound;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one sound at a time through MMAPI. Sounds are resource paths with a format index (0 MIDI,
 * 1 WAV) and flags (bit 0: never play). Volumes are kept per channel, 0 to 100; playing uses
 * channel 0, and nothing plays at volume 0.
 */
public final class SoundPlayer {
    private static final String[] mimeTypes = {"audio/midi", "audio/x-wav"};
    private String[] paths;
    private byte[] types;
    private byte[] flags;
    private final int[] volumes;
    private Player player;
    /** Index of the sound last asked for, -1 after stop */
    private int playing = -1;

    public SoundPlayer(int channels) {
        volumes = new int[channels];
        for (int i = 0; i < channels; i++) {
            volumes[i] = 100;
        }
    }

    public final void loadSounds(String[] paths, byte[] types, byte[] flags) {
        stop();
        this.paths = paths;
        this.types = types;
        this.flags = flags;
    }

    public final void setVolume(int channel, int volume) {
        volumes[channel] = volume;
        if (channel == 0 && player != null) {
            applyVolume();
        }
    }

    /** loop: how many times to play, -1 for ever. */
    public final void play(int index, int loop) {
        stop();
        if (paths == null || (flags[index] & 1) != 0 || volumes[0] == 0) {
            return;
        }
        playing = index;
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(paths[index]), mimeTypes[types[index]]);
            player.realize();
            player.setLoopCount(loop);
            player.prefetch();
            applyVolume();
            player.start();
        } catch (Throwable t) {
            // no audio device: stay silent
        }
    }

    public final void stop() {
        playing = -1;
        if (player != null) {
            try {
                player.close();
            } catch (Throwable t) {
            }
            player = null;
        }
    }

    private void applyVolume() {
        try {
            VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            if (control != null) {
                control.setLevel(volumes[0]);
            }
        } catch (Throwable t) {
        }
    }
}
