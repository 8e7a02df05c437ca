/*
 * Stand-in for the natives of apple.awt.CMenuItem: a menu item (kind "menuitem") with its label and
 * enabled flag.
 */
package stubs.windowserver;

import apple.awt.CMenuItem;

public class CMenuItemNative {
    public static int nativeCreateMenuItem(CMenuItem self, int parent) {
        return new View("menuitem", self, WindowServer.view(parent)).handle;
    }

    public static void nativeSetLabel(CMenuItem self, int item, String label) {
        WindowServer.view(item).set("label", label);
    }

    public static void nativeSetEnabled(CMenuItem self, int item, boolean enabled) {
        WindowServer.view(item).set("enabled", enabled);
    }

    public static void nativeDispose(CMenuItem self, int item) {
        WindowServer.view(item).dispose();
    }
}
