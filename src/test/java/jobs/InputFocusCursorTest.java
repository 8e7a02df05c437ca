/*
 * Drives the frame with User's simulated input and checks the AWT events that reach listeners:
 * mouse clicks, drags and wheel, typed keys, window moves and resizes, focus by request and Tab,
 * pointer crossings and cursors, forwarding from the native thread, and layout of a late-added
 * component. Each test fills the events list and uses the frame field. Every input is followed by
 * settle, so both the native thread and the event queue have caught up before anything is
 * asserted. After each test the frame is disposed and settle runs again, so no queued work carries
 * into the next test.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import apple.awt.CGlobalCursorManager;
import apple.awt.EventFactoryProxy;
import com.apple.eawt.Application;
import stubs.windowserver.CComponentNative;
import stubs.windowserver.User;
import stubs.windowserver.View;
import stubs.windowserver.WindowServer;

/** What a person does at the stand-in's screen reaches the components' listeners as AWT events. */
class InputFocusCursorTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts with its own frame and
     * an empty events list.
     */
    final Frame frame = new Frame("Input");
    final List<String> events = new ArrayList<>();

    @AfterEach
    void dispose() throws Exception {
        frame.dispose();
        settle();
    }

    /** Waits until the native event thread and then the event queue have run what is queued. */
    static void settle() throws Exception {
        // Two rounds cover native work that posts AWT events and event handling that queues
        // further native work.
        for (int i = 0; i < 2; i++) {
            WindowServer.onNativeThread(() -> { });
            EventQueue.invokeAndWait(() -> { });
        }
    }

    /** Shows the frame at (100, 100), 300 by 200, its components in a row. */
    void show() throws Exception {
        frame.setLayout(new FlowLayout());
        // Fixed bounds give known screen coordinates for the location and move checks.
        frame.setBounds(100, 100, 300, 200);
        frame.setVisible(true);
        settle();
    }

    @Test
    void mouseClicksDragsAndWheelReachTheCanvas() throws Exception {
        Canvas canvas = new Canvas();
        canvas.setPreferredSize(new Dimension(100, 80));
        frame.add(canvas);
        show();
        MouseAdapter listener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                events.add("clicked " + e.getX() + "," + e.getY() + " button " + e.getButton() + " count " + e.getClickCount());
            }

            public void mouseDragged(MouseEvent e) {
                events.add("dragged " + e.getX() + "," + e.getY() + " at " + e.getXOnScreen() + "," + e.getYOnScreen());
            }

            public void mouseWheelMoved(MouseWheelEvent e) {
                events.add("wheel " + e.getWheelRotation());
            }
        };
        canvas.addMouseListener(listener);
        canvas.addMouseMotionListener(listener);
        canvas.addMouseWheelListener(listener);

        // Right button, click count 2, at (10, 20) in canvas coordinates, which the listener sees
        // unchanged.
        User.click(canvas, 10, 20, MouseEvent.BUTTON3, 2);
        // The dragged event carries the end point (30, 40); its screen point is the canvas's
        // screen location plus that offset.
        User.drag(canvas, 5, 5, 30, 40);
        // A rotation of -2 must reach the listener unchanged.
        User.wheel(canvas, 30, 40, -2);
        settle();
        Point at = canvas.getLocationOnScreen();
        assertEquals(List.of("clicked 10,20 button 3 count 2", "dragged 30,40 at " + (at.x + 30) + "," + (at.y + 40), "wheel -2"), events);
    }

    @Test
    void keysTypedIntoTheFocusedFieldReachItsListenerAndText() throws Exception {
        TextField field = new TextField("ab", 10);
        frame.add(field);
        show();
        field.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                events.add("pressed " + KeyEvent.getKeyText(e.getKeyCode()));
            }

            public void keyTyped(KeyEvent e) {
                events.add("typed " + e.getKeyChar());
            }
        });
        field.addTextListener(e -> events.add("text"));
        // Focus is requested and settled before typing so the keys go to the field.
        field.requestFocus();
        settle();
        User.keys("cD");
        settle();
        assertEquals("abcD", field.getText());
        // Each character gives a press with its key text, then a typed event with the character
        // itself, then a text event.
        assertEquals(List.of("pressed C", "typed c", "text", "pressed D", "typed D", "text"), events);
    }

    @Test
    void movingAndResizingTheWindowReachAwt() throws Exception {
        Button button = new Button("Wide");
        frame.add(button);
        show();
        frame.addComponentListener(new ComponentAdapter() {
            public void componentMoved(ComponentEvent e) {
                events.add("moved");
            }

            public void componentResized(ComponentEvent e) {
                events.add("resized");
            }
        });
        assertEquals(new Point(100, 100), frame.getLocationOnScreen());
        // The button's x before the resize, for comparison after it.
        int left = button.getX();

        // Moving to x 1400 puts the window on the second screen in WindowServer.screens(), whose
        // handle the window's view must then record.
        User.moveWindow(frame, 1400, 50);
        settle();
        assertEquals(new Point(1400, 50), frame.getLocationOnScreen());
        assertEquals(new Point(1400, 50), frame.getLocation());
        View window = WindowServer.viewOf(frame);
        assertEquals((long) WindowServer.screens().get(1).handle, window.get("screen"), "the window moved to the second screen");

        User.resizeWindow(frame, 500, 300);
        settle();
        assertEquals(new Dimension(500, 300), frame.getSize());
        // The width grows from 300 to 500, and FlowLayout splits the extra 200 evenly, so the
        // button moves 100 to the right.
        assertEquals(left + 100, button.getX(), "FlowLayout centres the button in the wider window");
        // The native view's bounds follow the AWT bounds after the relayout.
        assertEquals(button.getBounds().x, WindowServer.viewOf(button).bounds().x);
        assertEquals(List.of("moved", "resized"), events);
    }

    @Test
    void requestFocusAndTabMoveTheFocus() throws Exception {
        Button first = new Button("First");
        Button second = new Button("Second");
        frame.add(first);
        frame.add(second);
        show();
        FocusAdapter listener = new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                events.add("gained " + ((Button) e.getComponent()).getLabel());
            }

            public void focusLost(FocusEvent e) {
                events.add("lost " + ((Button) e.getComponent()).getLabel());
            }
        };
        first.addFocusListener(listener);
        second.addFocusListener(listener);

        first.requestFocus();
        settle();
        assertTrue(first.isFocusOwner());
        assertSame(WindowServer.viewOf(first), CComponentNative.focused());

        // tab(false) moves forward to the second button, and tab(true) moves back to the first.
        User.tab(false);
        settle();
        assertTrue(second.isFocusOwner());
        User.tab(true);
        settle();
        assertTrue(first.isFocusOwner());
        // Each move gives a lost event on the old owner before a gained event on the new one.
        assertEquals(List.of("gained First", "lost First", "gained Second", "lost Second", "gained First"), events);
    }

    @Test
    void setCursorUnderThePointerReachesTheNativeView() throws Exception {
        Panel panel = new Panel();
        panel.setPreferredSize(new Dimension(100, 80));
        frame.add(panel);
        show();
        Point at = panel.getLocationOnScreen();
        MouseAdapter crossings = new MouseAdapter() {
            public void mouseEntered(MouseEvent e) { events.add("entered " + (e.getComponent() == panel ? "panel" : "frame")); }
            public void mouseExited(MouseEvent e) { events.add("exited " + (e.getComponent() == panel ? "panel" : "frame")); }
            public void mouseMoved(MouseEvent e) { events.add("moved"); }
        };
        panel.addMouseListener(crossings);
        panel.addMouseMotionListener(crossings);
        frame.addMouseListener(crossings);
        User.moveTo(panel, 10, 20);
        assertEquals(new Point(at.x + 10, at.y + 20), Application.getMouseLocationOnScreen());
        Point p = new Point();
        // A subclass gives access to the protected findHeavyweightUnderCursor.
        var cursors = new CGlobalCursorManager() {
            Component under() {
                return findHeavyweightUnderCursor(false);
            }
        };
        cursors.getCursorPos(p);
        assertEquals(new Point(at.x + 10, at.y + 20), p);
        assertSame(panel, cursors.under());

        Cursor hand = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        panel.setCursor(hand);
        assertEquals(hand, WindowServer.viewOf(panel).get("cursor"));

        User.moveTo(frame, 10, 40);
        // An offset of -120 from the panel lands left of the frame, outside every window.
        User.moveTo(panel, -120, 20);
        assertNull(cursors.under(), "no window under the pointer");
        // The pointer is no longer on the panel, so the new cursor does not reach the view, which
        // keeps the hand.
        panel.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        assertEquals(hand, WindowServer.viewOf(panel).get("cursor"), "the pointer is off the panel");
        settle();
        // Crossings arrive in pointer order: into the panel, a move, out to the frame, and then
        // out of the frame.
        assertEquals(List.of("entered panel", "moved", "exited panel", "entered frame", "exited frame", "moved"), events);
    }

    @Test
    void onlyComponentEventsAreForwarded() throws Exception {
        Button button = new Button("Forward");
        frame.add(button);
        show();
        button.addActionListener(e -> events.add("action"));
        button.addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent e) {
                events.add("hidden");
            }
        });
        // Calls forwardEvent on the native thread; only the ComponentEvent is delivered, and the
        // ActionEvent is dropped.
        WindowServer.onNativeThread(() -> {
            WindowServer.upcall(EventFactoryProxy.class, "forwardEvent", new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "x"));
            WindowServer.upcall(EventFactoryProxy.class, "forwardEvent", new ComponentEvent(button, ComponentEvent.COMPONENT_HIDDEN));
        });
        settle();
        assertEquals(List.of("hidden"), events);
    }

    @Test
    void aComponentAddedToAShowingFrameIsLaidOut() throws Exception {
        frame.add(new Button("First"));
        show();
        Button added = new Button("Added");
        frame.add(added);
        settle();
        // A nonzero width shows the frame laid the new button out with no validate call.
        assertTrue(added.getWidth() > 0, "laid out without validate()");
        assertEquals(added.getBounds(), WindowServer.viewOf(added).bounds());
    }
}
