// Stand-in for the host's printer-job hook: JDK 17's sun.print.PlatformPrinterJobProxy, which
// PrinterJob.getPrinterJob() calls, hard-wires the JDK's own PostScript job. This replacement
// (patched into java.desktop, same members) asks the local graphics environment for its job when
// it is the toolkit's CGraphicsEnvironment, and makes the JDK's job otherwise.
package sun.print;

import java.awt.GraphicsEnvironment;
import java.awt.print.PrinterJob;

import apple.awt.CGraphicsEnvironment;

public class PlatformPrinterJobProxy {

    public static PrinterJob getPrinterJob() {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        if (ge instanceof CGraphicsEnvironment) {
            return ((CGraphicsEnvironment) ge).getPrinterJob();
        }
        return new PSPrinterJob();
    }
}
