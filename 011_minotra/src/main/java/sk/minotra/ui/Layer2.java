package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;

/**
 * A Group that is pushed onto GameScreen's layer stack. It knows its owning screen and can ask for
 * a full redraw.
 */
public class Layer2 extends Group {

	/**
	 * Checked by the render loop to repaint the lower layers (without a back buffer) and this
	 * layer, then cleared with cancelRedraw().
	 */
	private boolean forceRedraw = false;
    
	/** Widget assigned to the left command */
    private Widget leftCommandTarget = null;
    /** Widget assigned to the right command */
    private Widget rightCommandTarget = null;
    /** Screen on which this Layer is displayed */
    private GameScreen owner = null;
    
	/** Get the Screen on which this layer is displayed */
    public final GameScreen getOwner() {
    	return owner;
    }
    
    /** Set the GameScreen of this Layer
     * @param screen owner
     */
    protected final void setOwner(GameScreen screen) {
    	// Set by pushLayer and reset to null by removeLayer.
    	owner = screen;
    }    
    
	public Layer2(Renderer hostRef, Graphics graphics) {
		super(hostRef, graphics);
	}

	/** Mark this layer so that its next redraw will happen completely */
		public final void requestRedraw() {
			forceRedraw = true;
			// Also invalidates, so this layer repaints even if the render loop does not check the
			// flag first.
			invalidate();
		}
	
		/** Cancel any previous request for redraw */
		public final void cancelRedraw() {
			forceRedraw = false;
		}
		
		/** If a complete redraw has been requested */
		public final boolean isRedrawRequested() {
			return forceRedraw;
		}

		/** Get widget assigned to the left soft key */
	    public final Widget getLeftCommandTarget() {
	    	return leftCommandTarget;
	    }
	    
		/** Set widget assigned to the left soft key 
		 * @param widget Widget to be assigned
		 */
	    public final void setLeftCommandTarget(Widget widget){
	    	leftCommandTarget = widget;
	    }
	    
		/** Get widget assigned to the right soft key */
	    public final Widget getRightCommandTarget() {
	    	return rightCommandTarget;
	    }
	    
		/** Set widget assigned to the right soft key 
		 * @param widget Widget to be assigned
		 */
	    public final void setRightCommandTarget(Widget widget){
	    	rightCommandTarget = widget;
	    }
}
