package sk.minotra;

/**
 * Ids shared by the screen and the host: gameTrack is the music track played during a level,
 * track 0 the one for the menus (see ScreenConfig's track files).
 */
public final class ScreenIds {
   public static int gameTrack = 1;
}
