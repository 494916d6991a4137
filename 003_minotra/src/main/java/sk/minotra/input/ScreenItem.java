/*
 * Marker type that extends Style and adds no members of its own.
 */
package sk.minotra.input;

import sk.minotra.gui.Style;

public interface ScreenItem extends Style
{
}
