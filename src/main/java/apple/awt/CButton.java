/*
 * Button peer that mirrors a Button into a native control and sends label and size queries to it
 * by fModelPtr. initPeer passes the target's bounds, state, colors, font, cursor and label to the
 * native constructor and returns its handle. handleAction goes the other way and posts an
 * ActionEvent that carries the button's action command.
 */
package apple.awt;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.peer.ButtonPeer;

public class CButton extends ComponentModel implements ButtonPeer {

    public CButton(Component target) {
        super(target);
    }

    public int initPeer(int parentModel) {
        // The bounds are read once here, and the cast to Button means fTarget must be a Button.
        Rectangle r = fTarget.getBounds();
        return createNativeButton(parentModel,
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
                                            ((Button)fTarget).getLabel());
    }

    protected native int createNativeButton(int parentModel,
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
                                            String label);
    
    public void setLabel(String label) {
        _setLabel(fModelPtr, label);
    }

    private native void _setLabel(int modelPtr,  String label);

    public boolean handlesWheelScrolling() {
    	return false;
    }
    
    /**
     * Reports the button as able to take keyboard focus.
     */
    public boolean isFocusable() {
        return true;
    }
    
    public Dimension getMinimumSize() {
        // Each call asks the native side, so the size follows the control's current label and font
        // rather than a value cached in Java.
        return _getMinimumSize(fModelPtr);
    }
    
    private native Dimension _getMinimumSize(int modelPtr);
    
    public Dimension getPreferredSize() {
        return _getPreferredSize(fModelPtr);
    }
    
    private native Dimension _getPreferredSize(int modelPtr);
    
    /**
     * Private with no Java caller here, it builds an ACTION_PERFORMED event whose command is read
     * from the Button at call time and hands it to CToolkit.postEvent.
     */
    private void handleAction() {
        CToolkit.postEvent(new ActionEvent(fTarget, ActionEvent.ACTION_PERFORMED, ((Button)fTarget).getActionCommand()));
    }
}
