package sk.minotra.game;

import javax.microedition.lcdui.Graphics;

/**
 * What the canvas drives: one update per frame, one render per paint, and the input and
 * lifecycle events it receives.
 */
public interface GameListener {
    /** Called once per frame with the elapsed milliseconds. */
    void update(long delta);

    void render(Graphics graphics);

    /** Key press. */
    void onKey(int keyCode);

    /** Pointer press at x, y. */
    void onPointerPress(int x, int y);

    void handleDrag(int x, int y);

    void handleRelease();

    /** Start: back to the loading step. */
    void reset();

    /** The canvas was hidden. */
    void pause();

    /** The canvas is shown again. */
    void resume();
}
