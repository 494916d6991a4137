package sk.minotra;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import sk.minotra.board.Cell;

/**
 * Tile rules: entry and exit sides per kind and direction, and the mirrored art for the kinds the
 * art set holds only once (here a start tile facing left).
 */
public class CellTest {
    @Test
    public void entryExitAndMirroring() throws Exception {
        Track.start();
        // type 2..5 by dir 0..3: {entry, exit}
        int[][][] sides = { { { 2, 0 }, { 3, 1 }, { 0, 2 }, { 1, 3 } }, { { 2, 0 }, { 3, 1 }, { 0, 2 }, { 1, 3 } },
                { { 2, 0 }, { 3, 1 }, { 0, 2 }, { 1, 3 } }, { { 2, 1 }, { 2, 3 }, { 0, 3 }, { 0, 1 } } };
        for (int type = 2; type <= 5; type++)
            for (int dir = 0; dir < 4; dir++) {
                Cell cell = new Cell(0, type, dir, false, 4);
                assertEquals(sides[type - 2][dir][0], cell.entry);
                assertEquals(sides[type - 2][dir][1], cell.exit);
            }
        assertEquals(-1, new Cell(0, 1, 0, true, 4).exit);
        assertEquals(null, new Cell(0, 0, 0, false, 4).sprite);

        Cell left = new Cell(0, 2, 3, false, 4);
        Image image = Image.createImage(40, 40);
        left.sprite.setPosition(0, 0);
        left.sprite.paint(image.getGraphics());
        int[] rgb = new int[40];
        image.getRGB(rgb, 0, 40, 0, 20, 40, 1);
        assertEquals(0x3C2814, rgb[3] & 0xFFFFFF);
        assertEquals(0x9A9A9A, rgb[36] & 0xFFFFFF);
    }
}
