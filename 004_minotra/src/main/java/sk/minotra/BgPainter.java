package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.ui.Element;
import sk.minotra.ui.HitTester;
import sk.minotra.ui.Renderer;
import sk.minotra.ui.ScreenInfo;

/**
 * Paints the level's background centred on the screen and moved by the camera, as the drops and
 * the target are.
 */
public final class BgPainter implements Renderer
{
   public Image image;

   public final short getTransitionTicks(Element e)
   {
      return 0;
   }

   public final HitTester getBounds(Element e)
   {
      return new HitTester(e.getRect());
   }

   public final void paint(Graphics g, HitTester clip, Element e)
   {
      g.drawImage(image, LevelState.cameraX - (image.getWidth() - ScreenInfo.screenWidth) / 2,
         LevelState.cameraY - (image.getHeight() - ScreenInfo.screenHeight) / 2, Graphics.TOP | Graphics.LEFT);
   }

   public final HitTester measure(Element e)
   {
      return new HitTester(0, 0, image.getWidth(), image.getHeight());
   }
}
