package sk.minotra.b.editor;

import javax.microedition.lcdui.Graphics;

import sk.minotra.ui.GameScreen;
import sk.minotra.ui.Group;
import sk.minotra.ui.KeyButton;
import sk.minotra.ui.Layer2;
import sk.minotra.ui.Layout;
import sk.minotra.ui.Rect;
import sk.minotra.ui.TextField;
import sk.minotra.ui.Widget;
import sk.minotra.ui.editor.display.Display;
import sk.minotra.ui.event.Event;
import sk.minotra.ui.event.Listener;

/**
 * An on-screen keyboard with a text field, used to edit a single String.
 * <pre>
 *	qwertyuiop
 *	 asdfghjkl
 *	 zxcvbnm[&lt;-][-&gt;]
 *	[abc][.,@][ ][del][OK]
 * </pre>
 * Widget ids: 1 = key panel, 2 = character key, 3 = case, 4 = space,
 * 5 = key set switch, 6 = delete, 7 = OK, 8 = cursor left, 9 = cursor right,
 * 10 = text field.
 */
public final class TextEntry extends Layer2 implements Listener, Layout
{
	private boolean    upperCase = false;
	private int       lineHeight;
	private short     pageIndex;

    // lower case letters; rows below the first are shifted right by half a key.
    private static final String[] letterRows = {
    	"qwertyuiop",
    	"asdfghjkl",
    	"zxcvbnm"
    };

    // punctuation and symbols
    private static final String[] otherRows = {
    	".,?!'\"^-@:",
    	";/()_#+=%",
    	"&*<>[]\\"
    };

    // digits
    private static final String[] digitRows = {
    	"1234",
    	"5678",
    	"90"
    };

	private Display display;

	private Group       keyPanel;
	private TextField   textField;

	private Listener outerListener;
	/**
	 * Creates a new TextEntry on the given display.
	 * 
	 * @param display the display object
	 * @param g graphics passed to the panels
	 * @param keyRenderer not used
	 * @param textRenderer not used
	 */
	public TextEntry(Display display, Graphics g, int keyRenderer, short textRenderer)
	{	
		super(display, g);
		// This goes through super so that the overridden setListener below does not store this
		// editor as outerListener, which receives OK and other non-click events.
		super.setListener(this);
		this.setLayout(this);		
		this.display = display;

		lineHeight = 20;
		pageIndex = 0;

		// This must be set before the keys are added and laid out, because layout reads the
		// current key set. The field is static, so each new editor resets it to letters.
		currentRows = letterRows;

		{ // text field
			textField = new TextField(display.getTextRenderer(), pageIndex, lineHeight);
			textField.setId(10);
			add(textField);
		}
		keyPanel = new Group( display, getGraphics() );
		keyPanel.setId( 1 );
		add(keyPanel);

		addLetterKeys(keyPanel);

		layout( this );
	}
	public void setListener(Listener l)
	{
		outerListener = l;
	}
	// the editor handles the events of its own keys
	public Listener getListener()
	{
		return this;
	}

