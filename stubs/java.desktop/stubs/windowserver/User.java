/*
 * Part of the stand-in window server: what a person does at the screen. Each action calls, on the
 * native event thread, the same toolkit method the native side calls when a person acts, and
 * returns when that call has returned.
 */
package stubs.windowserver;

import java.awt.Component;
import java.awt.Point;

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

    private static Boolean sDialogAnswer;

    /** How the person will answer the next modal dialog the system shows: OK if true, else Cancel. */
    public static synchronized void answerNextDialog(boolean ok) {
        sDialogAnswer = ok;
    }

    /** The person's answer to the modal dialog being shown. */
    static synchronized boolean answerDialog() {
        if (sDialogAnswer == null) throw new IllegalStateException("no one is there to answer the dialog");
        boolean ok = sDialogAnswer;
        sDialogAnswer = null;
        return ok;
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
