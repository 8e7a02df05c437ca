/*
 * Choice peer that creates a native popup control and keeps its item list in step with a Choice.
 * initPeer builds the control and copies every existing item in order, then the selection. After
 * that, add, remove, removeAll and select send single edits by fModelPtr. handleListChanged
 * carries a native selection back into the Choice and posts an ItemEvent.
 */
package apple.awt;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.peer.ChoicePeer;

public class CChoice extends ComponentModel implements ChoicePeer {

    public CChoice(Component target) {
        super(target);
    }

    public int initPeer(int parentModel) {
        Rectangle r = fTarget.getBounds();
        int ptr = createNativeChoice(parentModel,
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
                                            fTarget.getCursor());
        
        Choice c = ((Choice)fTarget);
        int itemCount = c.getItemCount();
        // Items go through the new ptr at increasing indices, so the native list keeps the
        // Choice's order; for three items the calls use indices 0, 1 and 2.
        for (int i = 0; i < itemCount; i++) {
            _add(ptr, c.getItem(i), i);
        }
        // Runs after all items exist so the index can point at any of them; on an empty Choice
        // getSelectedIndex gives -1, and that value is passed unchanged.
        _select(ptr, c.getSelectedIndex());
        
        return ptr;
    }

    protected native int createNativeChoice(int parentModel,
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
                                            Cursor cursor);
    
    public Dimension getMinimumSize() {
        return _getMinimumSize(fModelPtr);
    }

    private native Dimension _getMinimumSize(int modelPtr);

    public boolean handlesWheelScrolling() {
    	// Unlike the button and checkbox peers, this one reports that it handles wheel scrolling.
    	return true;
    }

    public boolean isFocusable() {
        return true;
    }
    
    public void add(String item, int index) {
        _add(fModelPtr, item, index);
    }

    private native void _add(int modelPtr,  String item, int index);

    public void remove(int index) {
        _remove(fModelPtr,  index);  
    }
    
    private native void _remove(int modelPtr,  int index);

    public void removeAll() {
        _removeAll( fModelPtr);  
    }
    
    private native void _removeAll(int modelPtr);

    public void select(int index) {
        _select(fModelPtr, index);
    }
    
    private native void _select(int modelPtr,  int index);

    public void addItem(String item, int index) {
        // Same as add; both end in the native insert at the given index.
        add(item, index);
    }
    
    private void handleListChanged(int index, boolean selected) {
        ((Choice)fTarget).select(index);
        CToolkit.postEvent(new ItemEvent(
                (Choice)fTarget, 
                ItemEvent.ITEM_STATE_CHANGED, 
                ((Choice)fTarget).getItem(index),
                selected ? ItemEvent.SELECTED : ItemEvent.DESELECTED));        
    }
}
