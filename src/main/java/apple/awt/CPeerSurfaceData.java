package apple.awt;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import sun.awt.image.BufImgSurfaceData;
import sun.java2d.SunGraphics2D;
import sun.java2d.SurfaceData;
import sun.java2d.loops.SurfaceType;

/**
 * The surface of a heavyweight peer's view: primitives drawn on it go to the native graphics
 * context the view has current. An inactive surface is bound to no context, and what is drawn on
 * it is lost.
 */
public class CPeerSurfaceData extends CSurfaceData {

    static final SurfaceType sPeerSurfaceType = SurfaceType.Any.deriveSubType("Native view");

    final ContainerModel fPeer;
    final boolean fActive;

    public CPeerSurfaceData(ContainerModel peer, boolean active) {
        super(sPeerSurfaceType, peer.getGraphicsConfiguration().getColorModel(),
              peer.getGraphicsConfiguration(),
              new Rectangle(0, 0, peer.fTarget.getWidth(), peer.fTarget.getHeight()));
        fPeer = peer;
        fActive = active;
        initOps(active ? peer.getCGContext() : 0);
    }

    public boolean isActive() {
        return fActive;
    }

    public SurfaceData getReplacement() {
        return fPeer.getSurfaceData();
    }

    public Object getDestination() {
        return fPeer.fTarget;
    }

    public boolean copyArea(SunGraphics2D sg2d, int x, int y, int w, int h, int dx, int dy) {
        return copyAreaInWindow(fCRenderer, sg2d, fPeer.getCWindowContainer().fNSWindow, x, y, w, h, dx, dy);
    }

    public BufferedImage copyArea(SunGraphics2D sg2d, int x, int y, int w, int h, BufferedImage image) {
        return copyAreaFromWindow(fCRenderer, sg2d, x, y, w, h, image, BufImgSurfaceData.createData(image));
    }
}
