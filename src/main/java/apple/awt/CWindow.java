/*
 * Backs an AWT window, frame or dialog with a native window whose handle is kept in fNSWindow.
 * initPeer first fills in default colours and font, then builds the native window from the
 * target's owner, bounds, state, cursor and title. After that it may attach a painting surface and
 * creates the PeerPaintEvent painter. Most public peer calls forward to private natives that take
 * fNSWindow. The peer listens for display changes on its graphics device and moves that listener
 * when the window lands on another screen. The painter, the flush flag and the graphics to flush
 * are each read and written under their own lock object.
 */
package apple.awt;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.peer.DialogPeer;
import java.awt.peer.WindowPeer;

import sun.awt.AWTAccessor;

public class CWindow extends ContainerModel implements WindowPeer, DialogPeer {

    /**
     * Style mask bits. Borderless is the empty mask and the others are single bits that combine
     * with OR, so titled plus closable is 1 | 2 = 3.
     */
    public final int kNSBorderlessWindowMask = 0;
    public final int kNSTitledWindowMask = 1 << 0;
    public final int kNSClosableWindowMask = 1 << 1;
    public final int kNSMiniaturizableWindowMask = 1 << 2;
    public final int kNSResizableWindowMask = 1 << 3;
    public final int kNSTexturedBackgroundWindowMask = 1 << 8;

    /**
     * Backing store kinds are distinct codes, not bits to combine.
     */
    public final static int kNSBackingStoreRetained = 0;
    public final static int kNSBackingStoreNonretained = 1;
    public final static int kNSBackingStoreBuffered = 2;

    private final static int kMinWindowWidth = 1;
    private final static int kMinWindowHeight = 1;
    /**
     * One shared 1x1 instance is returned by getMinimumSize for every window.
     */
    private final static Dimension kMinSize = new Dimension(kMinWindowWidth, kMinWindowHeight);

    /**
     * Native window handle; 0 means there is no window, and disposeImpl, updateLocationOnScreen
     * and getDepth rely on that.
     */
    int fNSWindow;

    /**
     * Set only by initPeer when async painting is available; otherwise it keeps its default of 0.
     */
    int fPaintingSurface; // NSPaintingSurface*
    protected int fPaintingSurfaceCGContext; // CGContextRef
    
    /**
     * Turned true by the first flipIsDisplayed call and never reset here.
     */
    boolean fIsDisplayed = false;
    boolean fIsTexturedType = false;

    /**
     * Cached screen position filled lazily by getLocationOnScreen; it stays null while no native
     * window exists.
     */
    Point fLocationOnScreen = null;
    
    private static native void initIDs(); // static
    /**
     * Registers with the starting device for display changes; displayChanged later moves the
     * registration and disposeImpl removes it.
     */
    public CWindow(Component aPeerTarget) {
        super(aPeerTarget);

        ((CGraphicsDevice) fGraphicsConfiguration.getDevice()).addDisplayChangedListener(this);
    }
    
    /**
     * Unregisters from the device of the current configuration, which displayChanged may have
     * replaced since construction, then clears the handle before the superclass disposes.
     */
    protected void disposeImpl() {
        CGraphicsDevice dev = (CGraphicsDevice) getGraphicsConfiguration().getDevice();
        dev.removeDisplayChangedListener(this);
        fNSWindow = 0;
        
        super.disposeImpl();
    }
    
        
    public void syncTo(Component newTarget) {
        super.syncTo(newTarget);
    }

    /**
     * An fNSView equal to 0xffffffff (-1 as an int) counts as not yet fetched, so the native
     * lookup runs once and later calls return the cached pointer.
     */
    public int getViewPtr() {
        if (fNSView == 0xffffffff) { 
            fNSView = _getViewPtr(fNSWindow);
        }
        return fNSView;
    }

    private native int _getViewPtr(int aWindow);
    
    public boolean handlesWheelScrolling() { return false; }
    
    /**
     * Returns the state before the call and leaves it true: the first call gives false and every
     * later call gives true.
     */
    public boolean flipIsDisplayed() {
        boolean result;
        if (!fIsDisplayed) {
            fIsDisplayed = true;
            result = false;
        }else {
            result = true;
        }
        return result;
    }
    
