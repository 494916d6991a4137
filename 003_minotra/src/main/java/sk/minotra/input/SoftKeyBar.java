/*
 * Builds a soft-key bar as a form with three buttons: clickable left and right buttons and a
 * center icon that is not made clickable, each styled by the theme and given an image from the
 * resource pack. Every setBounds call re-runs layout. The bar listens to its own buttons and to
 * the form, turns left and right presses into the active flag, and forwards events to the listener
 * stored by setListener.
 */
package sk.minotra.input;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import sk.minotra.gui.Button;
import sk.minotra.gui.Container;
import sk.minotra.gui.Device;
import sk.minotra.gui.Form;
import sk.minotra.gui.LayoutListener;
import sk.minotra.gui.Rect;
import sk.minotra.gui.event.Event;
import sk.minotra.gui.event.EventListener;
import sk.minotra.gui.input.theme.SoftKeyTheme;
import sk.minotra.gui.resource.ResourcePack;

/**
 * Soft-Key Bar
 */
public final class SoftKeyBar extends Form implements EventListener, LayoutListener
{
    /**
     * External receiver of forwarded events, kept apart from the form's own listener, which is
     * this bar.
     */
    private EventListener listener;
    private SoftKeyTheme theme;
    private Button leftButton;
    private Button rightButton;
    private Button centerButton;
    private ResourcePack resources;
    /**
     * Set true by a left press and false by a right press; starts false.
     */
    private boolean active;

    /**
    * Constructor
    * @param midlet   MIDlet owning the resources
    * @param theme    Theme of the bar
    * @param aCenterG Graphics context
    */
    public SoftKeyBar(MIDlet midlet, SoftKeyTheme theme, Graphics aCenterG)
    {
        super(theme.getBarStyle(), aCenterG);
        // The super call is needed because setListener is overridden below to store the external
        // listener instead.
        super.setListener(this);
        this.theme = theme;
        this.active = false;

        // load images
        this.resources = new ResourcePack(midlet, "/sk/minotra/gui/extra/extra.csr");

        // create left button
        this.leftButton = new Button(this.theme.getLeftStyle());
        this.leftButton.setType(0);
        this.leftButton.setClickable(true);
        this.leftButton.setListener(this); // register for getting callbacks
        this.leftButton.setValue(this.resources.getResource(3));
        this.add(this.leftButton);
        this.setLeftButton(this.leftButton);

        // create right button
        this.rightButton = new Button(this.theme.getRightStyle());
        this.rightButton.setType(1);
        this.rightButton.setClickable(true);
        this.rightButton.setListener(this); // register for getting callbacks
        this.rightButton.setValue(this.resources.getResource(4));

        this.add(this.rightButton);
        this.setRightButton(this.rightButton);

        // create center button
        this.centerButton = new Button(this.theme.getCenterStyle());
        // Unlike the side buttons, the center button is never made clickable.
        this.centerButton.setType(2);
        this.centerButton.setValue(this.resources.getResource(5));
        this.add(this.centerButton);

        // register self for layout
        this.setLayoutListener(this);
    }

    /**
     * Re-lays out all three buttons each time the bar's bounds change.
     */
    public final void setBounds(Rect parentVisibleBounds)
    {
        super.setBounds(parentVisibleBounds);

        // layout items around it
        this.layout(this);
    }

    public final void layout(Container parent)
    {
        Rect screenBounds = this.theme.getBarStyle().getContentBounds(this);

        // 1st place center button
        Rect centerButtonSize = this.theme.getCenterStyle().getPreferredSize(this.centerButton);
        // Centered on the content area at its preferred size; e.g. a content center x of 120 and a
        // width of 40 give x 100.
        this.centerButton.setBounds(new Rect(
                screenBounds.getCenterX() - (centerButtonSize.width / 2),
                screenBounds.getCenterY() - (centerButtonSize.height / 2),
                centerButtonSize.width,
                centerButtonSize.height));



        // place left button
        Rect leftButtonSize = this.theme.getLeftStyle().getPreferredSize(this.leftButton);
        // Sits at x 0 and is bottom-aligned to the full screen height, not to the content area;
        // e.g. a screen height of 320 and a button height of 30 give y 290.
        this.leftButton.setBounds(new Rect(
                0,
                Device.screenHeight - leftButtonSize.height,
                leftButtonSize.width,
                leftButtonSize.height));


        // place right button
        Rect rightButtonSize = this.theme.getRightStyle().getPreferredSize(this.rightButton);
        // The right edge follows the content area's right side, while y again comes from the
        // screen height.
        this.rightButton.setBounds(new Rect(
                screenBounds.getRight() - rightButtonSize.width,
                Device.screenHeight - rightButtonSize.height,
                rightButtonSize.width,
                rightButtonSize.height));

    }

    public final void setListener(EventListener aListener)
    {
        this.listener = aListener;
    }

    public final boolean isActive()
    {
        return this.active;
    }


    /**
     * Always shows resource 6, whatever the argument is.
     */
    public final void updateCenterIcon(boolean decoded)
    {
        // set icon
        this.centerButton.setValue(this.resources.getResource(6));
    }

    public final void handleEvent(Event anEvent)
    {
        // check type of this event
        switch (anEvent.getSource().getType())
        {
            // Left button (type 0): a press marks the bar active and forwards code 0; its other
            // codes are dropped because nothing runs after the switch.
            case 0:
                if (anEvent.getCode() == 0)
                {
                    this.active = true;
                    this.fireEvent(this.listener, (short) 0);
                    return;
                }
                break;
            // Right button (type 1): a press also forwards code 0, so the listener must read
            // isActive to tell left from right.
            case 1:
                if (anEvent.getCode() == 0)
                {
                    this.active = false;
                    this.fireEvent(this.listener, (short) 0);
                    return;
                }
                break;
            // Events from the center button or any other source pass their own code through
            // unchanged.
            default:
                // dispatch event to external listener
                this.fireEvent(this.listener, anEvent.getCode());
                break;
        }
    }
}
