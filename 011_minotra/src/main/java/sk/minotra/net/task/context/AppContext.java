package sk.minotra.net.task.context;

import javax.microedition.lcdui.Font;

import sk.minotra.ui.ListItem;
import sk.minotra.ui.Renderer;
import sk.minotra.ui.editor.display.Display;

/** The renderers and font of the high-score screen, one per kind of widget on it. */
public interface AppContext extends Renderer {
	Renderer getScreenRenderer();

	Renderer getLabelRenderer();

	Renderer getButtonRenderer();

	Renderer getListRenderer();

	Renderer getTextRenderer();

	Renderer getDialogRenderer();

	Renderer getFieldRenderer();

	Renderer getSpinnerRenderer();

	Display getEditorRenderer();

	Font getFont();

	int getFontSize();

	int getItemHeight(ListItem item);
}
