package sk.minotra;

/**
 * Menu spacing chosen by GameView for the screen size on the first paint.
 */
public final class Layout {
    public static int titleSpacing;
    public static int lineSpacing;
    public static int menuSpacing;
    public static int itemSpacing;
    public static int textSpacing;
    public static int borderSize;
    public static int offsetY;
}
