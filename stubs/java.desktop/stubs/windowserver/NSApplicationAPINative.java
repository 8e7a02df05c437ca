/*
 * Stand-in for the natives of apple.awt.NSApplicationAPI: the shared application. Its event loop is
 * the stand-in's native event thread, which is always turning: run marks the application running,
 * counts the entry, and returns.
 */
package stubs.windowserver;

public class NSApplicationAPINative {
    private static View sApplication;

    public static synchronized int sharedApplication() {
        if (sApplication == null) {
            sApplication = new View("application", null, null);
            sApplication.set("runs", 0);
        }
        return sApplication.handle;
    }

    public static void run(int nsApplication) {
        View app = WindowServer.view(nsApplication);
        app.set("runs", (Integer) app.get("runs") + 1);
        app.set("running", true);
    }

    public static synchronized boolean isRunning() {
        return sApplication != null && Boolean.TRUE.equals(sApplication.get("running"));
    }
}
