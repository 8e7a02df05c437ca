/*
 * Window peer that creates its native window inside a given parent view rather than as a
 * free-standing window. initPeer builds the native window from the target's current state, stores
 * the handle in fNSWindow, and then resolves the view pointer for a PeerPaintEvent. Visibility
 * changes and location queries go straight to native calls keyed by fNSWindow, so initPeer must
 * run before them.
 */
package apple.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.SystemColor;

public class CAppletWindow extends CWindow {
    
    public CAppletWindow(Component target) {
        super(target);
    }
    
    public int initPeer(int parentView) {
        initContainer();
        
        // The background is forced to white before the native window is created, so the
        // getBackground and isBackgroundSet values passed below reflect white.
        fTarget.setBackground(SystemColor.white);
        
        CGraphicsDevice gd = (CGraphicsDevice)getGraphicsConfiguration().getDevice();
        
        // Asynchronous painting is fixed off, so the painting surface branch below never runs and
        // the native call receives false.
        boolean asyncPaint = false;

        // Position and width are passed as zero, and the returned handle becomes both fNSWindow
        // and the return value of initPeer.
        fNSWindow = createNativeAppletWindow(fTarget,
                                          parentView,
                                          fTarget.isEnabled(),
                                          fTarget.isVisible(),
                                          fTarget.getFont(),
                                          fTarget.getBackground(),
                                          fTarget.isBackgroundSet(),
                                          fTarget.getForeground(),
                                          fTarget.isForegroundSet(),
                                          fTarget.getCursor(),
                                          getType(),
                                          getTitle(),
                                          0,
                                          0,
                                          0,
                                          gd.getNSScreen(),
                                          asyncPaint);
        
        if (asyncPaint) {
            fPaintingSurface = attachPaintingSurface(fNSWindow);
            fPaintingSurfaceCGContext = getContextForWindow(fPaintingSurface);
        }
        
        // getViewPtr reads fNSWindow, so this must follow the assignment above.
        fPeerPainterLOCKABLE = new PeerPaintEvent(this, getViewPtr());
        
        return fNSWindow;
    }
 
    protected native int createNativeAppletWindow(Component target,
                                            int parentView,
                                            boolean enabled,
                                            boolean visible,
                                            Font font,
                                            Color background,
                                            boolean backgroundSet,
                                            Color foreground,
                                            boolean foregroundSet,
                                            Cursor cursor,
                                            int type,
                                            String title,
                                            int x,
                                            int y,
                                            int width,
                                            long screen,
                                            boolean async);
    
    public void setVisible(boolean b) {
        _setVisible(fNSWindow, fTarget.isEnabled(), b);
    }

    private native void _setVisible(int windowPtr, boolean enabled, boolean visible);
    
    public int getViewPtr() {
        // A stored value of zero or less counts as not yet fetched, so the native lookup repeats
        // on each call until it yields a positive pointer.
        if (fNSView <= 0)
            fNSView = _getViewPtr(fNSWindow);
        return fNSView;
    }

    private native int _getViewPtr(int windowPtr);

    public boolean canSyncPaint() {
        return true;
    }

    public Point getLocationInWindow() {
        int coords[] = new int[2];
        // The native call fills coords with x at index 0 and y at index 1.
        _getLocationInWindow(fNSWindow, coords);
        return new Point(coords[0], coords[1]);
    }
    
    public Point getLocationOnScreen() {
        // Refreshes the inherited fLocationOnScreen before returning it.
        updateLocationOnScreen();
        return fLocationOnScreen;
    }
    
    private native void _getLocationInWindow(int windowPtr, int [] coords);

}
