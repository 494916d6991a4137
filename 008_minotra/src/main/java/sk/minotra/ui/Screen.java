package sk.minotra.ui;

import javax.microedition.lcdui.Image;

/**
 * A widget showing one image or one line of text, painted by its skin.
 */
public class Screen extends Item {
    private Object content;

    public Screen(GameHost skin) {
        this(skin, false);
    }

    public Screen(GameHost skin, boolean focusable) {
        super(skin, focusable);
    }

    /** An Image, or any object shown as its text. */
    public void setContent(Object content) {
        this.content = content;
    }

    public final Object getContent() {
        return content;
    }

    public final Image getImage() {
        return content instanceof Image ? (Image) content : null;
    }
}
