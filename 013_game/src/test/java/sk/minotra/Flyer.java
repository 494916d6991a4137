package sk.minotra;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import sk.minotra.game.GameListener;

/**
 * Starts the flyer headless in MicroEmulator and drives its own canvas and game screen: the frame
 * loop is stopped so each test calls update and render itself, 40 ms per tick. Ticks, keys and taps
 * run on the emulator's event thread, in turn with its paints, as the device's own events do.
 */
public final class Flyer {
    public final GameCanvas canvas;
    public final GameListener screen;
    private final Graphics graphics;

    private Flyer(GameCanvas canvas) throws Exception {
        this.canvas = canvas;
        setField(canvas, "gameThread", null);
        Thread.sleep(150);
        screen = (GameListener) field(canvas, "screen");
        graphics = Image.createImage(GameCanvas.width, GameCanvas.height).getGraphics();
    }

    public static Flyer start(String jad, String rms) throws Exception {
        X before = X.instance;
        Headless.main(new String[] {"--appclassloader", "system", "--rms", rms, "--propertiesjad", jad, "sk.minotra.X"});
        for (int i = 0; i < 400; i++) {
            if (X.instance != null && X.instance != before) {
                Displayable current = Display.getDisplay(X.instance).getCurrent();
                if (current instanceof GameCanvas)
                    return new Flyer((GameCanvas) current);
            }
            Thread.sleep(25);
        }
        throw new IllegalStateException("the MIDlet did not show its canvas");
    }

    public static Flyer start() throws Exception {
        return start("flyer.jad", "memory");
    }

    public void tick(final int count) {
        ui(() -> {
            for (int i = 0; i < count; i++) {
                screen.update(40);
                screen.render(graphics);
            }
        });
    }

    /** Runs a step on the emulator's event thread and waits for it (at most 10 s). */
    public void ui(final Runnable step) {
        final Throwable[] error = new Throwable[1];
        final boolean[] done = new boolean[1];
        Display.getDisplay(X.instance).callSerially(() -> {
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

    /** Ticks until the state is reached, at most max ticks; returns whether it was. */
    public boolean tickUntil(int state, int max) {
        for (int i = 0; i < max && state() != state; i++)
            tick(1);
        return state() == state;
    }

    public void key(final int keyCode) {
        ui(() -> {
            canvas.keyPressed(keyCode);
            canvas.keyReleased(keyCode);
        });
    }

    public void tap(final int x, final int y) {
        ui(() -> {
            canvas.pointerPressed(x, y);
            canvas.pointerReleased(x, y);
        });
    }

    /** screenState * 10 + subState, e.g. 21 for play. */
    public int state() {
        return getInt("screenState") * 10 + getInt("subState");
    }

    /** From start through the logo and the language choice (English) to the sound prompt. */
    public void toSoundPrompt() {
        tickUntil(3, 100);
        key(53);
    }

    /** From start to the main menu, sound on. */
    public void toMenu() {
        toSoundPrompt();
        key(-6);
    }

    /** From the main menu to a live run with the first character. */
    public void toPlay() {
        key(53);
        key(53);
        tickUntil(21, 80);
    }

    public int getInt(String name) {
        return ((Integer) get(name)).intValue();
    }

    public Object get(String name) {
        return field(screen, name);
    }

    public void set(String name, Object value) {
        setField(screen, name, value);
    }

    private static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (Exception e) {
            throw new IllegalArgumentException(name);
        }
    }

    private static void setField(Object owner, String name, Object value) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(name);
        }
    }
}
