package sk.minotra.a;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Short-lived sprites. Positions are kept in 1/256 px; a particle starts with a speed given in
 * 1/16 px per update, gains its acceleration (1/256 px per update) each update, and is dropped once
 * its lifetime in updates has run out.
 */
public final class ParticleSystem {
	private Vector particles = new Vector();

	public void spawn(int x, int y, int speedX, int speedY, int accelX, int accelY, Sprite sprite, int frame, int life) {
		if (life <= 0) {
			return;
		}
		sprite.setFrame(frame);
		particles.addElement(new Object[] {sprite, new int[] {x << 8, y << 8, speedX << 4, speedY << 4, accelX, accelY, life}});
	}

	public void update() {
		for (int i = particles.size() - 1; i >= 0; i--) {
			int[] p = (int[]) ((Object[]) particles.elementAt(i))[1];
			p[2] += p[4];
			p[3] += p[5];
			p[0] += p[2];
			p[1] += p[3];
			if (--p[6] <= 0) {
				particles.removeElementAt(i);
			}
		}
	}

	public void paint(Graphics graphics) {
		for (int i = 0; i < particles.size(); i++) {
			Object[] particle = (Object[]) particles.elementAt(i);
			Sprite sprite = (Sprite) particle[0];
			int[] p = (int[]) particle[1];
			sprite.setPosition(p[0] >> 8, p[1] >> 8);
			sprite.paint(graphics);
		}
	}

	public void reset() {
		particles.removeAllElements();
	}
}
