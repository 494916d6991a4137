package sk.minotra.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/** Class extending Canvas which will draw your contents */
public final class GameScreen extends GameCanvas implements Runnable {
	
	/** Minimal duration of a frame in milliseconds */
	private int frameDelay = 40;
	
	/** Code of left softkey */
	public static int LEFT_SOFT_KEY = -6;
	/** Code of right softkey */
	public static int RIGHT_SOFT_KEY = -7;
	/** Code of middle softkey */
	public static int MIDDLE_SOFT_KEY = -8;
	
	public static int UP_KEY_CODE = -999;
	public static int DOWN_KEY_CODE = -999;

	/** Undefined key action; should be something other than all the non-defined game keys */
	private static int UNMAPPED_ACTION = -999;
	
	/** The root Group, the bottom layer */
	private Group rootGroup;
	
	/** True if we are requested to hide current layer */
	private boolean pendingDismiss = false;
	
	/** Current dialog to be hidden when dismissing */
	private Layer2 pendingLayer;
	
	/** Stack of layers. The top-most is on top of the stack. */
	private Vector layers;
	
	/** Back buffer used for rendering dialogs - image is only used when a dialog is on the stack */
	private Image backBuffer = null;

	/** The screen size of the device */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	
	/** Region of the screen which has been painted */
	private Rect updateRegion;
	
	/** Area of the screen */
	private Rect screenRect;
	
	/** Area of the top layer after previous painting */
	private Rect previousBounds;
	
	/** If we are paused */
	private boolean paused = false;

	/** Thread for Rendering */
	private Thread renderThread;

	/** Threads handling the currently pressed and released key; null when idle */
	private Thread keyPressThread, keyReleaseThread;

	/** Boolean that assures yield() until paint() happens at least once */
	private static boolean painted = false;
	
	private static boolean initialized = false;
	
	/** Create a new Canvas on the entire screen.
	 */
	public GameScreen(Renderer hostReference) {
		// false keeps key events flowing to keyPressed and keyReleased.
		super(false);
		setFullScreenMode(true);
		
		// setRootGroup also creates a new, empty layer stack, so calling it later drops every
		// pushed layer.
		setRootGroup(createRootGroup(hostReference));
		screenRect = new Rect(0, 0, screenWidth, screenHeight);
		
	}
	
	/** Create the Group to be used as the root Group of the screen. Currently it fills the entire screen */
	public final Group createRootGroup(Renderer hostReference) {
		// The root group draws on the GameCanvas off-screen graphics; the screen changes only when
		// flushGraphics() is called.
		Group root = new Group(hostReference, getGraphics());
		root.setBounds(new Rect(0, 0, screenWidth, screenHeight));
		return root;
	}
	
	/** Push layer to the stack and show it.
	 * @param layer Layer to be pushed
	 */
	public final void pushLayer(Layer2 layer) {
		// If the image cannot be created, backBuffer stays null and the lower layers are painted
		// straight onto the screen graphics.
		ensureBackBuffer();
		
		synchronized (layers) {
			layers.addElement(layer);
			layer.setOwner(this);
			layer.setShown(true);
			
			if (layer.getListener() != null) {
				// A layer with an action listener sets pendingDismiss. Keys are then ignored and
				// refresh() does not dismiss it until the render loop sees state 0 or 3.
				pendingDismiss = true;
			}
		}
	}

	/** Hide all layers and, unless a dismiss is pending, dismiss the top one */
	public final void refresh() {
	
		if (layers.size() > 0) {
			synchronized (layers) {
				for (int i = layers.size() - 1; i >= 0; i--){
					// hide each layer
					((Layer2)layers.elementAt(i)).setShown(false);
				}
			}
		}
		
		// do not do this if pending dismiss is set
		if (!pendingDismiss) {
			popLayer();
		}
	}

	/** If there are layers in the stack then dismiss the top one */
	public final void popLayer() {
		synchronized (layers){
			if (layers.size() > 0) {
				// any layers on the stack?
				requestDismiss((Layer2)layers.elementAt(layers.size()-1));
			}
		}
		
	}

	/** Find the layer with the specified id
	 * @param id the specified id
	 * @return the Layer with the specific id; <code>null</code> otherwise
	 */
	public final Layer2 findLayer(int id) {
		synchronized (layers) {
			for (int i = 0 ; i < layers.size(); i++) {
				Layer2 l = (Layer2)layers.elementAt(i);
				if (l.getId() == id) {
					return l;
				}
			}
		}
		return null;
	}

	/** Get the layer currently on top of the stack - only layers are considered, not the root group */
	public final Layer2 getTopLayer() {
		synchronized (layers) {
			if(layers.size()>0) {
				return (Layer2)(layers.elementAt(layers.size()-1));
			} else {
				return null;
			}
		}
	}

