package sk.minotra.gui.style;

import sk.minotra.gui.skin.Skin;

/** Background colour and frame of a scene. */
public class SceneStyle extends Skin {
}
