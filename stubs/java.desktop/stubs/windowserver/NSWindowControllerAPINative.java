/* Stand-in for the natives of apple.awt.NSWindowControllerAPI: showing a window in front of the others. */
package stubs.windowserver;

public class NSWindowControllerAPINative {
    public static void showWindow(int window, boolean display) {
        View w = WindowServer.view(window);
        CWindowNative._setVisible(null, window, !Boolean.FALSE.equals(w.get("enabled")), true);
        if (!display) w.set("needsDisplay", false);
    }
}
