/* Stand-in for the natives of apple.awt.CFrame: a stand-in window's icon and menu bar. */
package stubs.windowserver;

import apple.awt.CFrame;

public class CFrameNative {
    public static void setIconImage(CFrame self, long window, long nsImage) {
        WindowServer.view(window).set("icon", WindowServer.get(nsImage));
    }

    public static void nativeSetMenuBar(CFrame self, int window, int menuBar) {
        WindowServer.view(window).set("menuBar", WindowServer.get(menuBar));
    }
}
