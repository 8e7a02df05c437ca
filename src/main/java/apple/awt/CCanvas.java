/*
 * Canvas peer built on the panel peer that can host an inner native view handed in at
 * construction. When an inner view is present, size queries come from the Canvas itself rather
 * than from the panel's own sizing.
 */
package apple.awt;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.peer.CanvasPeer;

public class CCanvas extends CPanel implements CanvasPeer {

    /**
     * Zero means there is no inner view, and any other value is a native view pointer.
     */
    int fInnerView = 0;
    
    public CCanvas(Canvas target, int view) {
        super(target);
        fInnerView = view;
        // The attach call uses whatever fModelPtr holds once the superclass constructor returns.
        if (fInnerView != 0) {
            setInnerView(fModelPtr, fInnerView);
        }
    }

    public int initPeer(int parentModel) {
        initContainer();
        Rectangle r = fTarget.getBounds();
        // Unlike CButton, this initPeer stores the native handle in fModelPtr and also returns it.
        fModelPtr =  createNativePanel(parentModel,
                                            r.x,
                                            r.y,
                                            r.width,
                                            r.height,
                                            fTarget.isEnabled(),
                                            fTarget.isVisible(),
                                            fTarget.getFont(),
                                            fTarget.getBackground(),
                                            fTarget.isBackgroundSet(),
                                            fTarget.getForeground(),
                                            fTarget.isForegroundSet(),
                                            fTarget.getCursor());
        
        // Built after fModelPtr is assigned, so getViewPtr sees the new panel.
        fPeerPainterLOCKABLE = new PeerPaintEvent(this, getViewPtr());
        
        return fModelPtr;
    }
    
    public Dimension getPreferredSize() {
        if (fInnerView != 0)
            return fTarget.getPreferredSize();
        else
            return super.getPreferredSize();
    }
    
    public Dimension getMinimumSize() {
        if (fInnerView != 0)
            return fTarget.getMinimumSize();
        else
            return super.getMinimumSize();
    }
}
