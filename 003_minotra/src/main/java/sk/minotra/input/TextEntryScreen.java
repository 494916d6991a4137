package sk.minotra.input;

import javax.microedition.lcdui.Graphics;

import sk.minotra.gui.Button;
import sk.minotra.gui.Container;
import sk.minotra.gui.Device;
import sk.minotra.gui.Form;
import sk.minotra.gui.Item;
import sk.minotra.gui.LayoutListener;
import sk.minotra.gui.Rect;
import sk.minotra.gui.TextField;
import sk.minotra.gui.event.Event;
import sk.minotra.gui.event.EventListener;
import sk.minotra.gui.input.theme.KeyboardTheme;

/**
 * Text entry screen
 */
public final class TextEntryScreen extends Form implements EventListener, LayoutListener
{
    /**
     * Letter rows of the keyboard. The first row's length of 10 also sets the column width of the
     * bottom function row in every view.
     */
    private final static String[] letterRows =
    {
        "qwertyuiop",
        "asdfghjkl",
        "zxcvbnm"
    };
    /**
     * No character appears twice across these rows, because layout finds a key's row by the first
     * row that contains its value.
     */
    private final static String[] symbolRows =
    {
        ".,?!'\"^-@:",
        ";/()_#+=%",
        "&*<>[]\\"
    };
    /**
     * Digit keys form a four-column grid. These rows are not shifted by half a key as the other
     * views are.
     */
    private final static String[] digitRows =
    {
        "1234",
        "5678",
        "90"
    };

    private EventListener listener;
    private KeyboardTheme theme;
    private TextField textField;
    private Container keyboard;
    /**
     * Always points to one of the three row arrays. handleEvent and layout compare it by
     * reference, so it must never hold a copy.
     */
    private String[] activeKeys;
    private boolean uppercase = false;
    /**
     * Assigned only in the constructor, where it is set to 0.
     */
    private short layoutMode;
    private int lineHeight;

    public final void setListener(EventListener aListener)
    {
        this.listener = aListener;
    }

    public final EventListener getListener()
    {
        return this;
    }

    /**
    * Constructor
    * @param aTheme Keyboard theme
    * @param aScreenG Graphics context
    */
    public TextEntryScreen(KeyboardTheme aTheme, Graphics aScreenG, int lineHeight, short layoutMode)
    {
        super(aTheme, aScreenG);
        // Goes through super because this class's setListener stores the external listener instead
        // of registering with the form.
        super.setListener(this);
        setLayoutListener(this);

        this.theme = aTheme;
        this.lineHeight = 20;
        this.layoutMode = 0;

        // create textfield with text
        this.textField = new TextField(this.theme.getTextFieldStyle(), this.layoutMode, this.lineHeight);
        this.textField.setType(10);

        // add item to the screen
        this.add(this.textField);

        // create keyboard
        this.keyboard = new Container(this.theme, this.getGraphics());
        this.keyboard.setType(1);

        // add keyboard to the screen
        this.add(this.keyboard);

        // create keyTop items for this keyboard
        this.buildLetterKeys(this.keyboard);

        // layout items
        this.layout(this);

    }

    /**
     * Build the letter view of keyboard
     */
    private void buildLetterKeys(Container aKeyboard)
    {
        // Each character becomes a type-2 key whose value is a one-character string. The function
        // keys are added after all character keys.
        for (int i = 0; i < letterRows.length; i++)
        {
            for (int j = 0; j < letterRows[i].length(); j++)
            {
                Button k = new Button(this.theme.getKeyStyle(), false);
                k.setType(2);
                k.setValue(String.valueOf(letterRows[i].charAt(j)));
                k.setListener(this); // register for getting callbacks

                // add button to the keyboard
                aKeyboard.add(k);
            }
        }

        this.buildButtons(aKeyboard);

        // set active rows
        activeKeys = letterRows;
    }


    /**
    * Build the digit keys of keboard
    */
    private void buildDigitKeys(Container aKeyboard)
    {

        for (int i = 0; i < digitRows.length; i++)
        {
            for (int j = 0; j < digitRows[i].length(); j++)
            {
                Button k = new Button(this.theme.getKeyStyle(), false);
                k.setType(2);
                k.setValue(String.valueOf(digitRows[i].charAt(j)));
                k.setListener(this); // register for getting callbacks

                // add button to the keyboard
                aKeyboard.add(k);

            }
        }

        this.buildButtons(aKeyboard);

        // set active rows
        activeKeys = digitRows;
    }

    /**
     * Build the symbols view of keyboard
     */
    private void buildSymbolKeys(Container aKeyboard)
    {

        // create buttons for the UI
        for (int i = 0; i < symbolRows.length; i++)
        {
            for (int j = 0; j < symbolRows[i].length(); j++)
            {
                Button k = new Button(this.theme.getKeyStyle(), false);
                k.setType(2);
                k.setValue(String.valueOf(symbolRows[i].charAt(j)));
                k.setListener(this); // register for getting callbacks

                // add button to the keyboard
                aKeyboard.add(k);

            }
        }

        this.buildButtons(aKeyboard);

        // set active rows
        activeKeys = symbolRows;
    }

