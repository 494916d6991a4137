/*
 * Draws a KeypadButton according to its state and advances the button's counter once per paint
 * call, so repainting is what drives each animation. It always clips to the given rectangle first.
 * In state 0 nothing is drawn.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.gui.Component;
import sk.minotra.gui.MainCanvas;
import sk.minotra.gui.Painter;
import sk.minotra.gui.Rect;

// Handles painting of keypad elements

public final class KeyPressPainter implements Painter {

	/*
	 * Animation of a pressed key (state 1), by counter value:
	 * 0-1 : frames 0 and 1, then the counter jumps to 50
	 * 101-106 : frame 3
	 * other values : frame 2
	 * 107 : the counter goes back to 50
	 * State 2 plays frames 3-6 and state 3 the "off" and flash animation;
	 * both reset the key when done.
	 */
	
	private KeypadButton activeKey = null;
	/**
	 * There is one sprite per value of KeypadButton.frame, loaded from /on0.png to /on4.png.
	 */
	private Sprite keySprites[] = null;
	private Sprite flashSprite = null;
	private Sprite offSprite = null;
	
	public KeyPressPainter() {
		keySprites = new Sprite[5];
		for(int i = 0; i<5; i++) {
			keySprites[i] = ImageLoader.createSprite(ImageLoader.loadImage("/on" + i +".png"), 7, 1);
		}
		offSprite = ImageLoader.createSprite(ImageLoader.loadImage("/off.png"), 4, 1);
		flashSprite = ImageLoader.createSprite(ImageLoader.loadImage("/flash.png"), 3, 1);
	}
		
	public final short getPriority(Component el) {
		return 0;
	}

	public final Rect getRect(Component el) {
		return new Rect(el.getBounds());
	}

	public final void paint(Graphics g, Rect r, Component el) {
		// The component must be a KeypadButton, and its frame must index keySprites.
		activeKey = (KeypadButton)el;
		g.setClip(r.x, r.y, r.width, r.height);
		switch(activeKey.getState()) {
			case 1:
				switch(activeKey.counter) {
				case 0:
				case 1:
					keySprites[activeKey.frame].setFrame(activeKey.counter);
					break;
				case 101:
				case 102:
				case 103:
				case 104:			
				case 105:
				case 106:
					keySprites[activeKey.frame].setFrame(3);
					break;
				default:
					keySprites[activeKey.frame].setFrame(2);
					break;
				};
				keySprites[activeKey.frame].setPosition(activeKey.getBounds().x, activeKey.getBounds().y);
				keySprites[activeKey.frame].paint(g);
				
				activeKey.counter++;
				if(activeKey.counter == 2) {
					activeKey.counter = 50;
				} else if(activeKey.counter == 107) {
					activeKey.counter = 50;
				}
				
				break;
			case 2:
				// Counter values 0 to 3 show frames 3 to 6; reaching 4 returns the key to state 0.
				keySprites[activeKey.frame].setFrame(3 + activeKey.counter);
				keySprites[activeKey.frame].setPosition(activeKey.getBounds().x, activeKey.getBounds().y);
				keySprites[activeKey.frame].paint(g);
				
				activeKey.counter++;
				
				if(activeKey.counter == 4) {
					activeKey.reset();
				}
				break;
				
			case 3:
				System.out.println("fla:" + activeKey.counter);
				// The clip is widened because the off sprite is drawn shifted by offset and the
				// flash above the key, both outside its bounds. The offset must be set before
				// state 3.
				g.setClip(0, 0, MainCanvas.width, MainCanvas.height);
				// Counter values 0 to 3 draw the off frames, values 4 to 6 draw the key sprite,
				// and the flash shows for values 0 to 2 only.
				if(activeKey.counter < 4) {
					offSprite.setFrame(activeKey.counter);
					offSprite.setPosition(el.getBounds().x - activeKey.offset[0], el.getBounds().y - activeKey.offset[1]);
					offSprite.paint(g);
				} else {
					keySprites[activeKey.frame].setFrame(4 + activeKey.counter - 4);
					keySprites[activeKey.frame].setPosition(el.getBounds().x, el.getBounds().y);
					keySprites[activeKey.frame].paint(g);
				}
				
				if(activeKey.counter < 3) {
					flashSprite.setFrame(activeKey.counter % 3);
					flashSprite.setPosition(el.getBounds().x + (el.getBounds().width / 2), el.getBounds().y - flashSprite.getHeight());
					flashSprite.paint(g);
				}

				activeKey.counter++;
				
				if(activeKey.counter == 7) {
					activeKey.reset();
				}
				break;
		}
	}

	/**
	 * The size is taken from the first key sprite, so the other sprites are expected to match it.
	 */
	public final Rect getPreferredSize(Component el) {
		return new Rect(0, 0, keySprites[0].getWidth(), keySprites[0].getHeight());
	}

}
