/*
 * Bridges an AWT TextArea to a native multi-line text view. initPeer sends the target's text,
 * editability, scrollbar visibility and selection, along with common component state, to
 * createNativeTextArea. Afterwards the peer keeps no Java copy of the text. Text, selection, caret
 * and geometry queries all read back from the native side through fModelPtr. Edits made through
 * insert and replaceRange turn native failures into IllegalArgumentException, and the older-named
 * methods at the end delegate to their current names.
 */
package apple.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.TextArea;
import java.awt.peer.TextAreaPeer;

public class CTextArea extends CTextComponent implements TextAreaPeer {

    public CTextArea(final Component target) {
        super(target);
    }

    /**
     * An unset background defaults to SystemColor.text, which also makes isBackgroundSet() true
     * before it is read for the native call. The initial selection comes from the TextArea target,
     * not from any native state.
     */
    public int initPeer(final int parentModel) {
        final Rectangle r = fTarget.getBounds();
        if (!fTarget.isBackgroundSet()) {
            fTarget.setBackground(SystemColor.text);
        }
return createNativeTextArea(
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
                ((TextArea)fTarget).getText(),
                ((TextArea)fTarget).isEditable(),
                ((TextArea)fTarget).getScrollbarVisibility(),
                ((TextArea)fTarget).getSelectionStart(),
                ((TextArea)fTarget).getSelectionEnd()
        );
    }
    private native int createNativeTextArea(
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
            int scrollbarVisibility, 
            int selectionStart,
            int selectionEnd
    );

    @Override
    public boolean handlesWheelScrolling() {
        return true;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public void setEditable(final boolean editable) {
        _setEditable(fModelPtr, editable);
    }
    private native void _setEditable(int model, boolean editable);
    
    public String getText() {
        return _getText(fModelPtr);
    }
    private native String _getText(int model);
    
    public void setText(final String txt) {
        _setText(fModelPtr, txt);
    }
    private native void _setText(int model, String txt);

    public int getSelectionStart() {
        return _getSelectionStart(fModelPtr);
    }
    private native int _getSelectionStart(int model);

    public int getSelectionEnd() {
        return _getSelectionEnd(fModelPtr);
    }
    private native int _getSelectionEnd(int model);

    public void nSelect(final int selStart, final int selEnd) {
        _select(fModelPtr, selStart, selEnd);
    }
    private native void _select(int model, int selStart, int selEnd);

    /**
     * Overrides the base class version, so the caret goes straight to the native view. It does not
     * pass through select, where a start beyond the text length is clamped.
     */
    public void setCaretPosition(final int pos) {
        _setCaretPosition(fModelPtr, pos);
    }
    private native void _setCaretPosition(int model, int pos);
    public int getCaretPosition() {
        return _getCaretPosition(fModelPtr);
    }
    private native int _getCaretPosition(int model);

    /**
     * CTextComponent returns 0, null and 0 by default. This method and the two after it ask the
     * native view for real answers instead.
     */
    public int getIndexAtPoint(int x, int y) {
        return _getIndexAtPoint(fModelPtr, x, y);
    }
    private native int _getIndexAtPoint(int model, int x, int y);

    public Rectangle getCharacterBounds(int i) {
        return _getCharacterBounds(fModelPtr, i);
    }
    private native Rectangle _getCharacterBounds(int model, int i);

    public long filterEvents(long filter) {
        return _filterEvents(fModelPtr, filter);
    }
    private native long _filterEvents(int model, long filter);

    @Override
    public void insert(final String str, final int pos) {
        // Any Throwable from the native insert, an Error included, is rethrown as
        // IllegalArgumentException carrying only its message. The original is not attached as a
        // cause, so its stack trace does not travel with it.
        try {
            _insert(fModelPtr, str, pos);
        } catch (final Throwable t) {
            throw new IllegalArgumentException(t.getMessage());
        }
    }
    private native void _insert(int model, String str, int pos);

    @Override
    public void replaceRange(final String str, final int start, final int end) {
        // Native failures are converted the same way as in insert, message only.
        try {
            _replaceRange(fModelPtr, str, start, end);
        } catch (final Throwable t) {
            throw new IllegalArgumentException(t.getMessage());
        }
    }
    private native void _replaceRange(int model, String str, int start, int end);
    
    @Override
    public Dimension getMinimumSize() {
        // The no-argument minimum size is the size the native view reports for 2 rows by 1 column.
        return getMinimumSize(2, 1);
    }
    public Dimension getPreferredSize(final int rows, final int columns) {
        // The native size query runs while holding the target component's monitor, so it is
        // serialized with any other code that synchronizes on that same component.
        synchronized (fTarget) {
            return  _getPreferredSize(fModelPtr, rows, columns);
        }
    }
    private native Dimension  _getPreferredSize(int model, int rows, int columns);

    public Dimension getMinimumSize(final int rows, final int columns) {
        synchronized (fTarget) {
            return  _getMinimumSize(fModelPtr, rows, columns);
        }
    }
    private native Dimension  _getMinimumSize(int model, int rows, int columns);

    /**
     * This and the three methods below keep the older names working by delegating to insert,
     * replaceRange, getPreferredSize and getMinimumSize.
     */
    public void insertText(final String txt, final int pos) {
        insert(txt, pos);
    }

    public void replaceText(final String txt, final int start, final int end) {
        replaceRange(txt, start, end);
    }

    public Dimension preferredSize(final int rows, final int cols) {
        return getPreferredSize(rows, cols);
    }

    public Dimension minimumSize(final int rows, final int cols) {
        return getMinimumSize(rows, cols);
    }

}
