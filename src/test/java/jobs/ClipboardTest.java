/*
 * Checks that text and file lists put on the system clipboard reach the general pasteboard under
 * several native type names, and that text copied there by another application is read back and
 * costs the Java owner the clipboard. Both tests write through Toolkit's system clipboard and then
 * read Pasteboard.general() directly, so they share that one global pasteboard.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import stubs.windowserver.Pasteboard;
import stubs.windowserver.User;

/** The system clipboard writes the stand-in pasteboard through CClipboard and CDataTransferer and reads it back. */
class ClipboardTest {

    @Test
    void textGoesToThePasteboardAndTheOwnerLosesItToAnotherApplication() throws Exception {
        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
        AtomicInteger lost = new AtomicInteger();
        // The owner only counts lostOwnership calls; the count is checked after the event queue
        // has drained.
        ClipboardOwner owner = (c, t) -> lost.incrementAndGet();

        // The non-ASCII letter makes the UTF8_STRING check meaningful: its bytes must decode as
        // UTF-8 to the same word.
        cb.setContents(new StringSelection("héllo"), owner);
        assertTrue(Pasteboard.general().types().containsAll(List.of("UTF8_STRING", "TEXT", "STRING")), Pasteboard.general().types().toString());
        assertEquals("héllo", new String(Pasteboard.general().data("UTF8_STRING"), StandardCharsets.UTF_8));
        assertEquals("héllo", cb.getContents(null).getTransferData(DataFlavor.stringFlavor));

        cb.setContents(new StringSelection("again"), owner);
        // An empty invokeAndWait returns once everything already queued on the event thread, such
        // as a lost-ownership notice, has run.
        EventQueue.invokeAndWait(() -> { });
        assertEquals(0, lost.get(), "the same owner keeps the clipboard");

        // A copy by another application takes the clipboard: lost goes from 0 to 1, and
        // getContents now returns the pasteboard's text.
        User.copy("from elsewhere");
        EventQueue.invokeAndWait(() -> { });
        assertEquals(1, lost.get());
        assertEquals("from elsewhere", cb.getContents(null).getTransferData(DataFlavor.stringFlavor), "read back from the pasteboard");
    }

    @Test
    void aFlavorThatFailsIsSkippedAndTheOthersAreWritten() {
        // Offers text and a file list but throws for text, so one flavor fails while the other
        // must still be written.
        Transferable brokenTextAndFiles = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { DataFlavor.stringFlavor, DataFlavor.javaFileListFlavor };
            }

            // Claims every flavor, so the failure comes only from getTransferData.
            public boolean isDataFlavorSupported(DataFlavor f) {
                return true;
            }

            public Object getTransferData(DataFlavor f) throws IOException {
                if (f.equals(DataFlavor.stringFlavor)) throw new IOException("no text");
                return List.of(new File("/tmp/a.txt"), new File("/tmp/b.txt"));
            }
        };
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(brokenTextAndFiles, null);
        // UTF8_STRING is listed although its data never arrives, because all types are declared
        // before any data is written.
        assertTrue(Pasteboard.general().types().containsAll(List.of("UTF8_STRING", "FILE_NAME")), "all declared before writing");
        assertNull(Pasteboard.general().data("UTF8_STRING"));
        // FILE_NAME holds each path followed by a NUL byte, so two files give
        // "/tmp/a.txt\0/tmp/b.txt\0".
        assertEquals("/tmp/a.txt\0/tmp/b.txt\0", new String(Pasteboard.general().data("FILE_NAME"), StandardCharsets.UTF_8));
        // The same list is also written as text/uri-list, whose first entry is the file URI of the
        // first path.
        assertTrue(new String(Pasteboard.general().data("text/uri-list"), StandardCharsets.UTF_8).startsWith("file:///tmp/a.txt"));
    }
}
