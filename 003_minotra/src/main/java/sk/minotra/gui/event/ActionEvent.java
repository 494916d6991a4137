package sk.minotra.gui.event;

import sk.minotra.gui.Component;

/** An event sent to an ActionListener; same codes as Event. */
public class ActionEvent extends Event {
	public ActionEvent(Component source, short type) {
		super(source, type);
	}
}
