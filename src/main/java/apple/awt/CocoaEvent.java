/*
 * Carries runnables in two stacks per AppContext, flush at index 0 and paint at index 1, stored in
 * the AppContext under a fixed key. Posting pushes an event onto its stack and posts a plain
 * CocoaEvent whose runnable drains both stacks. The drain pops every flush event before any paint
 * event until both are empty. Stacks are last-in first-out, so within one priority the newest
 * event runs first. Because each post adds its own drain, one drain often finds its event already
 * dispatched by an earlier one.
 */
package apple.awt;

import java.awt.Component;
import java.util.Stack;

import sun.awt.AppContext;
import sun.awt.PeerEvent;
import sun.awt.SunToolkit;

public class CocoaEvent extends sun.awt.PeerEvent {
   private static final String PRIORITY_PROCESSING_QUEUES_KEY = "apple.awt.PRIORITY_PROCESSING_QUEUES_KEY";
   /**
    * Both values double as indices into the two-element stack array.
    */
   protected static int kFlushPriority = 0;
   protected static int kPaintPriority = 1;
   /**
    * Chooses the stack an event is pushed to; the public constructor leaves it at 0, the flush
    * index.
    */
   private int fInternalPriority;
  
   protected CocoaEvent(Object aSource, Runnable aRunnable, long flags, int internalPriority) {
       super(aSource, aRunnable, flags);
       fInternalPriority = internalPriority;
   }

   public CocoaEvent(Object aSource, Runnable aRunnable) {
       super(aSource, aRunnable, PeerEvent.PRIORITY_EVENT);
   }
   
   /**
    * Clearing the runnable makes dispatch run it at most once, even when the event is reached
    * again.
    */
   public void dispatch() {
       if (runnable != null) super.dispatch();
       runnable = null;
   }

   
   /**
    * Overridable; here both give null, which postToQueue and the wrapper event then receive.
    */
   protected java.awt.Component getTarget() { return null; }

   protected Object getEventTarget() { return null; }
  
   // returns true if a FlushEvent for the given peer is still in the flush queue
   static boolean canReuseContext(ContainerModel cWin) {
      // Stale surface data rules out reuse before the stack is read. The scan works on an array
      // snapshot and casts each flush entry to FlushEvent.
      if (cWin.fPeerPainterLOCKABLE.isSurfaceDataStale()) return false;
      Stack[] ppq = getPriorityProcessingQueues(cWin.fTarget);
      Stack pq = ppq[kFlushPriority];
      Object[] items = pq.toArray();
      
      for (int i=0; i< items.length; i++) {
         FlushEvent fe = (FlushEvent) items[i];
         if (fe.fPeer == cWin) {
             return true; // yep the peer is on the queue.
         }
      }
      return false;
  }
  
  /**
   * Drains the calling thread's AppContext stacks right away, flush before paint, instead of
   * waiting for a posted drain.
   */
  static void dispatchAllCocoaEventsForCurrentAppContext() {
      AppContext currentAppContext = AppContext.getAppContext();
      Stack[] queues = getPriorityProcessingQueues(currentAppContext);
      while (!queues[kFlushPriority].isEmpty() || !queues[kPaintPriority].isEmpty()) {
        if (!queues[kFlushPriority].isEmpty()) {
            ((CocoaEvent)queues[kFlushPriority].pop()).dispatch();
        }else if (!queues[kPaintPriority].isEmpty()) {
            ((CocoaEvent)queues[kPaintPriority].pop()).dispatch();
        }
      }
  }
  
   /**
    * Uses the target's AppContext for both the push and the drain. A NullPointerException,
    * reported only for FlushEvent, or any other error returns false, and the pushed event stays
    * queued.
    */
   boolean postToQueue() {
      final java.awt.Component target = getTarget();
      try {
          // 1. add this to the queue for this target
          // 2. post a runnable to the target's AppContext that drains the queues.
          
         Stack[] ppq =   getPriorityProcessingQueues(target);
         Stack pq = ppq[fInternalPriority];
         pq.push(this);

          Runnable r = new Runnable() { 
             public void run() { 
                  Stack[] queues = getPriorityProcessingQueues(target);
                  while (!queues[kFlushPriority].isEmpty() || !queues[kPaintPriority].isEmpty()) {
                     if (!queues[kFlushPriority].isEmpty()) {
                        ((CocoaEvent)queues[kFlushPriority].pop()).dispatch();
                     }else if (!queues[kPaintPriority].isEmpty()) {
                        ((CocoaEvent)queues[kPaintPriority].pop()).dispatch();
                     }
                  }
            } 
          };
          CToolkit.postEvent(new  CocoaEvent(getEventTarget(), r));
          return true;
      }catch (NullPointerException npe) {
          if (this instanceof FlushEvent) {
              System.err.println("Error : FlushEvent target has no AppContext\n");
              npe.printStackTrace();
          }
          return false;
      }catch (Throwable t) {
          t.printStackTrace();
          return false;
      }
  }
  
