package sk.minotra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.config.ConfigStore;
import sk.minotra.config.Persistable;
import sk.minotra.e.SoundPlayer;

public final class SoundSettings implements Persistable {
	
	/**
	 * These indices select entries in soundPaths, soundTypes and soundPriority, so all three arrays
	 * must keep this order.
	 */
	public static int MENU_SOUND = 0;
	public static int WIN_SOUND = 1;
	public static int LOSE_SOUND = 2;
	public static int ACHIEVEMENT1_SOUND = 3;
	public static int ACHIEVEMENT2_SOUND = 4;

	static {
		int[] volumes = { 0, 25, 50, 75, 100 };
	}
	
	private static final String[] soundPaths = new String[] {
		"/menu.mid",
		"/win.wav",
		"/lose.wav",
		"/ach1.wav",
		"/ach2.wav"
    };
		
	private static final byte[] soundTypes = new byte[] {
		0, // menu
		1, // win
		1, // lose
		1, // ach1
		1, // ach2
		};
    
    private static final byte[] soundPriority = new byte[] {
    	4, 
		1,
		2,
		3,
        4 };

    public static SoundPlayer soundPlayer;
    public  int volume = 100;
    /**
     * This is built in the field initializer, so config exists before the constructor body checks
     * it.
     */
    private ConfigStore config = new ConfigStore("sound.conf", this);

	public SoundSettings() {
		
        // Creates the stored settings on first run, before any sound is loaded.
        if (!config.exists()) {
            config.create();
        }
		
		soundPlayer = new SoundPlayer(1);
        soundPlayer.load(soundPaths,  soundTypes, soundPriority );
	}
	
    public final ConfigStore getConfig() {
        return config;
    }

	/**
     * Load persistent data
     * @param in The persistent data stream.
     * @throws IOException IOException
     */
	public final void readFrom(DataInputStream in) throws IOException {
        // Reads the single int that writeTo and writeDefault write. The default of 100 matches the
        // field's initial value.
        volume = in.readInt();
    }
    
	
	/**
     * Store persistent data
     * @param out The persistent data stream.
     * @throws IOException IOException
     */
	public final void writeTo(DataOutputStream out) throws IOException {
		out.writeInt(volume);
    }


    /**
     * Save default persistent data
     * @param out The persistent data stream.
     * @param defaultLang Unused.
     * @throws IOException IOException
     */
    public final void writeDefault(DataOutputStream out, String defaultLang) throws IOException {
		out.writeInt(100);		
    }
}
