/*
 * Keeps the music and effect volumes, loading them from the sound.conf record when constructed and
 * writing defaults if loading fails. It also drives a shared SoundPlayer loaded with one music
 * track and two effects. read, write and export all use one fixed field order, so the stored
 * layout depends on the three staying in step.
 */
package sk.minotra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.sound.SoundPlayer;
import sk.minotra.storage.Persistable;
import sk.minotra.storage.Storage;

public final class SoundSettings implements Persistable {
    private Storage storage;
    private int musicVolume;
    private int sfxVolume;
    private int savedMusic;
    private int savedSfx;
    private static final String[] soundFiles;
    /**
     * Index-aligned with soundFiles: entry i gives the format (0 MIDI, 1 WAV) and flags of sound i.
     */
    private static final byte[] soundTypes;
    private static final byte[] soundFlags;
    /**
     * Volume steps run from 0 to 100 in steps of 25. The middle entry, levels[2] = 50, is the
     * default.
     */
    public static final int[] levels;
    /**
     * The player is static and is rebuilt by every constructor call. getPlayer returns null until
     * the first SoundSettings has been created.
     */
    private static SoundPlayer player;

    static {
        soundFiles = new String[]{"/menu.mid", "/good.wav", "/bad.wav"};
        soundTypes = new byte[]{0, 1, 1};
        soundFlags = new byte[]{4, 0, 0};
        levels = new int[]{0, 25, 50, 75, 100};
    }

    public SoundSettings() {
        this.storage = new Storage("sound.conf", this);
        // When load returns false, both volumes and their saved copies start at 50. They are
        // written at once so that the next launch finds a record.
        if (!this.storage.load()) {
            this.musicVolume = levels[levels.length / 2];
            this.sfxVolume = levels[levels.length / 2];

            this.savedMusic = this.musicVolume;
            this.savedSfx = this.sfxVolume;

            this.storage.save();
        }
        player = new SoundPlayer(1);
        player.loadSounds(soundFiles, soundTypes, soundFlags);
    }

    public static SoundPlayer getPlayer() {
        return player;
    }

    public final Storage getStorage() {
        return this.storage;
    }

    public final int getMusicVolume() {
        return this.musicVolume;
    }

    /**
     * Applies the new level to the player immediately and keeps it in memory. Nothing in this
     * method saves it.
     */
    public final void setMusicVolume(int volume) {
        player.setVolume(0, volume);
        this.musicVolume = volume;
    }

    public final int getSfxVolume() {
        return this.sfxVolume;
    }

    public final void setSfxVolume(int volume) {
        player.setVolume(0, volume);
        this.sfxVolume = volume;
    }

    public final int getSavedMusic() {
        return this.savedMusic;
    }

    /**
     * Only changes the field. Nothing in this method writes it to storage.
     */
    public final void setSavedMusic(int volume) {
        this.savedMusic = volume;
    }

    public final int getSavedSfx() {
        return this.savedSfx;
    }

    public final void setSavedSfx(int volume) {
        this.savedSfx = volume;
    }

    // Starts the menu music looping endlessly.
    public final void playMusic(int index, int option) {
        System.out.println(new StringBuffer().append("1: ").append(this.musicVolume)
                .toString());
        System.out.println(new StringBuffer().append("2: ").append(0).toString());
        System.out.println(new StringBuffer().append("3: ").append(-1)
                .toString());
        // Reapplies musicVolume, then plays sound 0, the music file, with -1 as its play count.
        player.setVolume(0, this.musicVolume);
        player.play(0, -1);
    }

    public final void playSound(int index, int option) {
        // Sets the effect volume before each play, so every effect plays at sfxVolume. index picks
        // the sound, and 1 is its play count.
        player.setVolume(0, this.sfxVolume);
        player.play(index, 1);
    }

    public final void read(DataInputStream dataInputStream) throws IOException {
        // The order must match write: music, effects, then the two saved copies, each as a 4-byte
        // int.
        this.musicVolume = dataInputStream.readInt();
        this.sfxVolume = dataInputStream.readInt();
        this.savedMusic = dataInputStream.readInt();
        this.savedSfx = dataInputStream.readInt();
    }

    public final void write(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeInt(this.musicVolume);
        dataOutputStream.writeInt(this.sfxVolume);
        dataOutputStream.writeInt(this.savedMusic);
        dataOutputStream.writeInt(this.savedSfx);
    }

    public final void export(DataOutputStream dataOutputStream, String string) throws IOException {
        dataOutputStream.writeInt(this.musicVolume);
        dataOutputStream.writeInt(this.sfxVolume);
        dataOutputStream.writeInt(this.savedMusic);
        dataOutputStream.writeInt(this.savedSfx);
    }
}
