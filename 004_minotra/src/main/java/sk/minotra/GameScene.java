/*
 * Runs one game level as a scene: loadResources builds the number font, backgrounds and themes,
 * and must run first because createScene uses sceneBg, buttonTheme and dbSprite. createScene then
 * builds a full-screen scene holding the background, the shot pool, a level bar and five buttons,
 * with this object as the listener for all of them. Every event comes back through onEvent, which
 * tells sources apart by the type numbers set here. Tick events advance LevelState and ShotPool
 * and count hits in a target rectangle; once the level is complete and no shots are active, the
 * view is replaced by a result panel. loadConfig reads the static config that only the constructor
 * assigns, so a GameScene must exist before it is called.
 */
package sk.minotra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import sk.minotra.ui.HitTester;
import sk.minotra.ui.Scene;
import sk.minotra.ui.ScreenInfo;
import sk.minotra.ui.data.GameData;
import sk.minotra.ui.data.NumberFont;
import sk.minotra.ui.event.GameEvent;
import sk.minotra.ui.event.GameListener;
import sk.minotra.ui.skin.Background;
import sk.minotra.ui.skin.Theme;

public final class GameScene implements GameListener
{
   private sk.minotra.ui.ScreenInfo screenInfo;
   private ScreenManager manager;
   private GameData gameData;

   private static String dcSkinPath = "/dcSkin.png";
   private static Sprite dcSprite;
   private static String dbSkinPath = "/dbSkin.png";
   private static Sprite dbSprite;

   /**
    * These images and sprites are static and loaded only while still null, so all GameScene
    * instances share them across levels; bgImage is the exception and is reloaded by each
    * createScene call.
    */
   private static Image numBigImage;
   private static Image bgImage;
   private static Image handUpImage, handDownImage;
   private static Sprite dropSprite, barSprite;
   private static Image barUnactiveImage, barActiveImage;
   private static Image  starImage;

   private Background sceneBg, panelBg;
   private sk.minotra.ui.skin.Theme plainTheme;
   private sk.minotra.ui.skin.Theme buttonTheme;
   private sk.minotra.ui.skin.Theme numberTheme;
   private sk.minotra.ui.skin.Theme textTheme;
   /**
    * Glyph characters in the order they appear in the big number image; digitWidths holds the
    * width of each glyph at the same index.
    */
   private static char digitChars[] =               {'1',  '2',  '3',  '4',  '5',  '6',  '7',  '8',  '9',  '0',  '%'};
   private static short digitWidths[];
   private static NumberFont bigNumbers;
   /**
    * bgRect is the target area in screen coordinates; shotRect is its copy, moved by the camera on
    * each tick and passed to countHits.
    */
   private sk.minotra.ui.HitTester bgRect, shotRect;

   private LevelState progress;
   private ShotPool shotPool;
   private static sk.minotra.config.ConfigStore config;
   
   /**
    * Creates the level state and shot pool for this scene; images are loaded later, in
    * loadResources and createScene.
    */
   public GameScene(MIDlet parent, sk.minotra.ui.ScreenInfo scrI, ScreenManager manager)
   {
      this.screenInfo = scrI;
      this.manager = manager;

      progress = new LevelState();
      shotPool = new ShotPool(new ParticleRenderer());
      // config is static, so each new GameScene replaces the store that loadConfig and the result
      // panel write to.
      config = new sk.minotra.config.ConfigStore("game.conf", progress);
      gameData = new GameData(parent, "/g.csr");
   }
   
