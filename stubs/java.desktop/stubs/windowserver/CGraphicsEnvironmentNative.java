/*
 * Stand-in for the natives of apple.awt.CGraphicsEnvironment: the stand-in server's screens, whose
 * reconfigurations the native side reports to the environment.
 */
package stubs.windowserver;

import java.awt.GraphicsEnvironment;

import apple.awt.CGraphicsEnvironment;

public class CGraphicsEnvironmentNative {
    public static int getNumScreens(CGraphicsEnvironment self) {
        return WindowServer.screens().size();
    }

    /** The screens changed: the environment hears it on the native event thread, after what is queued there. */
    static void displayChanged() {
        WindowServer.later(() -> WindowServer.upcall(GraphicsEnvironment.getLocalGraphicsEnvironment(), "displayChanged"));
    }
}
