/* Stand-in for the natives of apple.awt.CCheckboxMenuItem: a menu item that shows a check mark. */
package stubs.windowserver;

import apple.awt.CCheckboxMenuItem;

public class CCheckboxMenuItemNative {
    public static void nativeSetIsCheckbox(CCheckboxMenuItem self, int item) {
        WindowServer.view(item).set("checkbox", true);
    }

    public static void nativeSetState(CCheckboxMenuItem self, int item, boolean state) {
        WindowServer.view(item).set("checked", state);
    }
}
