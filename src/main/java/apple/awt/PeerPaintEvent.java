/*
 * Carries a Cocoa draw request for one peer onto the Java event queue and, in most cases, holds
 * the Cocoa thread until the paint has run. paintFromCocoaDrawRect records the damaged area and
 * the native graphics context, then posts this event. Unless the peer reports that async paint is
 * available, it waits in waitForDispatch. dispatch then runs on the queue thread: it delivers any
 * pending resize, paints inside the peer's current context, and signals completion. fInPaintLOCK
 * guards the flags and context that both threads share, while this object's monitor pairs wait
 * with notifyAll on fDispatched.
 */
package apple.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;

import sun.awt.PeerEvent;
import sun.java2d.SunGraphics2D;

public class PeerPaintEvent extends CocoaEvent implements Runnable {
	
	public static boolean kUseNewJavaPaint = false;
	
	ContainerModel				fPeer;
	/**
	 * Native view pointer; 0 makes dispatch ask the peer for a fresh one.
	 */
	private int					fView;
	public Object				fInPaintLOCK = new Object();
	/**
	 * True while a Cocoa draw call is in progress, so a second, overlapping call returns at once.
	 */
	private boolean				fInPaintLOCKABLE = false;
	boolean						fDispatched = false;
	/**
	 * Nonzero only between the start of paintFromCocoaDrawRect and its cleanup; dispatch does
	 * nothing while it is 0.
	 */
	private int					fNSGraphicsContext = 0;
	boolean						fLiveResize = false;
	boolean						fFirstTimePaintedByCocoa = true;
	
	private Object		fResizeEventLOCK = new Object();
	ComponentEvent		fResizeEvent = null;
	
	private boolean		fSurfaceDataStale = false;
	
	public PeerPaintEvent(ContainerModel peer, int view) {
		super(peer, null, PeerEvent.PRIORITY_EVENT, kPaintPriority);
		
		fPeer = peer;
		fView = view;
		fResizeEvent = null;
	}
	
	public PeerPaintEvent(PeerPaintEvent source) {
		super(source.fPeer, null, PeerEvent.PRIORITY_EVENT, kPaintPriority);
		
		fPeer = source.fPeer;
		fView = source.fView;
		// Takes over the source's pending resize, leaving the source with none.
		fResizeEvent = source.popResizeEvent();
	}
	
	/**
	 * Returns the new event only when it is this same instance, otherwise null.
	 */
	public PeerEvent coalesceEvents(PeerEvent newEvent) {
		if(newEvent == this)
			return newEvent;
		else
			return null;
	}
	
	public void markSurfaceDataStale() {
		fSurfaceDataStale = true;
	}
	
	public boolean isSurfaceDataStale() {
		return fSurfaceDataStale;
	}
	
	public void addResizeEvent(ComponentEvent resizeEvent) {
		synchronized(fResizeEventLOCK) {
			// Holds a single event, so a newer one replaces any that has not yet been dispatched.
			fResizeEvent = resizeEvent;
		}
	}
	
	public ComponentEvent popResizeEvent() {
		ComponentEvent ce;
		synchronized(fResizeEventLOCK) {
			// Read and cleared under one lock, so each resize event is handed out at most once.
			ce = fResizeEvent;
			fResizeEvent = null;
		}
		return ce;
	}
	
	public boolean isResizePending() {
		boolean ret;
		synchronized(fResizeEventLOCK) {
			ret = (fResizeEvent != null);
		}
		return ret;
	}
	
	public void run() {
		dispatch();
	}
	
	protected Component getTarget() {
		return fPeer.fTarget;
	}

	protected Object getEventTarget() {
		return fPeer;
	}
	
	/**
	 * Every exit path sets fDispatched and calls notifyAll, which wakes waitForDispatch.
	 */
	public synchronized void dispatch() {
		try {
			dispatchAlert(null);
			
			if(!fPeer.fTarget.isVisible()) {
				fDispatched = true;
				notifyAll();
				return;
			}
			
			if(fNSGraphicsContext == 0) {
				fDispatched = true;
				notifyAll();
				return;
			}
			
			if(fView == 0) {
				fPeer.resetViewPtr();
				fView = fPeer.getViewPtr();
				
				if(fView == 0) {
					fDispatched = true;
					notifyAll();
					return;
				}
			}
			
			try {
				synchronized(fInPaintLOCK) {
					ComponentEvent ce = popResizeEvent();
					if(ce != null) {
						Container targetToInvalidate = null;
						// Only the first resize handled here validates: the parent, or the target
						// itself when it has no parent and is a Container, is invalidated and
						// validated after the resize is delivered.
						if(fFirstTimePaintedByCocoa) {
							fFirstTimePaintedByCocoa = false;
							
							targetToInvalidate = fPeer.fTarget.getParent();
							if(targetToInvalidate == null) {
								if(fPeer.fTarget instanceof Container)
									targetToInvalidate = (Container) fPeer.fTarget;
							}
						}
						
						try {
							fPeer.fTarget.dispatchEvent(ce);
							
							if(targetToInvalidate != null) {
								targetToInvalidate.invalidate();
								targetToInvalidate.validate();
							}
						} catch(Throwable t) {
							t.printStackTrace();
						}
					}
					
					// The context must be current before the surface is replaced and painted; it
					// is completed and unset afterwards.
					fPeer.setCurrentContext(fNSGraphicsContext, true);
					
					if(fSurfaceDataStale) {
						fSurfaceDataStale = false;
						fPeer.replaceSurfaceData();
					}
					
					fPeer.getGraphics();
					
					try {
						// Paint failures are printed and not rethrown, so the context is still
						// unset below.
						fPeer.paintDamagedArea();
					} catch(Throwable t) {
						t.printStackTrace();
					}
					
					fPeer.completeContext(false);
					fPeer.unsetCurrentContext(fNSGraphicsContext);
					fPeer.disposePPEList();
				}
			} catch(Throwable t) {
				t.printStackTrace();
			} finally {
				fDispatched = true;
				notifyAll();
			}
		} catch(Throwable t) {
			t.printStackTrace();
			
			fDispatched = true;
			notifyAll();
		}
	}
	
