/*
 * Base peer for heavyweight AWT components. It keeps per-peer paint, drop-target and full-screen
 * buffer state, and leaves bounds, colours, font and focusability to subclasses.
 * coalescePaintEvent gathers paint events into paintArea, and handleEvent later paints that area
 * onto the target. Drop-target registrations are counted so that only the first creates a
 * CDropTarget and only the last removal disposes it. Full-screen buffering needs createBuffers
 * first, which fixes the back-buffer count that getBackBuffer later uses to build its image
 * lazily.
 */
package apple.awt;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.BufferCapabilities;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.dnd.peer.DropTargetPeer;
import java.awt.event.FocusEvent;
import java.awt.event.PaintEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.WritableRaster;
import java.awt.peer.ComponentPeer;
import java.awt.peer.ContainerPeer;

import sun.awt.AWTAccessor;
import sun.awt.AppContext;
import sun.awt.DisplayChangedListener;
import sun.awt.RepaintArea;
import sun.java2d.InvalidPipeException;
import sun.java2d.pipe.Region;

/**
 * Subclasses supply focusability, wheel handling, colours, font and the four-argument setBounds
 * that every bounds call ends in.
 */
public abstract class CComponent extends PeerImpl implements ComponentPeer, DropTargetPeer, DisplayChangedListener {

    AppContext fAppContext;

    /**
     * While true, handleEvent skips painting and leaves the coalesced area in paintArea for a
     * later paint event.
     */
    boolean isLayouting = false;
    /**
     * Also blocks painting in handleEvent. A PAINT event clears it before the check, so that event
     * paints, while UPDATE events leave it unchanged.
     */
    boolean paintPending = false;
    int oldWidth = -1;
    int oldHeight = -1;

    // back/front-buffer support for full-screen
    private int numBackBuffers = 0;
    private OSXBackBuffer backBuffer = null;
    private OSXBackBuffer frontBuffer = null;

    // cached peer of the enclosing Window, looked up lazily
    CWindow fContainingWindow = null;

    /**
     * Holds update rectangles from coalescePaintEvent until handleEvent paints them onto the
     * target.
     */
    protected RepaintArea paintArea;

    static {
        // Native IDs are set up only when a display is available, so headless use makes no native
        // call here.
        if (!GraphicsEnvironment.isHeadless()) {
            initIDs();
        }
    }
    private static native void initIDs();

    public CComponent() {
        init();
    }

    /**
     * Runs from the constructor; an override must still create paintArea, which handleEvent and
     * coalescePaintEvent dereference.
     */
    public void init() {
        fAppContext = AppContext.getAppContext();
        paintArea = new RepaintArea();
    }

    public void markSurfaceDataStale() {
    }

    public void replaceSurfaceData() {
    }

    public void syncTo(Component c) {
        super.syncTo(c);
    }

    public void syncFrom(Component c) {
        super.syncFrom(c);
        // Rebinds the peer to c after the superclass sync, so later calls such as print and
        // getBounds act on c.
        fTarget = c;
    }

    /** Get the CWindow peer of the nearest enclosing Window of the target component. */
    CWindow getCWindowContainer() {
        // The walk starts at the target's parent and climbs until it meets a Window; the cast peer
        // is cached, so later calls skip the walk.
        if (fContainingWindow == null) {
            Component comp = fTarget.getParent();
            while (comp != null && ! (comp instanceof Window)) {
                comp = comp.getParent();
            }
            fContainingWindow = (CWindow)AWTAccessor.getComponentAccessor().getPeer(comp);
        }
        return fContainingWindow;
    }

    //---------------- ComponentPeer interfaces ---------------//

    public final boolean isObscured() {
        return false;
    }

    public final boolean canDetermineObscurity() {
        return false;
    }

    public final native boolean requestFocus(Component target, boolean isTemporary, boolean allowAutoFocus, long time);

    public abstract boolean isFocusable();

    public abstract boolean handlesWheelScrolling();

    public void paint(Graphics g) {
    }

    public void repaint(long tm, int x, int y, int width, int height) {
    }

    public void print(Graphics g) {
        fTarget.paint(g);
    }

    public void handleEvent(AWTEvent e) {
        // PAINT clears paintPending and then paints; UPDATE paints only when no PAINT is pending;
        // any other id returns without painting. Example: an UPDATE arriving with paintPending
        // true leaves paintArea untouched.
        int id = e.getID();
        switch (id) {
        case PaintEvent.PAINT:
            paintPending = false;
            break;
        case PaintEvent.UPDATE:
            break;
        default:
            return;
        }
        if (!isLayouting && !paintPending) {
            // The subclass's clear-first choice from shouldClearRectBeforePaint is passed along
            // with the target.
            paintArea.paint(fTarget, shouldClearRectBeforePaint());
        }
    }

