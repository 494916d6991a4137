/*
 * Shows a full-screen menu layer that lists the entries of a network service as a list with two
 * soft-key labels in the bottom corners, and drives the dialogs stacked over it. The constructor
 * builds the soft keys, `setPages` supplies the data, and `addPage` builds the list group with id
 * 0. Because the class registers itself as its own layout, `layout(Group)` routes each group to a
 * layout method by widget id. `handleEvent` routes every event by source id: it opens the detail
 * panel, the text editor, or a progress dialog whose task runs on a new thread. Widget ids are the
 * contract shared by the builders, the layout methods and the handler, so changing an id means
 * changing all three. The static methods at the end let other classes in the package reach the
 * private members.
 */
package sk.minotra.net.task;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import sk.minotra.online.net.Account;
import sk.minotra.online.net.NetworkService;
import sk.minotra.online.net.Request;
import sk.minotra.net.task.context.AppContext;
import sk.minotra.ui.Group;
import sk.minotra.ui.Layer2;
import sk.minotra.ui.Layout;
import sk.minotra.ui.Renderer;
import sk.minotra.ui.Widget;
import sk.minotra.ui.Rect;
import sk.minotra.ui.GameScreen;
import sk.minotra.ui.Label;
import sk.minotra.ui.TextBlock;
import sk.minotra.ui.EditField;
import sk.minotra.ui.ListWidget;
import sk.minotra.ui.ListItem;
import sk.minotra.ui.Spinner;
import sk.minotra.ui.event.Event;
import sk.minotra.ui.event.Listener;
import sk.minotra.ui.text.FocusProvider;
import sk.minotra.gui.resources.ResourceLoader;
import sk.minotra.ui.text.TextWrapper;
import sk.minotra.b.editor.TextEntry;

/**
 * Acts as its own layout, focus provider, renderer and event listener, so every widget built here
 * reports back to `handleEvent`.
 */
public final class MenuScreen extends Layer2 implements Listener, FocusProvider, Layout, Renderer {
	private AppContext resources;
	private ResourceLoader strings;
	/**
	 * Services that can be paged through; `setPages` always stores a one-element array, and
	 * `pageIndex` selects the service that `handleEvent` and the tasks use.
	 */
	private NetworkService[] pages = null;
	private int pageIndex = 0;
	/**
	 * One `Request` created per screen and passed to every `SyncTask` and `LoginTask` started from
	 * `handleEvent`.
	 */
	private Request request;
	/**
	 * Receives events that `handleEvent` forwards; it starts as this screen until `setTarget`
	 * replaces it.
	 */
	private Listener listener;
	private boolean compact = false;

	/**
	 * Builds the left soft key (id 4) and, while `compact` is false, the right soft key (id 5),
	 * then places both at the bottom corners. Call `setPages` before any list or soft-key event
	 * arrives, because the handlers index `pages`.
	 */
	public MenuScreen(MIDlet midlet, AppContext resources, Graphics g, boolean isCompact) {
		super(resources.getScreenRenderer(), g);
		this.resources = resources;
		listener = this;
		compact = false;
		request = new Request();

		strings = new ResourceLoader(midlet, "/sk/minotra/pow/gui/pow.csr");
		setLayout(this);

		Label first = new Label(this.resources.getLabelRenderer());
		first.setId(4);
		first.setSelectable(true);
		first.setText("" + strings.getString(1));
		first.setTarget(this);
		this.add(first);
		setLeftCommandTarget(first);

		if (!compact) {
			Label last = new Label(this.resources.getLabelRenderer());
			last.setId(5);
			last.setSelectable(true);
			last.setText(strings.getString(2) + "");
			last.setTarget(this);
			this.add(last);
			setRightCommandTarget(last);
		}

		// Requires both labels to be added already, because `updateFirstLast` looks them up by id
		// and casts without a null check.
		updateFirstLast();
	}

	public void setTarget(Listener list) {
		listener = list;
	}

