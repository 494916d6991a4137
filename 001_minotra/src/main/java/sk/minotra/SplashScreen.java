/*
 * Runs a start screen in two phases. Phase 0 shows a prompt with two soft-key labels and waits for
 * the left or right soft key, which turns sound and music on or off. advancePhase then loads image
 * 36, starts a 2000 ms timer and moves to phase 1. Phase 1 shows that image until update runs the
 * timer down or action 5 arrives, then releases the image and installs a GameScreen as the game
 * state. Pointer input is routed into the same key handling.
 */
package sk.minotra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SplashScreen implements GameState {
    private GameView game;

    /**
     * Phase 0 waits for the sound choice; phase 1 shows image 36 while the timer runs.
     */
    private int phase;
    private long phaseTimer;

    private String leftLabel;
    private String rightLabel;

    public SplashScreen(GameView game) {
        this.game = game;
    }

    public void init() {
        // The font is loaded only when GameUi.russian is false.
        if (!GameUi.russian) {
            GameUi.loadFont(0);
        }
        phase = 0;
        GameUi.loadTextResource(0);
        // The soft-key labels are read once here. The centre prompt (text 3) is read on every
        // paint.
        leftLabel = GameUi.textResources[0].getText(5);
        rightLabel = GameUi.textResources[0].getText(6);
    }

    public void resume() {}

    public void update(long dt) {
        switch (phase) {
            case 1:
                // While the timer runs, update returns without repainting. dt is subtracted until
                // the timer reaches zero or below.
                if (phaseTimer > 0) {
                    phaseTimer -= dt;
                    return;
                }
                advancePhase();
                break;
        }
        game.repaint();
    }

    private void advancePhase() {
        switch (phase) {
            case 0:
                GameUi.loadImageById(36);
                phaseTimer = 2000;
                phase = 1;
                // repaint followed by serviceRepaints draws phase 1 straight away rather than
                // waiting for the next update.
                game.repaint();
                game.serviceRepaints();
                break;
            case 1:
                GameUi.releaseImage(36);
                game.initializing = true;
                GameView.gameState = new GameScreen(game);
                KeyInput.clearKeys();
                GameView.gameState.init();
                game.initializing = false;
                game.repaint();
                game.serviceRepaints();
                // Set only after the new screen's init has run.
                GameScreen.pauseTicks = 10;
                break;
        }
    }

    public void paint2(Graphics g) {
        switch (phase) {
            case 0:
                g.setColor(0x000000);
                g.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
                g.setColor(0xffffff);
                g.setFont(Font.getDefaultFont());
                g.drawString(GameUi.textResources[0].getText(3),
                        GameView.screenWidth >> 1, GameView.screenHeight >> 1,
                        Graphics.TOP | Graphics.HCENTER);
                g.drawString(leftLabel, 0, GameView.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString(rightLabel, GameView.screenWidth, GameView.screenHeight,
                        Graphics.BOTTOM | Graphics.RIGHT);
                break;
            case 1:
                g.drawImage(GameUi.images[36],
                        GameView.screenWidth >> 1, GameView.screenHeight,
                        Graphics.BOTTOM | Graphics.HCENTER);
                break;
        }
    }

    public void keyPressed(int keyCode) {}

    public void keyReleased(int keyCode) {
        handleKey(keyCode);
    }

    private void handleKey(int keyCode) {
        switch (phase) {
            case 0:
                if (KeyInput.isLeftSoftKey(keyCode)) {
                    GameView.sound.setSoundEnabled(true);
                    GameView.sound.setMusicEnabled(true);
                    advancePhase();
                } else if (KeyInput.isRightSoftKey(keyCode)) {
                    GameView.sound.setSoundEnabled(false);
                    GameView.sound.setMusicEnabled(false);
                    advancePhase();
                }
                break;
            case 1:
                if (KeyInput.matchesAction(5, keyCode)) {
                    advancePhase();
                }
                break;
        }
    }

    public void pointerPressed(int x, int y) {
        switch (phase) {
            case 0:
                // Only touches in a strip two default-font lines high at the bottom of the screen
                // count. A touch in the left quarter is passed on as key code -6 and one in the
                // right quarter as -7, so both go through the same soft-key tests as real keys.
                if (y > GameView.screenHeight - (Font.getDefaultFont().getHeight() << 1)) {
                    if (x < (GameView.screenWidth / 4)) {
                        handleKey(-6);
                    } else if (x > (GameView.screenWidth / 4 * 3)) {
                        handleKey(-7);
                    }
                }
                break;
            case 1:
                // A tap is recorded as KEY_NUM5 being held. It is only handled in pointerReleased,
                // and only if that key is still held then.
                KeyInput.pressKey(Canvas.KEY_NUM5);
                break;
        }
    }

    public void pointerReleased() {
        switch (phase) {
            case 0:
                break;
            case 1:
                if (KeyInput.isKeyHeld(Canvas.KEY_NUM5)) {
                    handleKey(Canvas.KEY_NUM5);
                    KeyInput.releaseKey(Canvas.KEY_NUM5);
                }
                break;
        }
    }
}
