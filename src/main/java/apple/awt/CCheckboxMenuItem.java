/*
 * Menu item peer that marks its native item as a checkbox and keeps its check state in step with a
 * CheckboxMenuItem, posting an ItemEvent when handleAction reports a toggle.
 */
package apple.awt;

import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.awt.peer.CheckboxMenuItemPeer;

public class CCheckboxMenuItem extends CMenuItem implements CheckboxMenuItemPeer {

    CCheckboxMenuItem(CheckboxMenuItem target) {
        super(target);
        // The item is marked as a checkbox before its initial state is applied, both through the
        // fModelPtr left by the CMenuItem constructor.
        nativeSetIsCheckbox(fModelPtr);
        setState(target.getState());
    }

    public void setState(boolean state) {
        nativeSetState(fModelPtr, state);
    }

    native void nativeSetState(int modelPtr,  boolean state);

    native void nativeSetIsCheckbox(int modelPtr);
    
    public void handleAction(boolean state) {
        CheckboxMenuItem target = (CheckboxMenuItem)fTarget;
        target.setState(state);
        CToolkit.postEvent(new ItemEvent(
                target, 
                ItemEvent.ITEM_STATE_CHANGED, 
                target.getLabel(),
                state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
    }
}
