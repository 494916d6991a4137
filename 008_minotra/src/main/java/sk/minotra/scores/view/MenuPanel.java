/*
 * Shows one score table per page. setTables supplies the tables and page picks one; setBounds puts
 * the option panel in the top row of the content area, and paint draws the table's rows below it.
 * Type-0 keys turn pages or fire type 0, and all other keys go to Group.
 */
package sk.minotra.scores.view;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import sk.minotra.scores.model.MenuEntry;
import sk.minotra.scores.view.skin.MenuFont;
import sk.minotra.ui.Group;
import sk.minotra.ui.Keys;
import sk.minotra.ui.Rect;

/**
 * Shows one score table a page: the page bar on top, then one row a place with rank, name and
 * score. LEFT and RIGHT (or the bar's buttons) turn the pages; FIRE sends type 0.
 */
public final class MenuPanel extends Group {
    private final MenuFont style;
    /**
     * Set at least one table before painting or paging: with this empty default, paint indexes
     * past the end and the page arithmetic divides by zero.
     */
    private MenuEntry[] tables = new MenuEntry[0];
    private int page;

    public MenuPanel(MIDlet midlet, MenuFont style, Graphics context) {
        super(style.getPanelSkin(), context);
        this.style = style;
        add(style.getOptionPanel());
    }

    public final void setBounds(Rect bounds) {
        super.setBounds(bounds);
        Rect content = getSkin().getContentBounds(this);
        style.getOptionPanel().setBounds(new Rect(content.x, content.y, content.width, rowHeight()));
    }

    /**
     * Four pixels above and below the font: a 12-pixel font gives 20-pixel rows, with the text at
     * y + 4.
     */
    private int rowHeight() {
        return style.getFont().getHeight() + 8;
    }

    public final void setTables(MenuEntry[] tables) {
        this.tables = tables;
    }

    /**
     * Not range-checked; paint reads tables[page], so page must be below the table count.
     */
    public final void setPage(int page) {
        this.page = page;
    }

    public final int getPage() {
        return page;
    }

    public final void nextPage() {
        page = (page + 1) % tables.length;
    }

    public final void previousPage() {
        // Adding the length first keeps the remainder non-negative: page 0 of 3 gives (0 + 3 - 1)
        // % 3 = 2.
        page = (page + tables.length - 1) % tables.length;
    }

    public final boolean handleKey(short type, int keyCode, int action) {
        if (type == 0 && action == Canvas.LEFT) {
            previousPage();
        } else if (type == 0 && action == Canvas.RIGHT) {
            nextPage();
        } else if (type == 0 && (action == Canvas.FIRE || keyCode == Keys.selectKeyCode)) {
            fire((short) 0);
        } else {
            return super.handleKey(type, keyCode, action);
        }
        return true;
    }

    public final void paint(Graphics g) {
        super.paint(g);
        Rect content = getSkin().getContentBounds(this);
        Font font = style.getFont();
        int h = rowHeight();
        int y = content.y + h;
        if (style.getBackgroundColor() != -1) {
            g.setColor(style.getBackgroundColor());
            g.fillRect(content.x, y, content.width, content.bottom() - y);
        }
        g.setFont(font);
        MenuEntry table = tables[page];
        // Only whole rows are drawn. With h 20 and a content area 100 high, the bar takes the top
        // 20 and four rows follow; a fifth would end at 120.
        for (int rank = 0; rank < table.getCount() && y + h <= content.bottom(); rank++, y += h) {
            if (style.getRowColor() != -1 && rank % 2 == 0) {
                g.setColor(style.getRowColor());
                g.fillRect(content.x, y, content.width, h);
            }
            int ty = y + (h - font.getHeight()) / 2;
            g.setColor(style.getHighlightColor());
            g.drawString((rank + 1) + ".", content.x + 4, ty, Graphics.TOP | Graphics.LEFT);
            g.setColor(style.getTextColor());
            // Names start at the width of 00 and a space, so they line up for ranks up to 99.
            g.drawString(table.getPlayer(rank), content.x + 4 + font.stringWidth("00. "), ty, Graphics.TOP | Graphics.LEFT);
            g.drawString(String.valueOf(table.getScore(rank)), content.right() - 4, ty, Graphics.TOP | Graphics.RIGHT);
        }
    }
}
