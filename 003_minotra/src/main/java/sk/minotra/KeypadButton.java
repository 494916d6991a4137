/*
 * One of twelve phone keys, selected by keyIndex into keyCodes. It holds the frame, counter and
 * state that KeyPressPainter reads and advances. Each start method sets a state and restarts the
 * counter.
 */
package sk.minotra;

import sk.minotra.gui.Item;
import sk.minotra.gui.Painter;

public final class KeypadButton extends Item {
	
	// Key codes of the keypad buttons
	private static final int keyCodes[] = { 
		'1', '2', '3',
		'4', '5', '6',
		'7', '8', '9',
		'*', '0', '#'
	};
		
	/**
	 * Must be 0 to 11 to index keyCodes.
	 */
	private int keyIndex;
	
	public int frame;
	public int counter;
	public int[] offset;
	
	public int getState() { return state; } 
	private int state;
		
	public KeypadButton(Painter painter, int keyIndex) {
		super(painter, true);
		this.keyIndex = keyIndex;
		this.reset();
	}
	
	public final void reset() {
		frame = 0;
		state = 0;
		counter = 0;
	}
	
	public final void startPress(int frame) {
		state = 1;
		counter = 0;
		this.frame = frame;
	}
	
	public final void startFlash() {
		state = 3;
		counter = 0;
	}
	
	public final void startFade() {
		state = 2;
		counter = 0;
	}
	
	public final boolean handleKey(short type, int key, int action) {
		// Type 1 events are never handled. A matching key fires the item's action and consumes the
		// key.
		if(type == 1)
			return false;
		if(key == keyCodes[keyIndex]) {
			// Trigger a key press action
			fireAction(getAction(), (short)0);
			return true;
		}
		return false;
	}
}
