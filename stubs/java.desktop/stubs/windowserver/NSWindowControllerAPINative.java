/* Stand-in for the natives of apple.awt.NSWindowControllerAPI: showing a window in front of the others. */
package stubs.windowserver;

public class NSWindowControllerAPINative {
    public static void showWindow(int window, boolean display) {
        View w = WindowServer.view(window);
        w.set("visible", true);
        CWindowNative.toFront(null, window);
        if (display) w.set("needsDisplay", true);
    }
}