   /**
    * Images and sprites loaded by an earlier instance are reused, but the themes and backgrounds
    * are rebuilt on every call.
    */
   public void loadResources()
   {
      if(numBigImage == null)
         numBigImage = RandomUtil.loadImage("/numBig.png");

      // glyph widths for each supported size of the big number image
      switch(numBigImage.getWidth())
      {
         // Each table lists glyph widths from left to right and sums to the image width, e.g.
         // 13+23+23+23+21+21+23+24+22+22+13 = 228, so the glyphs sit side by side with no gaps.
         case 228:
            digitWidths = new short[]{ 13, 23, 23, 23, 21, 21, 23, 24, 22, 22, 13};
            break;
         case 406:
            digitWidths = new short[] {22,   41,   42,   41,   38,   39,   41,   41,   39,   38,  24 };
            break;
         case 574:
            digitWidths = new short[] {30,   58,   60,   59,   55,   55,   58,   59,   54,   54,  32 };
            break;
         case 765:
            digitWidths = new short[] {40,   77,   79,   78,   73,   73,   78,   79,   73,   72,  43 };
            break;
         case 854:
            digitWidths = new short[] {46,   87,   88,   86,   81,   81,   86,   88,   81,   81,  49 };
            break;
         case 1147:
            digitWidths = new short[] {61,   116,   119,   116,   109,   109,   116,   118,   109,   109,  65};
            break;
      }
      bigNumbers = new NumberFont(numBigImage, digitChars, digitWidths, 1, digitWidths[0]);

      sceneBg = new Background();
      sceneBg.setColor(0x000000);

      panelBg = new Background();
      if(dcSprite == null)
         dcSprite = RandomUtil.createSprite(RandomUtil.loadImage(dcSkinPath), 3, 3);
      panelBg.setSprite(dcSprite);
      panelBg.setColor(0xfdd900);
      
      plainTheme = new Theme();
      plainTheme.setFont(ScreenManager.defaultFont);
      plainTheme.setFocusFont(ScreenManager.defaultFont);
      plainTheme.setColor(-1);
      plainTheme.setFocusColor(-1);

      buttonTheme = new Theme();
      if(dbSprite == null)
         dbSprite = RandomUtil.createSprite(RandomUtil.loadImage(dbSkinPath), 3, 1);

      buttonTheme.setSprite(dbSprite);
      buttonTheme.setFont(ScreenManager.buttonFont);
      buttonTheme.setColor(-1);
      buttonTheme.setFocusColor(-1);

      numberTheme = new Theme();
      numberTheme.setFont(bigNumbers);
      numberTheme.setFocusFont(bigNumbers);
      numberTheme.setColor(-1);
      numberTheme.setFocusColor(-1);

      textTheme = new Theme();
      if(dbSprite == null)
         dbSprite = RandomUtil.createSprite(RandomUtil.loadImage(dbSkinPath), 3, 1);
      textTheme.setSprite(dbSprite);
      textTheme.setFocusSprite(dbSprite);
      textTheme.setFont(ScreenManager.defaultFont);
      textTheme.setColor(-1);
      textTheme.setFocusColor(-1);
   }

