/*
 * Declares static native methods, named after pthread mutex calls, that pass mutex handles as int
 * addresses.
 */
package apple.awt;

public class PthreadMutexAPI extends NSApplicationJniAPI {
	public static native int pthread_mutex_create();
	public static native int pthread_mutex_destroy(int address);
	
	public static native boolean pthreaD_mutex_trylock(int address);
	public static native int pthread_mutex_lock(int address);
	public static native int pthread_mutex_unlock(int address);
}
