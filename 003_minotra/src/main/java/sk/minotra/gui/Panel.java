/*
 * A Container whose painter is a Style, with nothing added.
 */
package sk.minotra.gui;

import javax.microedition.lcdui.Graphics;

public class Panel extends Container {
	public Panel(Style style, Graphics graphics) {
		super(style, graphics);
	}
}
