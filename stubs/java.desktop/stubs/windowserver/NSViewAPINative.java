/*
 * Stand-in for the natives of apple.awt.NSViewAPI: whether Java may draw into a view now, and
 * requests to redraw it.
 */
package stubs.windowserver;

public class NSViewAPINative {
    /** No view can take Java drawing yet: 0, no graphics context. */
    public static int prepareIfCanJavaDraw(int view) {
        return 0;
    }

    public static void lockFocus(int view) {
    }

    public static void unlockFocus(int view) {
    }

    public static void repaintAllWindows() {
        for (View w : CWindowNative.windowOrder()) w.set("needsDisplay", true);
    }

    public static void setNeedsDisplay(int view, boolean needsDisplay) {
        View v = WindowServer.view(view);
        if (v != null) v.set("needsDisplay", needsDisplay);
    }

    public static void _markAsDirty(int view) {
        setNeedsDisplay(view, true);
    }

    public static void _markAsDirtyNotLiveResize(int view) {
        setNeedsDisplay(view, true);
    }

    public static void redrawViewLater(int view) {
        setNeedsDisplay(view, true);
    }

    /** Writes the view's current graphics context (none yet) into contextPtr[0]. */
    public static boolean getCGContext(int view, boolean onDispatchThread, float a, float b, float c, float d, float tx, float ty, int[] contextPtr) {
        contextPtr[0] = 0;
        return false;
    }
}
