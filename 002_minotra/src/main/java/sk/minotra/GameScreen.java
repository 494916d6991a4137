/*
 * Runs one gameplay level and its result dialog. loadResources must run before createScene,
 * because it builds the layers and the number font that the scenes and layoutResult use.
 * createScene builds the gameplay scene: the background, the drop layer, the level bar and the
 * exit button. After that, handleEvent drives the game on each action 7 from that scene: it
 * shoots, updates, counts hits and draws onto the background. When the game is over and no drops
 * remain, it builds the result scene and lays it out. Images and sprites are held in static fields
 * and loaded lazily, so later instances reuse them instead of reloading.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import sk.minotra.config.ConfigStore;
import sk.minotra.ui.GameCanvas;
import sk.minotra.ui.GameObjectList;
import sk.minotra.ui.HitTester;
import sk.minotra.ui.Scene;
import sk.minotra.ui.event.GameEvent;
import sk.minotra.ui.event.GameEventListener;
import sk.minotra.ui.res.NumberFont;
import sk.minotra.ui.res.ScreenSkin;
import sk.minotra.ui.style.RenderGroup;
import sk.minotra.ui.style.SpriteLayer;

/**
 * Listens to its own scenes and buttons and tells them apart in handleEvent by component id: 4 is
 * the exit button, 7 the result scene, 12 the result button and 10000 the gameplay scene.
 */
public final class GameScreen implements GameEventListener {
    
    private GameCanvas canvas;
    private Navigator navigator;

    private ScreenSkin skin;
    
    // Game layers
    private RenderGroup menuLayer;
    private RenderGroup gameLayer;
    private SpriteLayer upButtonLayer;
    private SpriteLayer downButtonLayer;
    private SpriteLayer numberLayer;
    private SpriteLayer resultLayer;
    /**
     * Static, like the images below, so each one is loaded at most once per run and shared by
     * every GameScreen.
     */
    private static Sprite peeBarSprite;
    private static Image peeBarUnactiveImage;
    private static Image peeBarActiveImage;
    
    // Dynamic resources
    private static NumberFont numberFont;
    private static String dcSkinPath = "/dcSkin.png";
    private static Sprite dcSkinSprite;
    private static String dbSkinPath = "/dbSkin.png";
    private static Sprite dbSkinSprite;
    private static Image bgImage;
    private static Image numBigImage;
    /**
     * Glyph order inside numBig.png; each entry of the digitWidths table with the same index is
     * that glyph's width.
     */
    private static char digits[] = {'1','2','3','4','5','6','7','8','9','0', '%'};
    private static Image handUpImage;
    private static Image handDownImage;
    private static Image starBigImage;
    
    // Digit widths, depending on the size of numBig.png
    private static short[] digitWidths;
    
    // Target area in the background image
    private HitTester focusRect;
    /**
     * Copy of focusRect that is moved by the current aim offset on each tick, so focusRect stays
     * the unmoved base.
     */
    private HitTester touchRect;
    
    // Game logic
    private LevelState gameState;
    /**
     * Owns the flying drops; most of its calls below are static, so drop state is shared rather
     * than held per instance.
     */
    private ShooterLevel hudBar;
    private static ConfigStore configStore;
    private static Sprite peeDropSprite;

    /**
     * configStore is static, so each new GameScreen replaces the store that loadConfig uses.
     * loadConfig throws NullPointerException until one GameScreen exists.
     */
    public GameScreen(MIDlet midlet, GameCanvas canvas, Navigator navigator) {

        this.canvas = canvas;
        this.navigator = navigator;
        
        gameState = new LevelState();
        hudBar = new ShooterLevel(new TimerModel());
        configStore = new ConfigStore("game.conf", gameState);
        
        skin = new ScreenSkin(midlet, "/g.csr");
        
    }

