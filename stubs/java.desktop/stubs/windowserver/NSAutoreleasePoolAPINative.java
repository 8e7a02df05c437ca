/*
 * Stand-in for the natives of apple.awt.NSAutoreleasePoolAPI: autorelease pools, each made for the
 * thread that asks and drained (taken out of the server) when that thread exits.
 */
package stubs.windowserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NSAutoreleasePoolAPINative {
    private static final Map<Thread, List<Integer>> sPools = new HashMap<>();

    /** A new pool for the calling thread: its handle. */
    public static synchronized int NSAutoreleasePool() {
        int pool = WindowServer.add(new Object());
        sPools.computeIfAbsent(Thread.currentThread(), t -> new ArrayList<>()).add(pool);
        return pool;
    }

    /** A thread about to exit gets a pool, if it has none, for what is released on the way out. */
    public static synchronized void prepareThreadForExit() {
        if (!sPools.containsKey(Thread.currentThread())) NSAutoreleasePool();
    }

    /** The exiting thread's pools are drained. */
    public static synchronized void nsThreadExit() {
        List<Integer> pools = sPools.remove(Thread.currentThread());
        if (pools != null) {
            for (int pool : pools) WindowServer.remove(pool);
        }
    }
}
