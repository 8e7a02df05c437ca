/* Stand-in for the natives of apple.awt.CGraphicsDevice: a stand-in screen's modes and metrics. */
package stubs.windowserver;

import java.awt.DisplayMode;
import java.awt.Insets;

import apple.awt.CGraphicsDevice;

public class CGraphicsDeviceNative {
    static Screen screen(CGraphicsDevice self) {
        return WindowServer.screens().get(self.getScreen());
    }

    /** A switch reconfigures the screens, which the native side reports to the environment. */
    public static boolean _setDisplayMode(CGraphicsDevice self, DisplayMode mode) {
        if (!screen(self).setMode(mode)) return false;
        CGraphicsEnvironmentNative.displayChanged();
        return true;
    }

    public static DisplayMode getDisplayMode(CGraphicsDevice self) {
        return screen(self).mode();
    }

    public static DisplayMode[] getDisplayModes(CGraphicsDevice self, boolean isFullScreen) {
        Screen s = screen(self);
        synchronized (s) {
            return s.modes.toArray(new DisplayMode[0]);
        }
    }

    public static long getNSScreen(CGraphicsDevice self) {
        return screen(self).handle;
    }

    public static int getScreenResolution(CGraphicsDevice self) {
        return screen(self).resolution();
    }

    public static Insets getScreenInsets(CGraphicsDevice self) {
        return screen(self).insets();
    }

    /** The screen holding the window's centre, or -1. */
    public static int getScreenIndexForCWindow(long window) {
        View w = WindowServer.view(window);
        Screen s = w != null ? Screen.of(w) : null;
        return s != null ? s.index : -1;
    }

    public static void enterFullScreen(CGraphicsDevice self) {
        screen(self).fullScreen = true;
    }

    public static void exitFullScreen(CGraphicsDevice self) {
        screen(self).fullScreen = false;
    }
}