	/**
	 * Uses direction 0, so `addPage` removes any existing page group before building the new one.
	 */
	public void setPages(NetworkService service) {
		pages = new NetworkService[]{service};
		pageIndex = 0;
		addPage(pages[pageIndex], 0);
	}

	/**
	 * Runs layout again so the list group and the soft keys follow the new size.
	 */
	public void setBounds(Rect r) {
		super.setBounds(r);
		layout(this);
	}

	/**
	 * Called back by the layout framework; the group's identity or id selects the layout method,
	 * and any other id is left as it is.
	 */
	public void layout(Group list) {
		if (list == this) {
			Group group;
			if ((group = (Group) findById(0)) != null) layoutItems(group);
			updateFirstLast();
		} else if (list.getId() == 6) {
			layoutDetails(list);
		} else if (list.getId() == 14) {
			layoutDialog(list);
		} else if (list.getId() == 17 || list.getId() == 20) {
			layoutText(list);
		}
	}

	/**
	 * Gives both soft keys the same width: the wider of their preferred widths, capped at half the
	 * screen. On a 240-pixel-wide screen, a left label of 60 and a right label of 80 both end up
	 * 80 wide, and the right one sits at x = 160.
	 */
	private void updateFirstLast() {
		{
			Label first;
			Rect pref = getHost().getMinSize(first = (Label) findById(4));
			pref.y = GameScreen.screenHeight - pref.height;
			first.setBounds(pref);
			if (first.getBounds().width > GameScreen.screenWidth / 2) first.getBounds().width = GameScreen.screenWidth / 2;
		}

		if (!compact) {
			Label last, first = (Label) findById(4);
			Rect pref = getHost().getMinSize(last = (Label) findById(5));
			if (pref.width > GameScreen.screenWidth / 2) pref.width = GameScreen.screenWidth / 2;
			if (pref.width > first.getBounds().width) {
				first.getBounds().width = pref.width;
			} else {
				pref.width = first.getBounds().width;
			}
			pref.x = GameScreen.screenWidth - pref.width;
			pref.y = GameScreen.screenHeight - pref.height;
			last.setBounds(pref);
		}
	}

	/**
	 * Builds a new group with id 0 that holds a list with id 1, one item per service entry. The
	 * `direction` value is stored as the group's tag and later steers the slide animation in
	 * `handleEvent`.
	 */
	private void addPage(NetworkService service, int direction) {
		Group content = (Group) this.findById(0);
		// With several pages and a non-zero direction, the old group stays so both groups can
		// slide together; otherwise it is removed at once.
		if ((pages.length == 1 || direction == 0) && content != null) remove(content);

		Group nActivity = new Group(this, getGraphics());
		nActivity.setId(0);
		nActivity.setStateListener(this);
		add(nActivity);

		ListWidget list = null;
		if ((list = (ListWidget) nActivity.findById(1)) != null) {
			nActivity.remove(list);
		}
		list = new ListWidget(this.resources.getListRenderer(), getGraphics());
		list.setBounds(new Rect(0, 0, 0, 0));
		list.setId(1);
		list.setTarget(this);
		list.setFocusable(true);

		// With entry ranks 1, 2, 7, the check fails at i = 0 and 1; at i = 2, 7 > 3, so one type-3
		// marker goes in before the third entry.
		boolean hasMore = false;
		for (int i = 0; i < service.size(); i++) {
			// a gap marker goes in once, before the first entry whose rank skips ahead
			if (service.get(i).rank > i + 1 && hasMore == false) {
				list.addItem(null, new Rect(0, 0, 0, 0), 3, false, true);
				hasMore = true;
			}
			list.addItem(service.get(i), new Rect(0, 0, 0, 0), 2, true, true);
		}
		nActivity.add(list);
		nActivity.setTag(new Integer(direction));

		layoutItems(nActivity);
	}

