/*
 * Paints a framed panel for a widget and reports how much room its frame takes. paintItem draws
 * four corner sprite frames, then two overlapping rectangles, one between the corner columns at
 * full height and one between the corner rows at full width, so the outline and fill leave the
 * corners to the sprites. It then lays shaded bands and, for two widget ids, icons. getArea and
 * getMinSize use the same cornerWidth and cornerHeight, so changing the corner images changes
 * layout as well as painting.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;

import sk.minotra.ui.Rect;
import sk.minotra.ui.Renderer;
import sk.minotra.ui.Widget;

public final class BorderedPanelRenderer implements Renderer {
	/** Panels show and hide at once. */
	public final short getTransitionTicks(Widget wid) {
		return 0;
	}

	/**
	 * The left and right insets are each cornerWidth / 2 and the top and bottom insets each
	 * cornerHeight. Example: bounds (10, 20, 100, 60) with cornerWidth 8 and cornerHeight 6 give
	 * (14, 26, 92, 48).
	 */
	public final Rect getArea(Widget wid) {
		/* Content bounds inside the widget's shape with regard to borders */
		return new Rect(wid.getBounds().x + GameImages.cornerWidth / 2, wid.getBounds().y + GameImages.cornerHeight,
				wid.getBounds().width - GameImages.cornerWidth, wid.getBounds().height - 2 * GameImages.cornerHeight);
	}

	public final void paintItem(Graphics g, Rect clip, Widget wid) {
		// setClip replaces the current clip rather than intersecting it, so drawing is confined to
		// the caller's clip rectangle.
		g.setClip(clip.x, clip.y, clip.width, clip.height);

		// One shared sprite draws all four corners by switching frames 0 to 3 (top-left,
		// top-right, bottom-left, bottom-right). It is left on frame 3 at the bottom-right
		// position afterwards.
		GameImages.widgetSprites[0].setFrame(0);
		GameImages.widgetSprites[0].setPosition(wid.getBounds().x, wid.getBounds().y);
		GameImages.widgetSprites[0].paint(g);

		GameImages.widgetSprites[0].setFrame(1);
		GameImages.widgetSprites[0].setPosition(wid.getBounds().x + wid.getBounds().width - GameImages.cornerWidth, wid.getBounds().y);
		GameImages.widgetSprites[0].paint(g);

		GameImages.widgetSprites[0].setFrame(2);
		GameImages.widgetSprites[0].setPosition(wid.getBounds().x, wid.getBounds().y + wid.getBounds().height - GameImages.cornerHeight);
		GameImages.widgetSprites[0].paint(g);

		GameImages.widgetSprites[0].setFrame(3);
		GameImages.widgetSprites[0].setPosition(wid.getBounds().x + wid.getBounds().width - GameImages.cornerWidth,
				wid.getBounds().y + wid.getBounds().height - GameImages.cornerHeight);
		GameImages.widgetSprites[0].paint(g);

		//border        
		g.setColor(0x410300);
		// drawRect covers width + 1 by height + 1 pixels, hence the - 1, so each outline ends on
		// the widget's last column and row.
		g.drawRect(wid.getBounds().x + GameImages.cornerWidth, wid.getBounds().y, wid.getBounds().width - 2 * GameImages.cornerWidth - 1, wid
				.getBounds().height
				- 1);
		g.drawRect(wid.getBounds().x, wid.getBounds().y + GameImages.cornerHeight, wid.getBounds().width - 1, wid.getBounds().height - 2
				* GameImages.cornerHeight - 1);

		g.setColor(0xFFFAD2);
		// The fills start one pixel in and are two pixels smaller than the outline they sit in, so
		// they stop inside it.
		g.fillRect(wid.getBounds().x + GameImages.cornerWidth, wid.getBounds().y + 1, wid.getBounds().width - 2 * GameImages.cornerWidth, wid
				.getBounds().height - 2);
		g.fillRect(wid.getBounds().x + 1, wid.getBounds().y + GameImages.cornerHeight, wid.getBounds().width - 2,
				wid.getBounds().height - 2 * GameImages.cornerHeight);

		g.setColor(0xEEDFA8);
		// The top band covers rows 1 to 4 and the bottom band rows height - 4 to height - 2, both
		// only between the corner columns.
		g.fillRect(wid.getBounds().x + GameImages.cornerWidth, wid.getBounds().y + 1, wid.getBounds().width - 2 * GameImages.cornerWidth, 4);
		g.fillRect(wid.getBounds().x + GameImages.cornerWidth, wid.getBounds().y + wid.getBounds().height - 4,
				wid.getBounds().width - 2 * GameImages.cornerWidth, 3);

		g.setColor(0xFCEFBD);
		// These bands sit just inside the first ones: rows 5 to 12 at the top and rows height - 10
		// to height - 5 at the bottom.
		g.fillRect(wid.getBounds().x + GameImages.cornerWidth, wid.getBounds().y + 5, wid.getBounds().width - 2 * GameImages.cornerWidth, 8);
		g.fillRect(wid.getBounds().x + GameImages.cornerWidth, wid.getBounds().y + wid.getBounds().height - 10, wid.getBounds().width - 2
				* GameImages.cornerWidth, 6);

		//dots
		if (wid.getId() == 201 || wid.getId() == 901) {
			// Icon 8 goes near the top-left corner. Icons 4 to 7 are centred at 1/8, 1/4, 3/4 and
			// 6/7 of the width, with their bottom edges cornerHeight / 2 - 2 or cornerHeight / 2 -
			// 4 pixels above the widget's bottom.
			g.drawImage(GameImages.icons[8], wid.getBounds().x + 2, wid.getBounds().y + (GameImages.cornerHeight / 2) + 1, 0x14);
			g.drawImage(GameImages.icons[4], wid.getBounds().x + wid.getBounds().width / 8, wid.getBounds().y
					+ wid.getBounds().height - (GameImages.cornerHeight / 2) + 2, Graphics.HCENTER | Graphics.BOTTOM);
			g.drawImage(GameImages.icons[5], wid.getBounds().x + wid.getBounds().width / 4, wid.getBounds().y
					+ wid.getBounds().height - (GameImages.cornerHeight / 2) + 4, Graphics.HCENTER | Graphics.BOTTOM);
			g.drawImage(GameImages.icons[6], wid.getBounds().x + wid.getBounds().width - wid.getBounds().width / 4,
					wid.getBounds().y + wid.getBounds().height - (GameImages.cornerHeight / 2) + 2, Graphics.HCENTER | Graphics.BOTTOM);
			g.drawImage(GameImages.icons[7], wid.getBounds().x + wid.getBounds().width - wid.getBounds().width / 7, wid
					.getBounds().y
					+ wid.getBounds().height - (GameImages.cornerHeight / 2) + 4, Graphics.HCENTER | Graphics.BOTTOM);
		}
	}

	public final Rect getMinSize(Widget wid) {
		// Only width and height matter: the corners need at least cornerWidth across and two
		// corner heights down, and the shift doubles cornerHeight.
		return new Rect(0, 0, GameImages.cornerWidth, (GameImages.cornerHeight << 1));
	}
}
