package apple.awt;

import java.awt.AWTException;
import java.awt.BufferCapabilities;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.ImageCapabilities;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.VolatileImage;
import java.awt.image.WritableRaster;
import java.security.AccessController;

import sun.security.action.LoadLibraryAction;

/**
 * Configuration for one CGraphicsDevice. All instances share the two static color models, so every
 * compatible image uses the same pixel layout.
 */
public class CGraphicsConfig extends GraphicsConfiguration
{

    static ColorModel sDefaultColorModelWithAlpha;
    static ColorModel sDefaultColorModelNoAlpha;

    BufferCapabilities bufferCaps;
    ImageCapabilities imageCaps, imageCapsAccel;
    CGraphicsDevice device;

    static
    {
        // The native library must be loaded before getIDString or getBoundsForDisplay is called.
        AccessController.doPrivileged(new LoadLibraryAction("awt"));
        // 32-bit ARGB packed in an int: alpha in the top byte, then red, green and blue. For
        // example, 0x80FF0000 is red at about half alpha.
        sDefaultColorModelWithAlpha = (new DirectColorModel(32, 0xFF0000, 0xFF00, 0xFF, 0xFF000000));
        // 24-bit RGB with the same red, green and blue masks as the alpha model, and an alpha mask
        // of 0, so every pixel is opaque.
        sDefaultColorModelNoAlpha = (new DirectColorModel(24, 0xFF0000, 0xFF00, 0xFF, 0));
    }

    public CGraphicsConfig(CGraphicsDevice device)
    {
        this.device = device;
    }

    /**
     * @see GraphicsConfiguration#getDevice
     */
    public GraphicsDevice getDevice()
    {
        return device;
    }

    /*
     * Return a BufferedImage with a data layout and color model
     * compatible with this GraphicsConfiguration.  This method has
     * nothing to do with memory-mapping
     * a device-dependent image.  The returned BufferedImage has
     * the same properties as a BufferedImage created with one of the
     * BufferedImage constructors with the same ColorModel and Raster objects.
     * @param width width of returned image in pixels
     * @param height height of returned image in pixels
     * @see #createCompatibleImage(int, int, int)
     * @see java.awt.image.DirectColorModel
     * @see java.awt.image.Raster
     * @see java.awt.image.BufferedImage
     */
    public BufferedImage createCompatibleImage(int width, int height)
    {
        return createCompatibleImage(width, height, Transparency.TRANSLUCENT);
    }

    public VolatileImage createCompatibleVolatileImage(int width, int height)
    {
        return new OSXVolatileImage(this, width, height);
    }

    // JDK 17 routes the caps and transparency forms here; as JDK 1.4's caps form did, they make
    // the image through (width, height) and refuse acceleration it cannot give.
    public VolatileImage createCompatibleVolatileImage(int width, int height, ImageCapabilities caps, int transparency) throws AWTException
    {
        VolatileImage vi = createCompatibleVolatileImage(width, height);
        if (caps != null && caps.isAccelerated() && !vi.getCapabilities().isAccelerated())
            throw new AWTException("Supplied image capabilities could not be met by this graphics configuration.");
        return vi;
    }

    public BufferedImage createCompatibleImage(int width, int height, int transparency)
    {
        // The cast holds because getColorModel only returns the two DirectColorModel instances.
        // Their masks give the raster its band layout.
        DirectColorModel cm = (DirectColorModel) getColorModel(transparency);
        WritableRaster raster = IntegerNIORaster.createNIORaster(width, height, cm.getMasks(), null);

        // Both shared models were built without premultiplied alpha, so this passes false.
        return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
    }

    /*
     * Return a ColorModel object that supports translucent pixels.
     * @see java.awt.image.DirectColorModel
     * @see java.awt.Transparency
     */
    public ColorModel getColorModel()
    {
        return getColorModel(Transparency.TRANSLUCENT);
    }

    /*
     * Return a ColorModel object that supports the specified transparency.
     * @param transparency either OPAQUE, TRANSLUCENT, or BITMASK
     * @see java.awt.image.DirectColorModel
     * @see java.awt.Transparency
     */
    public ColorModel getColorModel(int transparency)
    {
        if (transparency == Transparency.OPAQUE)
        {
            return sDefaultColorModelNoAlpha;
        }
        else if (transparency == Transparency.TRANSLUCENT)
        {
            return sDefaultColorModelWithAlpha;
        }
        else
        {
            // BITMASK and any unrecognised value get the alpha model, because a full alpha channel
            // also covers on/off transparency.
            return sDefaultColorModelWithAlpha;
        }
    }

    /*
     * Return the default AffineTransform for this configuration.
     * In this environment, it is the Identity transform.
     */
    public AffineTransform getDefaultTransform()
    {
        // A new instance on each call, so a caller that changes it cannot affect anyone else.
        return new AffineTransform();
    }

    /*
     * Return the normalizing transform for this configuration.
     * In this environment, it is the Identity transform.
     */
    public AffineTransform getNormalizingTransform()
    {
        return new AffineTransform();
    }

    /**
     * Returns the bounds of the GraphicsDevice.
     */
    public Rectangle getBounds()
    {
        // Asked of the native side on every call and not cached, so the result follows display
        // changes.
        return getBoundsForDisplay();
    }

    native String getIDString();

    private native Rectangle getBoundsForDisplay();

    // **********************************************************
    // ************************ BUFFERING ***********************
    // **********************************************************

    public BufferCapabilities getBufferCapabilities()
    {
        if (bufferCaps == null)
        {
            // Built once: the front buffer uses the unaccelerated caps, the back buffer the
            // accelerated ones, and the flip contents are null.
            bufferCaps = new BufferCapabilities(getImageCapabilities(), getImageCapabilities(true), null);
        }

        return bufferCaps;
    }

    public ImageCapabilities getImageCapabilities()
    {
        return getImageCapabilities(false);
    }

    // lazily creates and caches one capabilities object per acceleration flag
    public ImageCapabilities getImageCapabilities(boolean accelerated)
    {
        if (!accelerated)
        {
            if (imageCaps == null)
            {
                imageCaps = new ImageCapabilities(accelerated);
            }

            return imageCaps;
        }
        else
        {
            if (imageCapsAccel == null)
            {
                imageCapsAccel = new ImageCapabilities(accelerated);
            }

            return imageCapsAccel;
        }
    }
}
