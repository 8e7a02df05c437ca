package apple.awt;

import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuContainer;
import java.awt.MenuItem;
import java.awt.peer.MenuPeer;

import sun.awt.AWTAccessor;

/**
 * Peer for menus: a menu item that holds a native menu. Its items create themselves inside it.
 */
public class CMenu extends CMenuItem implements MenuPeer {

    CMenu(Menu target) {
        super(target);
        // JDK 17 calls addHelpMenu only on a bar that has a peer: a help menu made with its bar
        // tells the bar here.
        MenuContainer parent = AWTAccessor.getMenuComponentAccessor().getParent(target);
        if (parent instanceof MenuBar && ((MenuBar) parent).getHelpMenu() == target) {
            CMenuBar bar = AWTAccessor.getMenuComponentAccessor().getPeer((MenuBar) parent);
            bar.nativeSetHelpMenu(bar.fModelPtr, fModelPtr);
        }
    }

    int createModel(int parentModel) {
        return nativeCreateMenu(parentModel);
    }

    native int nativeCreateMenu(int parentModel);

    // The item's peer has already put its native item in this menu.
    public void addItem(MenuItem item) {
    }

    public void delItem(int index) {
        nativeDeleteItem(fModelPtr, index);
    }

    native void nativeDeleteItem(int modelPtr, int index);
}
