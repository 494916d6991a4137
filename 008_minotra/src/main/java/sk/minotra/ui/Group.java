package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;

import sk.minotra.ui.skin.PanelSkin;

/**
 * A container that can be pushed on the screen stack, with items bound to the left and right soft
 * keys. A soft key item that was not added as a child is painted and hit here all the same.
 */
public class Group extends Scroller {
    private Item leftSoftKey;
    private Item rightSoftKey;

    public Group(PanelSkin skin, Graphics context) {
        super(skin, context);
    }

    public final void setLeftSoftKey(Item item) {
        leftSoftKey = item;
    }

    public final void setRightSoftKey(Item item) {
        rightSoftKey = item;
    }

    protected Item softKey(int keyCode) {
        if (keyCode == Keys.leftSoftKey) {
            return leftSoftKey;
        }
        return keyCode == Keys.rightSoftKey ? rightSoftKey : null;
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (leftSoftKey != null && !children.contains(leftSoftKey)) {
            leftSoftKey.paint(g);
        }
        if (rightSoftKey != null && !children.contains(rightSoftKey)) {
            rightSoftKey.paint(g);
        }
    }

    public void pointerReleased(int x, int y) {
        if (leftSoftKey != null && leftSoftKey.hits(x, y)) {
            leftSoftKey.fire((short) 0);
        } else if (rightSoftKey != null && rightSoftKey.hits(x, y)) {
            rightSoftKey.fire((short) 0);
        } else {
            super.pointerReleased(x, y);
        }
    }
}
