package sk.minotra.input;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.gui.Button;
import sk.minotra.gui.Container;
import sk.minotra.gui.Form;
import sk.minotra.gui.LayoutListener;
import sk.minotra.gui.Rect;
import sk.minotra.gui.Style;
import sk.minotra.gui.event.Event;
import sk.minotra.gui.event.EventListener;

/**
 * A screen that show a simple carousel
 */
public final class ImageCycleScreen extends Form implements EventListener, LayoutListener
{
    private EventListener listener;
    private String[] imagePaths;
    private Button imageItem;
    private int interval;
    private int countdown;
    private Style style;

    /**
    * Constructor
    * @param aStyle Style of this screen
    * @param aScreenG Graphics context
    * @param anImagePaths Paths of the images to cycle
    */
    public ImageCycleScreen(Style aStyle, Graphics aScreenG, String[] anImagePaths)
    {
        super(aStyle, aScreenG);

        // keep reference to style
        this.style = aStyle;

        // construct actual structure to show
        this.imagePaths = anImagePaths;

        // no automatic cycling by default
        this.interval = 0;
        this.countdown = 0;

        // The button's data holds the current image index as an Integer, starting at 0. Its value
        // holds the loaded Image.
        this.imageItem = new Button(this.style, true);
        this.imageItem.setType(0);
        this.imageItem.setData(new Integer(0));

        // we are listening to events from imageItem
        this.imageItem.setListener(this);

        // load first image
        this.loadImage();

        // add item to the screen
        this.add(this.imageItem);

        // register self for layout
        this.setLayoutListener(this);
    }

    public final void setBounds(Rect parentVisibleBounds)
    {
        // Lays out again after every bounds change so the image always fills the content area.
        super.setBounds(parentVisibleBounds);

        // layout items vertically
        this.layout(this);
    }

    /**
     * Layout image
     */
    public final void layout(Container parent)
    {
        // match all
        Rect content = this.style.getContentBounds(this);
        this.imageItem.setBounds(new Rect(content.x, content.y, content.width, content.height));
    }

    public final void setInterval(int interval)
    {

        // The countdown restarts on every call. Only a positive interval registers for ticks.
        this.interval = interval;
        this.countdown = this.interval;

        // should we ask for repaints
        if (this.interval > 0)
        {
            this.imageItem.setTickListener(this);
        }
    }

    public final void setListener(EventListener aListener)
    {
        this.listener = aListener;
    }

    public final void handleEvent(Event anEvent)
    {
        switch (anEvent.getSource().getType())
        {
            // Code 7 from the image counts as a tick, and every interval ticks it becomes a press.
            // For example, interval 3 advances on every third tick.
            case 0:
                // check if this is only a repaint
                if (anEvent.getCode() == 7)
                {
                    // first check if it's time for us to do some thing
                    this.countdown--;
                    if (this.interval > 0 && this.countdown <= 0)
                    {
                        this.countdown = this.interval;

                        // act as if the image was pressed
                        this.handleEvent(new Event(this.imageItem, (short) 0));
                    }
                    return;

                }
                // A press advances one image. At the last image it is not consumed and reaches the
                // external listener as code 0. With an empty path list every press is forwarded.
                if (anEvent.getCode() == 0)
                {
                    // select next image
                    if (((Integer) this.imageItem.getData()).intValue() < this.imagePaths.length - 1)
                    {
                        // Drops the current image and collects it so it can be reclaimed before
                        // the next one is decoded.
                        this.imageItem.setValue(null);
                        System.gc();

                        int idx = ((Integer) this.imageItem.getData()).intValue() + 1;
                        if (idx >= this.imagePaths.length)
                        {
                            idx = 0;
                        }
                        this.imageItem.setData(new Integer(idx));
                        this.loadImage();

                        // force repaint of this screen
                        this.repaint();

                    }
                    else
                    {
                        // last image shown
                        break;
                    }
                }
                return;
        }

        // dispatch event to external listener
        this.fireEvent(this.listener, anEvent.getCode());
    }

    private void loadImage()
    {
        try
        {
            // Any failure, including running out of memory, leaves the value unchanged, which
            // after an advance is null.
            this.imageItem.setValue(Image.createImage(this.imagePaths[((Integer) this.imageItem.getData()).intValue()]));
        }
        catch (Throwable e)
        {
            // ignore images that cannot be loaded
        }
    }
}
