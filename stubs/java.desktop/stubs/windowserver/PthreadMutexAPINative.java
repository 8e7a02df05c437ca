/*
 * Stand-in for the natives of apple.awt.PthreadMutexAPI: mutexes, which are the stand-in's
 * condition locks with the condition left alone. The calls answer 0, pthread's "no error".
 */
package stubs.windowserver;

public class PthreadMutexAPINative {
    public static int pthread_mutex_create() {
        return NSConditionLockAPINative.createWithCondition(0);
    }

    public static int pthread_mutex_destroy(int address) {
        WindowServer.remove(address);
        return 0;
    }

    public static boolean pthreaD_mutex_trylock(int address) {
        return NSConditionLockAPINative.trylock(address);
    }

    public static int pthread_mutex_lock(int address) {
        NSConditionLockAPINative.lock(address);
        return 0;
    }

    public static int pthread_mutex_unlock(int address) {
        NSConditionLockAPINative.unlock(address);
        return 0;
    }
}
