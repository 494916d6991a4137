package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;

import sk.minotra.ui.skin.PanelSkin;

/** A list of menu entries. */
public class Menu extends ListView {
    public Menu(PanelSkin skin, Graphics context) {
        super(skin, context);
    }
}
