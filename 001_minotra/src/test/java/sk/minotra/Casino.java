/*
 * Boots the casino MIDlet inside the test's JVM through MicroEmulator's headless launcher with an
 * in-memory record store, then takes over its timing. Each later step goes through run, which
 * queues work on the emulator's event thread with callSerially and blocks until it finishes, so
 * keys, updates and paints do not overlap the emulator's own painting. key, frames and paint draw
 * into frame, an off-screen image the size of the screen. nextCards and nextNumbers swap
 * RandomUtil's generator for Scripted, which hands out queued numbers before real random ones.
 */
package sk.minotra;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the casino MIDlet in-process, stops its frame thread and lets a test drive the frames,
 * keys and paints itself.
 */
final class Casino {
    /**
     * The four directions and FIRE are the key codes of the keypad digits 2, 8, 4, 6 and 5.
     */
    static final int UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, FIRE = 53, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static GameView view;
    static Image frame;

    static GameView start() throws Exception {
        return start("casino.jad");
    }

    static GameView start(String jad) throws Exception {
        Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory",
                "--propertiesjad", jad, "sk.minotra.GameMidlet" });
        // Waits at most 200 × 50 ms, 10 seconds, for the MIDlet to exist and show a screen; after
        // that the code goes on regardless.
        for (int i = 0; i < 200 && (GameMidlet.instance == null
                || Display.getDisplay(GameMidlet.instance).getCurrent() == null); i++)
            Thread.sleep(50);
        view = (GameView) Display.getDisplay(GameMidlet.instance).getCurrent();
        Field thread = GameView.class.getDeclaredField("gameThread");
        thread.setAccessible(true);
        // gameThread is static, so set takes null as its target.
        thread.set(null, null);
        Thread.sleep(100);
        frame = Image.createImage(GameView.screenWidth, GameView.screenHeight);
        paint();
        return view;
    }

    /** Language en, sound off, splash passed: the front menu. */
    static GameView toFrontMenu() throws Exception {
        return toFrontMenu("casino.jad");
    }

    static GameView toFrontMenu(String jad) throws Exception {
        start(jad);
        key(FIRE);
        key(RIGHT_SOFT);
        key(FIRE);
        return view;
    }

    /** From the front menu: Play, the game at index (0 poker .. 3 slots), then its first item. */
    static GameState openGame(int index) throws Exception {
        return openGame(index, 0);
    }

    /** The same, choosing the menu item (for slots: machine 1-3 are items 0-2). */
    static GameState openGame(int index, int item) throws Exception {
        key(FIRE);
        // Each frames(12) runs 12 updates of 40, each with a paint, before the next key.
        frames(12);
        for (int i = 0; i < index; i++)
            key(DOWN);
        key(FIRE);
        frames(12);
        for (int i = 0; i < item; i++)
            key(DOWN);
        key(FIRE);
        frames(2);
        return GameView.gameState;
    }

    /**
     * Shared by every Scripted instance and kept across tests in the same JVM: numbers queued but
     * not drawn are handed out first in a later test.
     */
    private static final Vector script = new Vector();

    /** Cards drawn next, as "Ah", "Td": RandomUtil then gives their rank and suit indices. */
    static void nextCards(String cards) throws Exception {
        // The generator is replaced only once, so numbers queued by earlier calls stay in the same
        // queue.
        if (!(get(RandomUtil.class, "rng") instanceof Scripted))
            set(RandomUtil.class, "rng", new Scripted());
        String[] c = cards.split(" ");
        for (int i = 0; i < c.length; i++) {
            // Each card queues two numbers, rank then suit: "Td" queues 9, the index of T, then 1,
            // the index of d. A character found in neither string queues -1.
            script.addElement(new Integer("A23456789TJQK".indexOf(c[i].charAt(0))));
            script.addElement(new Integer("hdcs".indexOf(c[i].charAt(1))));
        }
    }

    static void nextNumbers(int... values) throws Exception {
        if (!(get(RandomUtil.class, "rng") instanceof Scripted))
            set(RandomUtil.class, "rng", new Scripted());
        for (int i = 0; i < values.length; i++)
            script.addElement(new Integer(values[i]));
    }

    /** A Random that hands out the scripted numbers first. */
    static final class Scripted extends Random {
        /**
         * Only this no-argument nextInt is overridden; Random's other methods, nextInt(int) among
         * them, do not call it and so never see the script.
         */
        public int nextInt() {
            if (script.isEmpty())
                return super.nextInt();
            Integer next = (Integer) script.elementAt(0);
            script.removeElementAt(0);
            return next.intValue();
        }
    }

    static Object get(Object target, String name) throws Exception {
        // A Class target means a static field, read with a null instance; any other object is
        // searched in its runtime class. getDeclaredField finds only fields declared in that exact
        // class, not inherited ones.
        Class c = target instanceof Class ? (Class) target : target.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target instanceof Class ? null : target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        Class c = target instanceof Class ? (Class) target : target.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target instanceof Class ? null : target, value);
    }

    /** Runs a step on the emulator's event thread, in turn with its paints, and waits. */
    static void run(final Runnable step) {
        final Throwable[] error = new Throwable[1];
        final boolean[] done = new boolean[1];
        // Must be called from outside the event thread: a step queued from inside it would wait
        // behind its caller forever.
        Display.getDisplay(GameMidlet.instance).callSerially(new Runnable() {
            public void run() {
                try {
                    step.run();
                } catch (Throwable t) {
                    error[0] = t;
                }
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        // The loop guards against waking before done is set; the flag is read under the same lock
        // the step sets it under.
        synchronized (done) {
            while (!done[0])
                try {
                    done.wait();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
        }
        // A failure in the step, a failed assertion included, is rethrown here on the calling
        // thread, wrapped in a RuntimeException.
        if (error[0] != null)
            throw new RuntimeException(error[0]);
    }

    static void paint() {
        run(() -> view.paint(frame.getGraphics()));
    }

    static void key(final int code) {
        run(() -> {
            // Press, release and repaint run in one queued step, so no frame or paint can fall
            // between them.
            view.keyPressed(code);
            view.keyReleased(code);
            view.paint(frame.getGraphics());
        });
    }

    static void frames(final int n) {
        run(() -> {
            for (int i = 0; i < n; i++) {
                // Each frame is one update of 40 followed by one paint.
                GameView.gameState.update(40);
                view.paint(frame.getGraphics());
            }
        });
    }
}
