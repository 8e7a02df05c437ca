/*
 * Prints to the system printer by drawing each page of the current Pageable into a white RGB image
 * the size of its page format, then handing that image to a native call once per copy.
 * setPrintable wraps one Printable in a Pageable of unknown length. The page dialog works on a
 * clone, so the caller's format is only replaced when the dialog succeeds. Cancelling sets a
 * volatile flag, which print checks before each page and each copy.
 */
package apple.awt;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Print job on the system printer. Each page is drawn into an image of the page's size, which is
 * handed to the native printer; the print and page dialogs are the native ones.
 */
public class CPrinterJob extends PrinterJob {

    /**
     * Stays null until setPrintable or setPageable is called, and print returns at once while it
     * is null.
     */
    private Pageable fPageable;
    private int fCopies = 1;
    private String fJobName = "Java Printing";
    private volatile boolean fCancelled = false;

    public void setPrintable(Printable painter) {
        setPrintable(painter, defaultPage(new PageFormat()));
    }

    public void setPrintable(Printable painter, PageFormat format) {
        // A Printable has as many pages as it draws, so the count is unknown until it says
        // NO_SUCH_PAGE.
        fPageable = new Pageable() {
            public int getNumberOfPages() { return UNKNOWN_NUMBER_OF_PAGES; }
            public PageFormat getPageFormat(int pageIndex) { return format; }
            public Printable getPrintable(int pageIndex) { return painter; }
        };
    }

    public void setPageable(Pageable document) throws NullPointerException {
        if (document == null) throw new NullPointerException();
        fPageable = document;
    }

    public boolean printDialog() {
        return _printDialog(fJobName, fCopies);
    }

    private native boolean _printDialog(String jobName, int copies);

    public PageFormat pageDialog(PageFormat page) {
        PageFormat result = (PageFormat) page.clone();
        // The native dialog edits the clone; when it returns false the caller gets the original
        // format back untouched.
        return _pageDialog(result) ? result : page;
    }

    private native boolean _pageDialog(PageFormat page);

    public PageFormat defaultPage(PageFormat page) {
        return (PageFormat) page.clone();
    }

    public PageFormat validatePage(PageFormat page) {
        return (PageFormat) page.clone();
    }

    public void print() throws PrinterException {
        if (fPageable == null) return;
        fCancelled = false;
        int pages = fPageable.getNumberOfPages();
        // With UNKNOWN_NUMBER_OF_PAGES only NO_SUCH_PAGE or cancel ends the loop; with a count of
        // 3 it asks for pages 0, 1 and 2.
        for (int i = 0; (pages == Pageable.UNKNOWN_NUMBER_OF_PAGES || i < pages) && !fCancelled; i++) {
            PageFormat format = fPageable.getPageFormat(i);
            // Sizes are in points rounded up: a width of 595.3 gives a 596-pixel-wide image.
            BufferedImage page = new BufferedImage((int) Math.ceil(format.getWidth()), (int) Math.ceil(format.getHeight()), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = page.createGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, page.getWidth(), page.getHeight());
            g.setColor(Color.black);
            int result = fPageable.getPrintable(i).print(g, format, i);
            g.dispose();
            // A NO_SUCH_PAGE result discards the image and ends the job, so nothing is sent for
            // that index.
            if (result == Printable.NO_SUCH_PAGE) break;
            // Copies are sent page by page: with 2 copies of 2 pages the order is page 0, page 0,
            // page 1, page 1.
            for (int c = 0; c < fCopies && !fCancelled; c++) {
                _printPage(fJobName, page);
            }
        }
    }

    private native void _printPage(String jobName, BufferedImage page);

    public void setCopies(int copies) { fCopies = copies; }

    public int getCopies() { return fCopies; }

    public String getUserName() { return System.getProperty("user.name"); }

    public void setJobName(String jobName) { fJobName = jobName; }

    public String getJobName() { return fJobName; }

    public void cancel() { fCancelled = true; }

    public boolean isCancelled() { return fCancelled; }
}
