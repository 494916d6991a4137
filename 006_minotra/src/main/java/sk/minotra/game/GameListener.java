package sk.minotra.game;

import javax.microedition.lcdui.Graphics;

/**
 * What the host canvas (ScreenConfig) calls on its screen: the frame update with the time since
 * the last one in milliseconds, painting, pointer input and system pause and resume.
 */
public interface GameListener {
   void update(long delta);

   void paint(Graphics graphics);

   void onPointerPressed(int x, int y);

   void onPointerDragged(int x, int y);

   void onPointerReleased(int x, int y);

   void reset();

   void pause();

   void resume();
}
