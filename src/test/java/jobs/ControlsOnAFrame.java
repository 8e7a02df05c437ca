package jobs;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;

import org.junit.jupiter.api.AfterEach;

import stubs.windowserver.View;
import stubs.windowserver.WindowServer;

/** The frame the control tests show their controls in, in a FlowLayout; disposed after each test. */
abstract class ControlsOnAFrame {

    final Frame frame = new Frame();

    @AfterEach
    void close() {
        frame.dispose();
    }

    /** Shows the controls and answers the stand-in view of the first. */
    View show(Component... cs) throws Exception {
        frame.setLayout(new FlowLayout());
        for (Component c : cs) frame.add(c);
        frame.pack();
        frame.setVisible(true);
        EventQueue.invokeAndWait(() -> { });
        return WindowServer.viewOf(cs[0]);
    }
}
