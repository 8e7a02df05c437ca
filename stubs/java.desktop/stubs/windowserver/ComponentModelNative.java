/* Stand-in for the natives of apple.awt.ComponentModel: the state every native control keeps. */
package stubs.windowserver;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;

import apple.awt.ComponentModel;

public class ComponentModelNative {
    /** Takes the control (or window) and all it holds off the screen and out of the server. */
    public static void _disposeImpl(ComponentModel self, long model) {
        View v = WindowServer.view(model);
        if (v == null) return;
        synchronized (CWindowNative.sOrder) {
            CWindowNative.sOrder.remove(v);
        }
        v.dispose();
    }

    /** A hidden view uncovers its part of its superview, which is marked for display; a shown view is displayed. */
    public static void _setVisible(ComponentModel self, int model, boolean visible) {
        View v = WindowServer.view(model);
        v.set("visible", visible);
        if (v.parent != null) Display.setNeedsDisplay(visible ? v : v.parent);
    }

    public static void _setEnabled(ComponentModel self, int model, boolean enabled) {
        WindowServer.view(model).set("enabled", enabled);
    }

    public static void _setBounds(ComponentModel self, int model, int x, int y, int w, int h) {
        View v = WindowServer.view(model);
        v.setBounds(x, y, w, h);
        for (View child : v.children()) {
            if (Boolean.TRUE.equals(child.get("fillsParent"))) child.setBounds(0, 0, w, h);
        }
    }

    public static void _updateCursorImmediately(ComponentModel self, int model, Cursor cursor) {
        WindowServer.view(model).set("cursor", cursor);
    }

    public static void _setForeground(ComponentModel self, int model, Color color) {
        WindowServer.view(model).set("foreground", color);
    }

    public static void _setBackground(ComponentModel self, int model, Color color) {
        WindowServer.view(model).set("background", color);
    }

    public static void _setFont(ComponentModel self, int model, Font font) {
        WindowServer.view(model).set("font", font);
    }
}
