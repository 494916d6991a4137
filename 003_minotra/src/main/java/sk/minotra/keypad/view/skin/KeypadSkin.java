package sk.minotra.keypad.view.skin;

import sk.minotra.gui.Style;
import sk.minotra.gui.skin.BoxSkin;

/** The tab bar's skins: the bar, a tab and the active tab. */
public final class KeypadSkin {
	private final BoxSkin tab = new BoxSkin();
	private final BoxSkin activeTab = new BoxSkin();
	private final TabBarSkin tabBar = new TabBarSkin(tab, activeTab);

	public Style getTabBarSkin() {
		return tabBar;
	}

	public Style getTabSkin() {
		return tab;
	}

	public Style getActiveTabSkin() {
		return activeTab;
	}
}