    /** Test if the target component should have its heavyweight backing store cleared before its blitted from the component. Default is false. */
    public boolean shouldClearRectBeforePaint() {
        return false;
    }

    public final void coalescePaintEvent(PaintEvent e) {
        // Only the update rectangle and the event id are kept; the painting happens later in
        // handleEvent.
        Rectangle r = e.getUpdateRect();
        paintArea.add(r, e.getID());
    }

    public Rectangle getBounds() {
        return fTarget.getBounds();
    }

    public Dimension getPreferredSize() {
        // The preferred size equals the minimum size, which here is the target's current size;
        // CFrame overrides the minimum with a fixed 128 by 32.
        return getMinimumSize();
    }

    public Dimension getMinimumSize() {
        return fTarget.getSize();
    }

    public final ColorModel getColorModel() {
        // Null when the peer has no graphics configuration; createFrontBuffer and createBackBuffer
        // cast the result to DirectColorModel.
        GraphicsConfiguration gc = getGraphicsConfiguration();
        if (gc != null) {
            return gc.getColorModel();
        }
        return null;
    }

    public final Toolkit getToolkit() {
        return CToolkit.sToolkit;
    }

    public Graphics getGraphics() {
        TToolkit.notImplemented();
        return null;
    }

    public final FontMetrics getFontMetrics(Font font) {
        return Toolkit.getDefaultToolkit().getFontMetrics(font);
    }

    public abstract void setForeground(Color c);
    public abstract void setBackground(Color c);
    public abstract void setFont(Font f);

    public final Image createImage(ImageProducer producer) {
        return getToolkit().createImage(producer);
    }

