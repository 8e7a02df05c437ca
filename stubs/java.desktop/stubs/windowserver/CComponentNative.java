/* Stand-in for the natives of apple.awt.CComponent: keyboard focus on a stand-in view. */
package stubs.windowserver;

import java.awt.Component;

import apple.awt.CComponent;

public class CComponentNative {
    static volatile View sFocused;

    public static void initIDs() {
    }

    /** The peer's view takes the keyboard focus. */
    public static boolean requestFocus(CComponent self, Component target, boolean isTemporary, boolean allowAutoFocus, long time) {
        View v = WindowServer.viewOf(target);
        if (v == null) return false;
        sFocused = v;
        return true;
    }

    /** The view with the keyboard focus, or null. */
    public static View focused() {
        return sFocused;
    }
}
