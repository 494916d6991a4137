package sk.minotra.util;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Sprite particles. Each one starts at (x, y) with a velocity in pixels per update; the velocity
 * changes by (changeX, changeY) hundredths of a pixel per update, and the particle dies after
 * |life| updates. Positions are kept in hundredths of a pixel.
 */
public final class ParticleEmitter {
   private final Vector particles = new Vector();

   public void emit(int x, int y, int velocityX, int velocityY, int changeX, int changeY, Sprite sprite, int frame, int life) {
      if(sprite == null) {
         return;
      }

      sprite.setFrame(frame);
      this.particles.addElement(new Object[]{sprite, new int[]{x * 100, y * 100, velocityX * 100, velocityY * 100, changeX, changeY, Math.abs(life)}});
   }

   public void update() {
      for(int i = this.particles.size() - 1; i >= 0; --i) {
         int[] p = (int[])((Object[])this.particles.elementAt(i))[1];
         if(--p[6] < 0) {
            this.particles.removeElementAt(i);
            continue;
         }

         p[0] += p[2];
         p[1] += p[3];
         p[2] += p[4];
         p[3] += p[5];
      }

   }

   public void paint(Graphics graphics) {
      for(int i = 0; i < this.particles.size(); ++i) {
         Object[] particle = (Object[])this.particles.elementAt(i);
         Sprite sprite = (Sprite)particle[0];
         int[] p = (int[])particle[1];
         sprite.setPosition(p[0] / 100 - (sprite.getWidth() >> 1), p[1] / 100 - (sprite.getHeight() >> 1));
         sprite.paint(graphics);
      }

   }

   public void clear() {
      this.particles.removeAllElements();
   }
}
