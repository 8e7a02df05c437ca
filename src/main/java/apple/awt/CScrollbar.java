/*
 * Bridges an AWT Scrollbar to a native scroller. initPeer copies the bounds, enabled and visible
 * state, colors, cursor and orientation into createNativeScrollbar, together with the full range
 * model: minimum, maximum, value, visible amount, and unit and block increment. Later updates
 * forward to natives keyed by fModelPtr. handleAdjustmentEvent works in the other direction: it
 * moves the AWT Scrollbar to a reported value and posts the resulting AdjustmentEvent.
 */
package apple.awt;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.peer.ScrollbarPeer;

public class CScrollbar extends ComponentModel implements ScrollbarPeer {

    public CScrollbar(final java.awt.Component target) {
        super(target);
    }

    /*
     Create a native scrollbar peer
     */
    public int initPeer(final int parentModel) {
        final Rectangle r = fTarget.getBounds();
        // Orientation crosses as a boolean, true for Scrollbar.VERTICAL and false for horizontal.
        // Unlike the text and scroll pane peers, no font is passed and no default background is
        // applied.
        return createNativeScrollbar(parentModel,
                r.x, r.y, r.width, r.height,
                fTarget.isEnabled(),
                fTarget.isVisible(),
                fTarget.getBackground(),
                fTarget.isBackgroundSet(),
                fTarget.getForeground(),
                fTarget.isForegroundSet(),
                fTarget.getCursor(),
                ((Scrollbar) fTarget).getOrientation() == Scrollbar.VERTICAL,
                ((Scrollbar) fTarget).getMinimum(),
                ((Scrollbar) fTarget).getMaximum(),
                ((Scrollbar) fTarget).getValue(),
                ((Scrollbar) fTarget).getVisibleAmount(),
                ((Scrollbar) fTarget).getUnitIncrement(),
                ((Scrollbar) fTarget).getBlockIncrement());
    }

    private native int createNativeScrollbar(
            int parentModel, 
            int x, int y, int width, int height,
            boolean enabled,
            boolean visible,
            Color bg,
            boolean isBgSet,
            Color fg,
            boolean isFgSet,
            Cursor cursor,
            boolean vert,
            int min, int max,
            int val, int vis,
            int ln, int pg);

    /**
     * Wheel events are handled by this peer, yet it never takes keyboard focus.
     */
    public boolean handlesWheelScrolling() {
        return true;
    }

    public boolean isFocusable() {
        return false;
    }

    public Dimension getMinimumSize() {
        return _getMinimumSize(fModelPtr);
    }
    private native Dimension _getMinimumSize(int model);

    /**
     * The four values reach the native side in value, visible, minimum, maximum order, unchanged;
     * no range clamping happens on the Java side here.
     */
    public void setValues(final int value, final int visible, final int minimum, final int maximum) {
        _setValues(fModelPtr, value, visible, minimum, maximum);
    }
    private native void _setValues(int model, int value, int visible, int minimum, int maximum);

    public void setLineIncrement(final int l) {
        _setLineIncrement(fModelPtr, l);
    }
    private native void _setLineIncrement(int model, int increment);

    public void setPageIncrement(final int l) {
        _setPageIncrement(fModelPtr, l);
    }
    private native void _setPageIncrement(int model, int increment);

    /**
     * The target's value is updated before the event is posted, so listeners reading getValue()
     * see the new position. Scrollbar.setValue clamps, and the event carries the clamped value:
     * with min 0, max 100, visible 10, a value of 95 leaves the target and the event at 90.
     */
    private void handleAdjustmentEvent(final int id, final int value) {
        Scrollbar t = (Scrollbar) fTarget;
        t.setValue(value);
        // The id argument becomes the event's adjustment type, such as
        // AdjustmentEvent.UNIT_INCREMENT or TRACK, while the event id itself is always
        // ADJUSTMENT_VALUE_CHANGED.
        CToolkit.postEvent(new AdjustmentEvent(t, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, id, t.getValue()));
    }
}
