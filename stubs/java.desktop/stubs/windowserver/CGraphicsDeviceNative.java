/* Stand-in for the natives of apple.awt.CGraphicsDevice: a stand-in screen's modes and metrics. */
package stubs.windowserver;

import java.awt.DisplayMode;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.IntBuffer;

import apple.awt.CComponent;
import apple.awt.CGraphicsDevice;
import apple.awt.FullscreenRaster;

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

    /** The screen takes the window its device made full screen (set before this is called). */
    public static void enterFullScreen(CGraphicsDevice self) {
        screen(self).fullScreenWindow = WindowServer.viewOf(self.getFullScreenWindow());
    }

    public static void exitFullScreen(CGraphicsDevice self) {
        screen(self).fullScreenWindow = null;
    }

    /**
     * The window a full-screen screen took, whatever its size after a mode switch, shows its peer's
     * front buffer (CComponent.frontBuffer) once there is one: the screen reads the
     * FullscreenRaster's buffer, opaque, into the window's pixels.
     */
    static void showFrontBuffer(View w) {
        boolean shown = false;
        for (Screen s : WindowServer.screens()) shown |= s.fullScreenWindow == w;
        if (!shown || !(w.peer instanceof CComponent)) return;
        try {
            Field field = CComponent.class.getDeclaredField("frontBuffer");
            field.setAccessible(true);
            BufferedImage front = (BufferedImage) field.get(w.peer);
            if (front == null) return;
            IntBuffer buffer = ((FullscreenRaster) front.getRaster()).getBuffer();
            int[] row = new int[front.getWidth()];
            for (int y = 0; y < Math.min(front.getHeight(), w.image.getHeight()); y++) {
                buffer.get(y * row.length, row);
                for (int x = 0; x < row.length; x++) row[x] |= 0xFF000000;
                w.image.setRGB(0, y, Math.min(row.length, w.image.getWidth()), 1, row, 0, row.length);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
