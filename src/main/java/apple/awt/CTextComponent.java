/*
 * Shared base for the text field and text area peers. Subclasses supply native text and selection
 * access through the abstract methods. select clamps the requested range against the target's
 * text, and the caret is modelled as an empty selection whose start is the caret position.
 */
package apple.awt;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.TextComponent;
import java.awt.event.TextEvent;
import java.awt.peer.TextComponentPeer;

public abstract class CTextComponent extends ComponentModel implements TextComponentPeer {

    public CTextComponent(final Component target) {
        super(target);
    }

    public abstract void setEditable(boolean editable);

    // TextComponentPeer (JDK 17): no input method requests of its own.
    public java.awt.im.InputMethodRequests getInputMethodRequests() {
        return null;
    }

    public abstract String getText();
    public abstract void setText(String txt);
    public abstract int getSelectionStart();
    public abstract int getSelectionEnd();

    protected abstract void nSelect(int start, int end);
    /**
     * A start past the end of the target's text is clamped, and the range collapses there. With
     * text "abc", select(5, 7) becomes nSelect(3, 3). The length is read from the TextComponent
     * target, not from the native view.
     */
    public void select(int start, int end) {
        final int txtLength = ((TextComponent)fTarget).getText().length();

        if (start > txtLength) {
            start = txtLength;
            end = start;
        }
        nSelect(start, end);
    }

    /**
     * Setting the caret to 4 selects the empty range from 4 to 4, so the clamping above applies to
     * the caret too.
     */
    public void setCaretPosition(final int pos) {
        select(pos, pos);
    }

    public int getCaretPosition() {
        return getSelectionStart();
    }

    protected void dispatchTextChangedEvent() {
        CToolkit.postEvent(new TextEvent(fTarget, TextEvent.TEXT_VALUE_CHANGED));
    }

    public int getIndexAtPoint(int x, int y) {
return 0;
    }

    public Rectangle getCharacterBounds(int i) {
return null;
    }

    public long filterEvents(long filter) {
return 0;
    }
}
