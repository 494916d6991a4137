package sk.minotra.keypad.view;

import javax.microedition.lcdui.Graphics;

import sk.minotra.gui.Component;
import sk.minotra.gui.Rect;
import sk.minotra.keypad.view.skin.KeypadSkin;

/** The row of tabs at the top of a KeypadScreen; a tap on a tab makes it active. */
public final class TabStrip extends Component {
	private KeypadScreen screen;

	public TabStrip(KeypadSkin skin, Graphics graphics) {
		super(skin.getTabBarSkin());
	}

	public void attach(KeypadScreen screen) {
		this.screen = screen;
		Rect in = screen.getSkin().getContentBounds(screen);
		setBounds(new Rect(in.x, in.y, in.width, getSkin().getPreferredBounds(this).height));
		screen.add(this);
	}

	public void pointerPressed(int x, int y) {
		int tabs = screen.getEntries().length;
		screen.setEntryIndex(Math.min(tabs - 1, (x - getBounds().x) * tabs / getBounds().width));
	}
}
