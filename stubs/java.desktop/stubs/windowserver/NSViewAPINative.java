/*
 * Stand-in for the natives of apple.awt.NSViewAPI: whether Java may draw into a view now and with
 * which graphics context, and requests to redraw it.
 */
package stubs.windowserver;

import java.awt.geom.AffineTransform;

public class NSViewAPINative {
    /** The view's graphics context while its window is on screen and the view shows; 0 otherwise. */
    public static int prepareIfCanJavaDraw(int view) {
        View v = WindowServer.view(view);
        if (v == null || !Boolean.TRUE.equals(v.window().get("visible"))) return 0;
        for (View p = v; p.parent != null; p = p.parent) {
            if (Boolean.FALSE.equals(p.get("visible"))) return 0;
        }
        return GraphicsContext.of(v, "context").handle;
    }

    /** The view takes this thread's drawing focus: the current context draws into it. */
    public static void lockFocus(int view) {
        NSGraphicsContextAPINative.focus(WindowServer.view(view), true);
    }

    public static void unlockFocus(int view) {
        NSGraphicsContextAPINative.focus(WindowServer.view(view), false);
    }

    public static void repaintAllWindows() {
        for (View w : CWindowNative.windowOrder()) Display.setNeedsDisplay(w);
    }

    public static void setNeedsDisplay(int view, boolean needsDisplay) {
        View v = WindowServer.view(view);
        if (v == null) return;
        if (needsDisplay) Display.setNeedsDisplay(v); else v.set("needsDisplay", false);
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

    /**
     * Writes the view's Core Graphics context into contextPtr[0] (0 for no view). Its matrix is
     * (a, b, c, d, tx, ty) on Core Graphics' space, whose origin is the view's bottom left (y up).
     */
    public static boolean getCGContext(int view, boolean onDispatchThread, float a, float b, float c, float d, float tx, float ty, int[] contextPtr) {
        View v = WindowServer.view(view);
        if (v == null) {
            contextPtr[0] = 0;
            return false;
        }
        GraphicsContext gc = GraphicsContext.of(v, "cgContext");
        AffineTransform m = new AffineTransform(1, 0, 0, -1, 0, v.bounds().height);
        m.concatenate(new AffineTransform(a, b, c, d, tx, ty));
        gc.matrix = m;
        contextPtr[0] = gc.handle;
        return true;
    }
}