    /**
     * Rebuilds all layers on each call, but reuses any static image or sprite that is already
     * loaded.
     */
    public void loadResources() {         

        
        if(numBigImage == null) {
            numBigImage = ImageUtil.loadImage("/numBig.png");
        }     
       
        final int  bg_wdth = numBigImage.getWidth();
        
       // Picks the glyph widths by exact strip width, one table per supported image size. Each
       // table sums to the strip width: 13+23+23+23+21+21+23+24+22+22+13 = 228.
       if (bg_wdth == 228) {
           digitWidths = new short[] { 13, 23, 23, 23, 21, 21, 23, 24, 22, 22, 13 };
       } else if (bg_wdth == 406) {
           digitWidths = new short[] { 22, 41, 42, 41, 38, 39, 41, 41, 39, 38, 24 };
       } else if (bg_wdth == 574) {
           digitWidths = new short[] { 30, 58, 60, 59, 55, 55, 58, 59, 54, 54, 32 };
       } else if (bg_wdth == 765) {
           digitWidths = new short[] { 40, 77, 79, 78, 73, 73, 78, 79, 73, 72, 43 };
       } else if (bg_wdth == 854) {
           digitWidths = new short[] { 46, 87, 88, 86, 81, 81, 86, 88, 81, 81, 49 };
       } else if (bg_wdth == 1147) {
           digitWidths = new short[] { 61, 116, 119, 116, 109, 109, 116, 118, 109, 109, 65 };
       }
       
        //
        // initialize layers and their content
        //
        
        // Numbers
        numberFont = new NumberFont(numBigImage, digits, digitWidths, 1, digitWidths[0]);

        // menu (back) layer        
        menuLayer = new RenderGroup();        
        // The back layer of the gameplay scene; handleEvent repaints the scene built on it on each
        // tick.
        menuLayer.setColor(0); 
        
        // result dialog layer
        gameLayer = new RenderGroup();
        // Shared by the result dialog; createSprite slices the image into a 3 by 3 grid of frames.
        if(dcSkinSprite == null) {
            dcSkinSprite = ImageUtil.createSprite(ImageUtil.loadImage(dcSkinPath), 3, 3);
        }
        gameLayer.setSprite(dcSkinSprite);
        gameLayer.setColor(16636160);
        
        // icon layer
        upButtonLayer = new SpriteLayer(); 
        upButtonLayer.setFont(Navigator.defaultFont);
        upButtonLayer.setFocusedFont(Navigator.defaultFont);
        upButtonLayer.setColor(-1);
        upButtonLayer.setFocusedColor(-1);
                
        // down button layer
        downButtonLayer = new SpriteLayer();
        // Loaded here because both the exit button layer and the result layer below use this
        // sprite.
        if(dbSkinSprite == null) {
            dbSkinSprite = ImageUtil.createSprite(ImageUtil.loadImage(dbSkinPath), 3, 1);
        }        
        downButtonLayer.setSprite(dbSkinSprite);
        downButtonLayer.setFont(Navigator.buttonFont);
        downButtonLayer.setColor(-1);
        downButtonLayer.setFocusedColor(-1);
        
        // number layer
        numberLayer = new SpriteLayer();
        numberLayer.setFont(numberFont);
        numberLayer.setFocusedFont(numberFont);
        numberLayer.setColor(-1);
        numberLayer.setFocusedColor(-1);
        
        // result layer
        resultLayer = new SpriteLayer();
        if(dbSkinSprite == null) {
            dbSkinSprite = ImageUtil.createSprite(ImageUtil.loadImage(dbSkinPath), 3, 1);
        } 
        resultLayer.setSprite(dbSkinSprite);
        resultLayer.setFocusedSprite(dbSkinSprite);
        resultLayer.setFont(Navigator.defaultFont);
        resultLayer.setColor(-1);
        resultLayer.setFocusedColor(-1);
        
    }