	/** Request that a certain Layer will be hidden (not necessarily right away).
	 * @param layer Layer to be dismissed
	 */
	private void requestDismiss(Layer2 layer){
		// With a state listener the hide is animated and removal waits until the render loop sees
		// state 3; without one the layer goes at once.
		if (layer.getStateListener() != null) {
			// layer is using state to show/hide - request hide
			this.pendingDismiss = true;
			this.pendingLayer = layer;
			layer.setShown(false);
		} else {
			// remove layer from layers list
			this.removeLayer(layer);
			this.pendingDismiss = false;			
		}
	}
	
	/** Really removes the layer from the Layer Stack */
	private void removeLayer(Layer2 layer) {
		pendingDismiss = false;
		pendingLayer = null;
		synchronized (layers) {
			layer.setOwner(null);
			layers.removeElement(layer);
			
			// The buffer is dropped once the stack is empty and is created again by the next
			// pushLayer.
			if (layers.size() == 0) {
				// no more popups, destroy buffer
				backBuffer = null;
			}

			for (int i = 0; i < layers.size(); i++) {
				((Layer2)layers.elementAt(i)).invalidate();
			}
			// Repaints the area the removed layer covered.
			rootGroup.invalidate();
		}
	}
	
	/** Get the root Group of Game Screen which is the bottom layer */
	public final Group getRootGroup() {
		return rootGroup;
	}
	
	/** Set a new Root Group for this game. 
	 * @param rootGroup Group that will be used as the root
	 */
	public final void setRootGroup(Group rootGroup) {
		this.layers = new Vector();
		this.rootGroup = rootGroup;
	}
	
	/** Get rendered back buffer image */
	public final Image getBackBuffer() {
		return backBuffer;
	}
	
	/** When application is paused */
	protected final void hideNotify() {
		// first notify our main listener
		rootGroup.sendEvent(rootGroup.getListener(), (short) 20);
		// then stop the thread
		renderThread = null;
	}

	/** When application is resumed */
	protected final void showNotify() {
		rootGroup.sendEvent(rootGroup.getListener(), (short) 19);
		
		// Each resume starts a new thread. An older loop ends because renderThread no longer
		// equals that thread.
		renderThread = new Thread(this);
		renderThread.start();
	}
	
