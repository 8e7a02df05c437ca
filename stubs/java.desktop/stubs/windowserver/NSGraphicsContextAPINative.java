/*
 * Stand-in for the natives of apple.awt.NSGraphicsContextAPI: making a graphics context current,
 * the context of a window and the current one (that of the view or offscreen image whose focus
 * this thread locked last), and the text matrix. A stand-in context is both the AppKit context and
 * its Core Graphics one.
 */
package stubs.windowserver;

import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;
import java.util.Deque;

public class NSGraphicsContextAPINative {
    /** Makes the context current (focused on the view given, or -1) and answers its Core Graphics context. */
    public static int setCurrentNSGraphicsContext(int context, int view) {
        return GraphicsContext.get(context) != null ? context : 0;
    }

    public static int unsetCurrentNSGraphicsContext(int context, int view) {
        return 0;
    }

    /** Each thread's focus: the views and offscreen images whose focus it locked, the last one first. */
    static final ThreadLocal<Deque<View>> sFocus = ThreadLocal.withInitial(ArrayDeque::new);

    static void focus(View v, boolean locked) {
        if (v == null) return;
        if (locked) sFocus.get().push(v); else sFocus.get().remove(v);
    }

    /**
     * Writes a context of the view's (0 for no view) into out[0] and out[1], and answers out. Its
     * matrix is (a, b, c, d, tx, ty) on Core Graphics' space, whose origin is the bottom left (y up).
     */
    static int[] context(View v, float a, float b, float c, float d, float tx, float ty, int[] out) {
        int handle = 0;
        if (v != null) {
            GraphicsContext gc = GraphicsContext.of(v, "nsGraphicsContext");
            AffineTransform m = new AffineTransform(1, 0, 0, -1, 0, v.bounds().height);
            m.concatenate(new AffineTransform(a, b, c, d, tx, ty));
            gc.matrix = m;
            handle = gc.handle;
        }
        out[0] = out[1] = handle;
        return out;
    }

    public static int[] NSGraphicsContext(int window, float a, float b, float c, float d, float tx, float ty, int[] out) {
        return context(WindowServer.view(window), a, b, c, d, tx, ty, out);
    }

    public static int[] CurrentContext(float a, float b, float c, float d, float tx, float ty, int[] out) {
        return context(sFocus.get().peek(), a, b, c, d, tx, ty, out);
    }

    /** Text is shown with this matrix from glyph space (y up); showing it at a point puts the point in tx, ty. */
    public static void CGContextSetTextMatrix(int context, float a, float b, float c, float d, float tx, float ty) {
        CoreGraphicsAPINative.state(context).textMatrix = new AffineTransform(a, b, c, d, tx, ty);
    }
}
