/* Stand-in for the natives of apple.awt.CGraphicsEnvironment: the stand-in server's screens. */
package stubs.windowserver;

import apple.awt.CGraphicsEnvironment;

public class CGraphicsEnvironmentNative {
    public static int getNumScreens(CGraphicsEnvironment self) {
        return WindowServer.screens().size();
    }
}
