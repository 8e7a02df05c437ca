package apple.awt;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.peer.MenuPeer;

/**
 * Peer for menus: a menu item that holds a native menu. Its items create themselves inside it.
 */
public class CMenu extends CMenuItem implements MenuPeer {

    CMenu(Menu target) {
        super(target);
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
