/*
 * Static callbacks that take a peer passed as a plain Object, cast it to CComponent,
 * ContainerModel or CWindow, and turn the notice into AWT work. Resize, move and paint notices
 * become ComponentEvents or PaintEvents posted through CToolkit.postEvent, or go straight to the
 * container's PeerPaintEvent painter when they come from an NSView. Layout after an add, and focus
 * traversal, are wrapped in Runnables and posted as InvocationEvents into the target's AppContext,
 * so they run on that context's event thread. Live-resize state is changed only while holding the
 * peer's painting lock.
 */
package apple.awt;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.InvocationEvent;
import java.awt.event.PaintEvent;
import java.awt.image.BufferedImage;
import java.awt.peer.ComponentPeer;
import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;

import sun.awt.AppContext;
import sun.awt.SunToolkit;

/*
 * Static callbacks that turn notifications from the native side into AWT
 * events and painting requests.
 */
public class EventFactoryProxy {

    private static ThreadLocal sCurrentEvent = new ThreadLocal();
    /**
     * One slot shared by every thread, written by setCurrentEvent and read by getCurrentEvent.
     */
    private static Object sAllThreadsCurrentEvent = null;

    /**
     * The peer must be a CComponent. When it is also a ContainerModel and the notice comes from an
     * NSView, the event goes to the peer painter's resize list rather than the event queue;
     * otherwise it is posted directly. The timestamp is not read.
     */
    private static void postComponentResizedEvent(int timestamp, Object peer, boolean isNSView) {
	assert CToolkit.stdio("EventFactoryProxy.postComponentResizedEvent");
	try {
	    CComponent cComponent = (CComponent) peer;

	    ComponentEvent ce = new ComponentEvent(cComponent.fTarget,
		    ComponentEvent.COMPONENT_RESIZED);

	    if ((cComponent instanceof ContainerModel) && isNSView) {
		((ContainerModel) cComponent).fPeerPainterLOCKABLE.addResizeEvent(ce);
	    } else {
		CToolkit.postEvent(cComponent, ce);
	    }
	} catch (Throwable t) {
	    t.printStackTrace();
	}
    }

    /**
     * Unlike resizes, moves are always posted straight to the queue, whatever isNSView says.
     */
    private static void postComponentMovedEvent(int timestamp, Object peer, boolean isNSView) {
	assert CToolkit.stdio("EventFactoryProxy.postComponentMovedEvent");
	try {
	    CComponent cComponent = (CComponent) peer;

	    ComponentEvent ce = new ComponentEvent(cComponent.fTarget,
		    ComponentEvent.COMPONENT_MOVED);

	    CToolkit.postEvent(cComponent, ce);

	} catch (Throwable t) {
	    t.printStackTrace();
	}
    }

    private static void postComponentAdded(final ComponentModel cAdded) {
	assert CToolkit.stdio("EventFactoryProxy.postComponentAdded");
	try {

	    final Component c = cAdded.fTarget;

	    /*
	     * Lay out the window, the parent or the container itself on the
	     * event thread once the component has been added.
	     */

	    Runnable r = new Runnable() {
		public void run() {
		    if (c instanceof Window) {
			Window wc = (Window) c;
			wc.invalidate();
			wc.validate();
			wc.doLayout();
		    } else {
			Container parent = c.getParent();
			if (parent != null) {
			    parent.invalidate();
			    parent.validate();
			    parent.doLayout();
			} else if (c instanceof Container) {
			    Container cAsContainer = (Container) c;
			    cAsContainer.invalidate();
			    cAsContainer.validate();
			    cAsContainer.doLayout();
			}
		    }
		}
	    };

	    InvocationEvent ie = new InvocationEvent(Toolkit.getDefaultToolkit(), r);
	    // If no AppContext is found for the component, the layout event is not posted at all.
	    AppContext actx = CToolkit.finalTargetToAppContext(c);
	    if (actx != null) {
		SunToolkit.postEvent(actx, ie);
	    }

	} catch (Throwable t) {
	    t.printStackTrace();
	}
    }

    private static void windowUpdateMessage(int timestamp, Object peer) {
	assert CToolkit.stdio("EventFactoryProxy.windowUpdateMessage");
    }

    private static void flushWindow(int timestamp, Object peer) {
	assert CToolkit.stdio("EventFactoryProxy.flushWindow");
    }

    /**
     * The peer must be a ContainerModel. NSView notices paint at once through the peer painter,
     * using the rectangle, the live-resize flag and the graphics context handle; nothing is drawn
     * if there is no painter. Other notices post a PaintEvent for the same rectangle. The view
     * argument is not read.
     */
    private static void drawRectForView(int view, int x, int y, int w, int h,
	    boolean inLiveResize, Object peer, int nsGraphicsContext, boolean isNSView) {
	assert CToolkit.stdio("EventFactoryProxy.drawRectForView");
	ContainerModel cImpl = (ContainerModel) peer;

	if (isNSView) {
	    PeerPaintEvent painter = cImpl.getPeerPainter();

	    if (painter != null) {
		painter.paintFromCocoaDrawRect(x, y, w, h, inLiveResize, nsGraphicsContext);
	    }

	} else {
	    PaintEvent paintEvent = new PaintEvent(cImpl.fTarget, PaintEvent.PAINT, new Rectangle(x,
		    y, w, h));
	    CToolkit.postEvent(cImpl, paintEvent);
	}
    }

