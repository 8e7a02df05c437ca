/*
 * Bridges an AWT TextField to a native single-line field. initPeer creates the native field with
 * the target's text, editability and echo character, stores the returned handle in fModelPtr and
 * schedules a relayout of the parent. Later calls forward to natives using that handle.
 * handleAction works the other way, posting an ActionEvent whose command is the field's current
 * text. The minimum size for a column count is defined as the preferred size for that same count.
 */
package apple.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.peer.TextFieldPeer;

public class CTextField extends CTextComponent implements TextFieldPeer {

    public CTextField(final Component target) {
        super(target);
    }

    public int initPeer(final int parentModel) {
        final Rectangle r = fTarget.getBounds();
        if (!fTarget.isBackgroundSet()) {
            fTarget.setBackground(SystemColor.text);
        }

        // The handle is stored before it is returned, so every later method here finds it in
        // fModelPtr.
        fModelPtr = createNativeTextField(
                parentModel,
                r.x, r.y, r.width, r.height,
                fTarget.isEnabled(),
                fTarget.isVisible(),
                fTarget.getFont(),
                fTarget.getBackground(),
                fTarget.isBackgroundSet(),
                fTarget.getForeground(),
                fTarget.isForegroundSet(),
                fTarget.getCursor(),
                ((TextField)fTarget).getText(),
                ((TextField)fTarget).isEditable(),
                ((TextField)fTarget).getEchoChar()
        );

        // Re-layout the parent once the native field exists
        EventQueue.invokeLater(
            new Runnable() {
                public void run() {
            // invokeLater defers this to the event dispatch thread. invalidate must come first,
            // because validate only lays out a container that is not already valid.
            fTarget.getParent().invalidate();
            fTarget.getParent().validate();
                }
            }
        );
return fModelPtr;
    }

    private native int createNativeTextField(
            int parentModel, 
            int x, int y, int width, int height,
            boolean enabled,
            boolean visible,
            Font font,
            Color bg,
            boolean isBgSet,
            Color fg,
            boolean isFgSet,
            Cursor cursor,
            String text,
            boolean editable,
            char echoChar
    );

    public void setEditable(final boolean editable) {
        _setEditable(fModelPtr, editable);
    }
    private native void _setEditable(int model, boolean editable);
    
    public String getText() {
        return _getText(fModelPtr);
    }
    private native String _getText(int model);
    
    public void setText(String text) {
        _setText(fModelPtr, text);
    }
    private native void _setText(int model, String text);

    public int getSelectionStart() {
        return _getSelectionStart(fModelPtr);
    }
    private native int _getSelectionStart(int model);

    public int getSelectionEnd() {
        return _getSelectionEnd(fModelPtr);
    }
    private native int _getSelectionEnd(int model);

    public void nSelect(final int selStart, final int selEnd) {
        _nSelect(fModelPtr, selStart, selEnd);
    }
    private native void _nSelect(int model, int selStart, int selEnd);

    public void setEchoChar(final char c) {
        // Focus is sampled before the native echo change. Focus is requested again afterwards only
        // if the field held it, so a focused field keeps focus across the change.
        final boolean hadFocus = fTarget.hasFocus();
        _setEchoChar(fModelPtr, c);
        if (hadFocus) {
            fTarget.requestFocus();
        }
    }
    private native void _setEchoChar(int model, char echoChar);

    public Dimension getPreferredSize(final int columns) {
        return  _getPreferredSize(fModelPtr, columns);
    }

    private native Dimension _getPreferredSize(int model, int columns);

    private void handleAction() {
        // The action command is the text read from the TextField target at the moment the event is
        // built.
        CToolkit.postEvent(new ActionEvent(fTarget, ActionEvent.ACTION_PERFORMED, ((TextField)fTarget).getText()));
    }

    /**
     * Unlike the text area, a text field reports that it does not do its own wheel scrolling.
     */
    public boolean handlesWheelScrolling() {
        return false;
    }

    public boolean isFocusable() {
        return true;
    }

    @Override
    public Dimension getMinimumSize() {
        // The no-argument minimum is the preferred size of a 2-column field, because
        // getMinimumSize(int) returns getPreferredSize for the same count.
        return getMinimumSize(2);
    }

    public Dimension getMinimumSize(final int columns) {
return getPreferredSize(columns);
    }

    /**
     * These last three keep the older method names working by delegating to the current ones.
     */
    public void setEchoCharacter(final char c) {
        setEchoChar(c);
    }

    public Dimension preferredSize(final int cols) {
return getPreferredSize(cols);
    }

    public Dimension minimumSize(final int cols) {
return getMinimumSize(cols);
    }
}
