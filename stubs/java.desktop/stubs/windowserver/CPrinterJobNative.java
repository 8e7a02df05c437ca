/*
 * Stand-in for the natives of apple.awt.CPrinterJob: the system printer, which keeps the pages, and
 * its print and page-setup dialogs, which the stand-in user answers.
 */
package stubs.windowserver;

import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;

import apple.awt.CPrinterJob;

public class CPrinterJobNative {
    /** The modal print dialog for the job; true if the person prints. */
    public static boolean _printDialog(CPrinterJob self, String jobName, int copies) {
        return User.answerDialog();
    }

    /** The modal page-setup dialog; true if the person accepts the page. */
    public static boolean _pageDialog(CPrinterJob self, PageFormat page) {
        return User.answerDialog();
    }

    public static void _printPage(CPrinterJob self, String jobName, BufferedImage page) {
        Printer.print(jobName, page);
    }
}
