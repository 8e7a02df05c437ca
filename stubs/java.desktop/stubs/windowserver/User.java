/*
 * Part of the stand-in window server: what a person does at the screen. Each action calls, on the
 * native event thread, the same toolkit method the native side calls when a person acts, and
 * returns when that call has returned.
 */
package stubs.windowserver;

import java.awt.Component;
import java.awt.Point;
import java.nio.charset.StandardCharsets;
import java.util.List;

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

    /** Copies text in another application: it takes the pasteboard over, and the clipboard that held it hears so. */
    public static void copy(String text) {
        WindowServer.onNativeThread(() -> {
            Object old = writeText(Pasteboard.general(), text);
            if (old != null) WindowServer.upcall(old, "lostSelectionOwnershipImpl");
        });
    }

    /** Drags text from another application onto a component and drops it there. */
    public static void dropText(Component c, String text) {
        View v = View.parentView(showing(c).handle);
        Pasteboard drag = new Pasteboard();
        writeText(drag, text);
        WindowServer.onNativeThread(() -> CDropTargetContextPeerNative.dragAndDrop(v, drag));
    }

    /** Another application writes text to a pasteboard; answers the pasteboard's old owner. */
    private static Object writeText(Pasteboard p, String text) {
        Object old = p.declare(List.of("UTF8_STRING"), null);
        p.put("UTF8_STRING", text.getBytes(StandardCharsets.UTF_8));
        return old;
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
