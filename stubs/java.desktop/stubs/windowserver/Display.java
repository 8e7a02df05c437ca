/*
 * Part of the stand-in window server: the display cycle. A window shown, resized or marked as
 * needing display is displayed later on the native event thread, as the native side does between
 * events: each dirty view a container peer draws in (and every view inside it) gets its
 * background, then the toolkit's drawRectForView upcall with the view's graphics context, parents
 * before their children.
 */
package stubs.windowserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import apple.awt.ContainerModel;
import apple.awt.EventFactoryProxy;

final class Display {

    private Display() {
    }

    private static boolean sPending;

    /** Marks a view (a window: all of it) as needing display, and has a display pass run later. */
    static void setNeedsDisplay(View v) {
        v.set("needsDisplay", true);
        synchronized (Display.class) {
            if (sPending) return;
            sPending = true;
        }
        WindowServer.later(Display::displayWindows);
    }

    private static void displayWindows() {
        synchronized (Display.class) {
            sPending = false;
        }
        for (View w : CWindowNative.windowOrder()) display(w, false);
    }

    private static void display(View v, boolean dirty) {
        if (Boolean.FALSE.equals(v.get("visible")) || Boolean.FALSE.equals(v.get("updateEnabled"))) return;
        dirty |= Boolean.TRUE.equals(v.get("needsDisplay"));
        v.set("needsDisplay", false);
        if (dirty && !v.kind.equals("window") && v.peer instanceof ContainerModel) drawRect(v);
        for (View child : v.children()) display(child, dirty);
    }

    /** A view's own background, or for a window's content view its window's. */
    private static Color background(View v) {
        Object c = v.get("background");
        if (c == null && v.parent != null && v.parent.kind.equals("window")) c = v.parent.get("background");
        return c instanceof Color ? (Color) c : null;
    }

    private static void drawRect(View v) {
        GraphicsContext gc = GraphicsContext.of(v, "context");
        Rectangle b = v.bounds();
        Graphics2D g = gc.graphics();
        Color bg = background(v);
        if (g == null) return;
        if (bg != null) {
            g.setColor(bg);
            g.fillRect(0, 0, b.width, b.height);
        }
        g.dispose();
        boolean liveResize = Boolean.TRUE.equals(v.window().get("liveResize"));
        WindowServer.upcall(EventFactoryProxy.class, "drawRectForView", v.handle, 0, 0, b.width, b.height, liveResize, v.peer, gc.handle, true);
    }
}
