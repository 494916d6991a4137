package sk.minotra.core.screens;

import javax.microedition.lcdui.Graphics;

import sk.minotra.core.screens.style.SplashStyle;
import sk.minotra.ui.Group;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Screen;
import sk.minotra.ui.res.ImageLoader;

/**
 * Shows images one after another, each for the configured number of frames or until a key press
 * or a tap. After the last image it sends type 0 to its listener.
 */
public final class SplashScreen extends Group {
    private final String[] imagePaths;
    private final Screen image;
    private int index;
    private int interval;
    private int countdown;

    public SplashScreen(SplashStyle style, Graphics context, String[] imagePaths) {
        super(style.getContainerStyle(), context);
        this.imagePaths = imagePaths;
        this.image = new Screen(style.getContainerStyle());
        this.image.setContent(ImageLoader.loadImage(imagePaths[0]));
        add(image);
    }

    public final void setBounds(Rect bounds) {
        super.setBounds(bounds);
        image.setBounds(getSkin().getContentBounds(this));
    }

    /** Frames per image; 0 waits for a press. */
    public final void setSplashConfig(int frames) {
        this.interval = frames;
        this.countdown = frames;
    }

    public final int getIndex() {
        return index;
    }

    private void advance() {
        countdown = interval;
        if (index < imagePaths.length - 1) {
            index++;
            image.setContent(ImageLoader.loadImage(imagePaths[index]));
        } else {
            fire((short) 0);
        }
    }

    public final void update() {
        if (interval > 0 && --countdown <= 0) {
            advance();
        }
    }

    public final boolean handleKey(short type, int keyCode, int action) {
        if (type == 0) {
            advance();
        }
        return true;
    }

    public final void pointerReleased(int x, int y) {
        advance();
    }
}
