package sk.minotra.ui.skin;

import sk.minotra.ui.GameHost;

/** Paints nothing. */
public class EmptyStyle extends GameHost {
}
