/* Stand-in for the natives of com.apple.eawt.Application: the application's native delegate. */
package stubs.windowserver;

public class ApplicationNative {
    /** Installs the delegate that hands the application's events to Java; answers its handle. */
    public static int initializeApplicationDelegate() {
        return WindowServer.add("application delegate");
    }
}
