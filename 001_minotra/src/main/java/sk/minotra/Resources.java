/*
 * Static tables passed to SoundPlayer.loadSounds: five MIDI paths, each with a type byte and a
 * data byte. Type 0 selects audio/midi, and data 4 has its low bit clear, so play does not skip
 * it.
 */
package sk.minotra;

public final class Resources {
    public static final String[] menuMusic = new String[] { "/menu.mid", 
        "/game1.mid", "/game2.mid", "/game3.mid", "/over.mid" };    
    public static final byte[] soundTypes = new byte[] { 0, 0, 0, 0, 0 };
    public static final byte[] soundData = new byte[] { 4, 4, 4, 4, 4 };

    static {
        final String[] gameSounds = new String[] { "rotate.wav", "drop.wav", "time.wav", 
            "tetris_remove.wav", "tri_remove.wav", "cascade_remove0.wav", "cascade_remove1.wav", 
            "cascade_remove2.wav", "cascade_remove3.wav", "cascade_remove4.wav", "explosion.wav" };
    }
}