   /**
    * Builds a fresh scene on each call and reloads the background, so anything drawn into the
    * previous bgImage is discarded.
    */
   public sk.minotra.ui.Scene createScene()
   {
      sk.minotra.ui.Scene scene = new sk.minotra.ui.Scene(sceneBg, screenInfo.getGraphics());
      // onEvent matches type 10000 to recognise tick events from this scene.
      scene.setType(10000);
      scene.setBounds(new sk.minotra.ui.HitTester(0, 0, sk.minotra.ui.ScreenInfo.screenWidth, sk.minotra.ui.ScreenInfo.screenHeight));
      scene.setListener(this);
      scene.setStateListener(this);

      // Dropping the old background and collecting before the load lets the previous image be
      // freed first; the second collection frees the loaded immutable image once it has been
      // copied.
      bgImage = null;
      System.gc();
      Image temp = RandomUtil.loadImage("/bg.png");
      // Image.createImage(width, height) returns a mutable image, and in MIDP only mutable images
      // give a Graphics, so this copy lets ShotPool.draw paint onto bgImage later.
      bgImage = Image.createImage(temp.getWidth(), temp.getHeight());
      Graphics g = bgImage.getGraphics();
      g.drawImage(temp, 0, 0, Graphics.TOP|Graphics.LEFT);
      System.gc();
      temp = bgImage;

      int imgWidth = temp.getWidth();
      int imgHeight = temp.getHeight();

      // target area inside the background image for each supported image size
      if (imgWidth == 200 && imgHeight == 143)
    	  bgRect = new sk.minotra.ui.HitTester(84, 61, 33, 37);
      else if (imgWidth == 205 && imgHeight == 175)
    	  bgRect = new sk.minotra.ui.HitTester(84, 77, 34, 39);
      else if (imgWidth == 246 && imgHeight == 236)
    	  bgRect = new sk.minotra.ui.HitTester(98, 98, 50, 60);
      else if (imgWidth == 313 && imgHeight == 230) 
    	  bgRect = new sk.minotra.ui.HitTester(134, 101, 47, 56);
      else if (imgWidth == 320 && imgHeight == 195)
    	  bgRect = new sk.minotra.ui.HitTester(140, 83, 39, 45);
      else if (imgWidth == 340 && imgHeight == 290)
    	  bgRect = new sk.minotra.ui.HitTester(138, 128, 64, 74);
      else if (imgWidth == 360 && imgHeight == 320)
    	  bgRect = new sk.minotra.ui.HitTester(149, 141, 62, 78);
      else if (imgWidth == 340 && imgHeight == 340)
    	  bgRect = new sk.minotra.ui.HitTester(137, 157, 66, 80);
      else if (imgWidth == 362 && imgHeight == 376)
    	  bgRect = new sk.minotra.ui.HitTester(150, 170, 62, 78);
      else if (imgWidth == 400 && imgHeight == 465)
    	  bgRect = new sk.minotra.ui.HitTester(166, 216, 69, 92);
      else if (imgWidth == 440 && imgHeight == 266)
    	  bgRect = new sk.minotra.ui.HitTester(194, 114, 53, 61);
      else if (imgWidth == 491 && imgHeight == 456)
    	  bgRect = new sk.minotra.ui.HitTester(203, 194, 87, 106);
      else if (imgWidth == 450 && imgHeight == 510)
    	  bgRect = new sk.minotra.ui.HitTester(181, 219, 90, 111);
      else if (imgWidth == 540 && imgHeight == 530)
    	  bgRect = new sk.minotra.ui.HitTester(224, 237, 93, 120);
      else if (imgWidth == 600 && imgHeight == 680)
    	  bgRect = new sk.minotra.ui.HitTester(240, 298, 120, 135);
      else if (imgWidth == 600 && imgHeight == 350)
    	  bgRect = new sk.minotra.ui.HitTester(269, 150, 65, 83);
      else if (imgWidth == 600 && imgHeight == 390)
    	  bgRect = new sk.minotra.ui.HitTester(268, 166, 65, 83);
      else if (imgWidth == 687 && imgHeight == 687)
    	  bgRect = new sk.minotra.ui.HitTester(278, 305, 130, 150);
      else if (imgWidth == 720 && imgHeight == 750)
    	  bgRect = new sk.minotra.ui.HitTester(296, 343, 130, 150);
      else if (imgWidth == 720 && imgHeight == 928)
    	  bgRect = new sk.minotra.ui.HitTester(287, 438, 150, 180);
      else if (imgWidth == 880 && imgHeight == 1050)
    	  bgRect = new sk.minotra.ui.HitTester(356, 447, 170, 210);
      // Moves the rectangle from image coordinates to screen coordinates, taking the image as
      // centred on the screen. For a 320x195 image on a 240x320 screen, x = 140 - 80/2 = 100 and y
      // = 83 - (-125/2) = 83 + 62 = 145, because Java division truncates toward zero.
      bgRect.x -= ((imgWidth - sk.minotra.ui.ScreenInfo.screenWidth) / 2);
      bgRect.y -= ((imgHeight - sk.minotra.ui.ScreenInfo.screenHeight) / 2);
      // Starting shotRect as a copy lets the per-tick camera shift in onEvent be applied to it
      // while bgRect stays unchanged.
      shotRect = new sk.minotra.ui.HitTester(bgRect);

      BgPainter painter = new BgPainter();
      painter.image = bgImage;
      sk.minotra.ui.Element entity = new sk.minotra.ui.Entity(painter);
      entity.setType(2);
      entity.setBounds(new sk.minotra.ui.HitTester(0, 0, sk.minotra.ui.ScreenInfo.screenWidth, sk.minotra.ui.ScreenInfo.screenHeight));
      scene.addEntity(entity);

      // The drop sprite reaches the pool through the static ShotPool.bulletSprite, so every pool
      // uses the same sprite.
      shotPool.setType(3);
      shotPool.setBounds(new sk.minotra.ui.HitTester(0, 0, sk.minotra.ui.ScreenInfo.screenWidth, sk.minotra.ui.ScreenInfo.screenHeight));
      if(dropSprite == null)
         dropSprite = RandomUtil.createSprite(RandomUtil.loadImage("/peeDrop.png"), 4, 1);
      ShotPool.bulletSprite = dropSprite;
      scene.addEntity(shotPool);

      if(barSprite == null)
         barSprite = RandomUtil.createSprite(RandomUtil.loadImage("/peeBar.png"), 1, 3);
      if(barUnactiveImage == null)
         barUnactiveImage = RandomUtil.loadImage("/peeBarUnactive.png");
      if(barActiveImage == null)
         barActiveImage = RandomUtil.loadImage("/peeBarActive.png");
      BarPainter barPainter = new BarPainter();
      barPainter.sprite = barSprite;
      barPainter.unactiveImage = barUnactiveImage;
      barPainter.activeImage = barActiveImage;
      entity = new sk.minotra.ui.Entity(barPainter, false);
      entity.setType(5);
      // The values start as {remaining, remaining}; on each tick onEvent replaces them with
      // {remaining, target}, finding this entity by type 5.
      entity.setValues(new int[]{ progress.getRemaining(), progress.getRemaining() });
      // Leaves an eighth of the screen height above and below the bar, at a fifteenth of the width
      // from the left: on a 320-high screen, y = 40 and the height is 320 - 80 = 240.
      entity.setBounds(new sk.minotra.ui.HitTester(ScreenInfo.screenWidth / 15, ScreenInfo.screenHeight / 8, barSprite.getWidth(), ScreenInfo.screenHeight - ScreenInfo.screenHeight / 4));
      
      sk.minotra.ui.Entity closeButton = new sk.minotra.ui.Entity(buttonTheme, false);
      closeButton.setType(4);
      closeButton.setText("x");
      closeButton.setListener(this);

      // The margin is half the button skin width; getBottomY uses the same margin, so the result
      // panel's button lines up with these buttons.
      int buttonMargin = dbSprite.getWidth()/2;

      sk.minotra.ui.Entity leftButton = new sk.minotra.ui.Entity(buttonTheme, false);
      leftButton.setType(21);
      leftButton.setText("<");
      leftButton.setBounds(new sk.minotra.ui.HitTester(buttonMargin, ScreenInfo.screenHeight - buttonTheme.measure(leftButton).height - buttonMargin, buttonTheme.measure(leftButton).width, buttonTheme.measure(leftButton).height));
      leftButton.setListener(this);
      scene.addEntity(leftButton);

      sk.minotra.ui.Entity rightButton = new sk.minotra.ui.Entity(buttonTheme, false);
      rightButton.setType(22);
      rightButton.setText(">");
      // x = 2*margin + width is one margin to the right of the left button, which assumes both
      // buttons have the same width; y reuses the left button's height.
      rightButton.setBounds(new sk.minotra.ui.HitTester(2*buttonMargin + buttonTheme.measure(rightButton).width, ScreenInfo.screenHeight - buttonTheme.measure(leftButton).height - buttonMargin, buttonTheme.measure(rightButton).width, buttonTheme.measure(rightButton).height));
      rightButton.setListener(this);
      scene.addEntity(rightButton);

      sk.minotra.ui.Entity topButton = new sk.minotra.ui.Entity(buttonTheme, false);
      topButton.setType(23);
      topButton.setText("U");
      // The up and down buttons form a column at the right edge, with this one a full button
      // height plus margin above the bottom one: y = screenHeight - 2*(margin + height).
      topButton.setBounds(new sk.minotra.ui.HitTester(ScreenInfo.screenWidth - buttonTheme.measure(topButton).width - buttonMargin, ScreenInfo.screenHeight - (buttonMargin + buttonTheme.measure(topButton).height) * 2,
         buttonTheme.measure(topButton).width, buttonTheme.measure(topButton).height));
      topButton.setListener(this);
      scene.addEntity(topButton);

      sk.minotra.ui.Entity bottomButton = new sk.minotra.ui.Entity(buttonTheme, false);
      bottomButton.setType(24);
      bottomButton.setText("D");
      bottomButton.setBounds(new sk.minotra.ui.HitTester(ScreenInfo.screenWidth - buttonTheme.measure(bottomButton).width - buttonMargin, ScreenInfo.screenHeight - buttonMargin - buttonTheme.measure(bottomButton).height, 
         buttonTheme.measure(bottomButton).width, buttonTheme.measure(bottomButton).height));
      bottomButton.setListener(this);
      scene.addEntity(bottomButton);

      // The close button sits flush in the top-right corner, with no margin.
      closeButton.setBounds(new sk.minotra.ui.HitTester(ScreenInfo.screenWidth - buttonTheme.measure(closeButton).width, 0, buttonTheme.measure(closeButton).width, buttonTheme.measure(closeButton).height));
      scene.addEntity(entity);
      scene.addEntity(closeButton);
      // The close button is added after the bar, and it holds focus when the scene first shows.
      scene.setFocus(closeButton);
      
      progress.setViewSize(bgImage.getWidth(), bgImage.getHeight());
      scene.setTopEntity(shotPool);

      return scene;
   }

