/*
 * Keeps the typed text in a StringBuffer with an insertion cursor and shows it in the text line by
 * inserting a '|' at the cursor. buildKeys makes child 0 the text line, adds one key Screen per
 * character of the current rows, then the seven function and cursor keys, and layout places them
 * all. Every key reports back through onEvent with its user data: a one-character String inserts
 * that character, while an Integer selects a function. Choosing a new character set runs buildKeys
 * again, which replaces every key but keeps the text, the cursor and the shift state.
 */
package sk.minotra.ui.keyboard;

import javax.microedition.lcdui.Graphics;

import sk.minotra.ui.Group;
import sk.minotra.ui.Rect;
import sk.minotra.ui.ScreenManager;
import sk.minotra.ui.Screen;
import sk.minotra.ui.event.Event;
import sk.minotra.ui.event.EventListener;
import sk.minotra.ui.keyboard.skin.BoxSkin;

/**
 * On-screen keyboard at the bottom of the screen: a text line with a cursor over three rows of
 * character keys and a row of function keys (shift, mode, space, delete, OK) with cursor keys
 * beside the last character row. The mode key cycles letters, symbols and digits. Keys are chosen
 * by tapping or by moving the focus and pressing FIRE; OK sends type 0.
 */
public final class VirtualKeyboard extends Group implements EventListener {
    /**
     * Character sets. Key width is the screen width divided by the length of row 0, so row 0 must
     * be the longest row.
     */
    private static final String[] letterRows = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};
    private static final String[] symbolRows = {".,?!'\"^-@:", ";/()_#+=%", "&*<>[]\\"};
    private static final String[] digitRows = {"1234", "5678", "90"};
    /** Labels of the function keys shift, mode, space, delete and OK; each spans two tenths */
    private static final String[] functionLabels = {"abc", ".,@", " ", "del", "OK"};
    /**
     * Kinds of function key. SHIFT to OK index functionLabels and give each key its slot in the
     * function row; LEFT and RIGHT are the cursor keys.
     */
    private static final int SHIFT = 0, MODE = 1, SPACE = 2, DELETE = 3, OK = 4, LEFT = 5, RIGHT = 6;

    private final BoxSkin skin;
    private final int maxLength;
    private final Screen field;
    /**
     * MODE cycles this through letters, then symbols, then digits, then letters again.
     */
    private String[] rows = letterRows;
    private boolean uppercase;
    private StringBuffer text = new StringBuffer();
    /**
     * Insertion index into text, kept within 0..text.length().
     */
    private int cursor;

    public VirtualKeyboard(BoxSkin skin, Graphics context, int maxLength, short layoutMode) {
        super(skin, context);
        this.skin = skin;
        this.maxLength = maxLength;
        // This constructor makes the text line unfocusable, so focus moves skip it.
        field = new Screen(skin.getInputSkin());
        buildKeys();
    }

    private void buildKeys() {
        // Clearing the focus means that add() focuses the first focusable child again, which is
        // the first character key.
        children.removeAllElements();
        setFocused(null);
        // The text line must be child 0, because layout reads key sizes from child 1 and places
        // the children from index 1 on.
        add(field);
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length(); c++) {
                addKey(String.valueOf(rows[r].charAt(c)), String.valueOf(rows[r].charAt(c)));
            }
        }
        for (int k = SHIFT; k <= RIGHT; k++) {
            // When buildKeys runs again after MODE, the shift key gets the label that matches the
            // kept uppercase state.
            addKey(k == LEFT ? "<-" : k == RIGHT ? "->" : k == SHIFT && uppercase ? "ABC" : functionLabels[k], new Integer(k));
        }
        layout();
    }

    private void addKey(String label, Object kind) {
        Screen key = new Screen(skin.getButtonSkin(), true);
        key.setContent(label);
        key.setUserData(kind);
        key.setListener(this);
        add(key);
    }

    /** Full width at the bottom: the text line, three character rows, the function row. */
    private void layout() {
        int keyHeight = skin.getButtonSkin().getPreferredBounds((Screen) children.elementAt(1)).height;
        int fieldHeight = skin.getInputSkin().getPreferredBounds(field).height;
        // The keyboard covers the text line plus four key rows above the bottom edge. For example,
        // height 320, keyHeight 30 and fieldHeight 20 give top = 180.
        int top = ScreenManager.height - 4 * keyHeight - fieldHeight;
        setBounds(new Rect(0, top, ScreenManager.width, ScreenManager.height - top));
        field.setBounds(new Rect(0, top, ScreenManager.width, fieldHeight));
        int w = ScreenManager.width / rows[0].length();
        // Each function key is two units wide, so the five function keys fill the width. At width
        // 240 with letters, w = 24 and unit = 24; with digits, w = 60.
        int unit = ScreenManager.width / 10;
        int bottom = ScreenManager.height;
        for (int i = 1; i < children.size(); i++) {
            Screen key = (Screen) children.elementAt(i);
            Object kind = key.getUserData();
            if (kind instanceof String) {
                int r = 0;
                while (rows[r].indexOf((String) kind) < 0) {
                    r++;
                }
                // Rows after the first are shifted half a key to the right, except in the digit
                // set. For example, 'a' in row 1 gets x = 0*24 + 12 = 12.
                int shift = r > 0 && rows != digitRows ? w / 2 : 0;
                // Row 0 sits four key heights above the bottom and row 2 sits two above; the
                // function row takes the last key height.
                key.setBounds(new Rect(rows[r].indexOf((String) kind) * w + shift, bottom - (4 - r) * keyHeight, w, keyHeight));
            } else {
                int k = ((Integer) kind).intValue();
                if (k >= LEFT) {
                    // The cursor keys follow the last character row. With letters, row 2 holds 7
                    // characters, so LEFT is at 7*24 + 12 = 180 and RIGHT is at 204.
                    int x = (rows[2].length() + k - LEFT) * w + (rows != digitRows ? w / 2 : 0);
                    key.setBounds(new Rect(x, bottom - 2 * keyHeight, w, keyHeight));
                } else {
                    // For example, OK (k = 4) sits at 8*24 = 192 and is 48 wide.
                    key.setBounds(new Rect(2 * k * unit, bottom - keyHeight, 2 * unit, keyHeight));
                }
            }
        }
        showText();
    }

    public final void setText(String text) {
        // Null gives empty text, and the cursor moves to the end.
        this.text = new StringBuffer(text == null ? "" : text);
        cursor = this.text.length();
        showText();
    }

    public final String getText() {
        return text.toString();
    }

    private void showText() {
        String s = text.toString();
        // For example, text "abc" with cursor 1 shows "a|bc".
        field.setContent(s.substring(0, cursor) + "|" + s.substring(cursor));
    }

    public final void onEvent(Event event) {
        // Only activation (type 0) is handled here; focus moves and other events leave the text
        // unchanged.
        if (event.getType() != 0) {
            return;
        }
        Object kind = event.getSource().getUserData();
        if (kind instanceof String) {
            // Once maxLength is reached, further characters are dropped without notice.
            if (text.length() < maxLength) {
                String c = (String) kind;
                // Case is applied when a character is inserted, and shift stays on until it is
                // pressed again. The post-increment leaves the cursor after the new character.
                text.insert(cursor++, uppercase ? c.toUpperCase() : c);
            }
        } else {
            switch (((Integer) kind).intValue()) {
                case SHIFT:
                    uppercase = !uppercase;
                    ((Screen) event.getSource()).setContent(uppercase ? "ABC" : "abc");
                    break;
                case MODE:
                    rows = rows == letterRows ? symbolRows : rows == symbolRows ? digitRows : letterRows;
                    // Text, cursor and case survive the rebuild, but focus returns to the first
                    // character key.
                    buildKeys();
                    break;
                case SPACE:
                    if (text.length() < maxLength) {
                        text.insert(cursor++, ' ');
                    }
                    break;
                case DELETE:
                    if (cursor > 0) {
                        // Removes the character before the cursor, like backspace.
                        text.deleteCharAt(--cursor);
                    }
                    break;
                case OK:
                    // Returns at once, because OK does not change the text line.
                    fire((short) 0);
                    return;
                case LEFT:
                    cursor = Math.max(0, cursor - 1);
                    break;
                case RIGHT:
                    cursor = Math.min(text.length(), cursor + 1);
                    break;
            }
        }
        showText();
    }
}
