package sk.minotra.ui.res;

import sk.minotra.ui.Keys;

/** Sets the device key codes the toolkit reads. */
public final class UiUtils {
    public UiUtils() {
        Keys.selectKeyCode = -5;
        Keys.leftSoftKey = -6;
        Keys.rightSoftKey = -7;
    }
}
