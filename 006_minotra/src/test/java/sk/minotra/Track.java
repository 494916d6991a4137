package sk.minotra;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import sk.minotra.game.GameScreen;
import sk.minotra.util.Rect;

/**
 * Starts the tile-track MIDlet in-process, stops its frame loop and lets a test drive frames,
 * touches and paints itself. Private screen fields are read by name.
 */
final class Track {
    static ScreenConfig canvas;
    static GameScreen screen;
    static Image frame;

    static GameScreen start() throws Exception {
        Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory",
                "--propertiesjad", "tiletrack.jad", "sk.minotra.Platform" });
        for (int i = 0; i < 200 && (Platform.midlet == null
                || Display.getDisplay(Platform.midlet).getCurrent() == null); i++)
            Thread.sleep(50);
        canvas = (ScreenConfig) Display.getDisplay(Platform.midlet).getCurrent();
        ScreenConfig.loopThread = null;
        Thread.sleep(100);
        frame = Image.createImage(canvas.getWidth(), canvas.getHeight());
        paint();
        screen = canvas.screen;
        return screen;
    }

    /** Logo, English, sound off, title: the mode menu. */
    static GameScreen toModeMenu() throws Exception {
        start();
        tap(10, 10);
        tap(rect("levelRects", 0));
        tap(rect("hudRects", 3));
        tap(10, 10);
        return screen;
    }

    /** Opens level 'level' of mode 'mode' from the mode menu (the mode must be unlocked). */
    static void openLevel(int mode, int level) throws Exception {
        tap(rect("menuRects", mode));
        set("pageIndex", level / ((Integer) get("gridCount")).intValue());
        tap(rect("levelGridRects", level % ((Integer) get("gridCount")).intValue()));
        paint();
    }

    static void paint() {
        canvas.paint(frame.getGraphics());
    }

    static void tap(int x, int y) {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
        paint();
    }

    static void tap(Rect r) {
        tap(r.x + r.width / 2, r.y + r.height / 2);
    }

    static void swipe(int x, int y, int dx, int dy) {
        canvas.pointerPressed(x, y);
        canvas.pointerDragged(x + dx, y + dy);
        canvas.pointerReleased(x + dx, y + dy);
        paint();
    }

    /** n frames of 40 ms, each followed by a paint. */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            synchronized (canvas) {
                screen.update(40);
            }
            paint();
        }
    }

    static int state() throws Exception {
        return ((Integer) get("state")).intValue() * 100 + ((Integer) get("subState")).intValue() * 10
                + ((Integer) get("menuMode")).intValue();
    }

    static Object get(String name) throws Exception {
        return field(name).get(screen);
    }

    static void set(String name, int value) throws Exception {
        field(name).setInt(screen, value);
    }

    static Rect rect(String name, int i) throws Exception {
        return ((Rect[]) get(name))[i];
    }

    private static Field field(String name) throws Exception {
        Field f = GameScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
