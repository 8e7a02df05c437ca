package apple.awt;

import java.awt.Font;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.peer.MenuBarPeer;

import sun.awt.AWTAccessor;

/**
 * Peer for a frame's menu bar. Its menus create themselves inside it; CFrame.setMenuBar hands it
 * to the native window.
 */
public class CMenuBar implements MenuBarPeer {

    MenuBar fTarget;
    int fModelPtr;

    CMenuBar(MenuBar target) {
        fTarget = target;
        fModelPtr = nativeCreateMenuBar();
    }

    native int nativeCreateMenuBar();

    // The menu's peer has already put its native menu in this bar.
    public void addMenu(Menu m) {
    }

    public void delMenu(int index) {
        nativeDeleteMenu(fModelPtr, index);
    }

    native void nativeDeleteMenu(int modelPtr, int index);

    public void addHelpMenu(Menu m) {
        CMenu menuPeer = AWTAccessor.getMenuComponentAccessor().getPeer(m);
        nativeSetHelpMenu(fModelPtr, menuPeer != null ? menuPeer.fModelPtr : 0);
    }

    native void nativeSetHelpMenu(int modelPtr, int menuModelPtr);

    public void setFont(Font f) {
    }

    public void dispose() {
        CToolkit.targetDisposedPeer(fTarget, this);
        nativeDispose(fModelPtr);
        fModelPtr = 0;
    }

    native void nativeDispose(int modelPtr);
}