   /**
    * Gives the top y of a button placed one margin above the bottom of the screen, using the
    * margin from createScene and the dbSprite frame height. The result panel's button is placed
    * here, and the panel is centred in the space above it.
    */
   private static int getBottomY()
   {
      return ScreenInfo.screenHeight - dbSprite.getHeight() - dbSprite.getWidth()/2;
   }
   
   /**
    * Lays out the result panel built in onEvent and finds its children by type: 13 is the hand, 8
    * the percent label, 9 to 11 the stars and 12 the button. Run it only after every child has
    * been added and after handUpImage and starImage are loaded.
    */
   private void layoutPanel(sk.minotra.ui.Scene panel)
   {
      int labelHeight = Fonts.current().height(), nextY;

      sk.minotra.ui.Entity button = (sk.minotra.ui.Entity) panel.getEntity(12);
      sk.minotra.ui.Entity text = (sk.minotra.ui.Entity) panel.getEntity(8);
      String originalText = (String) text.getValue();
      // Measuring with the widest label, "100%", keeps the panel width the same for every score;
      // the real text is restored straight after.
      text.setText("100%");

      int textW = text.getRenderer().measure(text).width;
      text.setText(originalText);

      // Leaves room for three stars with two gaps of a quarter star width each; starAreaH, a
      // quarter of the star height, serves as the vertical gap between rows. With 40-pixel stars
      // the area is 120 + (10 << 1) = 140 wide and the gap is 10.
      int starAreaW = 3 * starImage.getWidth() + (starImage.getWidth()/4 << 1), starAreaH = starImage.getHeight()/4;
      int padX = panel.getRenderer().measure(panel).width/4, padY = panel.getRenderer().measure(panel).height/4;
      int contentW = textW > starAreaW ? textW : starAreaW;

      int panelW = contentW + padX * 2;
      // The height stacks the hand image, the label and one row of stars, plus padding at the top
      // and bottom and three row gaps.
      int panelH = handUpImage.getHeight() + labelHeight + starImage.getHeight() + padY * 2 + (2 + 1) * starAreaH;
      int panelX, panelY;

      panelX = (ScreenInfo.screenWidth - panelW) / 2;
      // Centres the panel vertically in the space above the bottom button, clamped to 0 when the
      // content is taller than that space.
      panelY = (getBottomY() - panelH) / 2;
      if(panelY < 0)
         panelY = 0;
      panel.setBounds(new sk.minotra.ui.HitTester(panelX, panelY, panelW, panelH)); // position modal dialog
      // Children are laid out inside the panel background's bounds, grown by the padding on every
      // side.
      sk.minotra.ui.HitTester rect = panelBg.getBounds(panel);
      rect.x -= padX;
      rect.width += 2 * padX;
      rect.y -= padY;
      rect.height += 2 * padY;

      nextY = rect.y;
      panel.getEntity(13).setBounds(new sk.minotra.ui.HitTester(rect.x + (rect.width - handUpImage.getWidth())/2, nextY, handUpImage.getWidth(), handUpImage.getHeight()));
      nextY += handUpImage.getHeight() + starAreaH;
      panel.getEntity(8).setBounds(new sk.minotra.ui.HitTester(rect.x, nextY, rect.width, labelHeight));
      nextY += labelHeight + starAreaH;
      // Only as many stars as the rating were added, so missing types are skipped. Star i's left
      // edge is centerX - w/2 + (i-1)*5w/4, so the middle star is centred and its neighbours sit a
      // quarter width away: for w = 40 and a centre of 120 the edges are 50, 100 and 150.
      for(int i = 0; i < 3; i++)
         if(panel.getEntity(9 + i) != null)
            panel.getEntity(9 + i).setBounds(
               new HitTester(
               rect.centerX()-starImage.getWidth()/2-starImage.getWidth()*5/4+i*starImage.getWidth()*5/4,
               nextY, starImage.getWidth(), starImage.getHeight()));
      // The button goes below the panel at getBottomY, centred horizontally and outside the panel
      // bounds.
      button.setBounds(new HitTester((ScreenInfo.screenWidth-textTheme.measure(button).width)/2, getBottomY(), 
         textTheme.measure(button).width, textTheme.measure(button).height));
   }