	public void handleEvent(Event event)
	{
		// type 0: a key was clicked
		if( event.getType() == 0 )
		{
			switch( event.getWidget().getId() )
			{
				// character key
				case 2:
					// Key values stay lower case and case is applied only when appending, which
					// keeps the indexOf lookup in layout working.
					String s = (upperCase ? ((String)((KeyButton)event.getWidget()).getValue()).toUpperCase() : ((String)((KeyButton)event.getWidget()).getValue()));
					textField.appendChar( s.charAt(0) );
					break;
				// case key
				case 3:
					// Only the case key's own label flips between "abc" and "ABC"; the character
					// keys are not rebuilt.
					upperCase = !upperCase;
					if(upperCase)
						((KeyButton)event.getWidget()).setValue(((String) (((KeyButton)event.getWidget()).getValue())).toUpperCase());
					else
						((KeyButton)event.getWidget()).setValue(((String) (((KeyButton)event.getWidget()).getValue())).toLowerCase());
					event.getWidget().invalidate();
					break;
				// space
				case 4:
					textField.appendChar( ' ' );
					break;
					
				// change the key set
				case 5:
					Group oldKeyPanel = keyPanel;
					Group p = new Group( getHost(), getGraphics() );
					// The sets cycle from letters to symbols to digits and back to letters.
					switch( (currentRows == otherRows ? 1 : (currentRows == digitRows ? 2 : 0)) )
					{
						case 0:
							int i;
							KeyButton w;
							for (i = 0; i < otherRows.length; i++) {
								int j;
								for ( j=0; j<otherRows[i].length(); j++) {	
									w = new KeyButton( display.getKeyRenderer(), false );
									w.setId( 2 );
									w.setValue(new String(new char[]{otherRows[i].charAt(j)}));
									w.setListener( this );
									p.add( w );
								}
							}
							addControlKeys(p);
							currentRows = otherRows;
							break;
						case 1:
							addDigitKeys( p );
							currentRows = digitRows;
							break;
						case 2:
							addLetterKeys( p );
							currentRows = letterRows;
							break;
					}
					// The old panel is removed before the new one is added, and layout then places
					// the keys for the new current set.
					remove(oldKeyPanel);
					keyPanel = p;
					add(keyPanel);
					layout(this);
					break;
					
				// delete
				case 6:
					textField.deleteChar();
					break;
					
				// OK
				case 7:
					// OK notifies the outer listener with event type 0.
					sendEvent( outerListener, (short) 0 );
					break;
					
				// cursor left
				case 8:
					textField.moveLeft();
					break;
					
				// cursor right
				case 9: 
					textField.moveRight();
					break;
			}
		}
		else
			sendEvent( outerListener, event.getType() );
			
	}

	static private String[] currentRows;

	private void addLetterKeys(Group p)
	{
		int i;
		KeyButton b;
		int j;
		for (i = 0; i < letterRows.length; i++) {
			for (j=0; j<letterRows[i].length(); j++) {
				b = new KeyButton(display.getKeyRenderer(), false);
				b.setId(2);
				b.setValue(new String(new char[]{letterRows[i].charAt(j)}));
				b.setListener(this);
				p.add(b);
			}
		}
		addControlKeys( p );
	}
	
	private void addDigitKeys( Group p )
	{
		// all 10 digits
		int i;
		KeyButton w;
		// 1st each digit separately
		for (i = 0; i < digitRows.length; i++) {
			int j;
			for ( j=0; j<digitRows[i].length(); j++) {	
				w = new KeyButton( display.getKeyRenderer(), false );
				w.setId( 2 );
				w.setValue(new String(new char[]{digitRows[i].charAt(j)}));
				w.setListener( this );
				p.add( w );
			}
		}
		
		addControlKeys( p );
		
	}

