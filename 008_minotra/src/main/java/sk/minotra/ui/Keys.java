package sk.minotra.ui;

/**
 * Device key codes that have no game action; set by UiUtils.
 */
public final class Keys {
    /** Centre key that selects like FIRE */
    public static int selectKeyCode;
    public static int leftSoftKey;
    public static int rightSoftKey;
}
