/*
 * Stand-in for the natives of apple.awt.NSConditionLockAPI: condition locks. A lock is held by one
 * thread at a time (not reentrant) and carries an int condition that unlockWithCondition sets.
 */
package stubs.windowserver;

public class NSConditionLockAPINative {
    static final class Lock {
        Thread owner;
        int condition;
    }

    public static int createWithCondition(int condition) {
        Lock l = new Lock();
        l.condition = condition;
        return WindowServer.add(l);
    }

    public static void lock(int lock) {
        acquire(lock, false, 0, true);
    }

    public static boolean trylock(int lock) {
        return acquire(lock, false, 0, false);
    }

    public static void unlock(int lock) {
        Lock l = (Lock) WindowServer.get(lock);
        unlockWithCondition(lock, l.condition);
    }

    public static int getCondition(int lock) {
        Lock l = (Lock) WindowServer.get(lock);
        synchronized (l) {
            return l.condition;
        }
    }

    public static void lockWhenCondition(int lock, int condition) {
        acquire(lock, true, condition, true);
    }

    public static boolean trylockWhenCondition(int lock, int condition) {
        return acquire(lock, true, condition, false);
    }

    public static void unlockWithCondition(int lock, int condition) {
        Lock l = (Lock) WindowServer.get(lock);
        synchronized (l) {
            l.owner = null;
            l.condition = condition;
            l.notifyAll();
        }
    }

    /** Takes the lock once it is free (and, when asked, has the condition); without waiting, answers false at once. */
    static boolean acquire(int lock, boolean onCondition, int condition, boolean waiting) {
        Lock l = (Lock) WindowServer.get(lock);
        boolean interrupted = false;
        synchronized (l) {
            while (l.owner != null || (onCondition && l.condition != condition)) {
                if (!waiting) return false;
                try {
                    l.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            l.owner = Thread.currentThread();
        }
        if (interrupted) Thread.currentThread().interrupt();
        return true;
    }
}