    /**
     * The native call writes x, y, width and height into rect. The target is updated and laid out
     * again only when any of the four differ. For example, target 0,0,100,100 and native
     * 0,0,120,100 lead to setBounds(0,0,120,100).
     */
    public void syncToBoundsOfTarget() {
        int[] rect = new int[4];
        Rectangle bounds = fTarget.getBounds();
        NSWindowAPI.getBounds(fNSWindow, rect);
        if (bounds.x !=rect[0] || bounds.y != rect[1] || bounds.width != rect[2] || bounds.height != rect[3]) {
            fTarget.setBounds(rect[0], rect[1], rect[2], rect[3]);
            fTarget.invalidate();
            fTarget.validate();
        }
    }
    
    public int initPeer(int ignored) {
        // Takes the native handle from the owner's peer, or 0 when the window has no owner; the
        // owner's peer is cast to CWindow.
        int parentWindow = ((Window)fTarget).getOwner()!=null? 
                              ((CWindow)AWTAccessor.getComponentAccessor().getPeer(((Window)fTarget).getOwner())).fNSWindow : 0;
        
        // Runs before the target's font and colours are read below, so createNativeWindow always
        // receives the defaults it fills in.
        initContainer();
        Rectangle r = fTarget.getBounds();
        
        CGraphicsDevice gd = (CGraphicsDevice)getGraphicsConfiguration().getDevice();
        // Frame state is sent only for frames and is 0 otherwise. The dialog flag comes from the
        // target type, and the borderless flag is true only for undecorated frames.
        fNSWindow = createNativeWindow(fTarget, parentWindow, r.x, r.y, r.width, r.height,
                                       fTarget.isEnabled(), fTarget.isVisible(),
                                       fTarget.getFont(),fTarget.getBackground(),fTarget.isBackgroundSet(),
                                       fTarget.getForeground(),fTarget.isForegroundSet(),fTarget.getCursor(),
                                       getType(), getTitle(), 0/*level*/, (fTarget instanceof Frame)?((Frame)fTarget).getState():0 /*state*/, 0/*flags*/, gd.getNSScreen(), 
                                       (fTarget instanceof Dialog) ,// true if isDialog
                                       (fTarget instanceof Frame)?((Frame)fTarget).isUndecorated():false); // true if( isBorderLess)

        // The CG context is derived from the surface, so it is fetched only right after the
        // surface is attached.
        if (isAsyncPaintAvailable()) {
            fPaintingSurface = attachPaintingSurface(fNSWindow);
            fPaintingSurfaceCGContext = getContextForWindow(fPaintingSurface);
        }
        
        // getViewPtr fetches the native view on first use, so the painter is built with a live
        // view pointer.
        fPeerPainterLOCKABLE = new PeerPaintEvent(this, this.getViewPtr());
        
        return fNSWindow;
    }
    
    protected native int createNativeWindow(Component target,
                                            int parentWindow,
                                            int x, int y, int width, int height,
                                            boolean enabled,
                                            boolean visible,
                                            Font font,
                                            Color background, boolean bgSet,
                                            Color foreground, boolean fgSet,
                                            Cursor cursor,
                                            int type,
                                            String title,
                                            int level,
                                            int state,
                                            int flags,
                                            long nsScreen,
                                            boolean isDialog,
                                            boolean isBorderLess);

    protected native int attachPaintingSurface(int NSWindow);
    protected native void removePaintingSurface(int NSWindow);

    /**
     * Overridable hooks whose results initPeer and initContainer pass on when building the window;
     * here the type is 0 and the title is null.
     */
    protected int getType() { return 0/*kNSWindow*/;}
    
    protected Color getBackgroundColor() { return SystemColor.window; }
    protected String getTitle() { return null; }

    /**
     * Switches to a new native window and replaces the painter under the painter lock, so
     * getPeerPainter returns either the old painter or the new one and never a partly built one.
     * The painter uses the passed viewPtr, not the cached fNSView.
     */
    protected final void setWindowControllerView(int newNSWindow, int viewContext, int viewPtr) {
        fNSWindow = newNSWindow;
        this.getViewPtr();

        synchronized (this.fPeerPainterLOCK) {
            fPeerPainterLOCKABLE = new PeerPaintEvent(this, viewPtr);
        }
  	}
  	
