/*
 * Holds the style values for the score panel in one mutable object: a font given at construction
 * and replaceable later, four colours, a panel skin, a page-bar widget and several skins for other
 * panels. Setters store the value as given and getters hand back that same reference, so a skin or
 * OptionPanel read from here is the instance that was set, not a copy. Nothing is checked, so null
 * skins and any int colour are accepted.
 */
package sk.minotra.scores.view.skin;

import javax.microedition.lcdui.Font;

import sk.minotra.scores.view.OptionPanel;
import sk.minotra.ui.GameHost;
import sk.minotra.ui.keyboard.skin.BoxSkin;
import sk.minotra.ui.skin.ButtonSkin;
import sk.minotra.ui.skin.FontSkin;
import sk.minotra.ui.skin.FrameStyle;
import sk.minotra.ui.skin.PanelSkin;

/**
 * Look of the score panel: colours and font of the rows, the panel skin and the page bar. The
 * button, frame, tab, keyboard, input and empty skins are kept for panels that show them; the
 * score panel itself does not.
 */
public final class MenuFont {
    private Font font;
    /**
     * Background and row colours read as -1 until they are set; the other colours start at 0.
     */
    private int backgroundColor = -1;
    private int rowColor = -1;
    private int headerTextColor;
    private int highlightColor;
    private int textColor;
    private PanelSkin panelSkin;
    /**
     * This is a widget instance rather than a skin, so a reader gets the live page bar with its
     * own bounds and listener.
     */
    private OptionPanel optionPanel;
    private ButtonSkin buttonSkin;
    private FrameStyle frameStyle;
    private ButtonSkin tabSkin;
    private BoxSkin keyboardSkin;
    private FontSkin inputSkin;
    private GameHost emptyStyle;

    /**
     * The font may be null here; setFont can replace it at any time, and readers see the change on
     * their next getFont.
     */
    public MenuFont(Font font) {
        this.font = font;
    }

    public final void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public final int getBackgroundColor() {
        return backgroundColor;
    }

    public final void setRowColor(int color) {
        this.rowColor = color;
    }

    public final int getRowColor() {
        return rowColor;
    }

    public final void setHeaderTextColor(int color) {
        this.headerTextColor = color;
    }

    public final void setHighlightColor(int color) {
        this.highlightColor = color;
    }

    public final int getHighlightColor() {
        return highlightColor;
    }

    public final void setTextColor(int color) {
        this.textColor = color;
    }

    public final int getTextColor() {
        return textColor;
    }

    public final void setFont(Font font) {
        this.font = font;
    }

    public final Font getFont() {
        return font;
    }

    public final void setPanelSkin(PanelSkin skin) {
        this.panelSkin = skin;
    }

    public final PanelSkin getPanelSkin() {
        return panelSkin;
    }

    public final void setOptionPanel(OptionPanel panel) {
        this.optionPanel = panel;
    }

    public final OptionPanel getOptionPanel() {
        return optionPanel;
    }

    public final void setButtonSkin(ButtonSkin skin) {
        this.buttonSkin = skin;
    }

    public final void setFrameStyle(FrameStyle style) {
        this.frameStyle = style;
    }

    public final void setTabSkin(ButtonSkin skin) {
        this.tabSkin = skin;
    }

    public final void setKeyboardSkin(BoxSkin skin) {
        this.keyboardSkin = skin;
    }

    public final void setInputSkin(FontSkin skin) {
        this.inputSkin = skin;
    }

    public final void setEmptyStyle(GameHost style) {
        this.emptyStyle = style;
    }
}
