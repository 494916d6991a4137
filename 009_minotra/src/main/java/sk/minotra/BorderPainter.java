/*
 * Paints a window frame as a plus-shaped panel with sprite corners, and derives the rectangles
 * that sit inside it. getInnerBounds and getTitleBounds only build Bounds from the shared
 * GameAssets cell sizes, while paint2 draws into the caller's Graphics. paint2 reuses the shared
 * GameAssets.cellSprites[0] and leaves its frame and position as last set.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;

import sk.minotra.b.Bounds;
import sk.minotra.b.WindowFrame;
import sk.minotra.b.b.FrameBase;

public final class BorderPainter extends FrameBase {

  /**
   * Insets half a cell on the left and right and a full cell on top and bottom; with x=10, y=20,
   * width 100, height 80 and 8-pixel cells this gives (14, 28, 92, 64). With an odd cell width,
   * integer halving makes the right inset one pixel larger than the left.
   */
  public final Bounds getInnerBounds(WindowFrame windowFrame) {
    int borderWidth = GameAssets.cellWidth / 2;
    return new Bounds(windowFrame.getBounds().x + borderWidth,
                      windowFrame.getBounds().y + GameAssets.cellHeight,
                      windowFrame.getBounds().width - GameAssets.cellWidth,
                      windowFrame.getBounds().height - GameAssets.cellHeight * 2);
  }

  /**
   * Ignores the frame and returns a rectangle at the origin, one cell wide and two cells high.
   */
  public final Bounds getTitleBounds(WindowFrame windowFrame) {
    return new Bounds(0,
                      0,
                      GameAssets.cellWidth,
                      GameAssets.cellHeight << 1);
  }

  public final void paint2(Graphics g, Bounds clipBounds,
                           WindowFrame windowFrame) {
    // setClip replaces any clip the caller set rather than narrowing it, so clipBounds alone
    // limits all drawing below.
    g.setClip(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);

    // Frames 0 to 3 of the 2x2 corner sprite go to the top-left, top-right, bottom-left and
    // bottom-right corners in turn.
    GameAssets.cellSprites[0].setFrame(0);
    GameAssets.cellSprites[0].setPosition(windowFrame.getBounds().x,
                                 windowFrame.getBounds().y);
    GameAssets.cellSprites[0].paint(g);

    GameAssets.cellSprites[0].setFrame(1);
    GameAssets.cellSprites[0].setPosition(windowFrame.getBounds().x + windowFrame.getBounds().width -
                                 GameAssets.cellWidth, windowFrame.getBounds().y);
    GameAssets.cellSprites[0].paint(g);

    GameAssets.cellSprites[0].setFrame(2);
    GameAssets.cellSprites[0].setPosition(windowFrame.getBounds().x,
                                 windowFrame.getBounds().y + windowFrame.getBounds().height -
                                 GameAssets.cellHeight);
    GameAssets.cellSprites[0].paint(g);

    GameAssets.cellSprites[0].setFrame(3);
    GameAssets.cellSprites[0].setPosition(windowFrame.getBounds().x + windowFrame.getBounds().width -
                                 GameAssets.cellWidth,
                                 windowFrame.getBounds().y + windowFrame.getBounds().height -
                                 GameAssets.cellHeight);
    GameAssets.cellSprites[0].paint(g);

    // The two outlines form a plus: one runs between the corner columns at full height, the other
    // between the corner rows at full width. The -1 is needed because drawRect covers width+1
    // pixels.
    g.setColor(0x410300);
    g.drawRect(windowFrame.getBounds().x + GameAssets.cellWidth, windowFrame.getBounds().y,
               windowFrame.getBounds().width - (GameAssets.cellWidth << 1) - 1,
               windowFrame.getBounds().height - 1);
    g.drawRect(windowFrame.getBounds().x, windowFrame.getBounds().y + GameAssets.cellHeight,
               windowFrame.getBounds().width - 1,
               windowFrame.getBounds().height - (GameAssets.cellHeight << 1) - 1);

    g.setColor(0xfffad2);

    // Both fills start one pixel in, and together they paint over the inner edges of both
    // outlines, so only the plus's outer silhouette stays outlined. This works only because the
    // fills come after the outlines.
    g.fillRect(windowFrame.getBounds().x + GameAssets.cellWidth, windowFrame.getBounds().y + 1,
               windowFrame.getBounds().width - (GameAssets.cellWidth << 1),
               windowFrame.getBounds().height - 2);
    g.fillRect(windowFrame.getBounds().x + 1, windowFrame.getBounds().y + GameAssets.cellHeight,
               windowFrame.getBounds().width - 2,
               windowFrame.getBounds().height - (GameAssets.cellHeight << 1));

    // These bands span only between the corner columns: rows 1 to 4 at the top, and the three rows
    // ending just above the bottom edge.
    g.setColor(0xeedfa8);
    g.fillRect(windowFrame.getBounds().x + GameAssets.cellWidth, windowFrame.getBounds().y + 1,
               windowFrame.getBounds().width - (GameAssets.cellWidth << 1), 4);
    g.fillRect(windowFrame.getBounds().x + GameAssets.cellWidth,
               windowFrame.getBounds().y + windowFrame.getBounds().height - 4,
               windowFrame.getBounds().width - (GameAssets.cellWidth << 1), 3);

    g.setColor(0xfcefbd);
    // These bands sit just inside the previous ones: rows 5 to 12 from the top, and the six rows
    // starting at height minus 10.
    g.fillRect(windowFrame.getBounds().x + GameAssets.cellWidth, windowFrame.getBounds().y + 5,
               windowFrame.getBounds().width - (GameAssets.cellWidth << 1), 8);
    g.fillRect(windowFrame.getBounds().x + GameAssets.cellWidth,
               windowFrame.getBounds().y + windowFrame.getBounds().height - 10,
               windowFrame.getBounds().width - (GameAssets.cellWidth << 1), 6);

    // Decorations are drawn only for these two state values. Anchor 20 is TOP|LEFT and 33 is
    // BOTTOM|HCENTER, so the lower images hang centred at 1/8, 1/4, 3/4 and about 6/7 of the
    // width.
    if (windowFrame.getState() == 201 || windowFrame.getState() == 901) {
      g.drawImage(GameAssets.cellImages[8], windowFrame.getBounds().x + 2,
                  windowFrame.getBounds().y + (GameAssets.cellHeight / 2) + 1, 20);

      g.drawImage(GameAssets.cellImages[4],
                  windowFrame.getBounds().x + (windowFrame.getBounds().width / 8),
                  windowFrame.getBounds().y + windowFrame.getBounds().height -
                  (GameAssets.cellHeight / 2) + 2, 33);
      g.drawImage(GameAssets.cellImages[5],
                  windowFrame.getBounds().x + (windowFrame.getBounds().width / 4),
                  windowFrame.getBounds().y + windowFrame.getBounds().height -
                  (GameAssets.cellHeight / 2) + 4, 33);
      g.drawImage(GameAssets.cellImages[6],
                  windowFrame.getBounds().x + windowFrame.getBounds().width -
                  (windowFrame.getBounds().width / 4),
                  windowFrame.getBounds().y + windowFrame.getBounds().height -
                  (GameAssets.cellHeight / 2) + 2, 33);
      g.drawImage(GameAssets.cellImages[7],
                  windowFrame.getBounds().x + windowFrame.getBounds().width -
                  (windowFrame.getBounds().width / 7),
                  windowFrame.getBounds().y + windowFrame.getBounds().height -
                  (GameAssets.cellHeight / 2) + 4, 33);
    }

  }

}
