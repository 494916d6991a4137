/*
 * Paints KeyButton widgets and reports their minimum size. Each paint fills the widget bounds with
 * a solid color or a sprite, choosing the focus or idle variant, then draws the button's String
 * value in the set font or its Image value, centered. getMinSize uses the same font and idle
 * sprite to size a button.
 */
package sk.minotra.b.label;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.ui.KeyButton;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Renderer;
import sk.minotra.ui.Widget;
import sk.minotra.ui.util.Sprites;

/**
 * KeyButton renderer.
 */
public final class LabelPainter implements Renderer
{
	/// Idle background color - used if background==null.
	private int               idleColor      = 0x333333;

	/// Focus-path background color - used if focusBackground==null.
	private int               focusColor     = 0xFF0000;

	/// Normal text color.
	private int               normalTextColor  = 0xFFFFFF;

	/// Focus-path text color.
	private int               focusTextColor  = 0xFFFFFF;

	// Idle background sprite.
	private Sprite            background     = null;

	// Focus-path background sprite.
	private Sprite            focusBackground = null;

	// Text font.
	private Font              font;

	/**
	 * Holds the last widget painted; paintItem reassigns it on every call.
	 */
	private KeyButton item = null;

	public short getTransitionTicks(Widget widget)
	{ return 0; }

	/**
	 * The content area is a copy of the full bounds, so no padding is subtracted.
	 */
	public Rect getArea(Widget widget)
	{ return new Rect(widget.getBounds()); }

	public void paintItem( Graphics gfx, Rect clip, Widget widget )
	{
		// The clip is set first so that the fill, the sprite and the text all stay inside the
		// region being repainted.
		gfx.setClip(clip.x, clip.y, clip.width, clip.height);

		item = (KeyButton) widget;
		// A widget on the focus path gets the focus background, any other gets the idle one; each
		// falls back to its solid color when no sprite is set.
		if (item.isFocusPath())
		{
			if (focusBackground == null) {
				gfx.setColor(focusColor);
				gfx.fillRect(widget.getBounds().x, widget.getBounds().y, widget.getBounds().width, widget.getBounds().height);
			} else {
				Sprites.draw(gfx, clip, focusBackground, widget.getBounds());
			}
		}
		else
		{
			if (background == null) {
				gfx.setColor(idleColor);
				gfx.fillRect(widget.getBounds().x, widget.getBounds().y, widget.getBounds().width, widget.getBounds().height);
			} else {
				Sprites.draw(gfx, clip, background, widget.getBounds());
			}
		}

		// Text is drawn only once a font is set; a value that is neither a String nor an Image
		// gets only the background.
		if(item.getValue() instanceof String) {
			if (font != null) {
				gfx.setFont(font);
				if (item.isFocusPath())
					gfx.setColor(focusTextColor);
				else
					gfx.setColor(normalTextColor);
	
				// With a TOP anchor, moving y up by half the font height centers the text; for
				// example, center y 40 and font height 12 put the top at 34.
				gfx.drawString((String) item.getValue(), widget.getBounds().getCenterX(), widget.getBounds().getCenterY() - font.getHeight()/2, Graphics.HCENTER|Graphics.TOP);
			}
		} else if(item.getValue() instanceof Image) {
				gfx.drawImage((Image) item.getValue(), widget.getBounds().getCenterX(), widget.getBounds().getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	public void setFont(Font font)
	{
		this.font = font;
	}

	public void setBackground(Sprite background)
	{
		this.background = background;
	}

	public void setFocusBackground(Sprite focusBackground)
	{
		this.focusBackground = focusBackground;
	}

	public void setNormalTextColor(int color)
	{
		normalTextColor = color;
	}

	public void setFocusTextColor(int color)
	{
		focusTextColor = color;
	}

	public Rect getMinSize(Widget widget)
	{
		int width = 0;
		if(((KeyButton)widget).getValue() instanceof String)
			width = (font == null ? 0 : font.stringWidth((String) ((KeyButton)widget).getValue()));
		else if(((KeyButton)widget).getValue() instanceof Image)
			width = ((Image)((KeyButton)widget).getValue()).getWidth();
		
		// With a background sprite its width is added on both sides: for a sprite 8 wide and text
		// 30 wide, the width is (8<<1)+30 = 46.
		return new Rect(0, 0, ((background!=null) ? (background.getWidth()<<1) + width : width), 
				(background!=null) ? background.getHeight() : font.getHeight());
	}
}
