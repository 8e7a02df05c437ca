/*
 * Stand-in for the natives of apple.awt.CWindow: a stand-in window (kind "window", bounds on the
 * screen, its pixels) with one content view the window's components go into.
 */
package stubs.windowserver;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import apple.awt.CWindow;
import apple.awt.EventFactoryProxy;

public class CWindowNative {

    /** The windows on screen, front first. */
    static final List<View> sOrder = new ArrayList<>();

    public static void initIDs() {
    }

    public static int createNativeWindow(CWindow self, Component target, int parentWindow,
                                         int x, int y, int width, int height,
                                         boolean enabled, boolean visible, Font font,
                                         Color background, boolean bgSet, Color foreground, boolean fgSet,
                                         Cursor cursor, int type, String title, int level, int state, int flags,
                                         long nsScreen, boolean isDialog, boolean isBorderLess) {
        View w = new View("window", self, null);
        w.bounds.setBounds(x, y, width, height);
        w.image = View.newImage(width, height);
        w.set("parentWindow", parentWindow);
        w.set("enabled", enabled);
        w.set("visible", false);
        w.set("font", font);
        w.set("background", background);
        w.set("foreground", foreground);
        w.set("cursor", cursor);
        w.set("type", type);
        w.set("title", title);
        w.set("level", level);
        w.set("state", state);
        w.set("screen", nsScreen);
        w.set("dialog", isDialog);
        w.set("borderless", isBorderLess);
        View content = new View("view", self, w);
        content.bounds.setBounds(0, 0, width, height);
        if (visible) _setVisible(self, w.handle, enabled, true);
        return w.handle;
    }

    /** Windows draw synchronously here: no separate painting surface. */
    public static int attachPaintingSurface(CWindow self, int window) {
        return 0;
    }

    public static void removePaintingSurface(CWindow self, int window) {
    }

    public static int _getViewPtr(CWindow self, int window) {
        return View.parentView(window).handle;
    }

    public static void toFront(CWindow self, int window) {
        View w = WindowServer.view(window);
        synchronized (sOrder) {
            sOrder.remove(w);
            if (Boolean.TRUE.equals(w.get("visible"))) sOrder.add(0, w);
        }
    }

    public static void toBack(CWindow self, int window) {
        View w = WindowServer.view(window);
        synchronized (sOrder) {
            sOrder.remove(w);
            if (Boolean.TRUE.equals(w.get("visible"))) sOrder.add(w);
        }
    }

    /** The visible windows, front first. */
    public static List<View> windowOrder() {
        synchronized (sOrder) {
            return new ArrayList<>(sOrder);
        }
    }

    /** While a modal dialog is up (the frontmost one) a person can act on no other window. */
    static boolean blocked(View window) {
        for (View w : windowOrder()) {
            if (Boolean.TRUE.equals(w.get("modal"))) return w != window;
        }
        return false;
    }

    public static void _setTitle(CWindow self, int window, String title) {
        WindowServer.view(window).set("title", title);
    }

    /** Sets or clears the resizable bit (8) of the window's style mask. */
    public static void _setResizable(CWindow self, int window, boolean resizable) {
        View w = WindowServer.view(window);
        int type = (Integer) w.get("type");
        w.set("type", resizable ? type | self.kNSResizableWindowMask : type & ~self.kNSResizableWindowMask);
    }

    /** A window miniaturized or restored: the native side reports it iconified or deiconified, then its state change. */
    public static void _setState(CWindow self, int window, int state) {
        View w = WindowServer.view(window);
        int old = _getState(self, window);
        w.set("state", state);
        if (((old ^ state) & Frame.ICONIFIED) == 0) return;
        Window target = (Window) w.target();
        WindowServer.later(() -> {
            User.forward(new WindowEvent(target, (state & Frame.ICONIFIED) != 0 ? WindowEvent.WINDOW_ICONIFIED : WindowEvent.WINDOW_DEICONIFIED));
            User.forward(new WindowEvent(target, WindowEvent.WINDOW_STATE_CHANGED, old, state));
        });
    }

    public static int _getState(CWindow self, int window) {
        Object state = WindowServer.view(window).get("state");
        return state != null ? (Integer) state : Frame.NORMAL;
    }

    public static void _resetMaxBounds(CWindow self, int window) {
        WindowServer.view(window).set("maximizedBounds", null);
    }

    public static void _setMaximizeBounds(CWindow self, int window, int x, int y, int width, int height) {
        WindowServer.view(window).set("maximizedBounds", new Rectangle(x, y, width, height));
    }

    /** A titled window (style bit 1) loses a 22 pixel title bar at its top. */
    public static Insets _getInsets(CWindow self, int window) {
        View w = WindowServer.view(window);
        if (w == null) return new Insets(0, 0, 0, 0);
        boolean titled = (((Integer) w.get("type")) & self.kNSTitledWindowMask) != 0 && !Boolean.TRUE.equals(w.get("borderless"));
        return new Insets(titled ? 22 : 0, 0, 0, 0);
    }

    public static void _setVisible(CWindow self, int window, boolean enabled, boolean visible) {
        View w = WindowServer.view(window);
        if (w == null) return;
        w.set("enabled", enabled);
        w.set("visible", visible);
        if (visible && Boolean.TRUE.equals(w.get("dialog"))) w.set("modal", WindowServer.upcall(self, "isModal"));
        synchronized (sOrder) {
            sOrder.remove(w);
            if (visible) sOrder.add(0, w);
        }
        if (!visible) CComponentNative.orderedOut(w);
        if (visible) Display.setNeedsDisplay(w);
    }

    /**
     * The minimum size limits what the user may resize the window to. A window that moved tells
     * the toolkit at once, on the calling thread, as the native window's delegate does.
     */
    public static void _setBounds(CWindow self, int window, int x, int y, int w, int h, int minw, int minh) {
        View v = WindowServer.view(window);
        if (v == null) return;
        Rectangle old = v.bounds();
        v.setBounds(x, y, w, h);
        v.set("minimumSize", new java.awt.Dimension(minw, minh));
        View.parentView(window).setBounds(0, 0, w, h);
        if (old.width != w || old.height != h) Display.setNeedsDisplay(v);
        if (old.x != x || old.y != y) WindowServer.upcall(EventFactoryProxy.class, "windowMoved", self);
    }

    /** A window's place on the screen; for one embedded in a view, its place in its host window's. */
    public static void _getLocationOnScreen(CWindow self, long window, int[] point) {
        View w = WindowServer.view(window);
        Rectangle b = w.window().bounds();
        Point p = w.locationInWindow();
        point[0] = b.x + p.x;
        point[1] = b.y + p.y;
    }

    public static void resetGraphicsConfiguration(CWindow self, long window) {
        View w = WindowServer.view(window);
        Screen s = Screen.of(w);
        if (s != null) w.set("screen", (long) s.handle);
    }

    public static void _setAlpha(CWindow self, int window, float alpha) {
        WindowServer.view(window).set("alpha", alpha);
    }

    public static void _setDocumentEdited(CWindow self, int window, boolean edited) {
        WindowServer.view(window).set("documentEdited", edited);
    }
}
