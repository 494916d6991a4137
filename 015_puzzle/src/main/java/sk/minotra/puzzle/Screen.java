/*
 * Callbacks a screen such as GameScreen implements: frame update and paint, pointer press, drag
 * and release, and start, suspend, pause.
 */
package sk.minotra.puzzle;

import javax.microedition.lcdui.Graphics;

public interface Screen {

    public void update(long delta);

    public void paint(Graphics graphics);

    public void pointerPressed(int x, int y);

    public void pointerDragged(int x, int y);

    public void pointerReleased(int x, int y);

    public void start();

    public void suspend();

    public void pause();
}
