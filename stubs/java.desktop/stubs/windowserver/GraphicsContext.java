/*
 * Part of the stand-in window server: a graphics context of a view. It draws, with Java2D, into
 * its window's pixels in the view's place, clipped to the view. Its matrix maps the space the
 * drawer uses to the view's, whose origin is its top left corner (y down).
 */
package stubs.windowserver;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

public class GraphicsContext {

    public final int handle;
    final View view;
    AffineTransform matrix = new AffineTransform();

    private GraphicsContext(View view) {
        this.view = view;
        this.handle = WindowServer.add(this);
    }

    /** The view's context kept under a key of its state, made on first use. */
    static GraphicsContext of(View v, String key) {
        synchronized (v) {
            GraphicsContext gc = (GraphicsContext) v.get(key);
            if (gc == null) {
                gc = new GraphicsContext(v);
                v.set(key, gc);
            }
            return gc;
        }
    }

    /** The context with this handle, or null. */
    static GraphicsContext get(long handle) {
        Object o = WindowServer.get(handle);
        return o instanceof GraphicsContext ? (GraphicsContext) o : null;
    }

    /**
     * A Java2D graphics on the window's pixels in the view's place, clipped to the view and every
     * view it is in; null once the view is gone.
     */
    Graphics2D graphics() {
        View w = view.window();
        if (w.image == null || WindowServer.view(view.handle) != view) return null;
        Graphics2D g = w.image.createGraphics();
        for (View v = view; v.parent != null; v = v.parent) {
            Point p = v.locationInWindow();
            Rectangle b = v.bounds();
            g.clipRect(p.x, p.y, b.width, b.height);
        }
        Point p = view.locationInWindow();
        g.translate(p.x, p.y);
        g.transform(matrix);
        return g;
    }
}