	/** Main rendering loop */
	public final void run() {
		long startTime = 0;
		Thread currentThread = Thread.currentThread();
		Graphics gc = null;
		Group cachedLayer = null;
		
		// repaint everything once (just to be safe)
		rootGroup.invalidate();
		
		// wait until paint() gets called at least once...
		while (!painted) {
			try {Thread.yield();} catch (Exception e) {}
		}
	
		
		// Static, so event 21 is sent once per class load, even across resumes and new GameScreen
		// instances.
		if (!initialized) {
			this.screenRect = new Rect(0, 0, screenWidth, screenHeight);
			// make root Group of the specific size
			rootGroup.setBounds(new Rect(0, 0, screenWidth, screenHeight));
			
			// send init notification, now that we know the screen dimensions
			rootGroup.sendEvent(rootGroup.getListener(), (short) 21);
			initialized = true;
		}
		
		while (renderThread == currentThread) {
			startTime = System.currentTimeMillis();
			
			try {
				updateRegion = null;
				if (layers.size() > 0) {
					Layer2 topLayer;
					synchronized (layers) {
						int l = layers.size() - 1;
						topLayer = (Layer2)layers.elementAt(l);
						if (backBuffer != null) {
							gc = backBuffer.getGraphics();
						} else {
							gc = rootGroup.getGraphics();
						}
						
						// Without a back buffer the old top layer's pixels share the surface with
						// the lower layers, so a moved top layer or a redraw request forces the
						// whole stack to repaint.
						if (cachedLayer != topLayer || (backBuffer == null && (!topLayer.getBounds().isSameAs(previousBounds) || topLayer.isRedrawRequested()))) {
							// the top layer has changed, we need to repaint the entire stack of layers
							rootGroup.invalidate();
							for (int i = 0; i < l; i++) {
								((Layer2)layers.elementAt(i)).invalidate();
							}
						}
						
						// paint the root group and all layers below the top one
						Rect dirtyRect = rootGroup.paint(gc, screenRect);
						if (dirtyRect != null) {
							updateRegion = new Rect(rootGroup.getDirtyRect());
						}
						
						// Lower layers get onEnter instead of update(), so only their selected
						// widgets advance each frame.
						rootGroup.onEnter();

						for (int i = 0; i < l; i++) {
							Layer2 layer = (Layer2)layers.elementAt(i);
							// A lower layer lying over a changed area has to repaint on top of it.
							if (updateRegion != null && updateRegion.intersects(layer.getBounds())) {
								// the area below this layer changed, so repaint the layer
								layer.invalidate();
							}
							dirtyRect = layer.paint(gc, screenRect);
							if (dirtyRect != null) {
								if (updateRegion == null) {
									updateRegion = new Rect(layer.getDirtyRect());
								} else {
									updateRegion.union(layer.getDirtyRect());
								}
							}
							
							layer.onEnter();
						}
						
						if (updateRegion != null && backBuffer != null) {
							// only if there is an update region is worth to send paint
							rootGroup.sendEvent(rootGroup.getListener(), (short) 12);
						}
						
						// The whole buffer is copied and the top layer repainted over it.
						// updateRegion becomes the full screen so that flushGraphics() runs.
						if (updateRegion != null || cachedLayer != topLayer || topLayer.isRedrawRequested() || !topLayer.getBounds().isSameAs(previousBounds)) {
							// if something has been painted onto the back buffer
							if (backBuffer != null) {
								// now copy the back buffer onto the screen
								rootGroup.getGraphics().setClip(0, 0, screenWidth, screenHeight);
								rootGroup.getGraphics().drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
								if (updateRegion == null) {
									updateRegion = new Rect(screenRect);
								}
							}
							
							// and repaint the top-most layer
							topLayer.invalidate();
							topLayer.cancelRedraw();
						}
						
					} 
					
					// this part is outside the synch block to minimize wait time
					Rect dirtyRect = topLayer.paint(rootGroup.getGraphics(), screenRect);
					if (dirtyRect != null) {
						if (updateRegion == null) {
							updateRegion = new Rect(topLayer.getDirtyRect());
						} else {
							updateRegion.union(topLayer.getDirtyRect());
						}
					} 
					
					if (updateRegion != null) {
						flushGraphics();
					}
					
					// State 3 means the hide finished, so the layer is removed. State 0 means no
					// transition is running, so the flag is cleared and keys are handled again.
					if (pendingDismiss) {
						if (topLayer.getState() == 3) {
							this.removeLayer(pendingLayer);
							pendingDismiss = false;
						} else if (topLayer.getState() == 0) {
							pendingDismiss = false;
						}
					} else {
						synchronized (layers) {
							if (!((Layer2)layers.elementAt(layers.size()-1)).isVisible()) {
								this.requestDismiss((Layer2)layers.elementAt(layers.size()-1));
							}
						}
					}

					// remember last top layer so that we can detect changes
					previousBounds = new Rect(topLayer.getBounds());
					cachedLayer = topLayer;
					
					// do update as the last thing - so that we can see updates processed earlier in paint
					topLayer.update();
					
					long renderTime = System.currentTimeMillis() - startTime;
					
					// check if we need to delay
					if (renderTime < frameDelay) {
						// Example: with frameDelay 40 and a 15 ms frame the thread sleeps 25 ms; a
						// frame of 40 ms or more does not sleep.
						sleepFor((int)(frameDelay - renderTime));
						
					} 
				} else {
					// no layers, paint everything directly onto rootGroup graphics;
					// if there was a top layer before, the root group needs a full repaint
					if (cachedLayer != null) {
						// The first frame after the last layer goes away repaints the whole root
						// group once.
						rootGroup.invalidate();
						cachedLayer = null;
					}
					updateRegion = rootGroup.paint(rootGroup.getGraphics(), screenRect);
					
					if (updateRegion != null) {
						flushGraphics();
					}
					
					rootGroup.update();

					long renderTime = System.currentTimeMillis() - startTime;
					if (renderTime < frameDelay) {
						sleepFor((int)(frameDelay - renderTime));
					} 
				}
				
			} catch (Exception e) {
				// now something went wrong

				if (cachedLayer != null) {
					// After any exception the whole current layer (or root) repaints next frame,
					// and the loop keeps running.
					cachedLayer.invalidate();
				} else {
					rootGroup.invalidate();
				}
			}
		}
	}
	
	/** Painting method */
	public final void paint(Graphics g) {
		if (!painted) {
			painted = true;
		}
		super.paint(g);
	}
	
