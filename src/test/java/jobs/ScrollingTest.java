/*
 * Shows AWT scroll bars and scroll panes in a frame and checks two directions: that their settings
 * reach the window-server View of the peer, and that simulated user drags and scrolls come back as
 * values and AdjustmentEvents. show() places a component at fixed bounds in a null-layout frame,
 * makes the frame visible, drains the event queue and returns the component's View, whose get()
 * reads a recorded attribute by name. Each test gets a fresh frame, which close() disposes
 * afterwards.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import stubs.windowserver.User;
import stubs.windowserver.View;
import stubs.windowserver.WindowServer;

/** Scroll bar values and increments, a drag posts AdjustmentEvent; a scroll pane's child, position, scroll bars, insets and increments. */
class ScrollingTest {

    final Frame frame = new Frame();

    @AfterEach
    void close() {
        frame.dispose();
    }

    View show(Component c, int w, int h) throws Exception {
        frame.setLayout(null);
        frame.add(c);
        // With a null layout the frame keeps these explicit bounds instead of resizing the
        // component.
        c.setBounds(10, 30, w, h);
        frame.setSize(300, 250);
        frame.setVisible(true);
        // invokeAndWait with an empty task returns only after every event queued before it has
        // run, so the peer has been created and shown before viewOf is called.
        EventQueue.invokeAndWait(() -> { });
        return WindowServer.viewOf(c);
    }

    @Test
    void scrollbarKeepsValuesAndIncrementsAndADragMovesIt() throws Exception {
        // The bar starts with value 10, visible amount 20 and a range of 0 to 100.
        Scrollbar s = new Scrollbar(Scrollbar.HORIZONTAL, 10, 20, 0, 100);
        List<AdjustmentEvent> heard = new ArrayList<>();
        s.addAdjustmentListener(heard::add);
        View v = show(s, 200, 15);
        assertEquals(false, v.get("vertical"));
        assertEquals(10, v.get("value"));
        assertEquals(20, v.get("visibleAmount"));
        // After setValues the range is 0 to 200 with a visible amount of 10, so the largest
        // reachable value is 200 - 10 = 190.
        s.setValues(30, 10, 0, 200);
        s.setUnitIncrement(5);
        s.setBlockIncrement(40);
        assertEquals(30, v.get("value"));
        assertEquals(200, v.get("maximum"));
        assertEquals(5, v.get("lineIncrement"));
        assertEquals(40, v.get("pageIncrement"));

        // A drag on a disabled bar changes nothing and posts no event, which is why only one event
        // is heard below.
        s.setEnabled(false);
        User.drag(s, 50);
        s.setEnabled(true);
        // A drag to 250 overshoots the range and stops at 190.
        User.drag(s, 250);
        // Waits until the AdjustmentEvent from the drag has been delivered before the listener's
        // list is checked.
        EventQueue.invokeAndWait(() -> { });
        assertEquals(190, s.getValue(), "the knob stops at the end");
        assertEquals(190, v.get("value"));
        assertEquals(1, heard.size());
        assertEquals(190, heard.get(0).getValue());
        assertEquals(AdjustmentEvent.TRACK, heard.get(0).getAdjustmentType());
    }

    @Test
    void scrollPaneSizesItsChildAndScrollsIt() throws Exception {
        ScrollPane p = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
        Button child = new Button("big");
        // A preferred size larger than the 200x150 pane in both directions makes both scroll bars
        // appear.
        child.setPreferredSize(new Dimension(400, 300));
        p.add(child);
        p.getHAdjustable().setUnitIncrement(7);
        View v = show(p, 200, 150);
        assertEquals(new Dimension(400, 300), v.get("childSize"));
        assertEquals(new Dimension(400, 300), child.getSize());
        assertEquals(7, v.get("hUnitIncrement"));
        p.getVAdjustable().setUnitIncrement(9);
        assertEquals(9, v.get("vUnitIncrement"));
        assertEquals(15, p.getHScrollbarHeight());
        assertEquals(15, p.getVScrollbarWidth());
        // The insets are 1 at the top and left, and 1 + 15 at the bottom and right for the bars,
        // so the viewport is 200 - 1 - 16 = 183 wide and 150 - 1 - 16 = 133 high.
        assertEquals(new Insets(1, 1, 16, 16), p.getInsets(), "both scroll bars show for a child larger both ways");
        assertEquals(new Dimension(183, 133), p.getViewportSize());

        p.setScrollPosition(50, 60);
        assertEquals(50, v.get("scrollX"));
        assertEquals(60, v.get("scrollY"));
        // The child moves opposite to the scroll position, so its location is the negated offset.
        assertEquals(new Point(-50, -60), child.getLocation());

        List<AdjustmentEvent> heard = new ArrayList<>();
        p.getHAdjustable().addAdjustmentListener(heard::add);
        // x = 1000 is clamped to the child's width minus the viewport, 400 - 183 = 217, while y =
        // 20 is within range and is kept.
        User.scroll(p, 1000, 20);
        assertEquals(new Point(400 - 183, 20), p.getScrollPosition());
        assertEquals(400 - 183, v.get("scrollX"));
        assertEquals(20, v.get("scrollY"));
        assertEquals(AdjustmentEvent.TRACK, heard.get(0).getAdjustmentType());
    }
}
