/*
 * Part of the stand-in window server: what a person does at the screen. Each action calls, on the
 * native event thread, the same toolkit method the native side calls when a person acts, and
 * returns when that call has returned.
 */
package stubs.windowserver;

import java.awt.Component;
import java.awt.Point;

import com.apple.eawt.Application;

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

    /** The visible view showing a component; a person can only act on what is on screen. */
    static View showing(Component c) {
        View v = WindowServer.viewOf(c);
        if (v == null || !Boolean.TRUE.equals(v.window().get("visible"))) {
            throw new IllegalStateException(c + " is not on the screen");
        }
        return v;
    }

    /**
     * Chooses "About", "Preferences" (only while enabled) or "Quit" in the application menu, and
     * answers what the application's handler answers (null for one that answers nothing). A Quit
     * first clears the delegate's last answer.
     */
    public static Object chooseApplicationMenuItem(String item) {
        View d = applicationDelegate();
        if (item.equals("Preferences") && !Boolean.TRUE.equals(d.get("preferencesEnabled"))) {
            throw new IllegalStateException("Preferences is disabled");
        }
        if (item.equals("Quit")) d.set("termination", null);
        return toApplication("handle" + item);
    }

    /** Opens the running application again (from the dock): handleOpenApplication. */
    public static boolean openApplication() {
        return (Boolean) toApplication("handleOpenApplication");
    }

    /** Opens a file with the application (from the file browser): handleOpenFile. */
    public static boolean openFile(String filename) {
        return (Boolean) toApplication("handleOpenFile", filename);
    }

    /** Prints a file with the application (from the file browser): handlePrintFile. */
    public static boolean printFile(String filename) {
        return (Boolean) toApplication("handlePrintFile", filename);
    }

    /** The delegate calls the application's handler, on the native event thread. */
    private static Object toApplication(String handler, Object... args) {
        applicationDelegate();
        Object[] answer = new Object[1];
        WindowServer.onNativeThread(() -> answer[0] = WindowServer.upcall(Application.class, handler, args));
        return answer[0];
    }

    /** Application events reach Java only once com.apple.eawt.Application has installed its delegate. */
    private static View applicationDelegate() {
        View d = ApplicationNative.delegate();
        if (d == null) throw new IllegalStateException("no application delegate");
        return d;
    }
}
