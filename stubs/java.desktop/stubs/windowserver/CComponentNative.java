/*
 * Stand-in for the natives of apple.awt.CComponent: keyboard focus on a stand-in view. As the
 * native side does, it reports focus changes to AWT from the native event thread.
 */
package stubs.windowserver;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;

import apple.awt.CComponent;

public class CComponentNative {
    static volatile View sFocused;
    static volatile View sKeyWindow;

    public static void initIDs() {
    }

    /**
     * The peer's view takes the keyboard focus and its window becomes the key window; the native
     * side then reports the new key window and focused component to AWT.
     */
    public static boolean requestFocus(CComponent self, Component target, boolean isTemporary, boolean allowAutoFocus, long time) {
        View v = WindowServer.viewOf(self.fTarget);
        if (v == null) return false;
        View window = v.window();
        View oldWindow = sKeyWindow;
        sFocused = v;
        sKeyWindow = window;
        WindowServer.later(() -> {
            if (window != oldWindow) {
                Window opposite = oldWindow != null ? (Window) oldWindow.target() : null;
                User.forward(new WindowEvent((Window) window.target(), WindowEvent.WINDOW_GAINED_FOCUS, opposite, 0, 0));
            }
            User.forward(new FocusEvent(v.target(), FocusEvent.FOCUS_GAINED));
        });
        return true;
    }

    /** The key window ordered out stops being key; the native side reports that it lost the focus. */
    static void orderedOut(View window) {
        if (window != sKeyWindow) return;
        sKeyWindow = null;
        sFocused = null;
        WindowServer.later(() -> User.forward(new WindowEvent((Window) window.target(), WindowEvent.WINDOW_LOST_FOCUS, null, 0, 0)));
    }

    /** The view with the keyboard focus, or null. */
    public static View focused() {
        return sFocused;
    }
}