  	/**
  	 * Fills in a black foreground, the getBackgroundColor background and the shared default font,
  	 * but only where the target has none of its own.
  	 */
  	void initContainer() {
        super.initContainer();

        
        if (!fTarget.isForegroundSet()) {
            fTarget.setForeground(Color.black);
        }
        if (!fTarget.isBackgroundSet()) {
            // JDK 17's Frame.setBackground refuses brush metal's clear colour on a decorated frame.
            AWTAccessor.getComponentAccessor().setBackground(fTarget, getBackgroundColor()/*SystemColor.window*/);
        }
        // if no font is set, use the default font
        if (fTarget.getFont() == null) {
            fTarget.setFont(ContainerModel.sDefaultFont);
        }
    }
    
    /**
     * Reads under the same lock setWindowControllerView writes under.
     */
    public final PeerPaintEvent getPeerPainter() {
        synchronized (this.fPeerPainterLOCK) {
            return fPeerPainterLOCKABLE;
        }
    }

    public void mouseWheel(int x) { }

    public void toFront() { toFront(fNSWindow); }
    private native void toFront(int window);

    public void toBack() { toBack(fNSWindow); }
    private native void toBack(int window);

    // Frames && dialogs && borderless windows..
    public void setTitle(String aTitle) {
        _setTitle(fNSWindow, aTitle);
    }

    private native void _setTitle(int window, String text);

    public void setResizable(boolean resizable) {
        _setResizable(fNSWindow, resizable);
    }

    private native void _setResizable(int window, boolean b);
    
    public void setState(int frameState) {
        _setState(fNSWindow, frameState);
    }
    
    private native void _setState(int window, int frameState);

    public int getState() {
        return (_getState(fNSWindow));
    }

    private native int _getState(int window);
    
    public void setMaximizedBounds(Rectangle bounds) {
        if (bounds == null) {
            _resetMaxBounds(fNSWindow);
        } else {
            _setMaximizeBounds(fNSWindow, bounds.x, bounds.y, bounds.width, bounds.height);
        }
    }

    private native void _resetMaxBounds(int wind);

    private native void _setMaximizeBounds(int win, int x, int y, int width, int height);

    private native Insets _getInsets(int window);
    
    /**
     * Fetched once while the object is constructed and cached; getInsets and setBounds reuse this
     * value without asking the native side again.
     */
    Insets fInsets = _getInsets(fNSWindow);
    
    public Insets getInsets() { return fInsets; }

    /**
     * Passes the target's current enabled state along with visibility.
     */
    public void setVisible(boolean visible) {
        _setVisible(fNSWindow, fTarget.isEnabled()/*enabled */, visible);
    }
    
    private native void _setVisible(int window, boolean enabled, boolean v);


    /**
     * Per-thread re-entry flag for setBounds; the static block makes it start as false on every
     * thread.
     */
    private static ThreadLocal fInThreadResizeThreadLocalValue;
    private static Point alwaysZeroZero;
    
    private boolean isInThreadResize() { return ((Boolean)fInThreadResizeThreadLocalValue.get()).booleanValue(); }
    private void setInThreadResize(boolean value) { fInThreadResizeThreadLocalValue.set(new Boolean(value)); }

    /**
     * The flag makes a nested call on the same thread, such as a native upcall during _setBounds,
     * return at once. The native minimum size is the preferred size plus the insets: preferred
     * 200x100 with a top inset of 22 and others 0 gives 200x122. Without a preferred size, the
     * requested size is used. A size change sets paintPending, marks surface data stale and
     * records the new size as the old one.
     */
    public void setBounds(int x, int y, int width, int height) {
        // prevent re-entrant calls
        if (isInThreadResize()) return; // re-entering upcall
        
        setInThreadResize(true);
        Dimension minSize = fTarget.getPreferredSize();
        if (minSize == null) {
            minSize = new Dimension(width, height);
        }

        paintPending = (width != oldWidth || height != oldHeight);
        
        _setBounds(fNSWindow,
                   x, y,
                   width, height,
                   minSize.width + fInsets.left + fInsets.right,
                   minSize.height + fInsets.top + fInsets.bottom);
        
        if (width != oldWidth || height != oldHeight) {
            markSurfaceDataStale();
            
            oldWidth = width;
            oldHeight = height;
        }
        setInThreadResize(false);
       
    }
    