    /**
     * Needs loadResources first, because it reads downButtonLayer and, indirectly, the static
     * sprites that loadResources fills.
     */
    public Scene createScene() {
    	
        // Menu Scene
        Scene menuScene = new Scene(menuLayer, canvas.getContext().getInputHandler());
        menuScene.setId(10000);
        menuScene.setBounds(new HitTester(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight));
        menuScene.setActionListener(this);
        menuScene.setKeyListener(this);
        
        // Prepare background and focus rect
        bgImage = null;
        System.gc();
        
        Image bgOriginImage = ImageUtil.loadImage("/bg.png");
        // A PNG loaded from a resource is immutable in MIDP, so it is copied into a blank mutable
        // image whose Graphics ShooterLevel.drawOnto can later paint on.
        bgImage = Image.createImage(bgOriginImage.getWidth(), bgOriginImage.getHeight());
        Graphics bgGraphic = bgImage.getGraphics();
        bgGraphic.drawImage(bgOriginImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        System.gc();
           
        
        int bg_w = bgImage.getWidth();
        int bg_h = bgImage.getHeight();
        
        // The target area is chosen by the exact background size, one rectangle per supported
        // image in that image's own pixels.
        if(bg_w == 200 && bg_h == 143) {
            
        	focusRect = new HitTester(84, 61, 33, 37);
        	        	 
        } else if(bg_w == 205 && bg_h == 175) {
            
        	focusRect = new HitTester(84, 77, 34, 39);
        	        	 
        } else if(bg_w == 246 && bg_h == 236) {
            
        	focusRect = new HitTester(98, 98, 50, 60);
        	
        } else if(bg_w == 313 && bg_h == 230) {
            
        	focusRect = new HitTester(134, 101, 47, 56);
        	        	
        } else if(bg_w == 320 && bg_h == 195) {
            
        	focusRect = new HitTester(140, 83, 39, 45);
        	
        } else if(bg_w == 340 && bg_h == 290) {
            
        	focusRect = new HitTester(138, 128, 64, 74);
        	
        } else if(bg_w == 360 && bg_h == 320) {
            
        	focusRect = new HitTester(149, 141, 62, 78);
        	
        } else if(bg_w == 340 && bg_h == 340) {
            
        	focusRect = new HitTester(137, 157, 66, 80);
        	        	 
        } else if(bg_w == 362 && bg_h == 376) {
            
        	focusRect = new HitTester(150, 170, 62, 78);
        	        	
        } else if(bg_w == 400 && bg_h == 465) {
            
        	focusRect = new HitTester(166, 216, 69, 92);
        	
        } else if(bg_w == 440 && bg_h == 266) {
            
        	focusRect = new HitTester(194, 114, 53, 61);
        	        	
        } else if(bg_w == 491 && bg_h == 456) {
            
        	focusRect = new HitTester(203, 194, 87, 106);
        	        	
        } else if(bg_w == 450 && bg_h == 510) {
            
        	focusRect = new HitTester(181, 219, 90, 111);
        	
        } else if(bg_w == 540 && bg_h == 530) {
            
        	focusRect = new HitTester(224, 237, 93, 120);
        	
        } else if(bg_w == 600 && bg_h == 680) {
            
        	focusRect = new HitTester(240, 298, 120, 135);
        	
        } else if(bg_w == 600 && bg_h == 350) {
            
        	focusRect = new HitTester(269, 150, 65, 83);
        	         	 
        } else if(bg_w == 600 && bg_h == 390) {
                
        	focusRect = new HitTester(268, 166, 65, 83);

        } else if(bg_w == 687 && bg_h == 687) {
                
        	focusRect = new HitTester(278, 305, 130, 150);

        } else if(bg_w == 720 && bg_h == 750) {
                
        	focusRect = new HitTester(296, 343, 130, 150);  
        	
        } else if(bg_w == 720 && bg_h == 928) {
                
        	focusRect = new HitTester(287, 438, 150, 180);  
        	
        } else if(bg_w == 880 && bg_h == 1050) {
                
        	focusRect = new HitTester(356, 447, 170, 210);  
        	
        }
        
        // Shifts from image coordinates to screen coordinates, assuming the background is centred.
        // Example: a 320-wide background on a 240-wide screen gives x = 140 - (320 - 240) / 2 =
        // 100. A background narrower than the screen makes the offset negative and pushes x right.
        focusRect.x -= (bg_w - GameCanvas.screenWidth) / 2;
        focusRect.y -= (bg_h - GameCanvas.screenHeight) / 2;
        
        // Starts as a copy of focusRect; handleEvent later moves only touchRect, so hit tests can
        // add the aim offset to a fixed base.
        touchRect = new HitTester(focusRect);        
       
        // Gameplay view (background)
        GameView view = new GameView();
        // bgImage is the same mutable image that handleEvent paints the drops onto, so the marks
        // stay in the background.
        view.background = bgImage;
        GameObjectList backgroundList = new GameObjectList(view);
        backgroundList.setId(2);
        backgroundList.setBounds(new HitTester(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight));
        menuScene.add(backgroundList);
        

        // Pee drops
        hudBar.setId(3);
        hudBar.setBounds(new HitTester(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight));
        
        if(peeDropSprite == null) {
            peeDropSprite = ImageUtil.createSprite(ImageUtil.loadImage("/peeDrop.png"), 4, 1);
        }
        // Shared through a static field, so every level draws its drops with this sprite.
        ShooterLevel.shipSprite = peeDropSprite;
        
        menuScene.add(hudBar);
        
        // Create peeBar
        if (peeBarSprite == null) {
            peeBarSprite = ImageUtil.createSprite(ImageUtil.loadImage("/peeBar.png"), 1, 3);
        }
        if(peeBarUnactiveImage == null) {
            peeBarUnactiveImage = ImageUtil.loadImage("/peeBarUnactive.png");
        }
        if(peeBarActiveImage == null) {
            peeBarActiveImage = ImageUtil.loadImage("/peeBarActive.png");
        }
        PanelSprites peeBar = new PanelSprites();
        peeBar.barSprite = peeBarSprite;
        peeBar.inactiveImage = peeBarUnactiveImage;
        peeBar.activeImage = peeBarActiveImage;
        
        GameObjectList peeBarList = new GameObjectList(peeBar, false);
        peeBarList.setId(5);
        // Starts full: both values are the remaining amount. handleEvent later sends {remaining,
        // max} after each shot.
        peeBarList.setValues(new int[] {gameState.getRemaining(), gameState.getRemaining()});     
        // Placed a fifteenth of the screen in from the left and spans the middle three quarters of
        // the height. With screenHeight 320 it starts at y 40 and is 240 tall.
        peeBarList.setBounds(new HitTester(GameCanvas.screenWidth / 15, GameCanvas.screenHeight / 8, peeBarSprite.getWidth(), GameCanvas.screenHeight - GameCanvas.screenHeight / 4));
        
        // down button
        GameObjectList hand = new GameObjectList(downButtonLayer, false);
        hand.setId(4);

        // Skin text 7 holds a language code; for "ru" the key hint shows the Cyrillic letter
        // instead of P.
        if(skin.getText(7).equals("ru"))
            hand.setContent("x (\u0425)");
        else
            hand.setContent("x (P)");
        
        hand.setActionListener(this);
        // Sized to the button's preferred size and anchored to the bottom-right corner of the
        // screen.
        hand.setBounds(new HitTester(GameCanvas.screenWidth - downButtonLayer.getPreferredBounds(hand).width, GameCanvas.screenHeight - downButtonLayer.getPreferredBounds(hand).height, 
        		downButtonLayer.getPreferredBounds(hand).width, downButtonLayer.getPreferredBounds(hand).height));        
                
        // Add lists to menuScene
        menuScene.add(peeBarList);
        menuScene.add(hand);
        menuScene.setFocus(hand);

        // Tells the level state how large the background really is, which can differ from the
        // screen size that focusRect was shifted by.
        gameState.setBackgroundSize(bgImage.getWidth(), bgImage.getHeight());
        menuScene.setActive(hudBar);
        
        return menuScene;
    }
    
    /**
     * Top edge of the result button, raised above the screen bottom by the sprite height plus half
     * its width. With a 30x20 sprite and screenHeight 320, it gives 320 - 20 - 15 = 285.
     */
    private static int getPanelBottom() {
        return GameCanvas.screenHeight - dbSkinSprite.getHeight() - dbSkinSprite.getWidth() / 2;
    }

    /**
     * Lays out the result scene that handleEvent has just filled. It needs components 8, 12 and
     * 13, handUpImage and starBigImage, and stars with ids 9 to 11 that may be missing.
     */
    private void layoutResult(Scene resultScene) {
       
        GameObjectList scoreList = (GameObjectList)resultScene.findById(12);           
        GameObjectList per = (GameObjectList)resultScene.findById(8);        
        String tempStr = (String)per.getContent();
       
        // Measures the panel with "100%", the widest score text, so that the panel width does not
        // change with the score; the real text is put back right after.
        per.setContent("100%");
        int textWidth = per.getStyle().getPreferredBounds(per).width;
        per.setContent(tempStr);
       
        // Room for three stars with two gaps of a quarter star each. A 40-pixel star gives 120 +
        // 20 = 140.
        int minWidth = 3 * starBigImage.getWidth() + 2 * (starBigImage.getWidth() / 4);
 
        int h_margin = resultScene.getStyle().getPreferredBounds(resultScene).width / 4;
        int v_margin = resultScene.getStyle().getPreferredBounds(resultScene).height / 4;
        
        int starMargin = starBigImage.getHeight() / 4;  
        
        int panelWidth = (textWidth > minWidth ? textWidth : minWidth) + 2 * h_margin;
        
        // Vertical stack: the hand icon, a gap, the percentage, a gap, the star row and a last
        // gap, plus top and bottom margins.
        int panelHeight = 2 * v_margin + starMargin * 3 + starBigImage.getHeight() + numberLayer.getFont().getHeight() + handUpImage.getHeight();

        // Centres the panel between the top of the screen and the result button, and clamps it at
        // 0 when the panel is taller than that space.
        int top = (getPanelBottom() - panelHeight) / 2;
       
        if(top < 0) {
            top = 0;
        }
        
        resultScene.setBounds( new HitTester((GameCanvas.screenWidth - panelWidth) / 2, top, panelWidth, panelHeight) );
        
        // grow the content rect by the margins
        HitTester panelRect = gameLayer.getContentBounds(resultScene);
        panelRect.x -= h_margin;
        panelRect.width += 2 * h_margin;
        panelRect.y -= v_margin;
        panelRect.height += 2 * v_margin;
                
        // Layout hand icon
        int yPos = panelRect.y;
        
        resultScene.findById(13).setBounds(new HitTester(panelRect.x + (panelRect.width - handUpImage.getWidth()) / 2, yPos,
        		handUpImage.getWidth(), handUpImage.getHeight()));
        
        yPos += handUpImage.getHeight() + starMargin; 

        per.setBounds(new HitTester(panelRect.x, yPos, panelRect.width, numberLayer.getFont().getHeight()));
        yPos += numberLayer.getFont().getHeight() + starMargin;
           
        // Only as many stars exist as getStarCount gave, so missing ids are skipped. Star 1 is
        // centred and the others sit 5/4 of a star width to each side. With a 40-pixel star and
        // centre 120, x is 50, 100 and 150, which leaves the same 10-pixel gap as minWidth.
        for (int i = 0; i < 3; ++i) {
            if (resultScene.findById(9 + i) != null) {
                resultScene.findById(9 + i).setBounds(new HitTester(panelRect.getCenterX() - (starBigImage.getWidth() / 2) - 
                    (5 * starBigImage.getWidth()) / 4 + i * (5 * starBigImage.getWidth()) / 4, yPos, starBigImage.getWidth(),starBigImage.getHeight()));                
            }
        }
                        
        // The result button is centred horizontally at getPanelBottom, below the panel rather than
        // inside it.
        scoreList.setBounds(new HitTester((GameCanvas.screenWidth - resultLayer.getPreferredBounds(scoreList).width) / 2, getPanelBottom(), 
        		resultLayer.getPreferredBounds(scoreList).width, resultLayer.getPreferredBounds(scoreList).height));
       
    }

    public void handleEvent(final GameEvent e) {

        // Only these four ids matter; events from any other source are ignored.
        switch (e.getSource().getId()) {
        	
            case 4: {
            	
                if (e.getAction() == 0) {
                    navigator.showScreen(1);
                }
            }
            break;

            case 7: {
            	
                // sound
                if (e.getAction() == 2) {
                	
                    // A score above 50 counts as a win here, the same threshold used for the hand
                    // image and the button text.
                    if (gameState.getScore() > 50) {
                        SoundSettings.player.play(SoundSettings.winSound, 1);
                    } else {
                        SoundSettings.player.play(SoundSettings.loseSound, 1);
                    }
                    
                }
                // no break here by intention, flows down to the result button
            }
            // Reached by the fall-through from case 7, so action 0 on the result scene also
            // navigates to screen 2.
            case 12: {

                if (e.getAction() == 0) {
                    navigator.showScreen(2);
                }
            }
            break;

            case 10000: {
            	
                // Action 7 on the gameplay scene is one game step: it shoots while drops remain
                // and otherwise waits for the last drops to land.
                if (e.getAction() == 7) {
                	
                	// game still running: shoot
                    if (!gameState.isGameOver()) {
                    	
                    	// first shot of the level
                        if ((gameState.getRemaining() == gameState.getMax())) {
                            SoundSettings.player.play(SoundSettings.startSound, 1);
                        }

                        ShooterLevel.shoot();
                        gameState.consume(1);

                        // Checked right after consume, so the empty sound plays on the step in
                        // which the supply reaches zero.
                        if (gameState.getRemaining() == 0) {
                            SoundSettings.player.play(SoundSettings.emptySound, 1);
                        }
                        
                        ((Scene) e.getSource()).findById(5).setValues(new int[] {gameState.getRemaining(), gameState.getMax()});
                        
                    } else if (ShooterLevel.getDropCount() <= 0) {
                    	
                        // finish runs before save, so the stored configuration includes the
                        // level's final state.
                        gameState.finish();
                        configStore.save();
                        
                        final Navigator nav = Urinator.navigator;
                        
                        Scene resultScene = new Scene(gameLayer, canvas.getContext().getInputHandler()); 
                        resultScene.setId(7);
                        resultScene.setActionListener(this);
                        resultScene.setKeyListener(this);

                        GameObjectList hand = new GameObjectList(upButtonLayer, false);
                        hand.setId(13);
                        
                        if (handUpImage == null) {
                            handUpImage = ImageUtil.loadImage("/handUp.png");
                        }
                        if (handDownImage == null) {
                            handDownImage = ImageUtil.loadImage("/handDown.png");
                        }

                        // The same score threshold picks the hand image here and the button text
                        // below, so both agree on win or lose.
                        hand.setContent(gameState.getScore() > 50 ? handUpImage : handDownImage);
                        hand.setVisible(true);
                        resultScene.add(hand);

                        GameObjectList per = new GameObjectList(numberLayer, false);
                        per.setId(8);
                        per.setContent(gameState.getScore() + "%");
                        per.setVisible(true);
                        resultScene.add(per);
                        
                        if (starBigImage == null) {
                            starBigImage = ImageUtil.loadImage("/starBig.png");
                        }

                        // -----------------------------------
                        // add stars for this level
                        // -----------------------------------
                        for (int i = 0; i < LevelState.getStarCount(gameState.getScore()); ++i) {
                            GameObjectList star = new GameObjectList(upButtonLayer, false);
                            star.setId(9 + i);
                            star.setContent(starBigImage);
                            star.setVisible(true);
                            resultScene.add(star);
                        }

                        // -----------------------------------
                        // result button
                        // -----------------------------------
                        GameObjectList scoreList = new GameObjectList(resultLayer, true);
                        scoreList.setId(12);
                        scoreList.setContent(skin.getText((gameState.getScore() > 50 ? 5 : 6)));
                        scoreList.setActionListener(this);
                        scoreList.setVisible(true);
                        resultScene.add(scoreList);
                        
                        // Must follow all add calls, because the layout looks up components 8, 9
                        // to 11, 12 and 13 by id.
                        layoutResult(resultScene);

                        nav.showScene(resultScene);
                        
                        Vibrator.vibrate(300);
                        
                        // Leaves the switch so that the update and drawing below do not run on the
                        // step that shows the result.
                        break;
                    }
                    
                    ShooterLevel.update();
                    gameState.update();
                    
                    // The target moves with the aim: focusRect is the fixed base and only
                    // touchRect is moved, so offsets do not pile up between steps.
                    touchRect.x = focusRect.x + LevelState.aimOffsetX;
                    touchRect.y = focusRect.y + LevelState.aimOffsetY;
                    gameState.addHits(ShooterLevel.countHits(touchRect));

                    // Paints the drops into the mutable background image that GameView shows, then
                    // the repaint below makes the change visible.
                    ShooterLevel.drawOnto(bgImage);

                    // redraw the scene
                    e.getSource().repaint();
                    
                } else if (e.getAction() == 25) {
                	
                    ShooterLevel.finishEffect();
                }
            }
            break;
        }// switch
    }

    /**
     * Sets the same cycle on both the level state and the drop logic, so that the two stay in step
     * for the new level.
     */
    public void resetLevel(int cycle) {
    	
        ShooterLevel.reset();
        gameState.setLevel(cycle);
        ShooterLevel.setLevel(cycle);
        
    }

    /**
     * If opening the store fails, the store is created and then opened once more.
     */
    public static void loadConfig() {
        if (!configStore.open()) {
            configStore.create();
            configStore.open();
        }
    }
}
