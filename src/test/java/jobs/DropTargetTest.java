/*
 * Puts a DropTarget on a canvas and on a text field and checks that each registers a "dropTarget"
 * on its view. A text drop on the canvas must reach the listener as dragEnter then drop carrying
 * the string, and after setDropTarget(null) the registration must be gone and later drops ignored.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Canvas;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import stubs.windowserver.User;
import stubs.windowserver.View;
import stubs.windowserver.WindowServer;

/** A DropTarget on a canvas registers its view with the stand-in and receives a drop of text. */
class DropTargetTest {

    @Test
    void aCanvasTakesADropOfText() throws Exception {
        Frame frame = new Frame("Drop");
        Canvas canvas = new Canvas();
        canvas.setSize(100, 80);
        frame.add(canvas);
        frame.pack();
        frame.setVisible(true);
        try {
            List<String> heard = new ArrayList<>();
            // Each callback appends to heard, so the final list shows both the order of calls and
            // the dropped text.
            new DropTarget(canvas, new DropTargetAdapter() {
                public void dragEnter(DropTargetDragEvent e) {
                    heard.add("enter");
                }

                public void drop(DropTargetDropEvent e) {
                    // The drop is accepted before the data is read; a read failure is recorded as
                    // text so it shows up in the list comparison.
                    e.acceptDrop(DnDConstants.ACTION_COPY);
                    try {
                        heard.add("drop " + e.getTransferable().getTransferData(DataFlavor.stringFlavor));
                    } catch (Exception ex) {
                        heard.add(ex.toString());
                    }
                    e.dropComplete(true);
                }
            });
            // The frame is already showing when the DropTarget is built, so the view carries the
            // registration at once, with no wait.
            View view = WindowServer.viewOf(canvas);
            assertNotNull(view.get("dropTarget"));
            TextField field = new TextField(5);
            // The field is added after the frame is shown and still gets its own view and
            // registration.
            frame.add(field);
            new DropTarget(field, new DropTargetAdapter() {
                public void drop(DropTargetDropEvent e) {
                }
            });
            assertNotNull(WindowServer.viewOf(field).get("dropTarget"), "a control's own view takes one too");

            User.dropText(canvas, "dropped text");
            // Waits for the queued drop callbacks before the list is checked.
            EventQueue.invokeAndWait(() -> { });
            assertEquals(List.of("enter", "drop dropped text"), heard);

            // Clearing the drop target removes the view's registration, so the second drop adds
            // nothing and heard keeps its two entries.
            canvas.setDropTarget(null);
            assertNull(view.get("dropTarget"));
            User.dropText(canvas, "again");
            EventQueue.invokeAndWait(() -> { });
            assertEquals(2, heard.size(), "an unregistered view takes no drop");
        } finally {
            frame.dispose();
        }
    }
}
