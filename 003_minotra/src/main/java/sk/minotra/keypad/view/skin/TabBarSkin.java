/*
 * Paints a tab bar whose cell count follows setTitles, while the active cell follows the screen's
 * entry index, so both must be set before painting. Only the fill colours are read from the two
 * tab BoxSkins.
 */
package sk.minotra.keypad.view.skin;

import javax.microedition.lcdui.Graphics;

import sk.minotra.gui.Component;
import sk.minotra.gui.Rect;
import sk.minotra.gui.skin.BoxSkin;
import sk.minotra.gui.skin.Skin;
import sk.minotra.keypad.view.KeypadScreen;

/** Paints the tabs side by side in their skins' colours; the active one is outlined, its title white. */
public final class TabBarSkin extends Skin {
	private final BoxSkin tab;
	private final BoxSkin activeTab;
	private String[] titles = new String[0];
	private KeypadScreen screen;

	TabBarSkin(BoxSkin tab, BoxSkin activeTab) {
		this.tab = tab;
		this.activeTab = activeTab;
	}

	public void setTitles(String[] titles) {
		this.titles = titles;
	}

	public void setScreen(KeypadScreen screen) {
		this.screen = screen;
	}

	public void paint(Graphics g, Rect r, Component c) {
		super.paint(g, r, c);
		Rect b = c.getBounds();
		// The width is split equally by integer division: 240 px over 3 titles gives 80 each. Any
		// leftover pixels at the right get no tab fill. titles must not be empty here.
		int w = b.width / titles.length;
		g.setFont(font());
		for (int i = 0; i < titles.length; i++) {
			boolean active = screen != null && i == screen.getEntryIndex();
			// A colour of -1 means that cell gets no fill.
			int color = (active ? activeTab : tab).getColor();
			if (color != -1) {
				g.setColor(color);
				g.fillRect(b.x + i * w, b.y, w, b.height);
			}
			g.setColor(active ? 0xffffff : 0x000000);
			if (active)
				g.drawRect(b.x + i * w, b.y, w - 1, b.height - 1);
			g.drawString(titles[i], b.x + i * w + w / 2, b.y + 2, Graphics.HCENTER | Graphics.TOP);
		}
	}

	public Rect getPreferredSize(Component c) {
		// The height is the font height plus 4, which leaves room for the title drawn 2 px below
		// the top. A width of 0 leaves the width to the caller.
		return new Rect(0, 0, 0, font().getHeight() + 4);
	}
}
