package sk.minotra.gui.painters;

import sk.minotra.gui.skin.Skin;

/** Fills a screen with its colour. */
public class BackgroundPainter extends Skin {
}
