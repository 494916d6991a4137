package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;

import sk.minotra.ui.event.GameEvent;
import sk.minotra.ui.event.GameListener;

/**
 * Base of the screen's elements: a type id, bounds, the renderer that paints it, an action
 * listener and a dirty flag. Written after 011's Widget. It has no instance update(), reset(int),
 * release() or draw(Image): ShotPool declares those as static.
 */
public abstract class Element {
	private final Renderer renderer;
	private int type;
	private HitTester rect;
	private int[] values;
	GameListener listener;
	boolean visible = true;
	final boolean focusable;
	Scene parent;
	boolean dirty = true;

	protected Element(Renderer renderer, boolean focusable) {
		this.renderer = renderer;
		this.focusable = focusable;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public HitTester getRect() {
		return rect;
	}

	public void setBounds(HitTester rect) {
		this.rect = rect;
		invalidate();
	}

	/** Receives the actions: 0 on a tap or fire, 24 on a press. */
	public void setListener(GameListener listener) {
		this.listener = listener;
	}

	public Renderer getRenderer() {
		return renderer;
	}

	public void setValues(int[] values) {
		this.values = values;
		invalidate();
	}

	public int[] getValues() {
		return values;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		invalidate();
	}

	/** Asks for a repaint. */
	public void invalidate() {
		dirty = true;
	}

	/** Whether the scene holding it has it focused. */
	public boolean isFocused() {
		return parent != null && parent.focus == this;
	}

	/** Key hook: type 0 pressed, 1 released; true when the key was used. */
	public boolean onKey(short type, int code, int action) {
		return false;
	}

	final void send(GameListener to, int param) {
		if (to != null)
			to.onEvent(new GameEvent(this, param));
	}

	void paint(Graphics g, HitTester clip) {
		dirty = false;
		g.setClip(clip.x, clip.y, clip.width, clip.height);
		renderer.paint(g, clip, this);
	}
}
