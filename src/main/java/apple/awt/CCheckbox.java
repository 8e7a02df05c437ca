/*
 * Checkbox peer that reuses the button peer's type but builds its own native checkbox, passing the
 * label and initial state at creation. A non-null CheckboxGroup is attached right after creation.
 * The state, group and label setters send their values to native calls keyed by fModelPtr.
 * handleAction pushes a native toggle back into the Checkbox and posts an ItemEvent.
 */
package apple.awt;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.peer.CheckboxPeer;

public class CCheckbox extends CButton implements CheckboxPeer {

    public CCheckbox(Component target) {
        super(target);
    }

    public int initPeer(int parentModel) {
        Rectangle r = fTarget.getBounds();
        int ptr = createNativeCheckbox(parentModel,
                                            r.x,
                                            r.y,
                                            r.width,
                                            r.height,
                                            fTarget.isEnabled(),
                                            fTarget.isVisible(),
                                            fTarget.getFont(),
                                            fTarget.getBackground(),
                                            fTarget.isBackgroundSet(),
                                            fTarget.getForeground(),
                                            fTarget.isForegroundSet(),
                                            fTarget.getCursor(),
                                            ((Checkbox)fTarget).getLabel(),
                                            ((Checkbox)fTarget).getState());
        // The group is attached through the new ptr rather than fModelPtr, because this method has
        // not stored the handle; a null group skips the call.
        CheckboxGroup cbg = ((Checkbox)fTarget).getCheckboxGroup();
        if (cbg != null)
            _setCheckboxGroup(ptr, cbg);
        return ptr;
    }

    protected native int createNativeCheckbox(int parentModel,
                                            int x,
                                            int y,
                                            int width,
                                            int height,
                                            boolean enabled,
                                            boolean visible,
                                            Font font,
                                            Color background,
                                            boolean backgroundIsSet,
                                            Color foreground,
                                            boolean foregroundIsSet,
                                            Cursor cursor,
                                            String label,
                                            boolean state);

    public void setState(boolean state) {
        // Only the native control is updated here, and the Checkbox's own state is left as it is.
        _setState(fModelPtr, state);
    }

    private native void _setState(int modelPtr,  boolean state);

    public void setCheckboxGroup(CheckboxGroup g) {
        // A null group is passed to native as it is, unlike initPeer, which skips the call for
        // null.
        _setCheckboxGroup(fModelPtr, g);
    }

    private native void _setCheckboxGroup(int modelPtr,  CheckboxGroup group);

    public void setLabel(String label) {
        _setLabel(fModelPtr, label);
    }

    private native void _setLabel(int modelPtr,  String label);

    public boolean handlesWheelScrolling() {
    	return false;
    }
    
    public boolean isFocusable() {
        return true;
    }
    
    /**
     * Private with no Java caller here, it first sets the Checkbox's state so the posted event
     * matches it, then posts ITEM_STATE_CHANGED with the label as the item, for example SELECTED
     * for true and DESELECTED for false.
     */
    private void handleAction(boolean state) {
        ((Checkbox)fTarget).setState(state);
        CToolkit.postEvent(new ItemEvent(
                (Checkbox)fTarget, 
                ItemEvent.ITEM_STATE_CHANGED, 
                ((Checkbox)fTarget).getLabel(),
                state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
    }
}
