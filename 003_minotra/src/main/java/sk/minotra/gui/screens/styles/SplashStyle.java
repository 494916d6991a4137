package sk.minotra.gui.screens.styles;

import javax.microedition.lcdui.Graphics;

import sk.minotra.gui.Component;
import sk.minotra.gui.Rect;
import sk.minotra.gui.painters.BackgroundPainter;
import sk.minotra.gui.skin.Skin;

/** The splash screen's style: its background painter, then the image of the splash button. */
public class SplashStyle extends Skin {
	private BackgroundPainter background;

	public final void setBackgroundPainter(BackgroundPainter painter) {
		background = painter;
	}

	public void paint(Graphics g, Rect r, Component c) {
		if (background != null)
			background.paint(g, r, c);
		super.paint(g, r, c);
	}
}
