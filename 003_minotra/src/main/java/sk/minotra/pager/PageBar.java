/*
 * Lays out a pager bar with a "<" button at the left, a ">" button at the right and a label
 * spanning the space between them. Layout reruns on construction and on each setBounds. Type 0
 * presses on the arrows are forwarded to the PageListener as previousPage or nextPage.
 * actionPerformed calls the listener with no null check, so setListener must come before any arrow
 * press.
 */
package sk.minotra.pager;

import javax.microedition.lcdui.Graphics;

import sk.minotra.gui.Label;
import sk.minotra.gui.Panel;
import sk.minotra.gui.Rect;
import sk.minotra.gui.event.ActionEvent;
import sk.minotra.gui.event.ActionListener;
import sk.minotra.widgets.pager.style.PageBarStyle;

public final class PageBar extends Panel implements ActionListener {
	private Label leftButton;

	private Label rightButton;

	private Label label;

	private PageListener listener;

    public PageBar(PageBarStyle style,Graphics g) {
        super(style, g, false);

		leftButton = new Label(style.getLeftStyle());
		leftButton.setText("<");
		leftButton.setActionListener(this);

		rightButton = new Label(style.getRightStyle());
		rightButton.setText(">");
		rightButton.setActionListener(this);

		label = new Label(style.getLabelStyle());

		add(leftButton);
		add(rightButton);
		add(label);

		layoutButtons();
	}

	public void setListener(PageListener listener) {
		this.listener = listener;
	}

	public void setBounds(Rect rc) {
		super.setBounds(rc);
		layoutButtons();
	}

	private void layoutButtons() {
		Rect rc = getBounds();
		// The constructor calls this before any bounds exist, so layout waits for the first
		// setBounds.
		if (rc == null)
			return;
		rc = getStyle().getContentBounds(this);

		Rect r = leftButton.getStyle().getPreferredBounds(leftButton);
		leftButton.setBounds(new Rect(rc.x, rc.y, r.width, rc.height));
		r = rightButton.getStyle().getPreferredBounds(rightButton);
		rightButton.setBounds(new Rect(rc.getRight() - r.width, rc.y, r.width, rc.height));

		r = label.getStyle().getPreferredBounds(label);
		// The label fills the width the arrows leave: content width 200 with two 20-pixel arrows
		// gives a 160-pixel label.
		label.setBounds(new Rect(leftButton.getBounds().getRight(), rc.y,
				rc.width - leftButton.getBounds().width - rightButton.getBounds().width, rc.height));
	}

	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == leftButton) {
			if (ae.getType() == 0) {
				listener.previousPage();
			}
		} else if (ae.getSource() == rightButton) {
			if (ae.getType() == 0) {
				listener.nextPage();
			}
		}
	}
}
