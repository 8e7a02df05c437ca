/*
 * Gives an AWT or Swing container its Java2D drawing surfaces on top of a native view handle, and
 * paints its damaged areas. getGraphics and getSurfaceData choose a path by asking whether the
 * caller is on the event dispatch thread and whether a PeerPaintEvent is current. Each path either
 * gets a native graphics context from NSViewAPI.prepareIfCanJavaDraw and rebuilds the surface, or
 * returns a dummy graphics whose drawing goes nowhere. The shared fSurfaceData is swapped and
 * cleared under fSurfaceLock by replaceSurfaceData, switchToDummyGraphics and the completeContext
 * methods. Damage collects in paintArea and is painted by handleEvent, which defers while
 * beginLayout/endLayout bracket a layout.
 */
package apple.awt;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.PaintEvent;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.peer.ContainerPeer;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JWindow;

import sun.awt.AWTAccessor;
import sun.awt.SunGraphicsCallback;
import sun.java2d.SunGraphics2D;
import sun.java2d.SurfaceData;
import sun.java2d.pipe.Region;

public abstract class ContainerModel extends ComponentModel implements ContainerPeer, NSViewPeer
{

    ContainerModel(Component component)
    {
        // The flag set here makes createGraphics skip heavyweight-child clipping for JComponent,
        // JFrame and JWindow targets.
        super(component);
        fTargetIsSwingComponent = component instanceof JComponent || component instanceof JFrame || component instanceof JWindow;
    }

    void initContainer()
    {
        // -1 means the view was never looked up, so getViewPtr queries the native side on its next
        // call; each lock object starts fresh.
        fNSView = -1;
        fCGContextLOCK = new Object();
        fNeedsFlushingLOCKABLE = false;
        fNeedsFlushingLOCK = new Object();
        fGraphicsLOCKABLE = null;
        fGraphicsLOCK = new Object();
        fPeerPainterLOCK = new Object();
        fPaintingLOCK = new Object();
        fInLiveResize = false;
        fAsyncPaintAvailable = false;
        fCurrentContext = 0;
        fCurrentNSGraphicsContext = 0;
        fSurfaceData = null;
    }

    public Rectangle getBounds()
    {
        return fTarget.getBounds();
    }

