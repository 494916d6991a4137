package sk.minotra;

/**
 * The music tracks by id: 0 is the menu track, the two game tracks follow the skin.
 */
public final class Music {
    public static final int GAME_DEFAULT = 1;
    public static final int GAME_ALTERNATE = 2;

    /** Track files in id order, all audio/midi. */
    public static final String[] tracks = new String[] { "/menu.mid", "/game1.mid", "/game2.mid" };
}
