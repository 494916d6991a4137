/*
 * Marks a Screen as a pager screen without adding members.
 */
package sk.minotra.pager;

import sk.minotra.gui.Screen;

public interface PageScreen extends Screen {
}
