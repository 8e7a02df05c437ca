/*
 * Stand-in for the natives of apple.awt.CMenu: a menu (kind "menu") in a menu bar or menu, whose
 * children are its items.
 */
package stubs.windowserver;

import apple.awt.CMenu;

public class CMenuNative {
    public static int nativeCreateMenu(CMenu self, int parent) {
        return new View("menu", self, WindowServer.view(parent)).handle;
    }

    public static void nativeDeleteItem(CMenu self, int menu, int index) {
        removeChild(WindowServer.view(menu), index);
    }

    /** Takes the index'th item out of a menu or menu bar. */
    static void removeChild(View parent, int index) {
        synchronized (parent) {
            parent.children.remove(index).parent = null;
        }
    }
}
