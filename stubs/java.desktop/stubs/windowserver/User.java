/*
 * Part of the stand-in window server: what a person does at the screen. Each action calls, on the
 * native event thread, the same toolkit method the native side calls when a person acts, and
 * returns when that call has returned.
 */
package stubs.windowserver;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import apple.awt.EventFactoryProxy;

public final class User {

    private User() {
    }

    private static volatile Point sPointer = new Point(0, 0);

    /** Where the pointer is on the screen. */
    public static Point pointer() {
        return new Point(sPointer);
    }

    /** Clicks the control showing a component (a button: its handleAction). */
    public static void click(Component c) {
        View v = showing(c);
        WindowServer.onNativeThread(() -> WindowServer.upcall(v.peer, "handleAction"));
    }

    /** Moves the pointer to (x, y) in a component. */
    public static void moveTo(Component c, int x, int y) {
        MouseEvent moved = mouse(c, MouseEvent.MOUSE_MOVED, 0, x, y, 0, MouseEvent.NOBUTTON);
        WindowServer.onNativeThread(() -> forward(moved));
    }

    /** Presses and releases a mouse button at (x, y) in a component; clickCount counts the clicks in a row. */
    public static void click(Component c, int x, int y, int button, int clickCount) {
        MouseEvent press = mouse(c, MouseEvent.MOUSE_PRESSED, InputEvent.getMaskForButton(button), x, y, clickCount, button);
        MouseEvent release = mouse(c, MouseEvent.MOUSE_RELEASED, 0, x, y, clickCount, button);
        MouseEvent clicked = mouse(c, MouseEvent.MOUSE_CLICKED, 0, x, y, clickCount, button);
        WindowServer.onNativeThread(() -> {
            forward(press);
            forward(release);
            forward(clicked);
        });
    }

    /** Presses the first button at (x1, y1) in a component, drags to (x2, y2) and releases it there. */
    public static void drag(Component c, int x1, int y1, int x2, int y2) {
        int down = InputEvent.BUTTON1_DOWN_MASK;
        MouseEvent press = mouse(c, MouseEvent.MOUSE_PRESSED, down, x1, y1, 1, MouseEvent.BUTTON1);
        MouseEvent dragged = mouse(c, MouseEvent.MOUSE_DRAGGED, down, x2, y2, 0, MouseEvent.NOBUTTON);
        MouseEvent release = mouse(c, MouseEvent.MOUSE_RELEASED, 0, x2, y2, 1, MouseEvent.BUTTON1);
        WindowServer.onNativeThread(() -> {
            forward(press);
            forward(dragged);
            forward(release);
        });
    }

    /** Turns the wheel by some notches at (x, y) in a component: negative away from the user, scrolling up. */
    public static void wheel(Component c, int x, int y, int notches) {
        Point s = onScreen(showing(c), x, y);
        sPointer = s;
        MouseWheelEvent turned = new MouseWheelEvent(c, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, x, y,
                s.x, s.y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, notches);
        WindowServer.onNativeThread(() -> forward(turned));
    }

    /**
     * Types text on the keyboard: each character is pressed, typed and released in the view with
     * the keyboard focus; an editable text field takes it in and reports its new text.
     */
    public static void keys(String text) {
        View v = focused();
        Component c = v.target();
        WindowServer.onNativeThread(() -> {
            for (char ch : text.toCharArray()) {
                long when = System.currentTimeMillis();
                int code = KeyEvent.getExtendedKeyCodeForChar(ch);
                int shift = Character.isUpperCase(ch) ? InputEvent.SHIFT_DOWN_MASK : 0;
                forward(new KeyEvent(c, KeyEvent.KEY_PRESSED, when, shift, code, ch));
                forward(new KeyEvent(c, KeyEvent.KEY_TYPED, when, shift, KeyEvent.VK_UNDEFINED, ch));
                if (v.kind.equals("textfield") && Boolean.TRUE.equals(v.get("editable"))) {
                    CTextFieldNative.type(v, ch);
                    WindowServer.upcall(v.peer, "dispatchTextChangedEvent");
                }
                forward(new KeyEvent(c, KeyEvent.KEY_RELEASED, when, shift, code, ch));
            }
        });
    }

    /** Presses Tab (Shift-Tab for backward) in the view with the keyboard focus: the focus moves on. */
    public static void tab(boolean backward) {
        Component c = focused().target();
        WindowServer.onNativeThread(() -> WindowServer.upcall(EventFactoryProxy.class, "changeFocus", !backward, c));
    }

    /** Drags a window by its title bar so that its top left corner lands at (x, y) on the screen. */
    public static void moveWindow(Window w, int x, int y) {
        View v = showing(w);
        WindowServer.onNativeThread(() -> {
            Rectangle b = v.bounds();
            v.setBounds(x, y, b.width, b.height);
            WindowServer.upcall(v.peer, "syncToBoundsOfTarget");
            WindowServer.upcall(EventFactoryProxy.class, "windowMoved", v.peer);
            WindowServer.upcall(EventFactoryProxy.class, "postComponentMovedEvent", (int) System.currentTimeMillis(), v.peer, false);
        });
    }

    /** Drags a window's bottom right corner to make it width by height, but no smaller than its minimum size. */
    public static void resizeWindow(Window w, int width, int height) {
        View v = showing(w);
        WindowServer.onNativeThread(() -> {
            Rectangle b = v.bounds();
            Dimension min = (Dimension) v.get("minimumSize");
            int w2 = min != null ? Math.max(width, min.width) : width;
            int h2 = min != null ? Math.max(height, min.height) : height;
            v.setBounds(b.x, b.y, w2, h2);
            View.parentView(v.handle).setBounds(0, 0, w2, h2);
            WindowServer.upcall(v.peer, "syncToBoundsOfTarget");
            WindowServer.upcall(EventFactoryProxy.class, "postComponentResizedEvent", (int) System.currentTimeMillis(), v.peer, false);
        });
    }

    /** Hands an event the native side built to the toolkit; called on the native event thread. */
    static void forward(AWTEvent e) {
        WindowServer.upcall(EventFactoryProxy.class, "forwardEvent", e);
    }

    /** A mouse event at (x, y) in a component, as the native side builds it; the pointer moves there. */
    static MouseEvent mouse(Component c, int id, int modifiers, int x, int y, int clickCount, int button) {
        Point s = onScreen(showing(c), x, y);
        sPointer = s;
        return new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, s.x, s.y, clickCount, false, button);
    }

    /** Where a point in a view is on the screen. */
    static Point onScreen(View v, int x, int y) {
        Point w = v.window().bounds().getLocation();
        Point in = v.locationInWindow();
        return new Point(w.x + in.x + x, w.y + in.y + y);
    }

    /** The view with the keyboard focus; a person can only type into one. */
    static View focused() {
        View v = CComponentNative.focused();
        if (v == null) throw new IllegalStateException("no view has the keyboard focus");
        return v;
    }

    /** The visible view showing a component; a person can only act on what is on screen. */
    static View showing(Component c) {
        View v = WindowServer.viewOf(c);
        if (v == null || !Boolean.TRUE.equals(v.window().get("visible"))) {
            throw new IllegalStateException(c + " is not on the screen");
        }
        return v;
    }
}
