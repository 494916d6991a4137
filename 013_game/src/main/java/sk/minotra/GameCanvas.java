package sk.minotra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import sk.minotra.game.GameListener;
import sk.minotra.game.GameScreen;
import sk.minotra.util.Keys;

/**
 * Canvas that runs the frame loop thread and routes paint, keys, pointer and visibility to the
 * game screen. It also owns the sound and the screen size.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public static int width = 0;
    public static int height = 0;
    /** The y of the last pointer press; the screen's drag handling updates it. */
    public static int lastPointerY = 0;
    public static SoundPlayer sound;
    private Thread gameThread;
    private GameListener screen;
    private long lastFrameTime;
    private boolean paused;

    /**
     * The thread starts at once; the screen loads its resources in its first updates.
     */
    public GameCanvas() {
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
        Keys.canvas = this;
        paused = false;

        // Sound is ready before the first frame, so pause and exit can stop it.
        sound = new SoundPlayer(Music.tracks);
        screen = new GameScreen(this);
        Keys.clearKeys();
        screen.reset();

        gameThread = new Thread(this);
        gameThread.start();
    }

    /** Ends the frame loop. */
    public final void stop() {
        gameThread = null;
    }

    /** True while the canvas is hidden. */
    public final boolean isPaused() {
        return paused;
    }

    /**
     * The paused flag makes repeated hides stop sound once, and lets showNotify act only after a
     * hide.
     */
    public final void hideNotify() {
        if (paused)
            return;

        paused = true;
        screen.pause();
    }

    public final void showNotify() {
        if (!paused)
            return;

        paused = false;
        screen.resume();
        repaint();
    }

    /**
     * Runs until gameThread points to another thread. Frames are at least 40 ms apart, at most 25
     * per second. Each update asks for a repaint, which is served before the next frame.
     */
    public final void run() {
        lastFrameTime = System.currentTimeMillis();

        while (Thread.currentThread() == gameThread) {
            final long ctm = System.currentTimeMillis();
            if (ctm - lastFrameTime < 40L) {
                try { Thread.sleep(5); } catch (InterruptedException e) {}
                continue;
            }
            screen.update(ctm - lastFrameTime);
            serviceRepaints();
            lastFrameTime = ctm;
        }
    }

    public final void paint(final Graphics g) {
        g.setClip(0, 0, width, height);
        screen.render(g);
    }

    public final void keyPressed(int keyCode) {
        Keys.press(keyCode);
        screen.onKey(keyCode);
    }

    public final void keyReleased(int keyCode) {
        Keys.release(keyCode);
    }

    public final void pointerPressed(int x, int y) {
        lastPointerY = y;
        screen.onPointerPress(x, y);
    }

    public final void pointerDragged(int x, int y) {
        screen.handleDrag(x, y);
    }

    public final void pointerReleased(int x, int y) {
        screen.handleRelease();
    }
}
