package apple.awt;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.VolatileImage;

import sun.awt.AWTAccessor;
import sun.awt.SunToolkit;

/**
 * Peer whose native counterpart is reached through the handle in fModelPtr; every native call here
 * passes that handle.
 */
public abstract class ComponentModel extends CComponent {

	protected int fModelPtr;

	public ComponentModel(final Component target) {
		super();
		fTarget = target;
		fGraphicsConfiguration = fTarget.getGraphicsConfiguration();
		this.fOldWidth = target.getWidth();
		this.fOldHeight = target.getHeight();

		// fTarget, fGraphicsConfiguration and the old size are set before initPeer so a subclass
		// can read them there. The parent handle is 0 when no ancestor has an NSViewPeer.
		fModelPtr = initPeer(findParentModel(target));

		SunToolkit.insertTargetMapping(this, SunToolkit.targetToAppContext(fTarget));
	}
	
	abstract public int initPeer(int parentPtr);

    protected void disposeImpl() {
        CToolkit.targetDisposedPeer(fTarget, this);
        // The field is cleared before the native release, so later Java calls pass 0 rather than
        // the released handle.
        final long modelPtr = fModelPtr;
        fModelPtr = 0;
        _disposeImpl(modelPtr);
	}
    private native void _disposeImpl(long modelPtr);

	static int findParentModel(final Component target) {
		/*
		 * Find a ComponentModel above this guy in the component hierarchy.
		 * If there are none, return zero.
		 */
		Component parent = target.getParent();
		while (parent != null) {
			final Object peer = AWTAccessor.getComponentAccessor().getPeer(parent);
			// Any NSViewPeer found here must also be a ComponentModel, or the cast throws.
			if (peer instanceof NSViewPeer) { return (((ComponentModel) peer).fModelPtr); }
			parent = parent.getParent();
		}
		return 0;
	}

	int findWindowModelForChildComponent() {
		// The search starts at the parent, so a target whose own peer is a CWindow does not find
		// itself.
		Component parent = fTarget.getParent();

        // scan up to the top of the component hierarchy
		while (parent != null) {
			final Object peer = AWTAccessor.getComponentAccessor().getPeer(parent);
			if (peer instanceof CWindow) { return (((ComponentModel) peer).fModelPtr); }
			parent = parent.getParent();
		}
		return 0;
	}

	int getModelPtr() { return fModelPtr; }

	final public VolatileImage createVolatileImage(final int w, final int h) {
		return new OSXVolatileImage(fTarget, w, h);
	}

	public void setVisible(final boolean visible) {
		_setVisible(fModelPtr, visible);
	}
	private native void _setVisible(int modelPtr, boolean visible);

	public void setEnabled(final boolean enabled) { 
		_setEnabled(fModelPtr, enabled);
	}
	private native void _setEnabled(int modelPtr, boolean enabled);

	public void setBounds(final int x, final int y, final int w, final int h) {
		_setBounds(fModelPtr, x, y, w, h);

		// Only a size change marks the surface stale; a pure move keeps it.
		if (fOldWidth != w || fOldHeight != h) {
			markSurfaceDataStale();
			fOldWidth = w;
			fOldHeight = h;
		}
	}
	private native void _setBounds(int modelPtr, int x, int y, int w, int h);

	int fOldWidth = 0;
	int fOldHeight = 0;

	public void updateCursorImmediately() {
		// Make sure the mouse moved over the component immediately instead of
		// waiting for the mouse to be moved over the component
		if (!fTarget.isShowing()) return;

		final AWTEvent curEvent = EventQueue.getCurrentEvent();
		Object source = null;
		Cursor c = null;

		// Problem - we really need to know which component triggered this from
		// the currently processing event.  This could be wrong when events
		// get posted such as listener notification by the app code.
		// Context information is needed.
		if (curEvent != null) {
			source = curEvent.getSource();
		}
		// With no current event, or a non-Component source, the target's own cursor is used.
		if (source instanceof Component) {
			c = ((Component)source).getCursor();
		} else {
			c = fTarget.getCursor();
		}

		_updateCursorImmediately(fModelPtr, c);
	}
	
	protected native void _updateCursorImmediately(int modelPtr, Cursor c);

	public Point getLocationOnScreen() {
		final CWindow host = getCWindowContainer();
		final Point pt = host.getLocationOnScreen();
		Component iter = fTarget;
		// Adds each bounds offset up to the host window's component. Host at (100,50), child at
		// (10,20) in a panel at (5,5) gives (115,75).
		while (AWTAccessor.getComponentAccessor().getPeer(iter) != host) {
			final Rectangle b = iter.getBounds();
			pt.x += b.x;
			pt.y += b.y;
			iter = iter.getParent();
		}
		return pt;
	}

	public void setForeground(final Color c) { _setForeground(fModelPtr, c); }
	public void setBackground(final Color c) { _setBackground(fModelPtr, c); }
	private native void _setForeground(int modelPtr, Color color);
	private native void _setBackground(int modelPtr, Color color);

	public void setFont(final Font f) { _setFont(fModelPtr, f); }

	private native void _setFont(int modelPtr, Font font);
	
	// This method needs to create a Graphics that is ideally merely adequate
	// for getting a FontMetrics usable in TextField layout, etc.
	// For now we just pass along to the parent container.
	public Graphics getGraphics() {
		assert CToolkit.stdio("ComponentrModel.createDummyGraphics");
		Graphics ret = null;
		try {
			// Any failure, including a missing parent, yields null.
			ret = fTarget.getParent().getGraphics();
		} catch (final Throwable t) {}
		return ret;
	}

	protected GraphicsConfiguration fGraphicsConfiguration;
	
	public final GraphicsConfiguration getGraphicsConfiguration() {
		return fGraphicsConfiguration;
	}
}
