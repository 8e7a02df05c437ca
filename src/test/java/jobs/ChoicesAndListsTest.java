/*
 * Fills a Choice and lists with items, shows them, and checks that items, selection, top row and
 * multiple mode reach the View that WindowServer keeps. User picks, selects and double-clicks
 * count only while the component is enabled. An empty invokeAndWait lets the events they post be
 * dispatched before the listeners' lists are read.
 */
package jobs;

import static java.awt.event.ItemEvent.DESELECTED;
import static java.awt.event.ItemEvent.SELECTED;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Choice;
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

/** Items and selection of choices and lists reach the native control; a user pick posts ItemEvent, a list double-click ActionEvent. */
class ChoicesAndListsTest extends ControlsOnAFrame {

    @Test
    void choiceKeepsItemsInOrderIsSizedByTheWidestAndAPickPostsTheItem() throws Exception {
        Choice c = new Choice();
        c.add("red");
        c.add("green");
        c.select("green");
        List<ItemEvent> heard = new ArrayList<>();
        c.addItemListener(heard::add);
        show(c);
        View v = WindowServer.viewOf(c);
        assertEquals(List.of("red", "green"), v.get("items"));
        assertEquals(1, v.get("selected"));

        c.insert("blue", 0);
        // Inserting blue at 0 gives blue, red, green; removing red leaves blue, green, and the
        // view's selection still matches the component's, which the disabled pick below shows to
        // be 0.
        c.remove("red");
        assertEquals(List.of("blue", "green"), v.get("items"));
        assertEquals(c.getSelectedIndex(), v.get("selected"));
        int narrow = c.getMinimumSize().width;
        c.add("ultramarine");
        FontMetrics fm = c.getFontMetrics(c.getFont());
        // Width follows the widest item, so adding ultramarine widens the choice by how much wider
        // it is than green, the widest item before.
        assertEquals(fm.stringWidth("ultramarine") - fm.stringWidth("green"), c.getMinimumSize().width - narrow);

        c.setEnabled(false);
        User.pick(c, 2);
        c.setEnabled(true);
        // The pick of row 2 came while disabled, so the selection stays at row 0.
        assertEquals(0, v.get("selected"));
        User.pick(c, 1);
        EventQueue.invokeAndWait(() -> { });
        assertEquals(1, c.getSelectedIndex());
        assertEquals(1, heard.size());
        assertEquals("green", heard.get(0).getItem());
        assertEquals(SELECTED, heard.get(0).getStateChange());
        c.removeAll();
        assertEquals(List.of(), v.get("items"));
    }

    @Test
    void listKeepsRowsAndSelectionScrollsToARowAndPostsPicksAndDoubleClicks() throws Exception {
        // Four rows show at a time, and only one row can be selected.
        java.awt.List l = new java.awt.List(4);
        for (String s : "a b c d e f g h".split(" ")) l.add(s);
        l.select(2);
        List<ItemEvent> picks = new ArrayList<>();
        List<ActionEvent> actions = new ArrayList<>();
        l.addItemListener(picks::add);
        l.addActionListener(actions::add);
        show(l);
        View v = WindowServer.viewOf(l);
        assertEquals(List.of("a", "b", "c", "d", "e", "f", "g", "h"), v.get("items"));
        assertEquals(false, v.get("multiple"));
        assertArrayEquals(new int[] { 2 }, l.getSelectedIndexes());
        l.add("first", 0);
        assertArrayEquals(new int[] { 3 }, l.getSelectedIndexes(), "the selected row moves down with its item");
        // Removing row 0 brings back a to h, so row 5 is f.
        l.remove(0);
        l.select(5);
        l.select(42);
        assertArrayEquals(new int[] { 5 }, l.getSelectedIndexes(), "the list has no row 42");
        assertEquals("f", l.getSelectedItem());
        l.makeVisible(7);
        // With four visible rows, showing row 7 at the bottom puts the top row at 7 - 4 + 1 = 4.
        assertEquals(4, v.get("top"), "four rows show, the last of them row 7");
        int line = l.getFontMetrics(l.getFont()).getHeight();
        // Each extra visible row adds one font line: six rows are two lines taller than four.
        assertEquals(2 * line, l.getPreferredSize(6).height - l.getPreferredSize(4).height);
        assertEquals(l.getPreferredSize(), l.getMinimumSize());

        l.setEnabled(false);
        User.select(l, 3);
        User.doubleClick(l, 3);
        l.setEnabled(true);
        // The select and the double-click before this came while disabled and post nothing.
        User.select(l, 1);
        User.doubleClick(l, 6);
        EventQueue.invokeAndWait(() -> { });
        // A list's item event carries the row index, here 1, not the row's text.
        assertEquals(1, picks.get(0).getItem());
        assertEquals(SELECTED, picks.get(0).getStateChange());
        assertEquals(1, actions.size());
        // A double-click on row 6 posts its text, g, as the command and leaves that row selected.
        assertEquals("g", actions.get(0).getActionCommand());
        assertArrayEquals(new int[] { 6 }, l.getSelectedIndexes());
    }

    @Test
    void inMultipleModeRowsAddUpAndAClickTurnsOneOff() throws Exception {
        java.awt.List l = new java.awt.List(4, true);
        for (String s : "a b c d".split(" ")) l.add(s);
        l.select(0);
        List<ItemEvent> picks = new ArrayList<>();
        l.addItemListener(picks::add);
        show(l);
        assertEquals(true, WindowServer.viewOf(l).get("multiple"));
        l.select(2);
        assertArrayEquals(new int[] { 0, 2 }, l.getSelectedIndexes());
        // In multiple mode a click on a selected row turns it off (DESELECTED), and a click on row
        // 3 adds that row (SELECTED).
        User.select(l, 0);
        User.select(l, 3);
        EventQueue.invokeAndWait(() -> { });
        assertEquals(DESELECTED, picks.get(0).getStateChange());
        assertEquals(SELECTED, picks.get(1).getStateChange());
        // Row 0 went off by the click, so dropping row 2 leaves only row 3.
        l.deselect(2);
        assertArrayEquals(new int[] { 3 }, l.getSelectedIndexes());

        l.setMultipleMode(false);
        // Once multiple mode is off, a new selection replaces row 3 instead of adding to it.
        l.select(1);
        assertArrayEquals(new int[] { 1 }, l.getSelectedIndexes());
    }
}
