/*
 * Caches the shared application handle and starts the application's run loop at most once.
 */
package apple.awt;

public class NSApplicationAPI extends NSApplicationJniAPI {
    /**
     * -1 marks the handle as not yet fetched.
     */
    private static int sSharedApplication = -1;
    private static boolean sIsRunning = false;
    private static Object localLock = new Object();
    
    public static int getSharedApplication() {
        synchronized (localLock) {
            if (sSharedApplication == -1) {
        	sSharedApplication = sharedApplication();
            }
            return sSharedApplication;
        }
    }
    
    public static void runApplication() {
        synchronized (localLock) {
            if (sIsRunning) {
        	return;
            }
            // The flag is set before run, and run is called while holding localLock, so other
            // callers wait until it returns.
            sIsRunning = true;
            run(getSharedApplication());
        }
    }
    
    private native static int sharedApplication();
    public native static void run(int nsApplication);
    public native static boolean isRunning();

}
