/*
 * Drives a printer job end to end and reads back what reached the window-server Printer.
 * Printer.pages() is one shared list that only grows, so each test notes its size before printing
 * and inspects only the entries added afterwards. job() reaches the job through the environment
 * directly, while the first test takes the usual PrinterJob.getPrinterJob() route. The tests check
 * the page count, job name, page size and pixel colours, cancelling part way through, and the
 * answers that dialogs return when driven through User.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.List;

import org.junit.jupiter.api.Test;

import apple.awt.CGraphicsEnvironment;
import stubs.windowserver.Printer;
import stubs.windowserver.User;

/** CGraphicsEnvironment's printer job, which PrinterJob.getPrinterJob() gives, prints a Printable's pages on the stand-in printer. */
class PrintingTest {

    /**
     * The cast fails with a ClassCastException if some other environment was loaded, so the test
     * cannot silently run against another implementation.
     */
    static PrinterJob job() {
        return ((CGraphicsEnvironment) GraphicsEnvironment.getLocalGraphicsEnvironment()).getPrinterJob();
    }

    /** Two pages: a red square on the first, a blue one on the second. */
    static final Printable TWO_PAGES = (g, format, page) -> {
        // Pages are numbered from zero, so 0 and 1 exist and a request for page 2 ends the job,
        // which is why exactly two pages come out.
        if (page > 1) return Printable.NO_SUCH_PAGE;
        g.setColor(page == 0 ? Color.red : Color.blue);
        // The square covers 100 to 149 on both axes, so a probe at (120,120) lands inside it and
        // one at (90,90) lands outside on the white page.
        g.fillRect(100, 100, 50, 50);
        return Printable.PAGE_EXISTS;
    };

    @Test
    void printsEachPageOfAPrintableThroughTheUsualJob() throws Exception {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName("Squares");
        job.setPrintable(TWO_PAGES);
        // Only the pages added by this print() count, because earlier tests may already have
        // filled the shared list.
        int before = Printer.pages().size();
        job.print();

        List<Printer.Page> pages = Printer.pages().subList(before, Printer.pages().size());
        assertEquals(2, pages.size());
        for (int i = 0; i < 2; i++) {
            Printer.Page p = pages.get(i);
            assertEquals("Squares", p.job());
            assertEquals(612, p.image().getWidth(), "a letter page, 8.5 inches at 72 dpi");
            assertEquals(792, p.image().getHeight());
            assertEquals((i == 0 ? Color.red : Color.blue).getRGB(), p.image().getRGB(120, 120));
            assertEquals(Color.white.getRGB(), p.image().getRGB(90, 90));
        }
    }

    @Test
    void cancelStopsTheJobAndEachPagePrintsItsCopies() throws Exception {
        PrinterJob job = job();
        job.setCopies(2);
        job.setPrintable((g, format, page) -> {
            // Cancelling while page 1 is being rendered stops the job before that page is emitted,
            // so only page 0 prints, twice over because of the two copies.
            if (page == 1) job.cancel();
            return TWO_PAGES.print(g, format, page);
        });
        int before = Printer.pages().size();
        job.print();
        assertEquals(2, Printer.pages().size() - before, "two copies of the first page, nothing after the cancel");
        assertTrue(job.isCancelled());
    }

    @Test
    void dialogsReturnWhatTheUserAnswers() {
        PrinterJob job = job();
        // Each answer is queued for the next dialog, so it must be set just before the call that
        // opens that dialog.
        User.answerNextDialog(true);
        assertTrue(job.printDialog());
        User.answerNextDialog(false);
        assertFalse(job.printDialog());

        PageFormat page = new PageFormat();
        User.answerNextDialog(false);
        assertSame(page, job.pageDialog(page), "cancel keeps the page given");
        User.answerNextDialog(true);
        assertNotSame(page, job.pageDialog(page), "OK gives the accepted page");
    }
}
