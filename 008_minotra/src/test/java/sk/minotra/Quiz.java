package sk.minotra;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import sk.minotra.ui.Group;
import sk.minotra.ui.Item;
import sk.minotra.ui.Rect;
import sk.minotra.ui.ScreenManager;

/**
 * Starts WorldFlags headless on a 480x800 device and drives its canvas: keys and taps go through
 * the canvas on the emulator's event thread, and each waits until its key thread is done. The
 * canvas keeps rendering on its own thread.
 */
public final class Quiz {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    public static ScreenManager engine;

    public static void start() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "--propertiesjad", "worldflags.jad",
                "--resizableDevice", "480", "800", "sk.minotra.WorldFlags"});
        waitFor("the canvas", () -> WorldFlags.game != null && current() instanceof ScreenManager);
        engine = (ScreenManager) current();
        waitFor("the sound query", () -> top() == 90001);
    }

    public static Displayable current() {
        return Display.getDisplay(WorldFlags.instance).getCurrent();
    }

    /** From the sound query through a quick splash to the main menu. */
    public static void toMenu(boolean sound) throws Exception {
        engine.splashConfig = 1;
        key(sound ? LEFT_SOFT : RIGHT_SOFT);
        waitFor("the main menu", () -> top() == 20000);
    }

    /** From the main menu into a round of mode 0 (country names) or 1 (capitals). */
    public static void play(int mode) throws Exception {
        key(FIRE);
        waitFor("the new game dialog", () -> top() == 801);
        if (mode == 1) {
            key(DOWN);
        }
        key(RIGHT_SOFT);
        waitFor("the quiz", () -> top() == 10000);
    }

    /** Slot 0..5 of the flag that answers the question, or of one that does not. */
    public static int slot(boolean right) throws Exception {
        CountryQuiz session = (CountryQuiz) get(get(WorldFlags.game, "bettingScreen"), "session");
        for (int i = 0; i < 6; i++) {
            if (session.isCorrect(i) == right) {
                return i;
            }
        }
        throw new AssertionError();
    }

    public static CountryQuiz session() throws Exception {
        return (CountryQuiz) get(get(WorldFlags.game, "bettingScreen"), "session");
    }

    /** Taps the middle of an item of the top screen. */
    public static void tapItem(int id) throws Exception {
        Rect b = find(id).getBounds();
        tap(b.x + b.width / 2, b.y + b.height / 2);
    }

    public static Item find(int id) {
        return engine.getCurrentScreen().findChild(id);
    }

    public static int top() {
        return engine.getCurrentScreen().getId();
    }

    public static Group screen() {
        return engine.getCurrentScreen();
    }

    /** Lets the round's clock run out and waits for the time-up dialog. */
    public static void timeUp() throws Exception {
        set(session(), "startTime", Long.valueOf(System.currentTimeMillis() - 61000));
        waitFor("the time-up dialog", () -> top() == 13);
    }

    public static void key(int... codes) throws Exception {
        for (int code : codes) {
            canvas("keyPressed", code);
            waitFor("the key press", () -> get(engine, "keyPressThread") == null);
            if (MIDletBridge.getMIDletContext(WorldFlags.instance) == null) {
                return; // the press quit the program
            }
            canvas("keyReleased", code);
            waitFor("the key release", () -> get(engine, "keyReleaseThread") == null);
        }
    }

    public static void tap(int x, int y) throws Exception {
        canvas("pointerReleased", x, y);
    }

    private static void canvas(String name, int... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = int.class;
            values[i] = Integer.valueOf(args[i]);
        }
        final Method m = ScreenManager.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        ui(() -> {
            try {
                m.invoke(engine, values);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** Runs r on the display's event thread and waits for it. */
    public static void ui(final Runnable r) throws Exception {
        final Throwable[] error = new Throwable[1];
        final boolean[] done = new boolean[1];
        Display.getDisplay(WorldFlags.instance).callSerially(() -> {
            try {
                r.run();
            } catch (Throwable t) {
                error[0] = t;
            }
            synchronized (done) {
                done[0] = true;
                done.notifyAll();
            }
        });
        synchronized (done) {
            while (!done[0]) {
                done.wait(5000);
            }
        }
        if (error[0] != null) {
            throw new AssertionError(error[0]);
        }
    }

    public static void waitFor(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    public static Object get(Object o, String field) throws Exception {
        Field f = field(o.getClass(), field);
        return f.get(o);
    }

    public static void set(Object o, String field, Object value) throws Exception {
        field(o.getClass(), field).set(o, value);
    }

    private static Field field(Class<?> c, String name) throws Exception {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    public interface Check {
        boolean ok() throws Exception;
    }
}
