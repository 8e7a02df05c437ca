/* Stand-in for the natives of apple.awt.CGraphicsConfig: names and bounds of its screen. */
package stubs.windowserver;

import java.awt.Rectangle;

import apple.awt.CGraphicsConfig;
import apple.awt.CGraphicsDevice;

public class CGraphicsConfigNative {
    static Screen screen(CGraphicsConfig self) {
        return WindowServer.screens().get(((CGraphicsDevice) self.getDevice()).getScreen());
    }

    public static String getIDString(CGraphicsConfig self) {
        return "Display " + screen(self).index;
    }

    public static Rectangle getBoundsForDisplay(CGraphicsConfig self) {
        return screen(self).bounds();
    }
}