    /**
     * Returns 0 when there is no painter. Otherwise the rectangle is rendered at the given scale
     * into an image, which must be a BufferedImage, and wrapped in a CImage. Its NSImage handle is
     * cut to an int and retained before being returned.
     */
    private static int printRectForView(int view, int x, int y, int w, int h,
	    Object peer, float scaleX, float scaleY) {
	assert CToolkit.stdio("EventFactoryProxy.drawRectForView");
	int nsimageptr = 0;

	ContainerModel cImpl = (ContainerModel) peer;

	PeerPaintEvent painter = cImpl.getPeerPainter();

	if (painter != null) {
	    Image img = painter.printFromCocoaDrawRect(x, y, w, h, scaleX, scaleY);
	    CImage javaCImage = new CImage((BufferedImage) img);
	    nsimageptr = (int) javaCImage.getNSImage();

	    SimpleSystemAPI.retain(nsimageptr);
	}

	return nsimageptr;
    }

    private static void display(int view, CWindow peer, boolean force) {
	System.err.println("ERROR : Should not reach here\n");
	Thread.dumpStack();
    }

    private static void viewWillStartLiveResize(int timestamp, Object peer) {
	assert CToolkit.stdio("EventFactoryProxy.viewWillStartLiveResize");
	ContainerModel cImpl = (ContainerModel) peer;
	// The flag changes only under the painting lock, so it cannot flip during code that paints
	// while holding the same lock.
	synchronized (cImpl.getPaintingLock()) {
	    cImpl.setInLiveResizing(true);
	}
    }

    private static void viewDidEndLiveResize(int timestamp, Object peer) {
	assert CToolkit.stdio("EventFactoryProxy.viewDidEndLiveResize");
	ContainerModel cImpl = (ContainerModel) peer;
	synchronized (cImpl.getPaintingLock()) {
	    cImpl.setInLiveResizing(false);
	}
    }

    /**
     * ComponentEvents, subclasses included, are posted; any other non-null event only prints a
     * stack trace. The result is 0 in every case.
     */
    private static int forwardEvent(AWTEvent e) {
	assert CToolkit.stdio("EventFactoryProxy.forwardEvent:" + e.getClass());
	if (e instanceof ComponentEvent) {
	    CToolkit.postEvent(e);
	} else if (e != null) {
	    Thread.dumpStack();
	}

	return 0;
    }

    private static void changeFocus(boolean forward, Component c) {
	assert CToolkit.stdio("EventFactoryProxy.changeFocus");
	final AppContext actx = CToolkit.finalTargetToAppContext(c);
	// The focus manager is the one stored in the target's AppContext under the
	// KeyboardFocusManager class key.
	final KeyboardFocusManager cKFM = (KeyboardFocusManager) actx
		.get(KeyboardFocusManager.class);

	Runnable r = new Runnable() {
	    public void run() {
		if (forward) {
		    cKFM.focusNextComponent();
		} else {
		    cKFM.focusPreviousComponent();
		}
	    }
	};

	InvocationEvent ie = new InvocationEvent(Toolkit.getDefaultToolkit(), r);
	SunToolkit.postEvent(actx, ie);
    }

    private static void windowMoved(final CWindow window) {
	assert CToolkit.stdio("EventFactoryProxy.windowMoved");

	// displayChanged runs before updateLocationOnScreen, both on the event thread for the window's
	// target.
	SunToolkit.executeOnEventHandlerThread(window.fTarget, new Runnable() {
	    public void run() {
		window.displayChanged();
		window.updateLocationOnScreen();
	    }
	});
    }

    static void setGlobalFocusOwner(final Component c) {
	AccessController.doPrivileged(new PrivilegedAction() {
	    public Object run() {
		try {
		    // The null receiver in set means the static focusOwner field is written. Any
		    // reflection failure is ignored, and the owner stays unchanged.
		    Field focusOwnerField = KeyboardFocusManager.class.getDeclaredField("focusOwner");
		    focusOwnerField.setAccessible(true);
		    focusOwnerField.set(null, c);
		} catch (Throwable t) {
		}
		return null;
	    }
	});
    }

    static void setCurrentEvent(Object o) {
	sAllThreadsCurrentEvent = o;
    }

    static Object getCurrentEvent() {
	return sAllThreadsCurrentEvent;
    }

    /**
     * Only a CWindow peer yields a component: the initial component from its window's focus
     * traversal policy. Every other peer gives null.
     */
    private static Component findFocusTraversalRoot(ComponentPeer peer) {
	if (peer instanceof CWindow) {
	    Window w = (Window) (((CWindow) peer).fTarget);
	    return w.getFocusTraversalPolicy().getInitialComponent(w);
	} else {
	    return null;
	}
    }

}// class EventFactoryProxy
