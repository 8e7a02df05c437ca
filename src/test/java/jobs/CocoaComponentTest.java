/*
 * Shows two CocoaComponent subclasses in a frame and checks that the native view one of them makes
 * sits inside its canvas's view, fills it, and receives each sendMessage call in order. The other
 * makes no view, and messages sent to it must be dropped without an error.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import apple.awt.CCanvas;
import apple.awt.CToolkit;
import com.apple.eawt.CocoaComponent;
import stubs.windowserver.View;
import stubs.windowserver.WindowServer;

/** A CocoaComponent's native view is hosted in its canvas's view and takes its messages. */
class CocoaComponentTest {

    /** A component whose native code makes a "slider" view. */
    static class Slider extends CocoaComponent {
        /**
         * Counts createNSView calls so the test can check the view is made only once while the
         * frame is packed and shown.
         */
        int made;
        /**
         * The number View.create returns for a new view of kind "slider" is what the canvas then
         * hosts.
         */
        public int createNSView() { made++; return View.create("slider"); }
        public Dimension getMaximumSize() { return new Dimension(400, 30); }
        public Dimension getMinimumSize() { return new Dimension(40, 20); }
        public Dimension getPreferredSize() { return new Dimension(120, 24); }
    }

    @Test
    void nativeViewIsHostedInTheCanvasAndTakesMessages() throws Exception {
        Frame frame = new Frame("Cocoa");
        Slider slider = new Slider();
        // Returning 0 means no native view, so this component has a canvas with nothing inside it.
        Slider none = new Slider() { public int createNSView() { return 0; } };
        frame.setLayout(new FlowLayout());
        frame.add(slider);
        frame.add(none);
        try {
            frame.pack();
            frame.setVisible(true);
            // Waits for queued event-thread work so the peers and views exist before they are
            // inspected.
            EventQueue.invokeAndWait(() -> { });

            assertEquals(1, slider.made, "the view is made once");
            View canvas = WindowServer.viewOf(slider);
            List<View> inner = canvas.children();
            assertEquals(1, inner.size());
            View view = inner.get(0);
            assertEquals("slider", view.kind);
            // FlowLayout gives the slider its preferred 120 × 24, and the hosted view takes that
            // whole size.
            assertEquals(new Dimension(120, 24), view.bounds().getSize(), "the view fills the canvas");

            CCanvas peer = (CCanvas) CToolkit.targetToPeer(slider);
            // The peer answers with the sizes the component itself reports.
            assertEquals(new Dimension(120, 24), peer.getPreferredSize());
            assertEquals(new Dimension(40, 20), peer.getMinimumSize());

            slider.sendMessage(7, "value");
            slider.sendMessage(8, null);
            // Messages are recorded in order with their arguments, null included; Arrays.asList is
            // used because List.of rejects null.
            assertEquals(List.of(Arrays.asList(7, "value"), Arrays.asList(8, null)), view.get("messages"));
            // Only that this call does not throw is tested here.
            none.sendMessage(9, "dropped"); // no native view
        } finally {
            frame.dispose();
        }
    }
}