	/**
	 * Stretches the group to the screen renderer's area, fits the list to it and spreads the free
	 * height over the items. A group without a list (id 1) keeps only its new bounds.
	 */
	private void layoutItems(Group list) {
		list.setBounds(this.resources.getScreenRenderer().getArea(this));
		ListWidget view = null;
		if ((view = (ListWidget) list.findById(1)) == null) return;
		view.setBounds(new Rect(list.getBounds()));
		int itemCount = view.getItems().size();
		int itemsHeight = 0;
		for (int i = 0; i < itemCount; i++) {
			itemsHeight += this.resources.getItemHeight((ListItem) view.getItems().elementAt(i));
		}
		int gap = 0;
		// spread the free height evenly over the items
		if (itemCount > 0 && view.getBounds().height > itemsHeight) {
			// Example: a list 200 high with three items of 40 has 80 pixels spare, so the gap is
			// 26 (integer division) and each item becomes 66 high.
			gap = (view.getBounds().height - itemsHeight) / view.getItems().size();
		}
		view.scrollTo(0);
		for (int i = 0; i < itemCount; i++) {
			ListItem crtChild = (ListItem) view.getItems().elementAt(i);
			crtChild.getBounds().x = view.getBounds().x;
			view.setItemHeight(i, this.resources.getItemHeight(crtChild) + gap);
		}
		view.scrollTo(0);
	}

	/**
	 * Replaces the top layer with a message panel whose id is `purpose` and whose tag is
	 * `message`. `layoutText` uses the tag only for id 20 and shows it in parentheses.
	 */
	private void showChoice(int purpose, String message) {
		getOwner().popLayer();
		Layer2 sel = new Layer2(this.resources.getDialogRenderer(), getOwner().getRootGroup().getGraphics());
		sel.setId(purpose);
		sel.setTag(message);
		sel.setTarget(this);
		Label backLabel = new Label(this.resources.getButtonRenderer(), true);
		backLabel.setId(11);
		backLabel.setTarget(this);
		backLabel.setText(strings.getString(6));
		sel.add(backLabel);
		layoutText(sel);
		getOwner().pushLayer(sel);
	}

	/**
	 * Builds the detail panel (id 6) for an account: two captions, two edit fields and two
	 * buttons. Button 11 starts a `LoginTask` and button 12 closes the panel. The account itself
	 * is the panel's tag, which `handleEvent` reads when logging in.
	 */
	private void addDetailPanel(Account item) {
		Layer2 pager;
		(pager = new Layer2(this.resources.getDialogRenderer(), getGraphics())).setId(6);
		pager.setTarget(this);
		pager.setTag(item);

		TextBlock text;
		(text = new TextBlock(this.resources.getTextRenderer())).setId(7);
		text.setFont(this.resources.getFont());
		text.setText(strings.getString(4));
		text.setFontSize(this.resources.getFontSize());
		pager.add(text);

		(text = new TextBlock(this.resources.getTextRenderer())).setId(8);
		text.setFont(this.resources.getFont());
		text.setText(strings.getString(5));
		text.setFontSize(this.resources.getFontSize());
		pager.add(text);

		EditField field;
		(field = new EditField(this.resources.getFieldRenderer(), (short) 0, 24)).setId(9);
		field.setTarget(this);
		pager.add(field);
		(field = new EditField(this.resources.getFieldRenderer(), (short) 2, 24)).setId(10);
		field.setTarget(this);
		pager.add(field);

		Label lbl;
		(lbl = new Label(this.resources.getButtonRenderer(), true)).setId(12);
		lbl.setTarget(this);
		lbl.setText(strings.getString(7));
		pager.add(lbl);

		(lbl = new Label(this.resources.getButtonRenderer(), true)).setId(11);
		lbl.setTarget(this);
		lbl.setText(strings.getString(6));
		pager.add(lbl);

		// The fields are laid out before their text is filled in; a null password is shown as an
		// empty field.
		layoutDetails(pager);

		((EditField) pager.findById(9)).setText(item.name);
		((EditField) pager.findById(10)).setText(item.password != null ? item.password : "");
		getOwner().pushLayer(pager);
	}

	/**
	 * Sizes the detail panel, stacks its children top to bottom, adds up their heights in `o` and
	 * centres the panel on this screen.
	 */
	private void layoutDetails(Group pager) {
		pager.setBounds(new Rect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight));
		Rect owner = this.resources.getArea((Widget) this);
		this.resources.getDialogRenderer().getArea(pager);
		Rect padding = this.resources.getDialogRenderer().getMinSize(pager);

