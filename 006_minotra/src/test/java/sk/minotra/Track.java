package sk.minotra;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import sk.minotra.board.Cell;
import sk.minotra.game.GameScreen;
import sk.minotra.util.Rect;

/**
 * Starts the tile-track MIDlet in-process, stops its frame loop and lets a test drive frames,
 * touches and paints itself, on the emulator's event thread as the device's own events run.
 * Private screen fields are read by name.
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
        tap(rect("languageRects", 0));
        tap(rect("hudRects", 3));
        tap(10, 10);
        return screen;
    }

    /** 300 stars in the gift mode before the start, which unlocks the other two modes. */
    static void unlockModes() {
        for (int i = 0; i < 100; i++)
            GameProgress.levelScores[i] = 3;
    }

    /** Opens a level of a mode from the mode menu; the level must be on the page the grid opens on. */
    static void openLevel(int mode, int level) throws Exception {
        tap(rect("menuRects", mode));
        tap(rect("levelGridRects", level - number("pageIndex") * number("gridCount")));
    }

    static Cell cell(int row, int col) throws Exception {
        Cell[] cells = (Cell[]) get("cells");
        return cells[row * number("gridSize") + col];
    }

    /** Swipes the tile at (row, col) toward side dir (0 up, 1 right, 2 down, 3 left) and lets it slide. */
    static void move(int row, int col, int dir) throws Exception {
        Cell c = cell(row, col);
        int half = number("cellSize") / 2;
        swipe(c.sprite.getX() + half, c.sprite.getY() + half, (dir == 1 ? 20 : 0) - (dir == 3 ? 20 : 0),
                (dir == 2 ? 20 : 0) - (dir == 0 ? 20 : 0));
        for (int i = 0; i < 20; i++)
            paint();
    }

    /** Runs frames until the result overlay (menu 5) is open, at most max frames. */
    static void runToResult(int max) throws Exception {
        for (int i = 0; i < max && number("menuMode") != 5; i++)
            frames(1);
    }

    static int number(String name) throws Exception {
        return ((Number) get(name)).intValue();
    }

    static boolean flag(String name) throws Exception {
        return ((Boolean) get(name)).booleanValue();
    }

    /** Runs a step on the emulator's event thread, in turn with its paints, and waits (at most 10 s). */
    static void ui(final Runnable step) {
        final Throwable[] error = new Throwable[1];
        final boolean[] done = new boolean[1];
        Display.getDisplay(Platform.midlet).callSerially(() -> {
            try {
                step.run();
            } catch (Throwable t) {
                error[0] = t;
            }
            synchronized (done) {
                done[0] = true;
                done.notifyAll();
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 10000;
            while (!done[0] && System.currentTimeMillis() < end)
                try {
                    done.wait(100);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
        }
        if (error[0] != null)
            throw new IllegalStateException(error[0]);
        if (!done[0])
            throw new IllegalStateException("the event thread did not run the step");
    }

    static void paint() {
        ui(() -> canvas.paint(frame.getGraphics()));
    }

    static void tap(final int x, final int y) {
        ui(() -> {
            canvas.pointerPressed(x, y);
            canvas.pointerReleased(x, y);
            canvas.paint(frame.getGraphics());
        });
    }

    static void tap(Rect r) {
        tap(r.x + r.width / 2, r.y + r.height / 2);
    }

    static void swipe(final int x, final int y, final int dx, final int dy) {
        ui(() -> {
            canvas.pointerPressed(x, y);
            canvas.pointerDragged(x + dx, y + dy);
            canvas.pointerReleased(x + dx, y + dy);
            canvas.paint(frame.getGraphics());
        });
    }

    /** n frames of 40 ms, each followed by a paint. */
    static void frames(final int n) {
        ui(() -> {
            for (int i = 0; i < n; i++) {
                screen.update(40);
                canvas.paint(frame.getGraphics());
            }
        });
    }

    static int state() throws Exception {
        return number("state") * 100 + number("subState") * 10 + number("menuMode");
    }

    static Object get(String name) throws Exception {
        return field(name).get(screen);
    }

    static void set(String name, int value) throws Exception {
        field(name).setInt(screen, value);
    }

    /** Rectangle i of a Rect[] field, or the Rect field itself for i = -1. */
    static Rect rect(String name, int i) throws Exception {
        return i < 0 ? (Rect) get(name) : ((Rect[]) get(name))[i];
    }

    private static Field field(String name) throws Exception {
        Field f = GameScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
