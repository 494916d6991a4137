package sk.minotra.ui;

/** A busy sign: its frame steps on every update while it is shown. */
public class Spinner extends Widget {
	private int frame;

	public Spinner(Renderer host) {
		super(host);
	}

	public final void reset() {
		frame = 0;
		invalidate();
	}

	public final int getFrame() {
		return frame;
	}

	protected void update() {
		super.update();
		frame++;
		invalidate();
	}

	public boolean handleEvent(short type, int keyCode, int action) {
		return false;
	}

	public boolean isFocusable() {
		return false;
	}
}
