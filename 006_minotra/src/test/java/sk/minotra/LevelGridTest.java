/*
 * Sets progress, opens the gift-mode grid and checks paging by swipe, then the drawn stars, bonus
 * mark and lock by sampling pixels of the painted frame, then which cells start play.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import sk.minotra.util.Rect;

/**
 * Job 4: the level grid opens on the page of the highest playable level, pages by swipe, shows
 * locks, stars and the bonus mark of tenth levels, and starts only playable levels.
 */
public class LevelGridTest {
    /**
     * Reads one pixel of the last painted frame with alpha dropped.
     */
    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        Track.frame.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void pagesLocksStarsAndMarks() throws Exception {
        // Levels up to index 12 are playable and level 5 has 2 stars; the grid still opens on page
        // 0, so index 12 is on the first page.
        GameProgress.lastUnlocked[0] = 12;
        GameProgress.levelScores[5] = 2;
        Track.toModeMenu();
        Track.tap(Track.rect("menuRects", 0));
        assertEquals(110, Track.state());
        assertEquals(0, Track.number("pageIndex"));
        assertEquals(2, ((byte[]) Track.get("starsPerLevel"))[5]);
        // A right swipe on the first page stays there; a left swipe goes to page 1 and a right
        // swipe comes back.
        Track.swipe(40, 80, 60, 0);
        assertEquals(0, Track.number("pageIndex"));
        Track.swipe(100, 80, -60, 0);
        assertEquals(1, Track.number("pageIndex"));
        Track.swipe(40, 80, 60, 0);
        assertEquals(0, Track.number("pageIndex"));
        Rect five = Track.rect("levelGridRects", 5);
        // Stars are sampled three quarters down the cell: the centre star of level 5 is lit
        // (0xFFC000) and the one 8 pixels right is unlit (0x705020), matching 2 stars.
        int starY = five.y + five.height * 3 / 4;
        assertEquals(0xFFC000, pixel(five.x + five.width / 2, starY));
        assertEquals(0x705020, pixel(five.x + five.width / 2 + 8, starY));
        // The tenth level (index 9) has the bonus mark in its top right corner; index 8 has none.
        Rect marked = Track.rect("levelGridRects", 9);
        assertEquals(0xFFE000, pixel(marked.x + marked.width - 2, marked.y + 2));
        Rect plain = Track.rect("levelGridRects", 8);
        assertEquals(false, pixel(plain.x + plain.width - 2, plain.y + 2) == 0xFFE000);
        // Index 13 is past the last playable level, is drawn grey where stars go, and tapping it
        // stays in the grid (110).
        Rect locked = Track.rect("levelGridRects", 13);
        assertEquals(0x404040, pixel(locked.x + locked.width / 2, locked.y + locked.height * 3 / 4));
        Track.tap(locked);
        assertEquals(110, Track.state());
        Track.tap(Track.rect("levelGridRects", 12));
        assertEquals(200, Track.state());
        assertEquals(12, Track.number("levelIndex"));
    }
}
