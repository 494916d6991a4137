package sk.minotra.gui.resource;

import sk.minotra.gui.graphics.Resources;

/** The image loader under the game scene's name. */
public final class ImageUtils extends Resources {
}
