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
 * loop is stopped so each test calls update and render itself, 40 ms per tick.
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

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            screen.update(40);
            screen.render(graphics);
        }
    }

    /** Ticks until the state is reached, at most max ticks; returns whether it was. */
    public boolean tickUntil(int state, int max) {
        for (int i = 0; i < max && state() != state; i++)
            tick(1);
        return state() == state;
    }

    public void key(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }

    public void tap(int x, int y) {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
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
