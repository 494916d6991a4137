package sk.minotra;

/**
 * Menu popup sizes in MnuDialog tiles, and the label nudge for menu buttons.
 */
public final class Assets {
    public static final int LABEL_OFFSET = 0;
    public static final int SMALL_POPUP_COLUMNS = 8;
    public static final int SMALL_POPUP_ROWS = 3;
    public static final int TEXT_POPUP_COLUMNS = 9;
    public static final int TEXT_POPUP_ROWS = 9;
    public static final int STORY_POPUP_COLUMNS = 9;
    public static final int STORY_POPUP_ROWS = 9;
}