   /**
    * Dispatches on source types: 4 is close, 21 to 24 the direction buttons, 10000 the game scene,
    * 7 the result panel and 12 its button. On a direction button, param 24 forwards a keypad key
    * to the shot pool and param 0 clears the moves.
    */
   public void onEvent(GameEvent e)
   {
      sk.minotra.ui.Element source = e.getSource();
      switch(source.getType())
      {
         case 4:
            if(e.getParam() == 0)
               manager.showScreen(1);
            break;
         // Left, right, up and down map to keypad keys 4, 6, 2 and 8, the usual phone keypad
         // directions.
         case 21:
            if(e.getParam() == 24)
               shotPool.onKey((short)0, Canvas.KEY_NUM4, -999);
            else if(e.getParam() == 0)
               ShotPool.clearMoves();
            break;
         case 22:
            if(e.getParam() == 24)
               shotPool.onKey((short)0, Canvas.KEY_NUM6, -999);
            else if(e.getParam() == 0)
               ShotPool.clearMoves();
            break;
         case 23:
            if(e.getParam() == 24)
               shotPool.onKey((short)0, Canvas.KEY_NUM2, -999);
            else if(e.getParam() == 0)
               ShotPool.clearMoves();
            break;
         case 24:
            if(e.getParam() == 24)
               shotPool.onKey((short)0, Canvas.KEY_NUM8, -999);
            else if(e.getParam() == 0)
               ShotPool.clearMoves();
            break;
         case 10000:
            // Param 7 advances the level by one tick.
            if (e.getParam() == 7)
            {
               Scene scene;
               
               // After completion, while shots are still active, the panel waits and the code
               // below keeps moving and counting the remaining drops.
               if (progress.isComplete()) {
                  // the result panel is shown only once all shots have landed
                  if(ShotPool.countActive() <= 0)
                  {
                     // The best result is updated and saved through the static config store before
                     // the panel appears.
                     progress.updateBest();
                     config.write();

                     scene = new sk.minotra.ui.Scene(panelBg, screenInfo.getGraphics());
                     scene.setType(7);
                     scene.setListener(this);
                     scene.setStateListener(this);

                     sk.minotra.ui.Entity entity = new sk.minotra.ui.Entity(plainTheme, false);
                     entity.setType(13);
                     if(handUpImage == null)
                        handUpImage = RandomUtil.loadImage("/handUp.png");
                     if(handDownImage == null)
                        handDownImage = RandomUtil.loadImage("/handDown.png");
                     // Only a score above 50 shows the raised hand, so exactly 50 counts as a
                     // loss; the button text and the panel's sound use the same test.
                     entity.setImage(progress.getProgress() > 50 ? handUpImage : handDownImage);
                     entity.setVisible(true);
                     scene.addEntity(entity);

                     sk.minotra.ui.Entity label = new sk.minotra.ui.Entity(numberTheme, false);
                     label.setType(8);
                     label.setText(progress.getProgress() + "%");
                     label.setVisible(true);
                     scene.addEntity(label);

                     if(starImage == null)
                        starImage = RandomUtil.loadImage("/starBig.png");
                     // Adds one star entity per rating point, typed 9, 10 and 11 so that
                     // layoutPanel can find them; layoutPanel places at most three.
                     for(int i = 0; i < LevelState.starRating(progress.getProgress()); i++)
                     {
                        entity = new sk.minotra.ui.Entity(plainTheme, false);
                        entity.setType(9 + i);
                        entity.setImage(starImage);
                        entity.setVisible(true);
                        scene.addEntity(entity);
                     }

                     sk.minotra.ui.Entity button = new sk.minotra.ui.Entity(textTheme, true);
                     button.setType(12);
                     button.setText(gameData.getText(progress.getProgress() > 50 ? 5 : 6));
                     button.setListener(this);
                     button.setVisible(true);
                     scene.addEntity(button);

                     layoutPanel(scene);
                     Urinator.manager.showScene(scene);
                     Vibrator.vibrate(300);
                     // Returning here skips the particle, camera and hit updates below, so nothing
                     // moves on the tick that opens the panel.
                     return;
                  }
               } else {
                  // Checked before this tick's consume(1), so the sound plays only while remaining
                  // still equals the target.
                  if (progress.getRemaining() == progress.getTarget()) {
                     SoundSettings.soundPlayer.play(SoundSettings.ACHIEVEMENT1_SOUND, 1);
                  }
                  ShotPool.update();
                  progress.consume(1);
                  if (progress.getRemaining() == 0) {
                     SoundSettings.soundPlayer.play(SoundSettings.ACHIEVEMENT2_SOUND, 1);
                  }
                  ((Scene) source).getEntity(5).setValues(new int[]{progress.getRemaining(), progress.getTarget()});
               }
               ShotPool.updateParticles();
               progress.updateCamera();
               // shotRect is moved by the camera offset that the background, the drops and so
               // the stains are drawn with, and countHits tests the drops at their drawn
               // centres, so hits are counted where the drops appear.
               shotRect.x = bgRect.x + LevelState.cameraX;
               shotRect.y = bgRect.y + LevelState.cameraY;
               // Hits are added to progress before ShotPool.draw paints onto bgImage, the mutable
               // copy made in createScene.
               progress.addProgress( ShotPool.countHits(shotRect) );
               ShotPool.draw(bgImage);

               // Invalidating the scene asks for a repaint so the tick's changes show.
               source.invalidate();
            } else if(e.getParam() == 25)
            {
               // Param 25 on the game scene also clears the pending moves.
               ShotPool.clearMoves();
            }
            break;
         case 7:
            // Param 2 on the result panel plays the win or lose sound, with the same above-50 test
            // as the hand image.
            if(e.getParam() == 2)
            {
               if(progress.getProgress() > 50)
                  SoundSettings.soundPlayer.play(SoundSettings.WIN_SOUND, 1);
               else
                  SoundSettings.soundPlayer.play(SoundSettings.LOSE_SOUND, 1);
            }
            // falls through: the result panel also leaves on param 0
         case 12:
            // The result panel, which falls through to here, and its button both leave for screen
            // 2 on param 0.
            if(e.getParam() == 0)
            {
               manager.showScreen(2);
            }
            break;
      }
   }
   
   /**
    * Empties the shot pool first, then sets up progress and the pool for the given level.
    */
   public void startLevel(int level)
   {
      ShotPool.release();
      progress.startLevel(level);
      ShotPool.reset(level);
   }
   
   public static void loadConfig()
   {
      // When the store is missing it is created and then checked again.
      if(!config.exists()) {
         config.create();
         config.exists();
      }
   }
}
