/*
 * Posts sixty bounds messages straight to the native window of a frame that has a peer but is not
 * yet shown, with nothing in the program delivering them, and waits until AWT reports the last
 * move. The window view, its content view and the Frame's own bounds must all end at that last
 * message, and the validate message must have marked the content for display. The second test runs
 * pumpEventsAndWait inside a dispatch-thread task and checks that it dispatches queued events only
 * until its evaluate condition holds.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import apple.awt.EventDispatchAccess;
import apple.awt.MQ;
import stubs.windowserver.View;
import stubs.windowserver.WindowServer;

/** Messages queued through MQ reach the native side, which reads them on its own, in order; EventDispatchAccess pumps events. */
class MessageQueueAndDispatchTest {

    @Test
    void queuedMessagesAreReadInOrderAcrossAreasAndMoveTheWindow() throws Exception {
        Frame frame = new Frame("Queued");
        // A blocking queue because componentMoved runs on the event dispatch thread while the test
        // thread waits for it.
        BlockingQueue<Integer> moves = new LinkedBlockingQueue<>();
        frame.addComponentListener(new ComponentAdapter() {
            public void componentMoved(ComponentEvent e) {
                moves.add(frame.getX());
            }
        });
        // addNotify makes the peer and native window without showing them, so the moves below are
        // handled while the frame is still hidden.
        frame.addNotify();
        try {
            View window = WindowServer.viewOf(frame);
            View content = window.children().get(0);
            // Cleared first, so the true read later can only come from the validate message.
            content.set("needsDisplay", false);
            MQ.validate(window.handle);
            // The moves go in as x = 0 to 59; only the last may decide the final bounds, so the
            // messages must be read in the order they were sent.
            for (int x = 0; x < 60; x++) MQ.setWindowBounds(window.handle, x, 20, 300, 200);
            // Only x = 59 ends the wait; whether each earlier move also produces an AWT event does
            // not matter.
            awaitMove(moves, 59);
            assertEquals(new Rectangle(59, 20, 300, 200), window.bounds(), "the last of 60 messages, past the first area, comes last");
            // The content view sits at the window's origin with its full size, since its bounds
            // are relative to the window.
            assertEquals(new Rectangle(0, 0, 300, 200), content.bounds());
            assertEquals(true, content.get("needsDisplay"), "validated");
            assertEquals(new Rectangle(59, 20, 300, 200), frame.getBounds());
            frame.setVisible(true);
            assertEquals(new Point(59, 20), frame.getLocationOnScreen());
            MQ.setWindowBounds(window.handle, 100, 120, 300, 200);
            awaitMove(moves, 100);
            assertEquals(new Point(100, 120), frame.getLocationOnScreen());
        } finally {
            frame.dispose();
        }
    }

    /** Waits until AWT hears the frame moved to x, then for what the native side and AWT have queued. */
    static void awaitMove(BlockingQueue<Integer> moves, int x) throws Exception {
        Integer heard;
        // Moves to other x values are skipped; a poll that times out after 10 seconds returns
        // null, which ends the loop so the assertion fails instead of hanging.
        do {
            heard = moves.poll(10, TimeUnit.SECONDS);
        } while (heard != null && heard != x);
        assertEquals(x, heard, "read with no call from the program");
        // The native round runs first, so anything it posts to the AWT queue is dispatched by the
        // event-thread round that follows.
        WindowServer.onNativeThread(() -> { });
        EventQueue.invokeAndWait(() -> { });
    }

    @Test
    void pumpsEventsUntilEvaluateIsTrue() throws Exception {
        List<Integer> ran = new ArrayList<>();
        List<Integer> whenPumpReturned = new ArrayList<>();
        // The whole body runs on the dispatch thread, so none of the three invokeLater tasks can
        // run until something dispatches from inside it.
        EventQueue.invokeAndWait(() -> {
            for (int i = 0; i < 3; i++) {
                int n = i;
                EventQueue.invokeLater(() -> ran.add(n));
            }
            new EventDispatchAccess() {
                public boolean evaluate() { return ran.size() >= 2; }
            }.pumpEventsAndWait();
            whenPumpReturned.addAll(ran);
        });
        assertEquals(List.of(0, 1), whenPumpReturned);
        // Task 2 runs once the outer task returns, and this empty round waits for it.
        EventQueue.invokeAndWait(() -> { });
        assertEquals(List.of(0, 1, 2), ran);
    }
}