		Rect backDim = this.resources.getButtonRenderer().getMinSize(pager.findById(11));
		int okWidth = this.resources.getButtonRenderer().getMinSize(pager.findById(12)).width;
		int maxBtn = Math.max(backDim.width, okWidth);
		// Example: 220 pixels available (owner 240 minus padding 20), buttons 50 and 60 wide and
		// 20 high. The panel starts at 120, grows to 140 for the spacing, is then widened to 220,
		// and each button becomes (220 − 20 − 20) / 2 = 90 wide.
		int panelWidth = maxBtn << 1;
		if (panelWidth + backDim.height < owner.width - padding.width) {
			panelWidth += backDim.height;
		}
		if (panelWidth < owner.width - padding.width) {
			panelWidth = owner.width - padding.width;
			maxBtn = (panelWidth - padding.width - backDim.height) / 2;
		}
		pager.getBounds().width = panelWidth;

		// Read only after the width is set, so the content area matches the final panel width.
		Rect p = this.resources.getDialogRenderer().getArea(pager);
		int o = 0;

		TextBlock curr = (TextBlock) pager.findById(7);
		curr.setFont(this.resources.getFont());
		Rect d = this.resources.getTextRenderer().getMinSize(curr);
		curr.setBounds(new Rect(p.x, p.y, p.width, d.height));
		o += d.height;

		EditField field = (EditField) pager.findById(9);
		Rect fieldDim = this.resources.getFieldRenderer().getMinSize(field);
		field.setBounds(new Rect(p.x, curr.getBounds().bottom(), p.width, fieldDim.height));
		o += fieldDim.height;

		curr = (TextBlock) pager.findById(8);
		curr.setFont(this.resources.getFont());
		d = this.resources.getTextRenderer().getMinSize(curr);
		curr.setBounds(new Rect(p.x, field.getBounds().bottom(), p.width, d.height));
		o += d.height;

		field = (EditField) pager.findById(10);
		fieldDim = this.resources.getFieldRenderer().getMinSize(field);
		field.setBounds(new Rect(p.x, curr.getBounds().bottom(), p.width, fieldDim.height));
		o += fieldDim.height;

		((Label) pager.findById(12)).setBounds(new Rect(p.x, field.getBounds().bottom(), maxBtn, backDim.height));
		((Label) pager.findById(11)).setBounds(new Rect(panelWidth - maxBtn - padding.width / 2 - 1, field.getBounds().bottom(), maxBtn, backDim.height));
		o += backDim.height;

		o += padding.height;

