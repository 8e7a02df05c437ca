/*
 * Stand-in for the natives of apple.awt.SimpleSystemAPI: the beep, and reference counts of the
 * stand-in server's objects (an object starts with one reference, from the call that made it).
 */
package stubs.windowserver;

import java.util.HashMap;
import java.util.Map;

public class SimpleSystemAPINative {
    static final Map<Long, Integer> sRetains = new HashMap<>();

    public static void beep() {
        WindowServer.beep();
    }

    public static synchronized void retain(long obj) {
        if (obj != 0) sRetains.put(obj, retainCount(obj) + 1);
    }

    /** The last release frees the object. */
    public static synchronized void release(long obj) {
        if (obj == 0) return;
        int count = retainCount(obj) - 1;
        if (count > 0) {
            sRetains.put(obj, count);
        } else {
            sRetains.remove(obj);
            WindowServer.remove(obj);
        }
    }

    public static synchronized int retainCount(long obj) {
        return WindowServer.get(obj) == null ? 0 : sRetains.getOrDefault(obj, 1);
    }
}
