/* Stand-in for the natives of apple.awt.CAppletFrame: an applet frame's icon and menu bar. */
package stubs.windowserver;

import java.awt.image.BufferedImage;

import apple.awt.CAppletFrame;

public class CAppletFrameNative {
    /** The icon comes as width x height ARGB pixels, row by row. */
    public static void nativeSetIconImageFromIntRasterData(CAppletFrame self, int window, int[] data, int width, int height) {
        BufferedImage icon = View.newImage(width, height);
        icon.setRGB(0, 0, width, height, data, 0, width);
        WindowServer.view(window).set("icon", icon);
    }

    public static void nativeSetMenuBar(CAppletFrame self, int window, int menuBar) {
        WindowServer.view(window).set("menuBar", WindowServer.get(menuBar));
    }
}