    public final Image createImage(int width, int height) {
        // A premultiplied ARGB image of the given size, independent of the graphics configuration.
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB_PRE);
    }

    public final boolean prepareImage(Image img, int w, int h, ImageObserver o) {
        return getToolkit().prepareImage(img, w, h, o);
    }

    public final int checkImage(Image img, int w, int h, ImageObserver o) {
        return getToolkit().checkImage(img, w, h, o);
    }

    public final Dimension preferredSize() {
        return getPreferredSize();
    }

    public final Dimension minimumSize() {
        return getMinimumSize();
    }

    public final void show() {
        setVisible(true);
    }

    public final void hide() {
        setVisible(false);
    }

    public final void enable() {
        setEnabled(true);
    }

    public final void disable() {
        setEnabled(false);
    }

    public final void reshape(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
    }

    public abstract void setBounds(int x, int y, int width, int height);

    //---------------- ComponentPeer methods JDK 17 added ---------------//

    public void setBounds(int x, int y, int width, int height, int op) {
        // The op argument is dropped, so every move and resize reaches the four-argument
        // setBounds.
        setBounds(x, y, width, height);
    }

    public boolean requestFocus(Component lightweightChild, boolean temporary, boolean focusedWindowChangeAllowed, long time, FocusEvent.Cause cause) {
        // The focus cause is not passed on to the native request.
        return requestFocus(lightweightChild, temporary, focusedWindowChangeAllowed, time);
    }

    public void flip(int x1, int y1, int x2, int y2, BufferCapabilities.FlipContents flipAction) {
        // The coordinates are ignored; only flipAction reaches flip.
        flip(flipAction);
    }

    public void reparent(ContainerPeer newContainer) {
    }

    public boolean isReparentSupported() {
        return false;
    }

    public void layout() {
    }

    public void applyShape(Region shape) {
    }

    public void setZOrder(ComponentPeer above) {
    }

    public boolean updateGraphicsData(GraphicsConfiguration gc) {
        return false;
    }

    final void postEvent(AWTEvent event) {
        // Posted to the AppContext that owns the target, which is looked up on each call rather
        // than taken from fAppContext.
        TToolkit.postEvent(TToolkit.targetToAppContext(fTarget), event);
    }

    public void addDropTarget(DropTarget dt) {
        // Registrations are counted. Example: two addDropTarget calls leave the count at 2 with
        // one CDropTarget, and one removeDropTarget then keeps it alive at count 1.
        if (++fNumDropTargets == 1) {
            if (fDropTarget != null) System.err.println("CComponent.addDropTarget(): current drop target is non-null.");
            fDropTarget = CDropTarget.createDropTarget(dt, fTarget, this);
        }
    }

    public void removeDropTarget(DropTarget dt) {
        // The shared CDropTarget is disposed only when the count drops back to zero.
        if (--fNumDropTargets == 0) {
            if (fDropTarget != null) {
                fDropTarget.dispose();
                fDropTarget = null;
            } else {
                System.err.println("CComponent.removeDropTarget(): current drop target is null.");
            }
        }
    }

    private int fNumDropTargets = 0;
    private CDropTarget fDropTarget = null;

    protected boolean isFullScreen() {
        // The device of the graphics configuration must be a CGraphicsDevice, or the cast throws
        // ClassCastException.
        CGraphicsDevice gd = (CGraphicsDevice)getGraphicsConfiguration().getDevice();
        return gd.isFullScreen();
    }

    private void assertFullScreen() throws AWTException {
        if (!isFullScreen()) {
            throw new AWTException("The operation requested is only supported on a full-screen exclusive window");
        }
    }

    public synchronized void createBuffers(int numBuffers, BufferCapabilities caps) throws AWTException {
        assertFullScreen();
        // Requested flip contents or an accelerated front buffer are rejected before any state
        // changes.
        if (caps.getFlipContents() != null
            || caps.getFrontBufferCapabilities().isAccelerated() )
        {
            throw new AWTException("Unsupported BufferCapabilities");
        }
        // Example: numBuffers 2 gives one back buffer, while numBuffers 1 gives zero, so
        // getBackBuffer then throws IllegalStateException.
        numBackBuffers = numBuffers - 1;
        try {
            replaceSurfaceData();
        } catch (InvalidPipeException e) {
            // An InvalidPipeException from replacing the surface is reported as an AWTException
            // with the same message.
            throw new AWTException(e.getMessage());
        }
    }

    public synchronized void destroyBuffers() {
        // Only the back buffer is dropped, and the count is reset, so getBackBuffer fails until
        // createBuffers runs again.
        disposeBackBuffer();
        numBackBuffers = 0;
    }

    private synchronized void disposeFrontBuffer() {
        if (frontBuffer == null) {
            return;
        }
        frontBuffer = null;
    }

    private synchronized void disposeBackBuffer() {
        if (backBuffer == null) {
            return;
        }
        backBuffer = null;
    }
    protected synchronized void createFrontBuffer() {
        DirectColorModel cm = (DirectColorModel)getColorModel();
        // create the offscreen raster with the raw bmp data
        WritableRaster raster = FullscreenRaster.createFullscreenRaster(fTarget.getWidth(), fTarget.getHeight(), cm.getMasks(), null);
        // When no raster is returned, frontBuffer stays null and getFrontBuffer throws
        // IllegalStateException.
        if (raster != null) {
            frontBuffer = new OSXBackBuffer(fTarget, cm, raster);
        }
    }

    protected synchronized void createBackBuffer() {
        // With no back buffers requested, the buffer is set to null, so getBackBuffer reports
        // failure.
        if (numBackBuffers > 0) {
            DirectColorModel cm = (DirectColorModel)getColorModel();
            // create the offscreen raster with the raw bmp data
            WritableRaster raster = FullscreenRaster.createFullscreenRaster(fTarget.getWidth(), fTarget.getHeight(), cm.getMasks(), null);
            if (raster != null) {
                backBuffer = new OSXBackBuffer(fTarget, cm, raster);
            }
        } else {
            backBuffer = null;
        }
    }

    public synchronized void flip(BufferCapabilities.FlipContents flipAction) {
        // Requires backBuffer to have been built by getBackBuffer; until then this throws
        // IllegalStateException.
        if (backBuffer == null) {
            throw new IllegalStateException("Back Buffers have not been created");
        }
    }

    public Image getFrontBuffer() {
        // Built on the first request and reused afterwards; the second null check catches a
        // creation that produced no raster.
        if (frontBuffer == null) {
            createFrontBuffer();
        }
        if (frontBuffer == null) {
            throw new IllegalStateException("Front Buffer could not be created");
        }
        return frontBuffer;
    }

    public Image getBackBuffer() {
        if (backBuffer == null) {
            createBackBuffer();
        }
        if (backBuffer == null) {
            throw new IllegalStateException("Back Buffers could not be created");
        }
        return backBuffer;
    }

    //---------------- DisplayChangedListener interfaces ---------------//

    public void displayChanged() {
        try {
            // A display change rebuilds the surface; an InvalidPipeException here is swallowed and
            // not passed to the caller.
            replaceSurfaceData();
        } catch (InvalidPipeException e) {
            // ignored
        }
    }

    public void paletteChanged() {
    }
}