	/** Handle event when the device's screen is resized
	 * @param w new width of the canvas
	 * @param h new height of the canvas
	 */
	protected final void sizeChanged(int w, int h) {
		screenWidth = w;
		screenHeight = h;
		screenRect = new Rect(0, 0, screenWidth, screenHeight);
		
		// make root Group of the specific size
		rootGroup.setBounds(new Rect(0, 0, screenWidth, screenHeight));
		
		rootGroup.sendEvent(rootGroup.getListener(), (short) 18);
		
		// run layout of the changes if any specified
		if (rootGroup.getLayout() != null) {
			rootGroup.getLayout().layout(rootGroup);
		}
		
		synchronized (layers) {
			for (int i = layers.size() - 1; i >= 0; i--) {
				if (((Layer2)layers.elementAt(i)).getLayout() != null) {
					((Layer2)layers.elementAt(i)).getLayout().layout(((Layer2)layers.elementAt(i)));					
				}
			}
			// if there are layers, rebuild the back buffer and redraw the top one
			if (layers.size() > 0) {
				// The buffer is rebuilt at the current screen size, and the top layer is forced to
				// a full redraw.
				backBuffer = null;
				ensureBackBuffer();
				getTopLayer().invalidate();
				getTopLayer().requestRedraw();
			} 
		}
	}
	
	/** Update region of the last update */
	public final Rect getUpdateRegion() {
		return updateRegion;
	}
	
	
	/** Construct backbuffer and return if it has been succesfull */
	private boolean ensureBackBuffer() {
		try {
			if (backBuffer == null) {
				// Catching Throwable also covers OutOfMemoryError; the method then returns false
				// and the buffer stays null.
				backBuffer = Image.createImage(screenWidth, screenHeight);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
	
	/** Sleep for specified milliseconds
	 * @param millis number of milliseconds to sleep
	 */
	private static void sleepFor(int millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception e) {
		}
	}

	/** Screen size and soft key defaults */
	static {
		String resolution = "240x320";
		
		try {
			// "240x320" is split at the 'x' into width 240 and height 320. On a parse failure both
			// stay 0.
			screenWidth = Integer.valueOf(resolution.substring(0, resolution.indexOf("x")));
			screenHeight = Integer.valueOf(resolution.substring(resolution.indexOf("x") + 1));
		} catch (Exception e) {
		}
		
		if (LEFT_SOFT_KEY == -999) {
			LEFT_SOFT_KEY = 9;
		}
		if (RIGHT_SOFT_KEY == -999) {
			RIGHT_SOFT_KEY = 10;
		}
	}
	
	/** If now we know that some key was up at some point in our game */
	private static boolean keyUpSeen = false;

	/** Did this game ever see keys up? - keyReleased() was called */
	public static boolean hasKeyUp() {
		return keyUpSeen;
	}
	
	/** Handle key press event - event is started in new Thread
	 * @param keyCode pressed key code
	 */
	protected final void keyPressed(int keyCode) {
		if (pendingDismiss) {
			// don't do anything if we are hiding top layer
			return;
		}

		// Only one press handler runs at a time. Presses arriving before clearKeyPressThread
		// resets the field are dropped.
		if (keyPressThread == null) {
			// if keyPressThread is null the handler is idle
			int action = (keyCode == LEFT_SOFT_KEY || keyCode == RIGHT_SOFT_KEY) ?
					UNMAPPED_ACTION : getGameAction(keyCode);
			keyPressThread = new KeyHandler(this, (short)0, keyCode, action);
			keyPressThread.start();
		}
	}
	
	/** Handle key release event - event is started in new Thread
	 * @param keyCode the code of released key
	 */
	protected final void keyReleased(int keyCode) {
		// Recorded even when the release is then ignored.
		keyUpSeen = true;
		
		if (pendingDismiss) {
			// don't do anything if we are hiding top layer
			return;
		}

		if (keyReleaseThread == null) {
			// if keyReleaseThread is null the handler is idle
			int action = (keyCode == LEFT_SOFT_KEY || keyCode == RIGHT_SOFT_KEY) ?
					UNMAPPED_ACTION : getGameAction(keyCode);
			keyReleaseThread = new KeyHandler(this, (short)1, keyCode, action);
			keyReleaseThread.start();
		}
	}

	public final void pointerReleased(int x,int y) {
		
		Group root;
		// first delegate pointer event to the top layer, if there is
		synchronized (layers) {
			if (layers.size() == 0) {
				root = rootGroup;
			} else {
				root = (Group)layers.elementAt(layers.size() - 1);
			}
		}
		root.pointerReleased(x,y);
		
	}
	
	/** Get the layer stack of the given screen */
	static Vector layersOf(GameScreen component) {
		// Package-level access to private state for helper classes in this package.
		return component.layers;
	}
	
	/** Get the root Group of the given screen */
	static Group rootGroupOf(GameScreen component) {
		return component.rootGroup;
	}
	
	/** Clears the key release thread so that a new key release can be handled */
	static Thread clearKeyReleaseThread(GameScreen component, Thread aThread) {
		component.keyReleaseThread = null;
		return null;
	}
	
	/** Clears the key press thread so that a new key press can be handled */
	static Thread clearKeyPressThread(GameScreen component, Thread aThread) {
		component.keyPressThread = null;
		return null;
	}
}
