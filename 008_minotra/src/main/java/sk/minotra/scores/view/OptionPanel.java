/*
 * Builds a page bar of three child screens, a "<" button, a label and a ">" button, each painted
 * by a skin from the given OptionSet. The bar listens to both buttons and, on an activation, asks
 * the attached MenuPanel to turn back or forward; until setMenuPanel is called, taps do nothing.
 * The label starts empty here because its OptionList skin fills in the text each time it paints.
 */
package sk.minotra.scores.view;

import javax.microedition.lcdui.Graphics;

import sk.minotra.scores.view.skin.OptionSet;
import sk.minotra.ui.Group;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Screen;
import sk.minotra.ui.event.Event;
import sk.minotra.ui.event.EventListener;

/**
 * Page bar: "<" and ">" buttons around the label of the score panel's page; the buttons turn the
 * pages.
 */
public final class OptionPanel extends Group implements EventListener {
    private final OptionSet style;
    private final Screen leftButton;
    private final Screen rightButton;
    private final Screen label;
    private MenuPanel menuPanel;

    public OptionPanel(OptionSet style, Graphics context) {
        super(null, context);
        this.style = style;
        leftButton = new Screen(style.getLeftButtonSkin());
        leftButton.setContent("<");
        leftButton.setListener(this);
        rightButton = new Screen(style.getRightButtonSkin());
        rightButton.setContent(">");
        rightButton.setListener(this);
        label = new Screen(style.getOptionList());
        label.setContent("");
        add(leftButton);
        add(rightButton);
        add(label);
    }

    public final boolean isFocusable() {
        return false;
    }

    public final void setMenuPanel(MenuPanel menuPanel) {
        this.menuPanel = menuPanel;
    }

    public final void setBounds(Rect bounds) {
        super.setBounds(bounds);
        // Each button gets twice its skin's preferred width and the label takes what is left; e.g.
        // a 176-wide bar with 10-wide preferred buttons gives 20, 136 and 20.
        int left = style.getLeftButtonSkin().getPreferredBounds(leftButton).width * 2;
        int right = style.getRightButtonSkin().getPreferredBounds(rightButton).width * 2;
        leftButton.setBounds(new Rect(bounds.x, bounds.y, left, bounds.height));
        rightButton.setBounds(new Rect(bounds.right() - right, bounds.y, right, bounds.height));
        label.setBounds(new Rect(bounds.x + left, bounds.y, bounds.width - left - right, bounds.height));
    }

    public final void onEvent(Event event) {
        // Only activations (type 0) turn pages, and any source other than the left button turns
        // forward.
        if (event.getType() == 0 && menuPanel != null) {
            if (event.getSource() == leftButton) {
                menuPanel.previousPage();
            } else {
                menuPanel.nextPage();
            }
        }
    }
}
