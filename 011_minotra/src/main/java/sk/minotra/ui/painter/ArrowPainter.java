/*
 * Centres a fixed background image and an animated arrow sprite on a Spinner's bounds. Both images
 * must be set before painting or sizing, because paintItem and getMinSize use them directly.
 */
package sk.minotra.ui.painter;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.ui.Rect;
import sk.minotra.ui.Renderer;
import sk.minotra.ui.Spinner;
import sk.minotra.ui.Widget;

/**
 * Paints a Spinner: the background image centred, and over it the arrow sprite, whose frame
 * changes every four frames of the spinner.
 */
public final class ArrowPainter implements Renderer {
	private Image background;
	private Sprite arrows;

	public void setBackground(Image image) {
		background = image;
	}

	public void setArrowSprite(Sprite sprite) {
		arrows = sprite;
	}

	public short getTransitionTicks(Widget widget) {
		return 0;
	}

	public Rect getArea(Widget widget) {
		return widget.getBounds();
	}

	public void paintItem(Graphics g, Rect clip, Widget widget) {
		Rect r = widget.getBounds();
		g.setClip(clip.x, clip.y, clip.width, clip.height);
		g.drawImage(background, r.centerX(), r.centerY(), Graphics.HCENTER | Graphics.VCENTER);
		// With spinner frame 10 and a three-frame sequence this gives 10 / 4 = 2, then 2 % 3 = 2,
		// so the modulo wraps the slowed count onto the sequence.
		arrows.setFrame(((Spinner) widget).getFrame() / 4 % arrows.getFrameSequenceLength());
		arrows.setPosition(r.centerX() - arrows.getWidth() / 2, r.centerY() - arrows.getHeight() / 2);
		arrows.paint(g);
	}

	public Rect getMinSize(Widget widget) {
		// Big enough for the larger of the two images in each direction.
		return new Rect(0, 0, Math.max(background.getWidth(), arrows.getWidth()), Math.max(background.getHeight(), arrows.getHeight()));
	}
}
