/*
 * Label peer built on CTextField. initPeer passes the target label's bounds, enabled and visible
 * state, font, colors, cursor, text and alignment to one native creation call. The LabelPeer
 * setters and the minimum-size query then forward to natives keyed by fModelPtr. paint and repaint
 * only print a message, events are ignored, and the label reports neither wheel scrolling nor
 * focusability.
 */
package apple.awt;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.peer.LabelPeer;

public class CLabel extends CTextField implements LabelPeer
{
    public CLabel(Component c)
    {
        super(c);
    }

    // Graphics code needed to implement Sun LabelPeer

    public void paint(Graphics g)
    {
        System.out.println("CLabel.paint!\n");
    }

    public void repaint(long tm, int x, int y, int width, int height)
    {
        System.out.println("CLabel.repaint!\n");
    }

    // Event handling
    public void handleEvent(AWTEvent e)
    {
    }

    // Inititializing the Native Label
    public int initPeer(int parentModel)
    {
        // Bounds are the target's own bounds in its parent's coordinates, passed as x, y, width
        // and height.
        Rectangle r = fTarget.getBounds();
        // Casting fTarget to Label means any other target type fails here with ClassCastException;
        // the int returned by the native call is the label's model handle.
        return createNativeLabel(parentModel, r.x, r.y, r.width, r.height,
                fTarget.isEnabled(), fTarget.isVisible(),
                fTarget.getFont(),
                fTarget.getBackground(), fTarget.isBackgroundSet(),
                fTarget.getForeground(), fTarget.isForegroundSet(),
                fTarget.getCursor(), ((Label) fTarget).getText(), ((Label) fTarget).getAlignment());
    }

    private native int createNativeLabel(int parentModel, int x, int y, int width, int height,
                                         boolean enabled, boolean visible, Font font,
                                         Color bg, boolean isBackgroundSet,
                                         Color fg, boolean isForegroundSet,
                                         Cursor cursor, String text, int alignment);

    // LabelPeer APIs
    public void setAlignment(int alignment)
    {
        // Alignment goes to the native label unchanged, so the values Label uses (LEFT, CENTER,
        // RIGHT) must be understood natively.
        _setAlignment(fModelPtr, alignment);
    }

    private native void _setAlignment(int modelPtr, int alignment);

    public void setText(String text)
    {
        _setText(fModelPtr, text);
    }

    private native void _setText(int modelPtr, String text);

    public Dimension getMinimumSize()
    {
        return _getMinimumSize(fModelPtr);
    }

    private native Dimension _getMinimumSize(int modelPtr);

    public boolean handlesWheelScrolling()
    {
        return false;
    }

    /**
     * Reports the label as not focusable, like the false wheel-scrolling answer above.
     */
    public boolean isFocusable()
    {
        return false;
    }
}
