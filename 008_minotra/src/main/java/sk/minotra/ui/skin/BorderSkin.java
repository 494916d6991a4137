/*
 * Skin with no members of its own, so it behaves exactly as GameHost.
 */
package sk.minotra.ui.skin;

import sk.minotra.ui.GameHost;

public class BorderSkin extends GameHost {
}
