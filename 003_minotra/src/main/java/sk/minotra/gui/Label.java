/*
 * An Item painted by a Style, focusable when the caller asks.
 */
package sk.minotra.gui;

public class Label extends Item {
	public Label(Style style, boolean focusable) {
		super(style, focusable);
	}
}
