/*
 * Stand-in for the natives of apple.awt.CAppletWindow: a window (kind "window") embedded in a host
 * program's view, which it fills, with one content view the frame's components go into.
 */
package stubs.windowserver;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;

import apple.awt.CAppletWindow;

public class CAppletWindowNative {
    public static int createNativeAppletWindow(CAppletWindow self, Component target, int parentView,
                                               boolean enabled, boolean visible, Font font,
                                               Color background, boolean backgroundSet,
                                               Color foreground, boolean foregroundSet,
                                               Cursor cursor, int type, String title,
                                               int x, int y, int width, long screen, boolean async) {
        View host = View.parentView(parentView);
        Rectangle b = host.bounds();
        View w = new View("window", self, host);
        w.bounds.setBounds(0, 0, b.width, b.height);
        w.set("enabled", enabled);
        w.set("visible", visible);
        w.set("font", font);
        w.set("background", background);
        w.set("foreground", foreground);
        w.set("cursor", cursor);
        w.set("type", type);
        w.set("title", title);
        w.set("screen", screen);
        new View("view", self, w).bounds.setBounds(0, 0, b.width, b.height);
        return w.handle;
    }

    public static void _setVisible(CAppletWindow self, int window, boolean enabled, boolean visible) {
        View w = WindowServer.view(window);
        w.set("enabled", enabled);
        w.set("visible", visible);
        if (visible) Display.setNeedsDisplay(w);
    }

    public static int _getViewPtr(CAppletWindow self, int window) {
        return View.parentView(window).handle;
    }

    /** Writes the window's x and y in its host window. */
    public static void _getLocationInWindow(CAppletWindow self, int window, int[] coords) {
        Point p = WindowServer.view(window).locationInWindow();
        coords[0] = p.x;
        coords[1] = p.y;
    }
}
