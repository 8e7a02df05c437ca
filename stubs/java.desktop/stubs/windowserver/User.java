/*
 * Part of the stand-in window server: what a person does at the screen. Each action calls, on the
 * native event thread, the same toolkit method the native side calls when a person acts, and
 * returns when that call has returned.
 */
package stubs.windowserver;

import java.awt.Component;
import java.awt.MenuItem;
import java.awt.Point;

import sun.awt.AWTAccessor;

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

    /**
     * Chooses an enabled menu item: a checkbox item flips its check mark and hands the new state
     * to its handleAction; a plain item's handleAction gets the time and no modifiers.
     */
    public static void choose(MenuItem item) {
        Object peer = AWTAccessor.getMenuComponentAccessor().getPeer(item);
        View v = null;
        for (View each : WindowServer.views()) {
            if (each.peer == peer && each.kind.equals("menuitem")) v = each;
        }
        if (v == null || !Boolean.TRUE.equals(v.get("enabled"))) {
            throw new IllegalStateException(item + " cannot be chosen");
        }
        View chosen = v;
        WindowServer.onNativeThread(() -> {
            if (Boolean.TRUE.equals(chosen.get("checkbox"))) {
                WindowServer.upcall(chosen.peer, "handleAction", !Boolean.TRUE.equals(chosen.get("checked")));
            } else {
                WindowServer.upcall(chosen.peer, "handleAction", System.currentTimeMillis(), 0);
            }
        });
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