	private void addControlKeys( Group p )
	{
		// case, space, key set switch, delete, OK, left, right
		int[] id = new int[] { 3, 
				4, 
				5, 
				6, 
				7, 
				8, 
				9 };
		// The space key has a null value, so it shows no label.
		String[ ] s= new String[] {(upperCase ? "ABC" : "abc"), null, ".,@", "del", "OK", "<-", "->"};
		for (int i = 0, j = id.length; i < j; i++) {
			KeyButton  btn;
			btn = new KeyButton(display.getKeyRenderer(), false);
			btn.setId( id[i] );
			btn.setListener( this );
			btn.setValue( s[i] );
			p.add( btn );
		}
	}
	public void layout(Group root)
	{
		// this editor spans the screen width and sits at the bottom of the screen
		int ww = GameScreen.screenWidth;
		int hh = GameScreen.screenHeight;
		// ww/2 - ww/2 is always 0, so the editor starts at the left edge.
		int left =  ww/2 - ww/2;
		setBounds( new Rect( left, 0, ww, hh ) );
		
		Rect r = display.getTextRenderer().getMinSize(textField);

		// key height, taken from the first character key
		int key_h = display.getKeyRenderer().getMinSize( findById( 2 ) ).height;
		
		// four key rows, the text field and the height the renderer adds for this group
		int h =  4 * key_h + r.height + display.getRenderer().getMinSize(this).height;
		
		// The editor sits at the bottom of the screen. Its height is four key rows, plus the text
		// field, plus the renderer's extra height, and y is the screen height minus that.
		getBounds().height = h;
		getBounds().y = hh-h;
		
		Rect gb = display.getRenderer().getArea(this);
		textField.setBounds( new Rect(gb.x, gb.y, gb.width, r.height) );
		
			keyPanel.setBounds( new Rect(gb.x, textField.getBounds().getBottom(), gb.width, gb.height-textField.getBounds().height) );

		for (int i = 0, n = keyPanel.getChildren().size(); i < n; i++) 
		{
			Widget w = (Widget)keyPanel.getChildren().elementAt( i );
			if (w instanceof KeyButton ) {
			switch (w.getId()) {
			// all char buttons
			case 2:
				KeyButton b = (KeyButton)w;
				int col = 0;
				int row = 0;
				// Key width is the screen width divided by the first row's length: at 240 px,
				// letter keys are 24 px and digit keys are 60 px.
				int key_w = ww/currentRows[0].length();
				for (int i0 = 0; i0 < currentRows.length; i0++) {
					// The first row containing the key's character gives its row and column.
					// Characters are unique within each set.
					col = currentRows[i0].indexOf((String)b.getValue());
					if (col != -1) {
						row = i0;
						break;
					}
				}

				switch( row ) {
				case 0:
					// Character rows sit 4, 3 and 2 key heights above the bottom, and the control
					// row takes the last one.
					b.setBounds( new Rect(col*key_w, gb.getBottom()-key_h*4, key_w, key_h));
					break;
				case 1:
					// Rows below the first are shifted right by half a key (12 px at 240 wide) for
					// letters and symbols, but not for digits.
					b.setBounds( new Rect(col*key_w+(currentRows == digitRows ? 0:key_w/2), gb.getBottom()-key_h*3, key_w, key_h));
					break;
				case 2:
					b.setBounds( new Rect(col*key_w+(currentRows == digitRows ? 0:key_w/2), gb.getBottom()-key_h*2, key_w, key_h));
					break;
				}
				break;
			// all "control" key buttons: OK, SPACE, etc.
			// case key
			case 3:
				// Control keys always use tenths of the width from the letter row, two tenths
				// each: case at 0, switch at 2, space at 4, delete at 6 and OK at 8, which fills
				// the row. At 240 px each key is 48 px wide.
				w.setBounds(new Rect( 0, gb.getBottom()-key_h, (ww/letterRows[0].length()) * 2, key_h ));
				break;
			// space
			case 4:
				w.setBounds(new Rect( (ww/letterRows[0].length()) * 4, gb.getBottom()-key_h, (ww/letterRows[0].length()) * 2, key_h ));
				break;
			// key set switch
			case 5:
				w.setBounds(new Rect( (ww/letterRows[0].length()) * 2, gb.getBottom()-key_h, (ww/letterRows[0].length()) * 2, key_h ));
				break;
			// delete
			case 6:
				w.setBounds(new Rect( (ww/letterRows[0].length()) * 6, gb.getBottom()-key_h, (ww/letterRows[0].length()) * 2, key_h ));
				break;
			// OK
			case 7:
				w.setBounds(new Rect( (ww/letterRows[0].length()) * 8, gb.getBottom()-key_h, (ww/letterRows[0].length()) * 2, key_h ));
				break;
			// cursor left, right after the last row of the current key set
			case 8:
				// The arrows follow the last key of the third row. For letters at 240 px, left is
				// at 7*24+12 = 180 and right at 204; for digits they are at 2*60 = 120 and 180.
				w.setBounds(new Rect( currentRows[2].length() * (ww/currentRows[0].length()) + (currentRows != digitRows ? (ww/currentRows[0].length())/2 : 0), gb.getBottom()-key_h*2, ww/currentRows[0].length(), key_h ));
				break;
			// cursor right
			case 9:
				w.setBounds(new Rect( (currentRows[2].length() + 1) * (ww/currentRows[0].length()) + (currentRows != digitRows ? (ww/currentRows[0].length())/2 : 0), gb.getBottom()-key_h*2, ww/currentRows[0].length(), key_h ));
				break;
			}
			}
		}
	}
	/**
	 * Returns the text being edited.
	 */
	public String getText()
	{
		return textField.getText();
	}
	public void setText(String s)
	{
		textField.setText( s );
	}
}
