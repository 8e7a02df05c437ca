/*
 * Supplies the platform graphics environment. Loading the awt native library happens once in the
 * static block; the screen count comes from native code, and each screen number becomes a
 * CGraphicsDevice. The environment also builds printer jobs and Graphics2D objects for buffered
 * images. On a display change, every CGraphicsDevice in the screen array from resetDisplays clears
 * its cached configurations and notifies its own listeners before the environment's listeners are
 * told. Font family and face names pass through unchanged.
 */
package apple.awt;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.security.AccessController;

import sun.awt.DisplayChangedListener;
import sun.awt.FontProperties;
import sun.awt.SunDisplayChanger;
import sun.awt.font.NativeFontWrapper;
import sun.awt.image.BufImgSurfaceData;
import sun.java2d.SunGraphics2D;
import sun.java2d.SunGraphicsEnvironment;
import sun.java2d.SurfaceData;
import sun.security.action.LoadLibraryAction;

public class CGraphicsEnvironment extends SunGraphicsEnvironment implements DisplayChangedListener
{

    SunDisplayChanger displayChanger = new SunDisplayChanger();
    Font sDefaultFont;

    private SunDisplayChanger topLevels = new SunDisplayChanger();

    static
    {
        AccessController.doPrivileged(new LoadLibraryAction("awt"));
    }

    protected native int getNumScreens();

    // SunGraphicsEnvironment (JDK 17): the screens are this machine's own.
    public boolean isDisplayLocal()
    {
        return true;
    }

    /**
     * Synchronized like resetDisplays; the first entry of the device array is the default screen.
     */
    public synchronized GraphicsDevice getDefaultScreenDevice()
    {
        return (getScreenDevices())[0];
    }

    public void displayChanged()
    {
        GraphicsDevice[] oldgds = resetDisplays();
        // Devices of other classes in the array are skipped by the instanceof test, so only
        // CGraphicsDevice instances are reset.
        for (int s = 0; s < oldgds.length; s++)
        {
            if (oldgds[s] instanceof CGraphicsDevice)
            {
                ((CGraphicsDevice) oldgds[s]).displayChanged();
            }
        }
        // Runs after every device has dropped its configurations, so a listener that asks a device
        // for one here gets a newly built CGraphicsConfig.
        displayChanger.notifyListeners();
    }

    public void paletteChanged()
    {
        displayChanger.notifyPaletteChanged();
    }

    public synchronized GraphicsDevice[] resetDisplays()
    {
        return screens;
    }

    public void addDisplayChangedListener(DisplayChangedListener client)
    {
        displayChanger.add(client);
    }

    public void removeDisplayChangedListener(DisplayChangedListener client)
    {
        displayChanger.remove(client);
    }

    protected String getPlatformFontPath(boolean noType1Font)
    {
        return NativeFontWrapper.getFontPath(noType1Font);
    }

    protected GraphicsDevice makeScreenDevice(int screennum)
    {
        return new CGraphicsDevice(screennum);
    }

    public PrinterJob getPrinterJob()
    {
        // With a security manager present, checkPrintJobAccess throws SecurityException before any
        // CPrinterJob is made.
        SecurityManager security = System.getSecurityManager();
        if (security != null)
        {
            security.checkPrintJobAccess();
        }
        return new CPrinterJob();
    }

    public String mapFamilyName(String fam, int style)
    {
        return fam;
    }

    public String mapFontName(String fontName, int style)
    {
        return fontName;
    }

    public FontProperties getFontProperties()
    {
        Thread.dumpStack();
        return null;
    }

    protected FontProperties createFontProperties()
    {
        return new CFontProperties();
    }

    public Graphics2D createGraphics(BufferedImage image)
    {
        if (image == null)
        {
            throw new NullPointerException("BufferedImage cannot be null");
        }

        final SurfaceData sd = BufImgSurfaceData.createData(image);
        // The default font is built on first use and shared by every later graphics context this
        // environment creates.
        if (sDefaultFont == null)
        {
            sDefaultFont = new Font("Lucida Grande", Font.PLAIN, 13);
        }
        return new SunGraphics2D(sd, Color.black, Color.white, sDefaultFont);
    }

}
