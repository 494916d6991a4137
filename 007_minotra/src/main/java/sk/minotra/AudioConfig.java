/*
 * Fixed music resource list and parallel per-track type and flag values passed to the sound
 * player.
 */
package sk.minotra;

public final class AudioConfig {

	public static final String[] musicFiles = new String[] {
		"/music.mid"};

	public static final byte[] musicTypes = new byte[] {0};

	public static final byte[] musicFlags = new byte[] {4};

}
