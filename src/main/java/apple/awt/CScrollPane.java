/*
 * Bridges an AWT ScrollPane to a native scroll view. initPeer gathers the target's bounds, enabled
 * and visible state, font, colors, cursor, scrollbar display policy and both unit increments,
 * hands them to createNativeScrollPane and returns the int it yields. Each later peer call
 * forwards its arguments plus fModelPtr to a matching private native, so these calls rely on
 * fModelPtr already naming the native pane.
 */
package apple.awt;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.SystemColor;
import java.awt.peer.ScrollPanePeer;

public class CScrollPane extends ContainerModel implements ScrollPanePeer {

    public CScrollPane(final Container target) {
        super(target);
    }

    /**
     * An unset background defaults to SystemColor.menu. Once it is set here, isBackgroundSet()
     * reads true, so the native side receives isBgSet as true in every case. The casts require the
     * target to be a ScrollPane and throw ClassCastException otherwise.
     */
    public int initPeer(int parentModel) {
        final Rectangle r = fTarget.getBounds();
        if (!fTarget.isBackgroundSet()) {
            fTarget.setBackground(SystemColor.menu);
        }
        return createNativeScrollPane(
                parentModel,
                r.x, r.y, r.width, r.height,
                fTarget.isEnabled(),
                fTarget.isVisible(),
                fTarget.getFont(),
                fTarget.getBackground(),
                fTarget.isBackgroundSet(),
                fTarget.getForeground(),
                fTarget.isForegroundSet(),
                fTarget.getCursor(),
                ((ScrollPane)fTarget).getScrollbarDisplayPolicy(),
                ((ScrollPane)fTarget).getHAdjustable().getUnitIncrement(),
                ((ScrollPane)fTarget).getVAdjustable().getUnitIncrement());
    }

    protected native int createNativeScrollPane(
            int parentModel, 
            int x, int y, int width, int height,
            boolean enabled,
            boolean visible,
            Font font,
            Color bg,
            boolean isBgSet,
            Color fg,
            boolean isFgSet,
            Cursor cursor,
            int scrollbarDisplayPolicy,
            int hUnitIncrement,
            int vUnitIncrement);

    public final PeerPaintEvent getPeerPainter() {
return null;
    }

    @Override
    public int getHScrollbarHeight() {
        return _getHScrollbarHeight(fModelPtr);
    }
    private native int  _getHScrollbarHeight(int model);

    @Override
    public int getVScrollbarWidth() {
        return _getVScrollbarWidth(fModelPtr);
    }
    private native int  _getVScrollbarWidth(int model);

    @Override
    public void setScrollPosition(int x, int y) {
        _setScrollPosition(fModelPtr, x, y);
    }
    private native void _setScrollPosition(int model, int x, int y);

    /**
     * The Java child at index 0 is resized before the native view is told, so both sides hold the
     * new size. This needs the pane to hold a child, because Container.getComponent throws when
     * index 0 is absent.
     */
    @Override
    public void childResized(int w, int h) {
        ((ScrollPane)fTarget).getComponent(0).setSize(w, h);
        _childResized(fModelPtr, w, h);
    }
    private native void _childResized(int model, int w, int h);

    @Override
    public void setUnitIncrement(Adjustable adj, int u) {
        _setUnitIncrement(fModelPtr, adj, u);
    }
    private native void _setUnitIncrement(int model, Adjustable adj, int u);

    @Override
    public void setValue(Adjustable adj, int v) {
        _setValue(fModelPtr, adj, v);
    }
    private native void _setValue(int model, Adjustable adj, int v);
    
    @Override
    public Insets getInsets() {
        return _getInsets(fModelPtr);
    }
    private native Insets _getInsets(int model);

    /**
     * Returning true reports that this peer does its own mouse-wheel scrolling.
     */
    @Override
    public boolean handlesWheelScrolling() {
        return true;
    }

    /**
     * The scroll pane itself never takes keyboard focus; only its contents can.
     */
    @Override
    public boolean isFocusable() {
        return false;
    }
}
