/*
 * Stand-in for the natives of com.apple.eawt.Application: the application's delegate, which keeps
 * whether the application menu's Preferences item is enabled, the dock menu, and the answer the
 * application gave to the last Quit.
 */
package stubs.windowserver;

public class ApplicationNative {
    static volatile View sDelegate;

    public static int initializeApplicationDelegate() {
        sDelegate = new View("application delegate", null, null);
        sDelegate.set("preferencesEnabled", false);
        return sDelegate.handle;
    }

    /** A delegate of 0 (at design time) has no menu to change. */
    public static void _setEnabledPreferencesMenu(int delegate, boolean enabled) {
        View d = WindowServer.view(delegate);
        if (d != null) d.set("preferencesEnabled", enabled);
    }

    /** The answer to the Quit in progress: true when a listener handled it. */
    public static void _setTermination(boolean terminate) {
        sDelegate.set("termination", terminate);
    }

    public static void _setDockMenu(int delegate, int menuPopup) {
        WindowServer.view(delegate).set("dockMenu", menuPopup);
    }

    /** The application's delegate, or null before com.apple.eawt.Application installs it. */
    public static View delegate() {
        return sDelegate;
    }
}
