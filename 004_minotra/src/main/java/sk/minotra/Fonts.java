package sk.minotra;

import sk.minotra.ui.data.NumberFont;

/**
 * The current font: the one built last. GameScene.loadResources builds the big number font after
 * the host's fonts, so the result panel sizes the percent row by the font that draws it.
 */
public final class Fonts {
    public static NumberFont current;

    public static NumberFont current() {
        return current;
    }
}
