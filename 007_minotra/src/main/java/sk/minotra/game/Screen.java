package sk.minotra.game;

import javax.microedition.lcdui.Graphics;

/**
 * A screen on the MainCanvas stack: all screens are updated and painted, the top one gets keys.
 */
public interface Screen {
	void start();

	void update(long delta);

	void paint(Graphics graphics);

	void keyPressed(int key);

	void keyReleased();

	void pause();

	void resume();
}