    /**
     * Build the special function keys on the bottom of keyboard
     */
    private void buildButtons(Container aKeyboard)
    {
        // define buttons for functionality
        // layout mode 1 has no shift, space and mode keys
        int[] b;
        String[] bt;

        // With layoutMode 0, the only value set here, the seven-key row is built. b and bt are
        // parallel, so bt[i] labels the key of type b[i]. The space key has no label.
        if (this.layoutMode != 1)
        {
            b = new int[]
                    {   3, 4, 5, 6, 7, 8, 9};
            bt = new String[]
                    {"abc", null, ".,@", "del", "OK", "<-", "->"};
        }
        else
        {
            b = new int[]
                    {   6, 7, 8, 9};
            bt = new String[]
                    {"del", "OK", "<-", "->"};
        }

        for (int i = 0; i < b.length; i++)
        {
            Button k = new Button(this.theme.getKeyStyle(), false);
            k.setType(b[i]);
            k.setListener(this);
            k.setValue(b[i] == 3 && this.uppercase ? bt[i].toUpperCase() : bt[i]); // set item text

            // add button to the keyboard
            aKeyboard.add(k);
        }
    }

    /**
     * Only code 0 events from keys are acted on here. Any other code is passed unchanged to the
     * external listener.
     */
    public final void handleEvent(Event anEvent)
    {

        if (anEvent.getCode() == 0)
        {
            switch (anEvent.getSource().getType())
            {
                // Inserts only the first character of the key value, upper-cased while shift is
                // on. The character keys keep lower-case values.
                case 2:
                    if (this.uppercase)
                    {
                        this.textField.insert(((String) ((Button) anEvent.getSource()).getValue()).toUpperCase().charAt(0));
                    }
                    else
                    {
                        this.textField.insert(((String) ((Button) anEvent.getSource()).getValue()).charAt(0));
                    }
                    break;
                // Shift flips the flag and the case of its own label, for example "abc" becomes
                // "ABC".
                case 3:
                    // toggle shift key
                    this.uppercase = !this.uppercase;

                    // also toggle value of the buttons
                    if (this.uppercase)
                    {
                        ((Button) anEvent.getSource()).setValue(((String) ((Button) anEvent.getSource()).getValue()).toUpperCase());
                    }
                    else
                    {
                        ((Button) anEvent.getSource()).setValue(((String) ((Button) anEvent.getSource()).getValue()).toLowerCase());
                    }

                    // force repaint because we changed visual representation
                    anEvent.getSource().repaint();
                    break;
                case 4:
                    this.textField.insert(' ');
                    break;
                // The mode key cycles letters, symbols, digits and back to letters. The new
                // keyboard is built first, so activeKeys already names the new set when layout
                // runs.
                case 5:
                    // swap in a freshly built keyboard for the next key set
                    Container newKeyboard = new Container(this.getStyle(), this.getGraphics());
                    if (activeKeys == symbolRows)
                    {
                        this.buildDigitKeys(newKeyboard);
                    }
                    else if (activeKeys == digitRows)
                    {
                        this.buildLetterKeys(newKeyboard);
                    }
                    else
                    {
                        this.buildSymbolKeys(newKeyboard);
                    }

                    // The old keyboard is removed before the new one is added, so the screen holds
                    // one keyboard. layout then gives the new keys their bounds.
                    this.remove(this.keyboard);
                    this.keyboard = newKeyboard;
                    this.add(this.keyboard);

                    this.layout(this);
                    break;
                case 6:
                    this.textField.delete();
                    break;
                case 7:
                    // OK reports code 0 to the external listener. The text is read back through
                    // getText.
                    this.fireEvent(this.listener, (short) 0);
                    break;
                case 8:
                    this.textField.moveLeft();
                    break;
                case 9:
                    this.textField.moveRight();
                    break;
            }
        }
        else
        {
            // dispatch event to external listener
            this.fireEvent(this.listener, anEvent.getCode());
        }
    }

