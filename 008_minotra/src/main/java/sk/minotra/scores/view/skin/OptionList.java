/*
 * Page-label skin that sets the screen's text from the MenuPanel's current page just before
 * painting it.
 */
package sk.minotra.scores.view.skin;

import javax.microedition.lcdui.Graphics;

import sk.minotra.scores.view.MenuPanel;
import sk.minotra.ui.GameHost;
import sk.minotra.ui.Item;
import sk.minotra.ui.Screen;

/** Skin of the page label: shows the label of the score panel's current page. */
public final class OptionList extends GameHost {
    private String[] labels;
    private MenuPanel menuPanel;

    public final void setLabels(String[] labels) {
        this.labels = labels;
    }

    public final void setMenuPanel(MenuPanel menuPanel) {
        this.menuPanel = menuPanel;
    }

    public final void paint(Graphics g, Item item) {
        // Labels must be set before the first paint once a panel is attached. A page past the
        // array leaves the last text shown, and the text is set before super.paint so that
        // centring uses it.
        if (menuPanel != null && menuPanel.getPage() < labels.length) {
            ((Screen) item).setContent(labels[menuPanel.getPage()]);
        }
        super.paint(g, item);
    }
}
