/*
 * Shows buttons and check boxes through show, then compares each component with the View that
 * WindowServer keeps for it and plays clicks through User. A click on a disabled control must have
 * no effect. settle waits until the events the clicks posted are dispatched, and only then are
 * listeners and state checked.
 */
package jobs;

import static java.awt.event.ItemEvent.DESELECTED;
import static java.awt.event.ItemEvent.SELECTED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import stubs.windowserver.User;
import stubs.windowserver.View;
import stubs.windowserver.WindowServer;

/** Labels and state of buttons and check boxes reach the native control; a click posts ActionEvent or ItemEvent. */
class ButtonsAndCheckboxesTest extends ControlsOnAFrame {

    /**
     * An empty task run through invokeAndWait returns only after every event queued before it has
     * run.
     */
    static void settle() throws Exception {
        EventQueue.invokeAndWait(() -> { });
    }

    @Test
    void buttonShowsItsLabelIsSizedByItAndPostsItsCommand() throws Exception {
        Button b = new Button("Save");
        b.setActionCommand("save-doc");
        List<ActionEvent> heard = new ArrayList<>();
        b.addActionListener(heard::add);
        show(b);
        View v = WindowServer.viewOf(b);
        assertEquals("Save", v.get("label"));
        Dimension before = b.getPreferredSize();
        b.setLabel("Save as...");
        assertEquals("Save as...", v.get("label"));
        FontMetrics fm = b.getFontMetrics(b.getFont());
        // Only the label changed, so the preferred width grows by exactly the text width it
        // gained, and the space around the label stays fixed.
        assertEquals(fm.stringWidth("Save as...") - fm.stringWidth("Save"), b.getPreferredSize().width - before.width);
        assertEquals(b.getPreferredSize(), b.getMinimumSize());

        b.setEnabled(false);
        User.click(b);
        b.setEnabled(true);
        // Only this second click counts, since the first came while the button was disabled.
        User.click(b);
        settle();
        assertEquals(1, heard.size(), "a disabled button takes no click");
        // The event carries the command set on the button, not its label.
        assertEquals("save-doc", heard.get(0).getActionCommand());
        assertSame(b, heard.get(0).getSource());
    }

    @Test
    void checkboxShowsLabelAndStateAndAClickTurnsItOver() throws Exception {
        Checkbox c = new Checkbox("Bold", true);
        List<ItemEvent> heard = new ArrayList<>();
        c.addItemListener(heard::add);
        show(c);
        View v = WindowServer.viewOf(c);
        assertEquals("Bold", v.get("label"));
        assertEquals(true, v.get("state"));
        c.setLabel("Italic");
        c.setState(false);
        assertEquals("Italic", v.get("label"));
        assertEquals(false, v.get("state"));

        c.setEnabled(false);
        User.click(c);
        c.setEnabled(true);
        // The disabled click was ignored, so this enabled one turns the box from false to true and
        // posts SELECTED.
        User.click(c);
        settle();
        assertEquals(true, c.getState());
        User.click(c);
        settle();
        assertEquals(false, c.getState());
        assertEquals(false, v.get("state"));
        assertEquals(2, heard.size());
        assertEquals(SELECTED, heard.get(0).getStateChange());
        assertEquals(DESELECTED, heard.get(1).getStateChange());
        // An item event from a check box carries its current label as the item.
        assertEquals("Italic", heard.get(1).getItem());
    }

    @Test
    void inAGroupOnlyOneIsOnAndLeavingItMakesAPlainCheckbox() throws Exception {
        CheckboxGroup g = new CheckboxGroup();
        Checkbox a = new Checkbox("A", g, true);
        Checkbox b = new Checkbox("B", g, false);
        show(a, b);
        View va = WindowServer.viewOf(a);
        View vb = WindowServer.viewOf(b);
        assertSame(g, vb.get("group"));

        User.click(b);
        // The first click turns b on and a off; the second leaves b on.
        User.click(b);
        settle();
        assertSame(b, g.getSelectedCheckbox());
        assertEquals(false, va.get("state"));
        assertEquals(true, vb.get("state"), "a radio button stays on when clicked again");

        b.setCheckboxGroup(null);
        assertNull(vb.get("group"));
        // Out of the group, b toggles like a plain check box, so this click turns it from on to
        // off.
        User.click(b);
        settle();
        assertEquals(false, b.getState());
        assertEquals(false, vb.get("state"));
    }
}