    /**
     * Layout keys on this screen
     */
    public final void layout(Container parent)
    {
        // make sure our size is correct
        this.setBounds(new Rect((Device.screenWidth / 2) - (Device.screenWidth / 2), 0, Device.screenWidth, Device.screenHeight));

        // get textfield real estate
        Rect textFieldBounds = this.theme.getTextFieldStyle().getPreferredSize(this.textField);

        // calculate button height
        int kHeight = this.theme.getKeyStyle().getPreferredSize(this.findItem(2)).height;

        // our height: four rows of keys, the textfield and the screen's own height
        this.getBounds().height = kHeight * 4 + textFieldBounds.height + this.theme.getFormStyle().getPreferredSize(this).height;

        // our Y equals to the remaining height
        this.getBounds().y = Device.screenHeight - this.getBounds().height;

        // span components
        // get available space round them
        Rect bounds = this.theme.getFormStyle().getContentBounds(this);
        // The text field takes the top of the content area and the keyboard gets the rest below
        // it.
        this.textField.setBounds(new Rect(bounds.x, bounds.y, bounds.width, textFieldBounds.height));
        this.keyboard.setBounds(new Rect(
                bounds.x,
                this.textField.getBounds().getBottom(),
                bounds.width,
                bounds.height - this.textField.getBounds().height));

        // layout keys
        for (int i = 0; i < this.keyboard.getItems().size(); i++)
        {

            // Rows are placed upward from the bottom of the content area: the function row at
            // bottom - k, row 2 at -2k, row 1 at -3k, row 0 at -4k.
            Item keyTop = (Item) this.keyboard.getItems().elementAt(i);

            if (keyTop instanceof Button)
            {
                switch (keyTop.getType())
                {
                    case 3:

                        // shift key starts at the beginning
                        // 2 buttons wide
                        int w = Device.screenWidth / letterRows[0].length();
                        // The bottom row splits the width into ten columns, two per key, whatever
                        // view is active. With a width of 240, w = 24, and shift, mode, space, del
                        // and OK start at 0, 48, 96, 144 and 192. Pixels left over by the integer
                        // division stay unused at the right.
                        keyTop.setBounds(new Rect(0, bounds.getBottom() - kHeight, w << 1, kHeight));

                        break;
                    case 4:

                        // space, 2 buttons wide, start after 4 keys
                        w = Device.screenWidth / letterRows[0].length();
                        keyTop.setBounds(new Rect(w << 2, bounds.getBottom() - kHeight, w << 1, kHeight));
                        break;
                    case 5:

                        // mode, 2 buttons wide, start after 2 keys
                        w = Device.screenWidth / letterRows[0].length();
                        keyTop.setBounds(new Rect(w << 1, bounds.getBottom() - kHeight, w << 1, kHeight));
                        break;
                    case 6:

                        // key del, 2 buttons wide, start after 6 keys
                        w = Device.screenWidth / letterRows[0].length();
                        keyTop.setBounds(new Rect(w * 6, bounds.getBottom() - kHeight, w << 1, kHeight));
                        break;
                    case 7:

                        // key ok, 2 buttons wide, start after 8 keys
                        w = Device.screenWidth / letterRows[0].length();
                        keyTop.setBounds(new Rect(w << 3, bounds.getBottom() - kHeight, w << 1, kHeight));
                        break;
                    case 8:

                        // key left starts after the last row of keys
                        // 1 button wide
                        w = Device.screenWidth / activeKeys[0].length();
                        // Left and right follow the last character row, on the second row from the
                        // bottom. For letters (7 keys) with w = 24, left starts at 7*24+12 = 180
                        // and right at 204. For digits, w is a quarter of the width and the keys
                        // sit in columns 2 and 3.
                        keyTop.setBounds(new Rect(
                                activeKeys[2].length() * w + (activeKeys != digitRows ? (w / 2) : 0),
                                bounds.getBottom() - (kHeight << 1),
                                w,
                                kHeight));

                        break;
                    case 9:

                        // key right starts after the key left
                        w = Device.screenWidth / activeKeys[0].length();
                        keyTop.setBounds(new Rect((activeKeys[2].length() + 1) * w + (activeKeys != digitRows ? (w / 2) : 0), bounds.getBottom() - (kHeight << 1), w, kHeight));
                        break;
                    case 2:

                        // get the current button
                        Button key = (Button) keyTop;

                        // In the digit view w is a quarter of the screen width, so digit keys are
                        // wider than letter or symbol keys.
                        w = (Device.screenWidth) / activeKeys[0].length();

                        int row = 0;
                        int col = 0;

                        // get the row and column for the button
                        for (int j = 0; j < activeKeys.length; j++)
                        {
                            // The first row containing the value wins. A value found in no row
                            // stays at row 0 with column -1.
                            col = activeKeys[j].indexOf((String) key.getValue());
                            if (col != -1)
                            {
                                row = j;
                                break;
                            }
                        }

                        // Rows 1 and 2 are shifted right by half a key, except in the digit view.
                        switch (row)
                        {
                            case 2:
                                key.setBounds(new Rect(col * w + (activeKeys != digitRows ? (w / 2) : 0), bounds.getBottom() - (kHeight << 1), w, kHeight));
                                break;
                            case 1:
                                key.setBounds(new Rect(col * w + (activeKeys != digitRows ? (w / 2) : 0), bounds.getBottom() - (kHeight * 3), w, kHeight));
                                break;
                            case 0:
                                key.setBounds(new Rect(col * w, bounds.getBottom() - (kHeight << 2), w, kHeight));
                                break;
                        }

                        break;
                }
            }
        }

    }

    /**
    * Get the text from this screen
    * @return New text
    */
    public final String getText()
    {
        return this.textField.getText();
    }

    /**
    * Set the text of this screen
    * @param newText New text
    */
    public final void setText(String newText)
    {
        this.textField.setText(newText);
    }


}