	/**
	 * Polls in 30 ms steps. A count rises after each step in which the current event is not a
	 * PeerPaintEvent, and the wait ends once it reaches 3, about 90 ms. Returns false on every
	 * path.
	 */
	private synchronized boolean waitForDispatch() {
		int waitCount = 0;
		
		EventFactoryProxy.setCurrentEvent(this);
		
		try {
			do {
				if(!fPeer.fTarget.isVisible() || fDispatched) {
					EventFactoryProxy.setCurrentEvent(null);
					return false;
				}
				
				wait(30);
					
				if(!(EventFactoryProxy.getCurrentEvent() instanceof PeerPaintEvent))
					waitCount++;
				if(waitCount > 2) {
					EventFactoryProxy.setCurrentEvent(null);
					return false;
				}
			} while(true);
		} catch(InterruptedException ie) {
			EventFactoryProxy.setCurrentEvent(null);
			ie.printStackTrace();
			return false;
		}
	}

	public void paintFromCocoaDrawRect(int x, int y, int w, int h, boolean inLiveResize, int nsGC) {
		synchronized(fInPaintLOCK) {
			if(fInPaintLOCKABLE)
				return;
			
			fDispatched = false;
			fInPaintLOCKABLE = true;
		
			fNSGraphicsContext = nsGC;
			fLiveResize = inLiveResize;
		}
		
		synchronized(this) {
			fPeer.addDamagedArea(x, y, w, h);
			// Both branches clear the context, so a later dispatch of this event finds 0 and skips
			// painting.
			if(postToQueue()) {
				// unless painting may happen asynchronously, wait for the posted paint to be dispatched
				if(!fPeer.isAsyncPaintAvailable()) {
					waitForDispatch();
				}
				
				synchronized(fInPaintLOCK) {
					fNSGraphicsContext = 0;
					fInPaintLOCKABLE = false;
					fDispatched = true;
					
					fLiveResize = false;
				}
			} else {
				synchronized(fInPaintLOCK) {
					fNSGraphicsContext = 0;
					fInPaintLOCKABLE = false;
					fDispatched = true;
					
					fLiveResize = false;
				}
			}
		}
	}
	
	public Image printFromCocoaDrawRect(int x, int y, int w, int h, float scaleX, float scaleY) {
		// Example: w=100 and scaleX=2.0 give a width of 200; Math.abs keeps a negative scale from
		// producing a negative size.
		BufferedImage bimg = new BufferedImage(Math.abs((int) (w * scaleX)), Math.abs((int) (h * scaleY)), BufferedImage.TYPE_INT_ARGB);
		SunGraphics2D sg2d = (SunGraphics2D) bimg.createGraphics();
		sg2d.scale(scaleX, scaleY);
		
		fPeer.fTarget.paint(sg2d);
		
		// Besides returning the image, this also draws it on screen and asks for a repaint.
		fPeer.fTarget.getGraphics().drawImage(bimg, 0, 0, null);
		fPeer.fTarget.repaint();
		
		return bimg;
	}
	
	public void paintOnDispatchThread() {
		// Off the event dispatch thread this does nothing; lockFocus and unlockFocus bracket the
		// paint.
		if(EventQueue.isDispatchThread()) {
			try {
				NSViewAPI.lockFocus(fView);
				try {
					fPeer.fTarget.paint(fPeer.getGraphics());
				} finally {
					NSViewAPI.unlockFocus(fView);
				}
			} catch(Throwable t) {
				t.printStackTrace();
			}
		}
	}
	
	private boolean isDispatchThread() {
		try {
			// Treats any failure of the check as not being on the dispatch thread.
			return EventQueue.isDispatchThread();
		} catch(Throwable t) {
			return false;
		}
	}
}
