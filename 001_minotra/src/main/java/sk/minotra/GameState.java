/*
 * Callbacks the view sends to the current screen: timed updates, painting, key and pointer input,
 * init and resume.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;

public interface GameState {
    void update(long delta);
    void paint2(Graphics g);
    void keyPressed(int keycode);
    void keyReleased(int keycode);
    void pointerPressed(int x, int y);
    void pointerReleased();
    void init();
    void resume();
}