    private native void _setBounds(int window, int x, int y, int w, int h, int minw, int minh);

    /**
     * A window is at the origin of its own coordinate space; the one shared Point is returned each
     * time.
     */
    public Point getLocationInWindow() { return alwaysZeroZero; }
    
    /**
     * Returns a copy, so callers cannot change the cached point.
     */
    public Point getLocationOnScreen() {
        if (fLocationOnScreen == null) {
            updateLocationOnScreen();
        }
        return (Point)fLocationOnScreen.clone();
    }
    
    /**
     * The native call writes x into coords[0] and y into coords[1].
     */
    void updateLocationOnScreen() {
        if (fNSWindow == 0) {
            fLocationOnScreen = null;
            return;
        }
        int[] coords = new int[2];
        _getLocationOnScreen(fNSWindow, coords);
        fLocationOnScreen = new Point(coords[0], coords[1]);
    }
    
    private native void _getLocationOnScreen(long win, int[] pt);
    
    /**
     * Focus is not supported: requests and traversal only report through TToolkit, and the window
     * is never focusable.
     */
    public void requestFocus() { TToolkit.notImplemented(); }
    
    public boolean isFocusTraversable() { TToolkit.notImplemented(); return false; }
    
    public boolean isFocusable() { return false; }
    
    /**
     * Always returns the shared 1x1 size and prints it to standard output.
     */
    public Dimension getMinimumSize() { 
        System.out.println("Returning win : " + kMinSize);
        return kMinSize; 
    }

    // a window is its own container and owner
    CWindow getCWindowContainer() { return this; }
    CWindow getOwningWindow() { return this; }
    
    /**
     * Depth comes from the native window; it is 0 when there is none.
     */
    int getDepth() {
        if (fNSWindow != 0) {
            return NSWindowAPI.depthLimit(fNSWindow);
        }
        return 0;
    }
    
    /**
     * Written by flush under fGraphicsToFlushLOCK.
     */
    CoreGraphics fGraphicsToFlushLOCKABLE = null;
    Object fGraphicsToFlushLOCK = new Object();

    static {
        // Natives are set up only when a display exists. The thread-local and the shared origin
        // point are created on every run.
        if (!GraphicsEnvironment.isHeadless()) {
            initIDs();
        }
        fInThreadResizeThreadLocalValue = new ThreadLocal () {
            protected synchronized Object initialValue() {
                return new Boolean(false);
            }
        };
        alwaysZeroZero = new Point(0, 0);
    }

    void windowUpdate() { } 
    void flushWindow() { } 

    /**
     * Resize events stop here and are not passed to the superclass; every other event id goes to
     * the superclass handler.
     */
    public void handleEvent(AWTEvent e) {
        int id = e.getID();
        switch (id) {
        case ComponentEvent.COMPONENT_RESIZED:
        break;
        
        default :
            super.handleEvent(e);
            break;
        }
    }

    // returns a CGContextRef.
    int getContextForWindow(int window) {
        // The native call fills a two-int array and index 1 holds the context. On any failure the
        // error is printed and 0 is returned.
        int result = 0;
        try {
            int cgContext[] = new int[2];
            NSGraphicsContextAPI.NSGraphicsContext(window, 1.0f, 0.0f, 0.0f, -1.0f, 0.0f, fTarget.getHeight(), cgContext);
            result = cgContext[1];
        } catch (Throwable t){
            System.out.println("Context Error");
            t.printStackTrace();
        }
        return result;

    }
    

    /**
     * Clears the cached context under its lock.
     */
    void resetCGContext() {
        synchronized (fCGContextLOCK) {
            fCGContextLOCKABLE = 0;
        }
    }
    