		pager.getBounds().height = o;
		// `o` holds the content heights plus the renderer's vertical padding; the shift centres
		// the panel on the area the resources give for this screen.
		pager.shift(owner.centerX() - pager.getBounds().centerX(), owner.centerY() - pager.getBounds().centerY());
	}

	public Font getFont(String s) {
		return resources.getFont();
	}

	public int getFontSize(String s) {
		return resources.getFontSize();
	}

	/**
	 * Returns a copy, so callers can change the rectangle without moving the widget.
	 */
	public Rect getArea(Widget widget) {
		return new Rect(widget.getBounds());
	}

	public Image getIcon(String s) {
		return null;
	}

	public int getTextOffset(String s) {
		return 0;
	}

	public Rect getIconBounds(String s) {
		return null;
	}

	public void paintItem(Graphics g, Rect contentBounds, Widget owner) {
	}

	public int getAnchor(String s) {
		return 17;
	}

	public Rect getMinSize(Widget s) {
		return null;
	}

	/**
	 * Only the page group (id 0) animates. It takes 5 ticks when more than one page is loaded;
	 * otherwise, and for every other widget, it switches with no transition.
	 */
	public short getTransitionTicks(Widget origin) {
		switch (origin.getId()) {
			case 0:
				if (pages != null && pages.length != 1) return 5;
				return 0;
			default:
				return 0;
		}
	}

	/**
	 * Central dispatcher: the source widget's id picks the action, and ids that are not listed
	 * forward the event type to `listener`.
	 */
	public void handleEvent(Event e) {
		switch (e.getSource().getId()) {
			case 0:
				if (e.getType() == 1
						|| e.getType() == 2
						|| e.getType() == 5
						|| e.getType() == 3
						|| e.getType() == 4
						|| e.getType() == 6) {
					// slide the page according to the current animation step
					Widget origin = e.getSource();
					Rect smallbnds = this.resources.getScreenRenderer().getArea(this);
					Integer dir = (Integer) origin.getTag();
					// One fifth of the width per tick, matching the 5 ticks that
					// `getTransitionTicks` gives the page group.
					int portion = smallbnds.width / 5;
					int currXTarget, finalXTarget;
					currXTarget = finalXTarget = origin.getBounds().x;

					// Example with width 240 and direction −1: at tick 2 a group in state 1 goes
					// to x = 0 − 96 + 240 = 144. At tick 5 a group in state 2 goes to −240, and
					// any other group goes to 0.
					if (dir.intValue() < 0) {
						if (origin.getTick() == 5) finalXTarget = smallbnds.x - (origin.getState() == 2 ? origin.getBounds().width : 0);
						else {
							finalXTarget = smallbnds.x - portion * origin.getTick() + (origin.getState() == 1 ? smallbnds.width : 0);
						}
					} else if (dir.intValue() > 0) {
						if (origin.getTick() == 5) {
							finalXTarget = smallbnds.x + (origin.getState() == 2 ? origin.getBounds().width : 0);

						} else {
							finalXTarget = smallbnds.x + portion * origin.getTick() - (origin.getState() == 1 ? smallbnds.width : 0);
						}
					}
					((Group) origin).shift(finalXTarget - currXTarget, 0);
					origin.invalidate();
					// A type-4 event removes the group after its last move.
					if (e.getType() == 4) remove(e.getSource());
				}
				break;
			case 1:
				if (e.getType() == 13) {
					// Focus moves update the right soft-key text for the newly focused account.
					this.updateStatus((Account) ((Group) e.getSource()).getFocused().getTag());
				} else if (e.getType() == 16) {
					// LEFT pages back and RIGHT forward, only while pageIndex stays within pages.
					// The outgoing group gets the same direction as the incoming one so both slide
					// together.
					if (e.getKey() == Canvas.LEFT && pageIndex > 0) {
						pageIndex--;
						Group items = (Group) findById(0);
						items.setShown(false);
						items.setTag(new Integer(1));
						addPage(pages[pageIndex], 1);
					} else if (e.getKey() == Canvas.RIGHT && pageIndex < pages.length - 1) {
						pageIndex++;
						Group items = (Group) findById(0);
						items.setShown(false);
						items.setTag(new Integer(-1));
						addPage(pages[pageIndex], -1);
					}
				}
				break;
			case 4:
				if (e.getType() == 0) {
					// The left soft key only reports event type 8 to the listener.
					sendEvent(listener, (short) 8);
				}
				break;
			case 6:
				break;
			case 5:
				if (e.getType() == 0) {
					// Reads the account tagged on the focused list item; an expanded account opens
					// its detail panel, and any other account starts a sync in a progress dialog.
					Group view = (ListWidget) findById(1);
					Account item = (Account) view.getFocused().getTag();

					if (this.isExpanded(item)) {
						this.addDetailPanel((Account) view.getFocused().getTag());
					} else {
						showDialog(strings.getString(9), new SyncTask(this, request, pages[pageIndex]));
					}
				}
				break;
			case 9:
			case 10:
				if (e.getType() == 0) {
					EditField trigger = (EditField) e.getSource();
					// Opens a text editor (id 13) prefilled with the field's text; the field is
					// stored as the editor's tag so case 13 knows where to write the result.
					TextEntry edit = new TextEntry(this.resources.getEditorRenderer(), getGraphics(), 20, (short) 0);
					edit.setId(13);
					edit.setTarget(this);
					edit.setTag(trigger);
					edit.setText(trigger.getText());
					getOwner().pushLayer(edit);
				}
				break;
			case 11:
				if (e.getType() == 0) {
					// Button 11 inside the detail panel logs in with the name field's text and the
					// password field's value. Inside a message panel (id 17 or 20) it closes the
					// panel.
					if (e.getSource().getParent().getId() == 6) {
						showDialog(strings.getString(8), new LoginTask(this, request, pages[pageIndex], (Account) e.getSource().getParent().getTag(),
								((EditField) ((Layer2) e.getSource().getParent()).findById(9)).getText(),
								((EditField) ((Layer2) e.getSource().getParent()).findById(10)).getValue()));
					} else if (e.getSource().getParent().getId() == 17 || e.getSource().getParent().getId() == 20) {
						// When the top layer's tag is a `LoginTask` and no detail panel is open,
						// the detail panel for the focused account is opened again after the pop.
						if (getOwner().getTopLayer().getTag() instanceof LoginTask && getOwner().findLayer(6) == null) {
							getOwner().popLayer();
							addDetailPanel((Account) ((Group) findById(1)).getFocused().getTag());
						} else {
							getOwner().popLayer();
						}
					}
				}
				break;
			case 12:
				if (e.getType() == 0) {
					getOwner().popLayer();
				}
				break;
			case 13:
				if (e.getType() == 0) {
					// Copies the edited text back into the field that opened the editor, then
					// closes the editor.
					EditField trigger = (EditField) ((TextEntry) e.getSource()).getTag();
					trigger.setText(((TextEntry) e.getSource()).getText());
					getOwner().popLayer();
				}
				break;
			case 14:
				if (e.getType() == 2) {
					// When the progress dialog reports state type 2, its tag runs on a new thread,
					// so the tag must be a `Runnable`.
					new Thread((Runnable) e.getSource().getTag()).start();
				}
				break;
			default:
				sendEvent(listener, e.getType());
				break;
		}
	}

	/**
	 * Sets the right soft key to string 3 for an expanded account and string 2 otherwise.
	 */
	private void updateStatus(Account item) {
		Label status = (Label) findById(5);
		if (isExpanded(item)) {
			status.setText(strings.getString(3));
		} else {
			status.setText(strings.getString(2));
		}
		status.invalidate();
	}

	/**
	 * Pushes a progress dialog (id 14) holding the message and a spinner. `data` becomes its tag,
	 * and case 14 of `handleEvent` later runs it.
	 */
	private void showDialog(String text, Object data) {
		Layer2 dialog = new Layer2(resources.getDialogRenderer(), getGraphics());
		dialog.setId(14);
		dialog.setStateListener(this);
		dialog.setTag(data);

		TextBlock block = new TextBlock(resources.getTextRenderer());
		block.setId(15);
		block.setFont(resources.getFont());
		block.setText(text);
		block.setFontSize(resources.getFontSize());
		dialog.add(block);

		Spinner spinner = new Spinner(resources.getSpinnerRenderer());
		spinner.setId(16);
		spinner.reset();
		dialog.add(spinner);

		layoutDialog(dialog);
		getOwner().pushLayer(dialog);
	}

	/**
	 * Sets full-screen bounds first so the dialog renderer can measure margins and padding, then
	 * sizes the width to the text and stacks the text over the spinner.
	 */
	private void layoutDialog(Group group) {
		Rect owner = resources.getScreenRenderer().getArea(this);
		group.setBounds(new Rect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight));
		Rect marg = resources.getDialogRenderer().getArea(group);
		Rect padding = resources.getDialogRenderer().getMinSize(group);

		TextBlock txt = (TextBlock) group.findById(15);
		Rect txtSize = resources.getTextRenderer().getMinSize(txt);
		// Example: text 300 wide with padding 20 on a 240-wide area makes the dialog 320 wide;
		// narrower text gives a width of 240 − 20 = 220.
		if (txtSize.width > owner.width - padding.width) {
			group.getBounds().width = txtSize.width + padding.width;
		} else {
			group.getBounds().width = owner.width - padding.width;
		}
		marg = resources.getDialogRenderer().getArea(group);
		txt.setBounds(new Rect(marg.x, marg.y, marg.width, txtSize.height));
		int o = padding.height + txtSize.height;

		Spinner entry = (Spinner) group.findById(16);
		Rect size = resources.getSpinnerRenderer().getMinSize(entry);
		entry.setBounds(new Rect(marg.x, txt.getBounds().bottom(), marg.width, size.height));
		o += size.height;

		group.getBounds().height = o;
		// The spinner restarts on every layout pass.
		entry.reset();
		// Centres the dialog on this screen's bounds, not on the screen renderer's area.
		group.shift(getBounds().centerX() - group.getBounds().centerX(), getBounds().centerY() - group.getBounds().centerY());
	}

	/**
	 * Lays out a message panel: a back button centred at the bottom and, above it, a list (id 18)
	 * of wrapped text lines chosen by the panel id.
	 */
	private void layoutText(Group text) {
		text.setBounds(new Rect(getBounds().x, 0, getBounds().width, GameScreen.screenHeight));
		Rect marg = resources.getDialogRenderer().getArea(text);

		Label lbl = (Label) text.findById(11);
		Rect backSize = resources.getButtonRenderer().getMinSize(lbl);
		lbl.setBounds(new Rect(getBounds().centerX() - backSize.width / 2, marg.bottom() - backSize.height, backSize.width, backSize.height));

		String xml = "[f1][aCT]" + "";
		switch (text.getId()) {
			case 17:
				xml += strings.getString(10);
				break;
			case 20:
				xml += (strings.getString(11) + "\n(" + text.getTag() + ")");
				break;
			default:
				break;
		}

		Vector children = new TextWrapper(this).wrap(xml.toCharArray(), marg.width);

		// Drops the text list from an earlier layout pass so that a relayout does not stack a
		// second copy.
		if (text.findById(18) != null) text.remove(text.findById(18));
		ListWidget childs = new ListWidget(resources, getOwner().getRootGroup().getGraphics());
		childs.setId(18);
		// Reserves the button's height below the text list.
		marg.height -= backSize.height;
		childs.setBounds(marg);
		childs.setTarget(this);
		for (int i = 0; i < children.size(); i++) {
			childs.addItem(children.elementAt(i), ((Widget) children.elementAt(i)).getBounds(), 19, false, true);
		}
		// shrink the panel when the text ends above the button
		if (childs.getContent().getBounds().bottom() < lbl.getBounds().y) {
			int h = lbl.getBounds().y - childs.getContent().getBounds().bottom();
			childs.getBounds().height -= h;
			text.getBounds().height -= h;
			lbl.getBounds().y -= h;
		}

		text.add(childs);
		// Centres the panel vertically on the screen after any shrinking.
		text.shift(0, GameScreen.screenHeight / 2 - text.getBounds().centerY());
	}

	/**
	 * True only for an enabled account whose id is −1.
	 */
	private static boolean isExpanded(Account account) {
		if (account.enabled && account.id == -1) return true;
		return false;
	}

	/**
	 * Package-level entry point that refreshes the right soft key for an account.
	 */
	static void showItem(MenuScreen menuScreen, Account item) {
		menuScreen.updateStatus(item);
	}

	static void showChoice(MenuScreen menuScreen, int purpose, String message) {
		menuScreen.showChoice(purpose, message);
	}

	/**
	 * Closes the top layer and hides the detail panel if one is open; `withErrors` is not read.
	 */
	static void clearSelection(MenuScreen menuScreen, boolean withErrors) {
		menuScreen.getOwner().popLayer();
		if (menuScreen.getOwner().findLayer(6) != null) {
			menuScreen.getOwner().findLayer(6).setShown(false);
		}
	}

	/**
	 * Always passes direction 0, so the current page group is replaced without a slide.
	 */
	static void showPages(MenuScreen menuScreen, NetworkService service, int direction) {
		menuScreen.addPage(service, 0);
	}
}
