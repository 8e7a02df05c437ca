package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import apple.awt.EventDispatchAccess;
import apple.awt.MQ;
import stubs.windowserver.MQNative;
import stubs.windowserver.View;
import stubs.windowserver.WindowServer;

/** Job 17: messages queued through MQ reach the native side in order; EventDispatchAccess pumps events. */
class MessageQueueAndDispatchTest {

    @Test
    void queuedMessagesAreReadInOrderAcrossAreas() {
        Frame frame = new Frame("Queued");
        frame.addNotify();
        try {
            View window = WindowServer.viewOf(frame);
            View content = window.children().get(0);
            content.set("needsDisplay", false);
            MQ.validate(window.handle);
            for (int x = 0; x < 60; x++) MQ.setWindowBounds(window.handle, x, 20, 300, 200);
            WindowServer.onNativeThread(MQNative::read);
            assertEquals(new Rectangle(59, 20, 300, 200), window.bounds(), "the last of 60 messages, past the first area, comes last");
            assertEquals(new Rectangle(0, 0, 300, 200), content.bounds());
            assertEquals(true, content.get("needsDisplay"), "validated");
        } finally {
            frame.dispose();
        }
    }

    @Test
    void pumpsEventsUntilEvaluateIsTrue() throws Exception {
        List<Integer> ran = new ArrayList<>();
        List<Integer> whenPumpReturned = new ArrayList<>();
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
        EventQueue.invokeAndWait(() -> { });
        assertEquals(List.of(0, 1, 2), ran);
    }
}
