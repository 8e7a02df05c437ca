package apple.awt;

import java.awt.Font;
import java.awt.MenuComponent;
import java.awt.MenuContainer;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.peer.MenuItemPeer;

import sun.awt.AWTAccessor;

/**
 * Peer for menu items. The native item is created inside the native menu of the item's parent,
 * and the native side calls handleAction when the user chooses it.
 */
public class CMenuItem implements MenuItemPeer {

    MenuComponent fTarget;
    int fModelPtr;

    CMenuItem(MenuItem target) {
        fTarget = target;
        fModelPtr = createModel(parentModel(target));
        setLabel(target.getLabel());
        setEnabled(target.isEnabled());
    }

    /** The native model of the menu or menu bar holding target, 0 when there is none. */
    static int parentModel(MenuComponent target) {
        MenuContainer parent = AWTAccessor.getMenuComponentAccessor().getParent(target);
        if (!(parent instanceof MenuComponent)) return 0;
        Object peer = AWTAccessor.getMenuComponentAccessor().getPeer((MenuComponent) parent);
        if (peer instanceof CMenuItem) return ((CMenuItem) peer).fModelPtr;
        if (peer instanceof CMenuBar) return ((CMenuBar) peer).fModelPtr;
        return 0;
    }

    int createModel(int parentModel) {
        return nativeCreateMenuItem(parentModel);
    }

    native int nativeCreateMenuItem(int parentModel);

    public void setLabel(String label) {
        nativeSetLabel(fModelPtr, label);
    }

    native void nativeSetLabel(int modelPtr, String label);

    public void setEnabled(boolean enabled) {
        nativeSetEnabled(fModelPtr, enabled);
    }

    native void nativeSetEnabled(int modelPtr, boolean enabled);

    // Native menus draw in the system menu font.
    public void setFont(Font f) {
    }

    public void dispose() {
        CToolkit.targetDisposedPeer(fTarget, this);
        nativeDispose(fModelPtr);
        fModelPtr = 0;
    }

    native void nativeDispose(int modelPtr);

    /** Called by the native side when the user chooses the item. */
    public void handleAction(long when, int modifiers) {
        CToolkit.postEvent(new ActionEvent(fTarget, ActionEvent.ACTION_PERFORMED,
                                           ((MenuItem) fTarget).getActionCommand(), when, modifiers));
    }
}