    public void setNeedsFlush(boolean needsFlush) {
        synchronized (fNeedsFlushingLOCK) {
            fNeedsFlushingLOCKABLE = needsFlush;
        }
    }

    
    /**
     * Locks are taken in the order flush flag, graphics, then graphics to flush; code that needs
     * more than one must keep this order. Only when flushing is pending and g equals the current
     * graphics is it recorded and the flag cleared. Otherwise the flag stays set for a later call.
     */
    void flush(Graphics g) {
        synchronized (fNeedsFlushingLOCK) {
            if (fNeedsFlushingLOCKABLE) {
                synchronized (fGraphicsLOCK) {
                    if (fGraphicsLOCKABLE.equals(g)){
                        synchronized (fGraphicsToFlushLOCK) {
                            fGraphicsToFlushLOCKABLE = fGraphicsLOCKABLE;
                        }
                        fNeedsFlushingLOCKABLE = false;
                    }
                }
            }
        }
    }

    /**
     * False for anything that is not a Dialog, and false after printing if anything throws.
     */
    private boolean isModal() {
        try {
            if (!(fTarget instanceof Dialog)) return false;
            return ((Dialog)fTarget).isModal();

        } catch (Throwable t){
            t.printStackTrace();
            return false;
        }
    }
    /**
     * True only when the device's full-screen window is this target. Any failure, such as
     * getGraphics returning nothing, prints the error and yields false.
     */
    private boolean isFullScreenWindow() {
        try {
            Graphics2D g = (Graphics2D) fTarget.getGraphics();
            GraphicsConfiguration config = g.getDeviceConfiguration();
            GraphicsDevice cgd = config.getDevice();
            return cgd.getFullScreenWindow() == fTarget;
        }
        catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

     
    private native void resetGraphicsConfiguration(long windowPtr);
    
    public void setAlpha(float alpha) {
        _setAlpha(fNSWindow,  alpha);
    }
    
    private native void _setAlpha(int windowRef, float alpha);

    public void setDocumentEdited(boolean isEdited){
        _setDocumentEdited(fNSWindow, isEdited);
    }
    private native void _setDocumentEdited(int windowRef, boolean isEdited);

    // ---- WindowPeer, DialogPeer and FramePeer methods JDK 17 added ----

    public void updateAlwaysOnTopState() { }
    /**
     * These peer hooks do nothing, except opacity, which goes to setAlpha, and the private bounds
     * calls, which reuse setBounds and getBounds.
     */
    public void updateFocusableWindowState() { }
    public void setModalBlocked(Dialog blocker, boolean blocked) { }
    public void updateMinimumSize() { }
    public void updateIconImages() { }
    public void setOpacity(float opacity) { setAlpha(opacity); }
    public void setOpaque(boolean isOpaque) { }
    public void updateWindow() { }
    public void repositionSecurityWarning() { }
    public void blockWindows(java.util.List<Window> windows) { }
    public void setBoundsPrivate(int x, int y, int width, int height) { setBounds(x, y, width, height); }
    public Rectangle getBoundsPrivate() { return getBounds(); }
    public void emulateActivation(boolean activate) { }

    /**
     * A negative screen index leaves everything unchanged. Otherwise the new device's default
     * configuration is given to both peer and target before the native reset. The listener moves
     * only when the device changed, so later changes are still heard exactly once.
     */
    public void displayChanged() {
        int currentScreenIndex = CGraphicsDevice.getScreenIndexForCWindow(fNSWindow);
        
        if (currentScreenIndex < 0) return;
        
        CGraphicsDevice oldDev = (CGraphicsDevice)getGraphicsConfiguration().getDevice();
        
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        CGraphicsDevice newDev = (CGraphicsDevice)ge.getScreenDevices()[currentScreenIndex];
        fGraphicsConfiguration = newDev.getDefaultConfiguration();
        // JDK 17's components keep their own configuration: the peer hands its target the new one.
        AWTAccessor.getComponentAccessor().setGraphicsConfiguration(fTarget, fGraphicsConfiguration);
        
        resetGraphicsConfiguration(fNSWindow);

        if (oldDev != newDev) {
            oldDev.removeDisplayChangedListener(this);
            newDev.addDisplayChangedListener(this);
        }
        
        super.displayChanged();
    }
}