   boolean shouldDispatchNow (CocoaEvent ce) { return false; }
  
   static void dispatchAlert(ContainerModel cm) {
      AppContext currentAppContext = AppContext.getAppContext();
      Stack[] queues = getPriorityProcessingQueues(currentAppContext);
      // dispatch the flush events that don't belong to cm's view, keep the rest queued
      Stack newStack = new Stack();
      // Kept events come back reversed: kept A below B pops as B then A, so newStack is [B, A],
      // and after addAll A is on top.
      while (!queues[kFlushPriority].isEmpty()) {
          CocoaEvent ce = (CocoaEvent)queues[kFlushPriority].pop();
          if (ce instanceof FlushEvent && (cm == null || ((FlushEvent) ce).fView != cm.fNSView)) ce.dispatch();
          else newStack.push(ce);
      }
      // put back on the same stack, so an event pushed meanwhile by another thread stays queued
      queues[kFlushPriority].addAll(newStack);
   }

   /**
    * Same as postToQueue, except the stacks and the drain belong to the calling thread's
    * AppContext and the wrapper is posted through SunToolkit.
    */
   boolean postToAppContext() {
      getTarget();
      final AppContext currentAppContext =  AppContext.getAppContext();
      try {
          // 1. add this to the queue for the current AppContext
          // 2. post a runnable to that AppContext that drains the queues.
          Stack[] ppq = getPriorityProcessingQueues(currentAppContext);
          Stack pq = ppq[fInternalPriority];
          pq.push(this);
          Runnable r = new Runnable() { public void run() { 
               Stack[] queues = getPriorityProcessingQueues(currentAppContext);
               while (!queues[kFlushPriority].isEmpty() || !queues[kPaintPriority].isEmpty()) {
                  if (!queues[kFlushPriority].isEmpty()) {
                     ((CocoaEvent)queues[kFlushPriority].pop()).dispatch();
                  }else if (!queues[kPaintPriority].isEmpty()) {
                     ((CocoaEvent)queues[kPaintPriority].pop()).dispatch();
                  }
               }
            } 
            };
          SunToolkit.postEvent(currentAppContext, new  CocoaEvent(getEventTarget(), r));
          return true;
      }catch (NullPointerException npe) {
          if (this instanceof FlushEvent) {
              System.err.println("Error : FlushEvent target has no AppContext\n");
              npe.printStackTrace();
          }
          return false;
      }catch (Throwable t) {
          t.printStackTrace();
          return false;
      }
  }
  
  /**
   * Creates and stores the empty stack pair on first lookup; the component is mapped to its
   * AppContext by CToolkit first.
   */
  public static Stack[] getPriorityProcessingQueues(Component target) {
      AppContext appContext = CToolkit.finalTargetToAppContext(target); 
      Stack[] ppq = (Stack[])appContext.get(PRIORITY_PROCESSING_QUEUES_KEY); 
      if (ppq == null) {
         Stack[] newPPQ = {new Stack(),new Stack()};
         appContext.put(PRIORITY_PROCESSING_QUEUES_KEY, newPPQ);
         ppq = newPPQ;
      }
      return ppq;
   }
  
  public static Stack[] getPriorityProcessingQueues(AppContext appContext) {
      Stack[] ppq = (Stack[])appContext.get(PRIORITY_PROCESSING_QUEUES_KEY); 
      if (ppq == null) {
         Stack[] newPPQ = {new Stack(),new Stack()};
         appContext.put(PRIORITY_PROCESSING_QUEUES_KEY, newPPQ);
         ppq = newPPQ;
      }
      return ppq;
   }
}
