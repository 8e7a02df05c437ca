/*
 * Stand-in for the natives of apple.awt.CMenuBar: a menu bar (kind "menubar") whose children are
 * its menus.
 */
package stubs.windowserver;

import apple.awt.CMenuBar;

public class CMenuBarNative {
    public static int nativeCreateMenuBar(CMenuBar self) {
        return new View("menubar", self, null).handle;
    }

    public static void nativeDeleteMenu(CMenuBar self, int menuBar, int index) {
        CMenuNative.removeChild(WindowServer.view(menuBar), index);
    }

    public static void nativeSetHelpMenu(CMenuBar self, int menuBar, int menu) {
        WindowServer.view(menuBar).set("helpMenu", WindowServer.view(menu));
    }

    public static void nativeDispose(CMenuBar self, int menuBar) {
        WindowServer.view(menuBar).dispose();
    }
}
