/*
 * Queued event that calls completeContext(true) on its ContainerModel peer when dispatched, and
 * posts itself through postToAppContext.
 */
package apple.awt;

import java.awt.Component;

import sun.awt.PeerEvent;

/**
 * This event represents a flush to the screen.
 */
public class FlushEvent extends CocoaEvent {
    ContainerModel fPeer;
    int fView;

    public FlushEvent(ContainerModel peer, int view) {
	super(peer, null, PeerEvent.PRIORITY_EVENT, CocoaEvent.kFlushPriority);
	fPeer = peer;
	fView = view;
    }

    protected Component getTarget() {
	return fPeer.fTarget;
    }

    protected Object getEventTarget() {
	return fPeer;
    }

   
    boolean postToQueue() {
	return postToAppContext();
    }
    
    public synchronized void dispatch() {
	fPeer.completeContext(true);
    }

    boolean shouldDispatchNow(CocoaEvent ce) {
	return ce instanceof FlushEvent && equals(ce);
    }

    /**
     * Peers are compared by identity. A non-FlushEvent fails the cast and null fails on the field
     * read; both are caught and give false.
     */
    public boolean equals(Object o) {
	try {
	    FlushEvent other = (FlushEvent)o;
	    return fPeer == other.fPeer && fView == other.fView;
	} catch (Throwable t) {
	    return false;
	}
    }

}
