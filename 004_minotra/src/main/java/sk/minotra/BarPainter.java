package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.ui.Element;
import sk.minotra.ui.HitTester;
import sk.minotra.ui.Renderer;
import sk.minotra.ui.skin.Background;

/**
 * The upright ammo bar: frames 0, 1 and 2 of the sprite are its top, tiled body and bottom; a
 * column down the middle of the body, as wide as the images, is filled from the bottom with
 * activeImage in proportion values[0] of values[1], the rest with unactiveImage. A maximum of 0
 * shows an empty bar.
 */
public final class BarPainter implements Renderer
{
   public Sprite sprite;
   public Image unactiveImage, activeImage;

   public final short getTransitionTicks(Element e)
   {
      return 0;
   }

   /** The body between the top and the bottom piece. */
   public final HitTester getBounds(Element e)
   {
      HitTester r = new HitTester(e.getRect());
      r.y += sprite.getHeight();
      r.height -= 2 * sprite.getHeight();
      return r;
   }

   public final void paint(Graphics g, HitTester clip, Element e)
   {
      HitTester r = e.getRect(), body = getBounds(e);
      int[] values = e.getValues();
      int full = values[1] == 0 ? 0 : body.height * values[0] / values[1];
      Background.tile(g, sprite, 0, r.x, r.y, r.width, sprite.getHeight());
      Background.tile(g, sprite, 1, body.x, body.y, body.width, body.height);
      Background.tile(g, sprite, 2, r.x, body.y + body.height, r.width, sprite.getHeight());
      fill(g, unactiveImage, body.centerX(), body.y, body.height - full);
      fill(g, activeImage, body.centerX(), body.y + body.height - full, full);
   }

   /** Copies of the image down a column centred on x, cut at y + h. */
   private static void fill(Graphics g, Image image, int x, int y, int h)
   {
      g.setClip(x - image.getWidth() / 2, y, image.getWidth(), h);
      for (int ty = y; ty < y + h; ty += image.getHeight())
         g.drawImage(image, x, ty, Graphics.TOP | Graphics.HCENTER);
   }

   public final HitTester measure(Element e)
   {
      return new HitTester(0, 0, sprite.getWidth(), e.getRect().height);
   }
}
