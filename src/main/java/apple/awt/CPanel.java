package apple.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.peer.PanelPeer;

/**
 * Peer for panels, and the base of the canvas peer: a native panel view inside its parent's view,
 * painted through its PeerPaintEvent.
 */
public class CPanel extends ContainerModel implements PanelPeer {

    public CPanel(Component target) {
        super(target);
    }

    public int initPeer(int parentModel) {
        initContainer();
        Rectangle r = fTarget.getBounds();
        fModelPtr = createNativePanel(parentModel, r.x, r.y, r.width, r.height,
                                      fTarget.isEnabled(), fTarget.isVisible(), fTarget.getFont(),
                                      fTarget.getBackground(), fTarget.isBackgroundSet(),
                                      fTarget.getForeground(), fTarget.isForegroundSet(),
                                      fTarget.getCursor());
        fPeerPainterLOCKABLE = new PeerPaintEvent(this, getViewPtr());
        return fModelPtr;
    }

    protected native int createNativePanel(int parentModel, int x, int y, int width, int height,
                                           boolean enabled, boolean visible, Font font,
                                           Color background, boolean backgroundSet,
                                           Color foreground, boolean foregroundSet, Cursor cursor);

    /** Hosts a native view (a CocoaComponent's) inside the panel's view. */
    protected native void setInnerView(int modelPtr, int view);

    public PeerPaintEvent getPeerPainter() {
        synchronized (this.fPeerPainterLOCK) {
            return fPeerPainterLOCKABLE;
        }
    }

    /** Panels take no focus; canvases do. */
    public boolean isFocusable() { return fTarget instanceof Canvas; }

    public boolean handlesWheelScrolling() { return false; }

    // CanvasPeer (JDK 17): a canvas keeps the configuration it is given.
    public GraphicsConfiguration getAppropriateGraphicsConfiguration(GraphicsConfiguration gc) {
        return gc;
    }
}