    boolean isAsyncPaintAvailable()
    {
        return fAsyncPaintAvailable;
    }

    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
    }

    void resetPaintArea()
    {
    }

    void addDamagedArea(Rectangle area)
    {
        // Without an explicit id the damage is recorded as a PAINT rather than an UPDATE.
        paintArea.add(area, PaintEvent.PAINT);
    }

    void addDamagedArea(Rectangle area, int id)
    {
        paintArea.add(area, id);
    }

    void addDamagedArea(int x, int y, int w, int h)
    {
        addDamagedArea(new Rectangle(x, y, w, h));
    }

    void paintDamagedArea()
    {
        try
        {
            // The surface is rebuilt first so painting uses one sized to the target's current
            // width and height.
            replaceSurfaceData();
            paintArea.paint(fTarget, shouldClearRectBeforePaint());
        }
        catch (Throwable throwable)
        {
            // Failures are only printed, so paintPending below is still cleared even when painting
            // throws.
            throwable.printStackTrace();
        }
        paintPending = false;
    }

    public int getViewPtr()
    {
        // Any value of 0 or less is queried again on every call; a positive handle stays cached
        // until resetViewPtr replaces it.
        if(fNSView <= 0)
            fNSView = _getViewPtr(fModelPtr);
        return fNSView;
    }

    private native int _getViewPtr(int modelPtr);

    void resetViewPtr()
    {
        fNSView = _getViewPtr(fModelPtr);
    }

    public abstract PeerPaintEvent getPeerPainter();

    Object getPaintingLock()
    {
        return fPaintingLOCK;
    }

    void setInLiveResizing(boolean inLiveResize)
    {
        // Written under fPaintingLOCK, the same lock inLiveResize reads under.
        synchronized(fPaintingLOCK)
        {
            fInLiveResize = inLiveResize;
        }
    }

    boolean inLiveResize()
    {
        // A non-window component reports its enclosing CWindow's resize state; only windows, or
        // components with no CWindow, use their own flag.
        if(!(fTarget instanceof Window))
        {
            CWindow cwindow = getCWindowContainer();
            if(cwindow != null)
                return cwindow.inLiveResize();
        }
        synchronized(fPaintingLOCK)
        {
            return fInLiveResize;
        }
    }

    Graphics _getGraphics()
    {
        // The view is marked dirty so it gets redrawn later, since this call hands back graphics
        // that draw nothing.
        if(isInactiveSurfaceSituation())
        {
            NSViewAPI._markAsDirty(fNSView);
            return switchToDummyGraphics();
        }
        int nscgcontext = NSViewAPI.prepareIfCanJavaDraw(fNSView);
        if(nscgcontext > 0)
        {
            setCurrentContext(nscgcontext, false);
            return createGraphics(fSurfaceData);
        } else
        {
            // A context of 0 or below yields null rather than dummy graphics.
            return null;
        }
    }

    Graphics getOffThreadGraphics()
    {
        return createGraphics(createSurfaceData());
    }

    boolean canSyncPaint()
    {
        return fAsyncPaintAvailable;
    }

    void setNeedsDisplay()
    {
        NSViewAPI.setNeedsDisplay(getViewPtr(), true);
    }

    boolean isInactiveSurfaceSituation()
    {
        // Example: on the dispatch thread handling a mouse event with fNSView 5 during a live
        // resize this is true; the same call during a PeerPaintEvent is false, and a view handle
        // of 0 is always inactive.
        return fNSView == 0 || EventQueue.isDispatchThread() && !(EventFactoryProxy.getCurrentEvent() instanceof PeerPaintEvent) && fNSView > 0 && inLiveResize();
    }

    public void handleEvent(AWTEvent event)
    {
        int id = event.getID();
        boolean inactive = false;
        switch(id)
        {
        case PaintEvent.PAINT:
            // Clearing the flag first keeps a real PAINT from being blocked by its own pending
            // state in the shared check below.
            paintPending = false;
            // fall through

        case PaintEvent.UPDATE:
            inactive = isInactiveSurfaceSituation();
            // When layout is running, a paint is pending or the surface is inactive, the rectangle
            // is not added and nothing is painted.
            if(!isLayouting && !paintPending && !inactive)
            {
                PaintEvent paintevent = (PaintEvent)event;
                addDamagedArea(paintevent.getUpdateRect(), id);
                paintDamagedArea();
                resetPaintArea();
                return;
            }
            break;

        default:
            return;
        }
    }

    // Builds a clip that excludes the areas covered by heavyweight children, or null if there are none.
    Area createHeavyClip(Component comps[])
    {
        // Only children whose peer is a ComponentModel add to the clip; their bounds are in
        // container coordinates, so the container's own area starts at the origin.
        GeneralPath totalClip = new GeneralPath();
        Rectangle myBounds = fTarget.getBounds();
        myBounds.x = 0;
        myBounds.y = 0;
        Area myArea = new Area(myBounds);
        boolean needExclusion = false;
        for(int i = 0; i < comps.length; i++)
        {
            if(!(AWTAccessor.getComponentAccessor().getPeer(comps[i]) instanceof ComponentModel))
                continue;
            Rectangle r = comps[i].getBounds();
            // Each child rectangle is shifted one pixel up and left before it is added.
            r.x--;
            r.y--;
            totalClip.append(r, false);
            needExclusion = true;
        }

        if(needExclusion)
        {
            Area totalClipArea = new Area(totalClip);
            // Overlapping child rectangles merge into one area, and the XOR removes it from the
            // container. Example: a 100x50 container with a child at (10,10,20,20) keeps
            // everything except the square at (9,9,20,20).
            myArea.exclusiveOr(totalClipArea);
            return myArea;
        }
        else
        {
            return null;
        }
    }

    void applyHeavyClip(Graphics2D graphics2d)
    {
        // Non-containers and containers with no children get no extra constraint.
        if(!(fTarget instanceof Container))
            return;
        try
        {
            Component comps[] = ((Container)fTarget).getComponents();
            if(comps.length > 0)
            {
                Area area = createHeavyClip(comps);
                if(area != null)
                    ((SunGraphics2D)graphics2d).constrain(0, 0, fTarget.getWidth(), fTarget.getHeight(), Region.getInstance(area, null));
            }
        }
        catch (Throwable throwable)
        {
            // A failure leaves the graphics unconstrained instead of failing the caller.
            throwable.printStackTrace();
        }
    }

    SunGraphics2D createGraphics()
    {
        return createGraphics(fSurfaceData);
    }

    SunGraphics2D createGraphics(SurfaceData surfacedata)
        throws NullPointerException
    {
        assert CToolkit.stdio("ContainerModel.createGraphics");
        // Null target colors and font fall back to black, white and sDefaultFont.
        if (surfacedata != null) {
            Font font = fTarget.getFont();
            Color foreground = fTarget.getForeground();
            Color background = fTarget.getBackground();
            if (fTargetIsSwingComponent)
                return new SunGraphics2D(surfacedata, foreground!=null?foreground:Color.black, background!=null?background:Color.white, font!=null?font:sDefaultFont);

            // For non-Swing targets the heavyweight-child clip becomes the graphics' constraint,
            // which every later setClip intersects with, so a caller cannot clip back over
            // heavyweight children.
            SunGraphics2D g2d = new SunGraphics2D(surfacedata, foreground!=null?foreground:Color.black, background!=null?background:Color.white, font!=null?font:sDefaultFont);
            applyHeavyClip(g2d);
            return g2d;
        } else {
            // getGraphics catches this exception and answers with dummy graphics instead.
            throw new NullPointerException();
        }
    }

    void disposePPEList()
    {
        // Each surface created during a PeerPaintEvent is invalidated, and then the list starts
        // over empty.
        for(Enumeration enumeration = fPPEDisposeList.elements(); enumeration.hasMoreElements();)
        {
            CSurfaceData surfaceData = (CSurfaceData)enumeration.nextElement();
            surfaceData.invalidate();
        }

        fPPEDisposeList = new Vector();
    }

    public Graphics getGraphics()
    {
        try
        {
            // Reset here; createDummyGraphics sets it back to true on every path that returns
            // dummy graphics.
            pLastGraphicsObjectIsDummy = false;
            boolean onDispatchThread = EventQueue.isDispatchThread();
            boolean isPeerPaintEventCurrentEvent = EventFactoryProxy.getCurrentEvent() instanceof PeerPaintEvent;
            if(onDispatchThread && !isPeerPaintEventCurrentEvent)
                CocoaEvent.dispatchAlert(this);
            // In full screen, drawing goes straight to the front buffer and skips every thread and
            // event check.
            if(isFullScreen())
            {
                pLastGraphicsObject = getFrontBuffer().getGraphics();
                return pLastGraphicsObject;
            }
            if(onDispatchThread && !isPeerPaintEventCurrentEvent && getViewPtr() > 0)
            {
                // Ordinary dispatch-thread events never draw during a live or pending resize; the
                // target is asked to repaint so the later paint event does the drawing.
                if(inLiveResize() || fPeerPainterLOCKABLE.isResizePending())
                {
                    assert CToolkit.stdio("ContainerModel.getGraphics (REJECT) : EDT, !PeerPaintEvent, inLiveResize");
                    fTarget.repaint();
                    pLastGraphicsObject = switchToDummyGraphics();
                    return pLastGraphicsObject;
                }
                int nscgcontext = NSViewAPI.prepareIfCanJavaDraw(fNSView);
                int attempts = 0;
                // The loop retries while the context is 0 and no resize is active. After 11
                // one-millisecond sleeps it gives up with a repaint request and dummy graphics; it
                // also stops early if a live resize begins.
                for(; nscgcontext == 0 && !inLiveResize(); nscgcontext = NSViewAPI.prepareIfCanJavaDraw(fNSView))
                    try
                    {
                        if(attempts > 10)
                        {
                            assert CToolkit.stdio("ContainerModel.getGraphics (REJECT) : EDT, !PeerPaintEvent, redrawViewLater");
                            fTarget.repaint();
                            pLastGraphicsObject = switchToDummyGraphics();
                            return pLastGraphicsObject;
                        }
                        attempts++;
                        Thread.sleep(1L);
                    }
                    catch(Throwable ignored) { }

                // Reached with a non-positive context, for example when a resize began during the
                // retries; the view is asked to redraw later.
                if(nscgcontext <= 0)
                {
                    NSViewAPI.redrawViewLater(fNSView);
                    pLastGraphicsObject = switchToDummyGraphics();
                    return pLastGraphicsObject;
                }
                assert CToolkit.stdio("ContainerModel.getGraphics : EDT, !PeerPaintEvent, attempts:" + attempts);
                setCurrentContext(nscgcontext, false);
                replaceSurfaceData();
                // Once the context is current and the surface is rebuilt, a FlushEvent for this
                // view is queued before the graphics are returned.
                new FlushEvent(this, fNSView).postToQueue();
                pLastGraphicsObject = createGraphics();
                return pLastGraphicsObject;
            }
            if(!onDispatchThread)
            {
                // Off the dispatch thread, a visible target with a view gets graphics on a fresh
                // surface that is never stored in fSurfaceData.
                if(getViewPtr() > 0 && fTarget.isVisible())
                {
                    if(isPeerPaintEventCurrentEvent)
                    {
                        assert CToolkit.stdio("ContainerModel.getGraphics (REJECT) : !EDT, PeerPaintEvent, _markAsDirtyNotLiveResize");
                        NSViewAPI._markAsDirtyNotLiveResize(fNSView);
                        pLastGraphicsObject = switchToDummyGraphics();
                        return pLastGraphicsObject;
                    }
                    assert CToolkit.stdio("ContainerModel.getGraphics : !EDT, !PeerPaintEvent, getOffThreadGraphics");
                    pLastGraphicsObject = getOffThreadGraphics();
                    return pLastGraphicsObject;
                } else
                {
                    assert CToolkit.stdio("ContainerModel.getGraphics (REJECT) : !EDT, !isVisible, _markAsDirtyNotLiveResize");
                    NSViewAPI._markAsDirtyNotLiveResize(fNSView);
                    pLastGraphicsObject = switchToDummyGraphics();
                    return pLastGraphicsObject;
                }
            } else
            {
                // On the dispatch thread inside a PeerPaintEvent, the shared surface is rebuilt
                // and drawn to directly.
                assert CToolkit.stdio("ContainerModel.getGraphics : EDT, PeerPaintEvent");
                replaceSurfaceData();
                pLastGraphicsObject = createGraphics();
                return pLastGraphicsObject;
            }
        }
        catch(NullPointerException nullpointerexception) {
            // This is chiefly reached from createGraphics when no surface could be built.
            pLastGraphicsObject = switchToDummyGraphics();
            return pLastGraphicsObject;
        }
        catch(Throwable throwable) {
            System.err.println("WARNING : Unexpected exception caught in ContainerModel.getGraphics");
            throwable.printStackTrace();
            pLastGraphicsObject = switchToDummyGraphics();
            return pLastGraphicsObject;
        }
    }

    void setCurrentContext(int nsGC, boolean lockFocus)
    {
        // Passing the context that is already current does nothing. lockFocus passes the view
        // handle to the native call, otherwise -1.
        if(nsGC != 0 && nsGC != fCurrentNSGraphicsContext)
        {
            fCurrentNSGraphicsContext = nsGC;
            fCurrentContext = NSGraphicsContextAPI.setCurrentNSGraphicsContext(nsGC, lockFocus ? fNSView : -1);
            replaceSurfaceData();
        } else
        if(nsGC == 0)
        {
            // A zero context clears both cached values, so the next real context is treated as a
            // change.
            System.out.println("Error in  setCurrentContext where nsGC == 0\n");
            fCurrentNSGraphicsContext = 0;
            fCurrentContext = 0;
        }
    }

    void unsetCurrentContext(int nsGC)
    {
        if(fNSView > 0 && nsGC > 0)
        {
            NSGraphicsContextAPI.unsetCurrentNSGraphicsContext(fCurrentNSGraphicsContext, fNSView);
        } else
        {
            System.err.println("Error: PeerPaintEvent graphics context reset during paint.");
            Thread.dumpStack();
        }
        // The cached contexts are cleared on both branches.
        fCurrentNSGraphicsContext = 0;
        fCurrentContext = 0;
    }

    public CSurfaceData getSurfaceData()
    {
        boolean isPeerPaintEventCurrentEvent = EventFactoryProxy.getCurrentEvent() instanceof PeerPaintEvent;
        if(EventQueue.isDispatchThread() && !isPeerPaintEventCurrentEvent)
            CocoaEvent.dispatchAlert(this);
        if(EventQueue.isDispatchThread() && !(EventFactoryProxy.getCurrentEvent() instanceof PeerPaintEvent) && fNSView > 0)
        {
            // This mirrors getGraphics, but on rejection it returns an inactive surface and marks
            // the peer painter's surface stale.
            if(inLiveResize() || fPeerPainterLOCKABLE.isResizePending())
            {
                assert CToolkit.stdio("ContainerModel.getSurfaceData (REJECT) : EDT, !PeerPaintEvent, inLiveResize");
                markSurfaceDataStale();
                return new CPeerSurfaceData(this, false);
            }
            int nscgcontext = NSViewAPI.prepareIfCanJavaDraw(fNSView);
            int count = 0;
            // Up to three retries of 25 ms each, so at most about 75 ms; retrying stops early if a
            // resize starts or a PeerPaintEvent becomes current.
            for(; count < 3 && nscgcontext == 0 && !inLiveResize() && !(EventFactoryProxy.getCurrentEvent() instanceof PeerPaintEvent); nscgcontext = NSViewAPI.prepareIfCanJavaDraw(fNSView))
                try
                {
                    count++;
                    Thread.sleep(25L);
                }
                catch(Throwable ignored) { }

            if(nscgcontext > 0)
            {
                assert CToolkit.stdio("ContainerModel.getSurfaceData : EDT, !PeerPaintEvent");
                replaceSurfaceData();
                setCurrentContext(nscgcontext, false);
                new FlushEvent(this, fNSView).postToQueue();
                return fSurfaceData;
            } else
            {
                assert CToolkit.stdio("ContainerModel.getSurfaceData (REJECT) : EDT, !PeerPaintEvent, CPeerSurfaceData(this, false)");
                // The shared surface is finished and dropped under its lock so the next successful
                // request builds a new one.
                synchronized (fSurfaceLock) {
                    if(fSurfaceData != null)
                    {
                        fSurfaceData.completeContext(false);
                        fSurfaceData = null;
                    }
                }
                markSurfaceDataStale();
                return new CPeerSurfaceData(this, false);
            }
        }
        // Off the dispatch thread, or with no positive view handle, the caller gets a new surface
        // and the shared one is left alone.
        if(EventQueue.isDispatchThread() && (EventFactoryProxy.getCurrentEvent() instanceof PeerPaintEvent) && fNSView > 0)
        {
            assert CToolkit.stdio("ContainerModel.getSurfaceData : EDT, PeerPaintEvent, replaceSurfaceData");
            replaceSurfaceData();
            return fSurfaceData;
        } else
        {
            assert CToolkit.stdio("ContainerModel.getSurfaceData : !EDT, CPeerSurfaceData(this)");
            return createSurfaceData();
        }
    }

    public void replaceSurfaceData()
    {
        assert CToolkit.stdio("ContainerModel.replaceSurfaceData");
        synchronized (fSurfaceLock) {
            int width = fTarget.getWidth();
            int height = fTarget.getHeight();
            // A zero width or height leaves the current surface in place.
            if (width != 0 && height != 0)
            {
                // Full-screen buffers are rebuilt only when the size differs from the one recorded
                // on the last successful call.
                if (isFullScreen() && (width != fOldWidth || height != fOldHeight)) {
                    createFrontBuffer();
                    createBackBuffer();
                }
                fOldHeight = fTarget.getHeight();
                fOldWidth = fTarget.getWidth();
                CSurfaceData oldData = fSurfaceData;
                // The old surface is completed only while still valid, but it is invalidated in
                // every case once its replacement exists.
                if(oldData != null && oldData.isValid())
                    oldData.completeContext(false);
                fSurfaceData = createSurfaceData();
                if(oldData != null)
                    oldData.invalidate();
            }
        }
    }

    CSurfaceData createSurfaceData()
    {
        assert CToolkit.stdio("ContainerModel.createSurfaceData");
        boolean inactive = isInactiveSurfaceSituation();
        // The surface is built inactive when isInactiveSurfaceSituation holds.
        CPeerSurfaceData peerSurfaceData = new CPeerSurfaceData(this, !inactive);
        boolean onDispatchThread = EventQueue.isDispatchThread();
        boolean isPeerPaintEventCurrentEvent = EventFactoryProxy.getCurrentEvent() instanceof PeerPaintEvent;
        // Only active surfaces made on the dispatch thread during a PeerPaintEvent are recorded
        // for disposePPEList.
        if(onDispatchThread && isPeerPaintEventCurrentEvent && !inactive)
            fPPEDisposeList.addElement(peerSurfaceData);
        return peerSurfaceData;
    }

    public void markSurfaceDataStale()
    {
        PeerPaintEvent peerpaintevent = getPeerPainter();
        // With no peer painter this does nothing.
        if(peerpaintevent != null)
            peerpaintevent.markSurfaceDataStale();
    }

    void completeContext(boolean finishJavaDraw)
    {
        assert CToolkit.stdio("ContainerModel.completeContext");
        synchronized (fSurfaceLock) {
            if(fSurfaceData != null)
                fSurfaceData.completeContext(finishJavaDraw);
        }
    }

    void completeContextAndInvalidate()
    {
        synchronized (fSurfaceLock) {
            if(fSurfaceData != null)
            {
                fSurfaceData.completeContext(false);
                fSurfaceData.invalidate();
            }
        }
    }

    Graphics switchToDummyGraphics()
    {
        // Dropping the shared surface forces the next real request to build a new one.
        synchronized (fSurfaceLock) {
            if(fSurfaceData != null)
            {
                fSurfaceData.completeContext(false);
                fSurfaceData = null;
            }
        }
        markSurfaceDataStale();
        return createDummyGraphics();
    }

    Graphics createDummyGraphics()
    {
        assert CToolkit.stdio("ContainerModel.createDummyGraphics");
        boolean isPeerPaintEventCurrentEvent = EventFactoryProxy.getCurrentEvent() instanceof PeerPaintEvent;
        if(EventQueue.isDispatchThread() && !isPeerPaintEventCurrentEvent)
            CocoaEvent.dispatchAlert(this);
        CSurfaceData dummySurface = new CPeerSurfaceData(this, false);
        SunGraphics2D sunGraphics2D = new SunGraphics2D(dummySurface, Color.black, Color.white, sDefaultFont);
        // Every pipe is set to the null pipe so draw, fill, shape, text and image calls all
        // produce no output.
        sunGraphics2D.drawpipe = CSurfaceData.sNullPipe;
        sunGraphics2D.fillpipe = CSurfaceData.sNullPipe;
        sunGraphics2D.shapepipe = CSurfaceData.sNullPipe;
        sunGraphics2D.textpipe = CSurfaceData.sNullPipe;
        sunGraphics2D.imagepipe = CSurfaceData.sNullPipe;
        pLastGraphicsObjectIsDummy = true;
        return sunGraphics2D;
    }

    int getCGContext()
    {
        // A current context from setCurrentContext takes priority; otherwise the native call fills
        // a one-element out array, which is also cached in fCGContextLOCKABLE.
        if(fCurrentContext != 0)
            return fCurrentContext;
        int result[] = new int[1];
        NSViewAPI.getCGContext(fNSView, EventQueue.isDispatchThread(), 1.0F, 0.0F, 0.0F, -1F, 0.0F, fTarget.getHeight(), result);
        fCGContextLOCKABLE = result[0];
        return fCGContextLOCKABLE;
    }

    public void print(Graphics g)
    {
        // Non-containers print through the target itself; containers print themselves and then
        // pass their children to the callback with both lightweight and heavyweight flags.
        if(!(fTarget instanceof Container))
        {
            fTarget.print(g);
        } else
        {
            super.print(g);
            SunGraphicsCallback.PrintHeavyweightComponentsCallback.getInstance().runComponents(((Container)fTarget).getComponents(), g, SunGraphicsCallback.LIGHTWEIGHTS | SunGraphicsCallback.HEAVYWEIGHTS);
        }
    }

    public ContainerModel(Container container)
    {
        super(container);
    }

    public void beginLayout()
    {
        try
        {
            // The layout flag is set both here and in the native model, and handleEvent defers
            // painting while it is set.
            isLayouting = true;
            setIsLayouting(fModelPtr, isLayouting);
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    public void beginValidate()
    {
    }

    public void endValidate()
    {
        _endValidate(fModelPtr);
    }

    private native void _endValidate(int modelPtr);

    public void endLayout()
    {
        try
        {
            // After layout, damage that arrived during it is painted through a PAINT event with an
            // empty rectangle, unless a paint is already pending or the target ignores repaints.
            if(!paintArea.isEmpty() && !paintPending && !fTarget.getIgnoreRepaint())
                postEvent(new PaintEvent(fTarget, PaintEvent.PAINT, new Rectangle()));
        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
        }
        // The flag is cleared only after the event is posted.
        isLayouting = false;
        setIsLayouting(fModelPtr, isLayouting);
    }

    private native void setIsLayouting(int modelPtr, boolean layouting);

    public void updateCursorImmediately()
    {
        if(!fTarget.isShowing())
            return;
        int x = 0;
        int y = 0;
        int pointCoordinates[] = new int[2];
        CoreGraphicsAPI.CGGetGlobalInputPointerPosition(pointCoordinates);
        Point point = fTarget.getLocationOnScreen();
        // Global pointer coordinates are made target-relative. Example: pointer at (300,200) and
        // target at (100,50) on screen give (200,150).
        x = pointCoordinates[0] - point.x;
        y = pointCoordinates[1] - point.y;
        Component component = null;
        if(fTarget instanceof Container)
            component = ((Container)fTarget).findComponentAt(x, y);
        // Nothing changes when no component is found at that point, for example when the pointer
        // is outside the target.
        if(component == null)
            return;
        java.awt.Cursor cursor = component.getCursor();
        _updateCursorImmediately(fModelPtr, cursor);
    }

    public boolean isPaintPending()
    {
        // True only while a paint is pending and a layout is in progress at the same time.
        return paintPending && isLayouting;
    }

    public Insets getInsets()
    {
        // Returns the shared object, which is all zeros unless something assigns a new one.
        return fInsets;
    }

    public Insets insets()
    {
        return getInsets();
    }

    private static native void initIDs();

    /**
     * Used whenever the target has no font, including for dummy graphics.
     */
    static Font sDefaultFont = new Font("Lucida Grande", Font.PLAIN, 13);
    /**
     * -1 means not looked up yet, 0 makes the surface inactive, and a positive value is a usable
     * view handle.
     */
    int fNSView;
    int fCGContextLOCKABLE;
    Object fCGContextLOCK;
    boolean fNeedsFlushingLOCKABLE;
    Object fNeedsFlushingLOCK;
    CoreGraphics fGraphicsLOCKABLE;
    Object fGraphicsLOCK;
    PeerPaintEvent fPeerPainterLOCKABLE;
    Object fPeerPainterLOCK;
    private Object fPaintingLOCK;
    private boolean fInLiveResize;
    private boolean fAsyncPaintAvailable;
    int fCurrentContext;
    int fCurrentNSGraphicsContext;
    /**
     * Replaced and cleared under fSurfaceLock by replaceSurfaceData, switchToDummyGraphics and the
     * completeContext methods.
     */
    private CSurfaceData fSurfaceData;
    private Object fSurfaceLock = new Object();
    private boolean fTargetIsSwingComponent;
    Insets fInsets = new Insets(0, 0, 0, 0);
    /**
     * Filled by createSurfaceData and emptied by disposePPEList.
     */
    private Vector fPPEDisposeList = new Vector();
    Graphics pLastGraphicsObject = null;
    /**
     * True until a getGraphics call starts, and set again whenever dummy graphics are created.
     */
    boolean pLastGraphicsObjectIsDummy = true;

    static 
    {
        // Native IDs are set up once, when the class loads.
        initIDs();
    }
}
