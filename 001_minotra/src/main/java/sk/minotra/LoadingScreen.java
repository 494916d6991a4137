/*
 * Runs a two-step startup screen. Step 0 loads fonts and texts and shows a centred prompt with two
 * corner labels; a left or right soft key, or a tap in a bottom corner, turns sound and music on
 * or off together. Step 1 then shows image 36 for 2000 ms, counted down by update's elapsed time,
 * or until action 5 is matched. It then frees the image and makes a new MenuScreen the current
 * GameView.screen.
 */
package sk.minotra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LoadingScreen implements GameScreen
{
    private GameView canvas;
    /**
     * 0 is the sound prompt and 1 is the timed image; advancePhase is the only place it changes
     * after init.
     */
    private int phase;
    /**
     * Milliseconds left in phase 1; it can go below zero before the next update call notices.
     */
    private long timer;
    private String line1;
    private String line2;
    
    public LoadingScreen(final GameView canvas) {
        this.canvas = canvas;
    }
    
    public final void init() {
        // The font is loaded only when the Russian layout flag is off.
        if (!CasinoScreen.russianLayout) {
            CasinoScreen.loadFont(0);
        }
        this.phase = 0;
        // The texts must be loaded before the getString calls below read from texts[0].
        CasinoScreen.loadTexts(0);
        this.line1 = CasinoScreen.texts[0].getString(5);
        this.line2 = CasinoScreen.texts[0].getString(6);
    }
    
    public final void show() {
    }
    
    public final void update(final long n) {
        switch (this.phase) {
            case 1: {
                // With timer 2000 and steps of 50, forty calls bring it to 0 and the next call
                // advances; no repaint happens while it counts down.
                if (this.timer > 0L) {
                    this.timer -= n;
                    return;
                }
                this.advancePhase();
                break;
            }
            default: {}
        }
        this.canvas.repaint();
    }
    
    private void advancePhase() {
        switch (this.phase) {
            case 0: {
                CasinoScreen.loadImageById(36);
                this.timer = 2000L;
                this.phase = 1;
                this.canvas.repaint();
                // The image is painted at once, before the timer starts, rather than on a later
                // frame.
                this.canvas.serviceRepaints();
                return;
            }
            case 1: {
                CasinoScreen.releaseImage(36);
                // busy stays true while the screen reference is swapped and the new menu runs
                // init.
                this.canvas.busy = true;
                GameView.screen = new MenuScreen(this.canvas);
                // Key state is cleared before the menu initialises.
                KeyInput.clearKeys();
                GameView.screen.init();
                this.canvas.busy = false;
                this.canvas.repaint();
                this.canvas.serviceRepaints();
                MenuScreen.transitionFrames = 10;
                break;
            }
            default: {}
        }
    }
    
    public final void paint2(final Graphics graphics) {
        switch (this.phase) {
            case 0: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
                graphics.setColor(16777215);
                graphics.setFont(Font.getDefaultFont());
                graphics.drawString(CasinoScreen.texts[0].getString(3), GameView.screenWidth >> 1, GameView.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
                // line1 and line2 go in the corners above the soft keys.
                graphics.drawString(this.line1, 0, GameView.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawString(this.line2, GameView.screenWidth, GameView.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                return;
            }
            case 1: {
                // Anchor 33 is BOTTOM (32) plus HCENTER (1), so the image is centred on the bottom
                // edge.
                graphics.drawImage(CasinoScreen.images[36], GameView.screenWidth >> 1, GameView.screenHeight, 33);
                break;
            }
        }
    }
    
    public final void keyPressed(final int n) {
    }
    
    public final void keyReleased(final int n) {
    }
    
    private void handleKey(final int n) {
        switch (this.phase) {
            case 1: {
                if (KeyInput.matchesAction(5, n)) {
                    this.advancePhase();
                    return;
                }
                break;
            }
            case 0: {
                // left soft key enables sound, right soft key disables it
                if (KeyInput.isLeftSoftKey(n)) {
                    GameView.audio.setSoundEnabled(true);
                    GameView.audio.setMusicEnabled(true);
                    this.advancePhase();
                    return;
                }
                if (KeyInput.isRightSoftKey(n)) {
                    GameView.audio.setSoundEnabled(false);
                    GameView.audio.setMusicEnabled(false);
                    this.advancePhase();
                    return;
                }
                break;
            }
        }
    }
    
    public final void pointerPressed(final int n, final int n2) {
        switch (this.phase) {
            case 1: {
                // A tap only marks NUM5 as held; pointerReleased then sends it to handleKey, which
                // advances if NUM5 matches action 5.
                KeyInput.pressKey(Canvas.KEY_NUM5);
                return;
            }
            case 0: {
                // Only taps in a bottom band two default-font lines tall count; with height 320
                // and font height 16 that is y above 288.
                if (n2 > GameView.screenHeight - (Font.getDefaultFont().getHeight() << 1)) {
                    // With width 240, x below 60 sends -6 and x above 180 sends -7. handleKey
                    // tests these with isLeftSoftKey and isRightSoftKey.
                    if (n < GameView.screenWidth / 4) {
                        this.handleKey(-6);
                        return;
                    }
                    if (n > GameView.screenWidth / 4 * 3) {
                        this.handleKey(-7);
                        return;
                    }
                    break;
                }
                else {
                    break;
                }
            }
        }
    }
    
    public final void pointerDragged(final int n, final int n2) {
    }
    
    public final void pointerReleased() {
        switch (this.phase) {
            case 0: {
                return;
            }
            case 1: {
                if (KeyInput.isKeyHeld(Canvas.KEY_NUM5)) {
                    this.handleKey(Canvas.KEY_NUM5);
                    KeyInput.releaseKey(Canvas.KEY_NUM5);
                    return;
                }
                break;
            }
        }
    }
}
