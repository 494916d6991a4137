/*
 * Word-wraps text into lines and draws them clipped to a rectangle with a scroll offset. It
 * measures with a BitmapFont or an lcdui Font, depending on which constructor was used. setText
 * must run before drawText or getContentHeight, since both read the lines vector. The class also
 * holds static helpers for fixed-size int slot arrays, where -9999999 marks an empty slot;
 * KeyInput relies on these.
 */
package sk.minotra;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextBox {
    private Vector lines;
    private Font font;
    private BitmapFont textMeasurer;
    private int textColor;
    private int scrollOffset;
    private Rect clipRect;
    private Rect drawRect;

    public TextBox(Font font) {
        lines = null;
        this.font = null;
        textMeasurer = null;
        textColor = 0xFF00;
        scrollOffset = 0;
        clipRect = new Rect(0, 0, 0, 0);
        this.font = font;
    }

    public TextBox(BitmapFont font) {
        lines = null;
        this.font = null;
        textMeasurer = null;
        textColor = 0xFF00;
        scrollOffset = 0;
        clipRect = new Rect(0, 0, 0, 0);
        textMeasurer = font;
    }

    /**
     * Greedy wrapping: words are added one at a time, and line keeps the last prefix that fits.
     * When a word overflows, that prefix is emitted and a new line starts with the word. Example:
     * if "ab cd" fits but "ab cd ef" does not, the result is "ab cd" and then "ef". A single word
     * wider than maxWidth stays whole on its own line.
     */
    private void wrapLine(Vector lineVector, String text, int maxWidth) {
        String line = "";
        String word = "";
        String currentLine = "";
        int lineWidth = 0;

        StringSplitter splitter = new StringSplitter(text, " ");
        while (splitter.hasMore()) {
            word = splitter.next();
            // Puts a space before every word except the first word of the paragraph.
            currentLine += currentLine == "" ? "" : " ";
            currentLine += word;

            if (textMeasurer != null)
                lineWidth = textMeasurer.measureChars(currentLine.toCharArray());
            else if (font != null)
                lineWidth = font.stringWidth(currentLine);

            // The equals check accepts an overlong word that begins a line, so no empty line is
            // emitted before it.
            if (lineWidth <= maxWidth || currentLine.equals(word))
                line = new String(currentLine);
            else {
                lineVector.addElement(new String(line));
                currentLine = word;
                line = word;
            }
        }
        // The last pending line is always added, so each paragraph, even an empty one, yields at
        // least one line.
        lineVector.addElement(new String(line));
    }

    /**
     * Splits on newlines and wraps each paragraph, replacing any earlier lines; scrollOffset is
     * left as it was.
     */
    public final void setText(String text, int maxWidth) {
        Vector paragraphs = new Vector();
        StringSplitter lineIterator = new StringSplitter(text, "\n");
        while (lineIterator.hasMore())
            paragraphs.addElement((String)lineIterator.next());

        lines = new Vector();
        int linesToWrap = paragraphs.size();
        for (int i = 0; i < linesToWrap; i++)
            wrapLine(lines, (String)paragraphs.elementAt(i), maxWidth);
    }

    public final void drawText(Graphics g, Rect bounds, int anchor) {
        int lineHeight = 0;
        clipRect.x = g.getClipX();
        clipRect.y = g.getClipY();
        clipRect.width = g.getClipWidth();
        clipRect.height = g.getClipHeight();
        // Drawing is limited to the overlap of the current clip and bounds; if intersect returns
        // null, the method returns with the clip unchanged.
        drawRect = clipRect.intersect(bounds);
        if (drawRect == null)
            return;
        g.setClip(drawRect.x, drawRect.y, drawRect.width, drawRect.height);

        if (textMeasurer != null)
            lineHeight = textMeasurer.getHeight();
        else if (font != null)
            lineHeight = font.getHeight();

        int lineCount = lines.size();
        int textX = bounds.x;
        int textY = bounds.y;

        // Anchor bits follow Graphics: BOTTOM (32) or VCENTER (2) move the starting y, and RIGHT
        // (8) or HCENTER (1) move x. The same anchor is passed to every line draw.
        if ((anchor & 32) == 32)
            textY = bounds.getBottom();
        else if ((anchor & 2) == 2)
            textY = bounds.getCenterY();

        if ((anchor & 8) == 8)
            textX = bounds.getRight();
        else if ((anchor & 1) == 1)
            textX = bounds.getCenterX();

        for (int i = 0; i < lineCount; i++) {
            if (textMeasurer != null) {
                // Bitmap lines are drawn only if they start between one line height above bounds
                // and the bottom of bounds. Example: y 100, height 50 and line height 10 give
                // lineY 90 to 149. The Font path draws every line and relies on the clip.
                int lineY = textY + (i * lineHeight) - scrollOffset;
                if (lineY < bounds.y + bounds.height && lineY >= bounds.y - lineHeight)
                    textMeasurer.drawString(g, (String)lines.elementAt(i), textX, lineY, anchor);
            } else if (font != null) {
                g.setColor(textColor);
                g.drawString((String)lines.elementAt(i), textX, (textY + (i * lineHeight)) - scrollOffset, 
                        anchor);
            }
        }

        // Restores the clip the caller had on entry.
        g.setClip(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
    }

    public final void setColor(int color) {
        textColor = color;
    }

    /**
     * Height of all wrapped lines; for example, 12 lines of height 10 give 120.
     */
    public final int getContentHeight() {
        return lines.size() * getLineHeight();
    }

    public final int getLineHeight() {
        if (textMeasurer != null)
            return textMeasurer.getHeight();
        else if (font != null)
            return font.getHeight();
        // Only a box built with the no-argument constructor has neither font, so its line height
        // is 0.
        return 0;
    }

    /**
     * Negative offsets become 0; there is no upper limit here.
     */
    public final void setScrollOffset(int offset) {
        scrollOffset = offset;
        if (scrollOffset < 0)
            scrollOffset = 0;
    }

    public final int getScrollOffset() {
        return scrollOffset;
    }

    public TextBox() {
    }

    /**
     * Marks every slot empty with the sentinel.
     */
    public static void clearSlots(int[] array) {
        for (int i = 0; i < array.length; ++i)
            array[i] = -9999999;
    }

    public static boolean containsSlot(int[] array, int value) {
        int index = -1;

        // Returns at the first match, so a duplicate value is found the same way.
        for (int i = 0; i < array.length; ++i) {
            if (array[i] == value) {
                index = i;
                break;
            }
        }
        return index != -1;
    }

    public static void addUnique(int[] array, int value) {
        if (!containsSlot(array, value))
            addSlot(array, value);
    }

    /**
     * Fills the first empty slot; when every slot is full, the value is not stored and no error is
     * raised.
     */
    public static void addSlot(int[] array, int value) {
        for (int i = 0; i < array.length; ++i) {
            if (array[i] == -9999999) {
                array[i] = value;
                return;
            }
        }
    }
}
