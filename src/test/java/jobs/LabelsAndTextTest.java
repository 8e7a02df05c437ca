/*
 * Shows a label, text field or text area on ControlsOnAFrame's frame and checks the properties its
 * view records, the sizes derived from font metrics, and the events that User's typing and Enter
 * post. A disabled or non-editable field must ignore input, and a TextArea must reject ranges
 * outside its text.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.TextEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import apple.awt.CTextArea;
import stubs.windowserver.User;
import stubs.windowserver.View;

/** Text, selection, caret, edits and sizes of labels, text fields and text areas; typing posts TextEvent, Enter in a field ActionEvent. */
class LabelsAndTextTest extends ControlsOnAFrame {

    @Test
    void labelShowsTextAndAlignmentAndIsSizedByItsText() throws Exception {
        Label l = new Label("Name", Label.RIGHT);
        View v = show(l);
        assertEquals("Name", v.get("text"));
        assertEquals(Label.RIGHT, v.get("alignment"));
        // The minimum width must grow by exactly the width difference between the old text and the
        // new, and the preferred size must equal the minimum.
        Dimension before = l.getMinimumSize();
        l.setText("Full name");
        l.setAlignment(Label.CENTER);
        assertEquals("Full name", v.get("text"));
        assertEquals(Label.CENTER, v.get("alignment"));
        FontMetrics fm = l.getFontMetrics(l.getFont());
        assertEquals(fm.stringWidth("Full name") - fm.stringWidth("Name"), l.getMinimumSize().width - before.width);
        assertEquals(l.getMinimumSize(), l.getPreferredSize());
    }

    @Test
    void textFieldKeepsTextSelectionAndEchoAndPostsTypingAndEnter() throws Exception {
        TextField f = new TextField("hello", 12);
        List<TextEvent> edits = new ArrayList<>();
        List<ActionEvent> actions = new ArrayList<>();
        f.addTextListener(edits::add);
        f.addActionListener(actions::add);
        View v = show(f);
        assertEquals("hello", v.get("text"));
        f.select(1, 3);
        assertEquals("el", f.getSelectedText());
        // A selection past the end is clamped: both ends become the text length, 5.
        f.select(8, 10);
        assertEquals(5, v.get("selectionStart"));
        assertEquals(5, v.get("selectionEnd"));
        f.setCaretPosition(2);
        assertEquals(2, f.getCaretPosition());
        f.setEchoChar('*');
        assertEquals('*', v.get("echoChar"));
        int digit = f.getFontMetrics(f.getFont()).charWidth('0');
        // Each column adds one '0' width, so 15 columns against 12 differ by 3 digit widths;
        // getPreferredSize() uses the 12 columns given to the constructor.
        assertEquals(3 * digit, f.getPreferredSize(15).width - f.getPreferredSize(12).width);
        assertEquals(f.getPreferredSize(12), f.getPreferredSize());

        // While disabled, "Q" and Enter are ignored; once enabled, "XY" goes in at caret 2, so
        // "he" + "XY" + "llo" gives "heXYllo" with one TextEvent per character.
        f.setEnabled(false);
        User.type(f, "Q");
        User.pressEnter(f);
        f.setEnabled(true);
        User.type(f, "XY");
        User.pressEnter(f);
        EventQueue.invokeAndWait(() -> { });
        assertEquals("heXYllo", f.getText());
        assertEquals(2, edits.size());
        // The action command is the field's text when Enter was pressed.
        assertEquals("heXYllo", actions.get(0).getActionCommand());

        // Once not editable, the view's flag is false and typing leaves the text unchanged.
        f.setEditable(false);
        assertEquals(false, v.get("editable"));
        User.type(f, "Z");
        assertEquals("heXYllo", f.getText());
    }

    @Test
    void textAreaEditsMeasuresCharactersAndPostsTyping() throws Exception {
        TextArea a = new TextArea("one\ntwo", 3, 10);
        List<TextEvent> edits = new ArrayList<>();
        a.addTextListener(edits::add);
        View v = show(a);
        assertEquals("one\ntwo", v.get("text"));
        // Inserting at 4 gives "one\nand two", then replacing 0 to 3 ("one") with "1" gives
        // "1\nand two".
        a.insert("and ", 4);
        a.replaceRange("1", 0, 3);
        assertEquals("1\nand two", v.get("text"));
        a.select(2, 5);
        assertEquals("and", a.getSelectedText());
        a.setCaretPosition(4);
        assertEquals(4, a.getCaretPosition());

        CTextArea peer = (CTextArea) v.peer;
        FontMetrics fm = a.getFontMetrics(a.getFont());
        // Index 6 is the 't' of "two" and index 2 the 'a' of "and", both on line two, so their x
        // values differ by the width of "and " and their y values match.
        Rectangle t = peer.getCharacterBounds(6);
        Rectangle a2 = peer.getCharacterBounds(2);
        assertEquals(fm.stringWidth("and "), t.x - a2.x);
        assertEquals(fm.charWidth('t'), t.width);
        assertEquals(a2.y, t.y);
        // Index 0 is on the line above, one font height higher.
        assertEquals(fm.getHeight(), a2.y - peer.getCharacterBounds(0).y);
        assertEquals(6, peer.getIndexAtPoint(t.x + 1, t.y + 1));
        // A point far right of line two maps to its end, index 9, the length of "1\nand two".
        assertEquals(9, peer.getIndexAtPoint(t.x + 200, t.y + 1), "past a line's end: its end");
        // One more row adds one line height, and two more columns add two '0' widths.
        assertEquals(fm.getHeight(), a.getPreferredSize(4, 10).height - a.getPreferredSize(3, 10).height);
        assertEquals(2 * fm.charWidth('0'), a.getMinimumSize(3, 12).width - a.getMinimumSize(3, 10).width);

        // With the caret after "1", typing "!" gives "1!\nand two" and one TextEvent.
        a.setCaretPosition(1);
        User.type(a, "!");
        EventQueue.invokeAndWait(() -> { });
        assertEquals("1!\nand two", a.getText());
        assertEquals(1, edits.size());
    }

    @Test
    void textAreaRefusesARangeOutsideItsText() throws Exception {
        TextArea a = new TextArea("hello");
        show(a);
        // An end before its start (3 before 1) and an insert at 9, past the length of 5, both
        // throw, and the text stays "hello".
        assertThrows(IllegalArgumentException.class, () -> a.replaceRange("x", 3, 1));
        assertThrows(IllegalArgumentException.class, () -> a.insert("x", 9));
        assertEquals("hello", a.getText());
    }
}
