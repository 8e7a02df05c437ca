/*
 * An event queue subclass with two static helpers. dispatchAll throws an Error off the dispatch
 * thread, and pushRunPop runs the Runnable directly only when called from another thread.
 */
package apple.awt;

import java.awt.EventQueue;

public class CEventQueue extends EventQueue {
    static void dispatchAll() {
        if (!EventQueue.isDispatchThread()) {
            throw new Error("CEventQueue.dispatchAll called on non-dispatching thread");
        }
    }

    static boolean pushRunPop(Runnable r) {
        System.err.println("Warning : CEventQueue.pushRunPop has been depracated and will be removed before 1.4.1 FCS");
        if (EventQueue.isDispatchThread()) {
            return false;
        }
        r.run();
        return true;
    }
}
