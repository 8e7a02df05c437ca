package apple.awt;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.security.AccessController;

import sun.awt.image.BufImgSurfaceData;
import sun.java2d.SunGraphics2D;
import sun.java2d.SurfaceData;
import sun.security.action.LoadLibraryAction;

/** Each instance of a CImage contains a native NSImage pointer, memory for which
 *  is owned and managed at the level of the Obj-C code.
 */
public class CImage extends Image
{

    // the NSImage
    private long fNSImage = 0;

    // the BufferedImage the NSImage was converted to
    private BufferedImage fConvertedBI = null;

    // the surface data of the converted image
    private SurfaceData fSurfaceData = null;

    // the CGImageRef created from the converted BI
    private long fConvertedCGImageRef = 0;

    static
    {
        AccessController.doPrivileged(new LoadLibraryAction("awt"));
    }

    private native int width(long nsimage);

    private native int height(long nsimage);

    private native void flip(long nsimage);

    private native long createCGImageRef(SurfaceData bisd, int w, int h);

    private native long icon(String string);

    public CImage(long nsimage)
    {
        setNSImage(nsimage);
    }

    public CImage(Image image)
    {
        if (image != null)
        {
            BufferedImage img = null;
            if (!(image instanceof BufferedImage))
            {
                // Any other Image is first loaded completely through a MediaTracker, with a
                // throwaway Canvas as observer.
                Component c = new Canvas();
                MediaTracker tracker = new MediaTracker(c);
                tracker.addImage(image, 0);
                try
                {
                    tracker.waitForAll();
                }
                catch (InterruptedException e)
                {
                    System.err.println("ImageTracker interrupted.");
                    Thread.dumpStack();
                    Thread.currentThread().interrupt();
                    // After an interrupt the object keeps fNSImage at 0.
                    return;
                }

                // Sizes are clamped to at least 1, so an unknown size of -1 or a size of 0 still
                // gives a 1x1 image.
                int w = Math.max(image.getWidth(c), 1);
                int h = Math.max(image.getHeight(c), 1);
                img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB_PRE);
                Graphics g = img.getGraphics();
                try
                {
                    g.drawImage(image, 0, 0, w, h, null);
                }
                finally
                {
                    g.dispose();
                }
            }
            else
            {
                img = (BufferedImage) image;
            }
            setNSImage(img);
        }
    }

    public CImage(String imageNameOrFilename)
    {
        long nsimage = icon(imageNameOrFilename);
        setNSImage(nsimage);
        // icon's reference is released once setNSImage has taken its own retain, so this object
        // holds exactly one retain.
        SimpleSystemAPI.release(nsimage);
    }

    private void setNSImage(BufferedImage bufImg)
    {
        long nsimage = makeNSImage(bufImg);
        setNSImage(nsimage);
        // Same ownership rule as the String constructor: this object keeps only the retain taken
        // in setNSImage.
        SimpleSystemAPI.release(nsimage);
    }

    private void setNSImage(long nsimage)
    {
        // The previous image loses the retain this object held, and the new image gains one.
        SimpleSystemAPI.release(fNSImage);
        fNSImage = nsimage;
        SimpleSystemAPI.retain(fNSImage);
    }

    public void dispose()
    {

        SimpleSystemAPI.release(fNSImage);
        // Zeroed after release, so a second dispose, such as the one in finalize, passes 0 rather
        // than the released pointer.
        fNSImage = 0;
    }

    public long getNSImage()
    {
        return fNSImage;
    }

    protected void finalize()
    {
        dispose();
    }

    /** Image APIs that C objects will use */
    public int getWidth(ImageObserver observer)
    {
        return width(fNSImage);
    }

    public int getHeight(ImageObserver observer)
    {
        return height(fNSImage);
    }

    public ImageProducer getSource()
    {
        // A CImage cannot supply pixels through a producer or be drawn into directly.
        throw new IllegalAccessError("getSource() not valid for CImage");
    }

    public Graphics getGraphics()
    {
        throw new IllegalAccessError("getGraphics() not valid for CImage");
    }

    public Object getProperty(String name, ImageObserver observer)
    {
        return Image.UndefinedProperty;
    }

    public void flush()
    {

    }

    /** Create an NSImage from a BufferedImage
     * <br>returns -- an NSImage in the form of a long
     */
    private long makeNSImage(BufferedImage bufImg)
    {
        SurfaceData bisd = BufImgSurfaceData.createData(bufImg);
        return makeNSImage(bisd);
    }

    // JDK 17's BufImgSurfaceData has no makeNSImage: the native takes the surface instead.
    private native long makeNSImage(SurfaceData bisd);

    public boolean isConvertedToBI()
    {
        return (fConvertedBI != null);
    }

    public Image getConvertedBI()
    {
        return fConvertedBI;
    }

    public void convertToBI()
    {
        if (fConvertedBI != null)
        {
            return;			//already converted
        }

        int w = width(fNSImage);
        int h = height(fNSImage);

        //create a BufferedImage
        fConvertedBI = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);

        //get a graphics context pointing to it (which will create a surface)
        SunGraphics2D sg2d = (SunGraphics2D) fConvertedBI.createGraphics();

        // flip the NSImage for the blit and flip it back afterwards
        flip(fNSImage);
        // JDK 17: a BufferedImage's surface is a BufImgSurfaceData, not a CSurfaceData; the renderer draws into it with no state.
        CSurfaceData.fCRenderer.doNSImage(sg2d.surfaceData, false, null, false, 0, 1f, false, null, fNSImage, false, -1, -1, -1, 0, 0, w, h, 0, 0, w, h, 0, 0, 0, 0);
        flip(fNSImage);
        sg2d.dispose();		            //destroy the context - doesn't destroy the SD
    }

    public SurfaceData getConvertedSurfaceData()
    {
        // convertToBI must have run first, otherwise fConvertedBI is null.
        if (fSurfaceData == null)
        {
            fSurfaceData = BufImgSurfaceData.createData(fConvertedBI);
        }

        return fSurfaceData;
    }

    public long getConvertedCGImageRef()
    {
        if (fConvertedCGImageRef == 0)
        {
            int w = width(fNSImage);
            int h = height(fNSImage);

            // Requires convertToBI first. w and h come from the NSImage and match the size of the
            // converted image.
            SunGraphics2D sg2d = (SunGraphics2D) fConvertedBI.createGraphics();
            // Created once and cached. Later calls return the same reference.
            fConvertedCGImageRef = createCGImageRef(sg2d.surfaceData, w, h);
            sg2d.dispose();		            //destroy the context - doesn't destroy the SD
        }

        return fConvertedCGImageRef;
    }

}
