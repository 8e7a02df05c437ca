/*
 * Part of the stand-in window server: a host program that embeds applet frames. It opens a window
 * of its own on the screen, with a view for an EmbeddableAppletFrame to go into.
 */
package stubs.windowserver;

import java.awt.Rectangle;

public final class Host {

    private Host() {
    }

    /** Opens a visible host window with these screen bounds, holding a view with these bounds in it. */
    public static View appletView(Rectangle window, Rectangle view) {
        View w = new View("window", null, null);
        w.bounds.setBounds(window);
        w.image = View.newImage(window.width, window.height);
        w.set("visible", true);
        View content = new View("view", null, w);
        content.bounds.setBounds(0, 0, window.width, window.height);
        View v = new View("view", null, content);
        v.bounds.setBounds(view);
        synchronized (CWindowNative.sOrder) {
            CWindowNative.sOrder.add(0, w);
        }
        return v;
    }

    /** Closes the host window a view is in. */
    public static void close(View view) {
        synchronized (CWindowNative.sOrder) {
            CWindowNative.sOrder.remove(view.window());
        }
        view.window().dispose();
    }
}
