package sk.minotra.gui.input.theme;

import sk.minotra.gui.Style;

/** Styles of a soft-key bar: the bar, its left and right buttons and the centre. */
public abstract class SoftKeyTheme {
	public abstract Style getBarStyle();

	public abstract Style getLeftStyle();

	public abstract Style getRightStyle();

	public abstract Style getCenterStyle();
}
