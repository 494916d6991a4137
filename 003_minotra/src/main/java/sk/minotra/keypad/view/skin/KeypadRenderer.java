/*
 * Paints the whole KeypadScreen from state read off the screen: the entries array and the active
 * index choose the table to show. When the tab strip has bounds, they set where the first row
 * begins. This skin's own fill and frame are painted first, then the panel skin over them. The
 * content area is taken from the panel skin when one is set. Each text is drawn twice, a shadow
 * one pixel down and right, then the text on top.
 */
package sk.minotra.keypad.view.skin;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sk.minotra.gui.Component;
import sk.minotra.gui.Rect;
import sk.minotra.gui.keys.skin.KeySkin;
import sk.minotra.gui.skin.BoxSkin;
import sk.minotra.gui.skin.FrameSkin;
import sk.minotra.gui.skin.KeyCaseSkin;
import sk.minotra.gui.skin.PanelSkin;
import sk.minotra.gui.skin.Skin;
import sk.minotra.gui.skin.TextFieldSkin;
import sk.minotra.keypad.data.Entry;
import sk.minotra.keypad.view.KeypadScreen;
import sk.minotra.keypad.view.TabStrip;

/**
 * Paints a KeypadScreen: its panel, then the active table under the tab strip, a row per entry
 * (rank, name, score) in the text colour over a shadow. The key, input and case skins belong to an
 * embedded keyboard that this view does not show; they are kept as given.
 */
public final class KeypadRenderer extends Skin {
	private final boolean extended;
	private int shadowColor;
	private PanelSkin panelSkin;
	private BoxSkin editSkin;
	private FrameSkin frameSkin;
	private BoxSkin buttonSkin;
	private KeySkin keySkin;
	private TextFieldSkin inputSkin;
	private KeyCaseSkin caseSkin;
	private TabStrip tabStrip;

	public KeypadRenderer(Font font) {
		this(font, false);
	}

	public KeypadRenderer(Font font, boolean extended) {
		setFont(font);
		this.extended = extended;
	}

	public void setShadowColor(int color) {
		shadowColor = color;
	}

	public void setPanelSkin(PanelSkin skin) {
		panelSkin = skin;
	}

	public void setEditSkin(BoxSkin skin) {
		editSkin = skin;
	}

	public void setFrameSkin(FrameSkin skin) {
		frameSkin = skin;
	}

	public void setButtonSkin(BoxSkin skin) {
		buttonSkin = skin;
	}

	public void setKeySkin(KeySkin skin) {
		keySkin = skin;
	}

	public void setInputSkin(TextFieldSkin skin) {
		inputSkin = skin;
	}

	public void setCaseSkin(KeyCaseSkin skin) {
		caseSkin = skin;
	}

	public void setTabStrip(TabStrip strip) {
		tabStrip = strip;
	}

	public Rect getContentBounds(Component c) {
		// When a panel skin is set, its insets decide where the rows go instead of this skin's own
		// insets.
		return panelSkin != null ? panelSkin.getContentBounds(c) : super.getContentBounds(c);
	}

	public void paint(Graphics g, Rect r, Component c) {
		super.paint(g, r, c);
		if (panelSkin != null)
			panelSkin.paint(g, r, c);
		KeypadScreen screen = (KeypadScreen) c;
		Rect in = getContentBounds(c);
		// Rows start 4 px below the content top. When the tab strip is set and has bounds, they
		// start 4 px below its bottom instead. A strip with null bounds is treated as absent.
		int y = in.y + 4;
		if (tabStrip != null && tabStrip.getBounds() != null)
			y = tabStrip.getBounds().getBottom() + 4;
		// The entries must be set, and entryIndex must be a valid index into them.
		Entry table = screen.getEntries()[screen.getEntryIndex()];
		g.setFont(font());
		// Row pitch is the font height plus 2. With a 12 px font, rows fall at y, y + 14, y + 28
		// and so on.
		for (int i = 0; i < table.size(); i++, y += font().getHeight() + 2) {
			text(g, (i + 1) + ".", in.x + 4, y, Graphics.LEFT);
			// Names start 8 px plus the width of "10." from the content's left edge. That leaves a
			// 4 px gap after the widest expected two-digit rank, which itself starts at in.x + 4.
			text(g, table.getName(i), in.x + 8 + font().stringWidth("10."), y, Graphics.LEFT);
			// Scores are right-aligned 4 px inside the content's right edge.
			text(g, String.valueOf(table.getScore(i)), in.getRight() - 4, y, Graphics.RIGHT);
		}
	}

	private void text(Graphics g, String s, int x, int y, int anchor) {
		g.setColor(shadowColor);
		g.drawString(s, x + 1, y + 1, anchor | Graphics.TOP);
		g.setColor(textColor);
		g.drawString(s, x, y, anchor | Graphics.TOP);
	}
}
