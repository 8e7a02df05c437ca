/*
 * Draws decoded toolkit images, taking a detour through a cached premultiplied ARGB image when the
 * image's colour model has alpha. createImage records whether the colour model has alpha. Each
 * drawToBufImage variant that has a size, a source rectangle or a transform then either delegates
 * directly or fills fastImage with transparent colour. In the detour it draws the whole image into
 * fastImage at the origin with the inherited code, then draws fastImage to the real destination
 * with the caller's geometry. fastImage is created once, sized to the image on first use, and
 * reused across calls.
 */
package apple.awt;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

import sun.awt.image.ToolkitImage;
import sun.awt.image.ImageRepresentation;

public class OSXImageRepresentation extends ImageRepresentation
{

	public OSXImageRepresentation(ToolkitImage im, ColorModel cmodel, boolean forceCMhint) {
		super(im, cmodel, forceCMhint);
	}

	// cached premultiplied ARGB image used when drawing images with alpha
	BufferedImage	fastImage;
	/**
	 * Set by createImage; it stays false until an image has been created, so every draw takes the
	 * direct path before then.
	 */
	boolean			hasAlpha;


	protected
	BufferedImage createImage(ColorModel cm, WritableRaster raster,
				  boolean isRasterPremultiplied,
				  Hashtable properties)
	{
		hasAlpha = cm.hasAlpha();
		return super.createImage(cm, raster, isRasterPremultiplied, properties);
	}

    /**
     * The plain-position variant never detours, even when hasAlpha is true.
     */
    public boolean drawToBufImage(Graphics g, ToolkitImage img,
				  int x, int y,
				  Color bg,
				  ImageObserver io)
	{
		return super.drawToBufImage(g, img, x, y, bg, io);
	}
    public boolean drawToBufImage(Graphics g, ToolkitImage img,
				  int x, int y,
				  int w, int h,
				  Color bg,
				  ImageObserver io)
	{
		if (!hasAlpha) {	// fast path
			return super.drawToBufImage(g, img, x, y, w, h, bg, io);
		}

		boolean	success = true;

		// Sized from img on the first alpha draw; later calls reuse it without resizing.
		if (fastImage == null) {
			fastImage = new BufferedImage(img.getWidth()  , img.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);
		}
		Graphics2D	g2 = fastImage.createGraphics();
		g2.setColor(sClearColor);
		g2.fillRect(0,0,img.getWidth(), img.getHeight());
		// The result of this inner draw, not of the final drawImage, is what the caller receives.
		success = super.drawToBufImage(g2 , img, 0, 0, bg, io);
		g2.dispose();
		g.drawImage(fastImage, x, y, w, h, bg, io);
		return success;
    }
    public boolean drawToBufImage(Graphics g, ToolkitImage img,
				  int dx1, int dy1, int dx2, int dy2,
				  int sx1, int sy1, int sx2, int sy2,
				  Color bg,
				  ImageObserver io)
	{
		if (!hasAlpha) {	// fast path
			return super.drawToBufImage(g, img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bg, io);
		}

		boolean	success = true;

		if (fastImage == null) {
			fastImage = new BufferedImage(img.getWidth()  , img.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);
		}
		Graphics2D	g2 = fastImage.createGraphics();
		g2.setColor(sClearColor);
		g2.fillRect(0,0,img.getWidth(), img.getHeight());
		success = super.drawToBufImage(g2 , img, 0, 0, bg, io);
		g2.dispose();
		// Source coordinates index into fastImage, which holds the image at its origin, so they
		// address the same pixels as in img.
		g.drawImage(fastImage, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bg, io );
		return success;
    }
    public boolean drawToBufImage(Graphics g, ToolkitImage img, AffineTransform xform,
				  ImageObserver io)
	{
		if (!hasAlpha) {	// fast path
			return super.drawToBufImage(g, img, xform, io);
		}

		boolean	success = true;

		if (fastImage == null) {
			fastImage = new BufferedImage(img.getWidth()  , img.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);
		}
		Graphics2D	g2 = fastImage.createGraphics();
		g2.setColor(sClearColor);
		g2.fillRect(0,0,img.getWidth(), img.getHeight());
		// The background is null because the transform variant has no bg argument.
		success = super.drawToBufImage(g2 , img, 0, 0, null, io);
		g2.dispose();
		((Graphics2D)g).drawImage(fastImage, xform, io);
		return success;
    }


	/**
	 * Fully transparent black used to fill fastImage before each detour draw.
	 */
	static Color				sClearColor		    	= new Color(0, 0, 0, 0);
	static AlphaComposite		sClearComposite		= AlphaComposite.getInstance(AlphaComposite.CLEAR);
	static AlphaComposite		sCopyComposite	  	= AlphaComposite.getInstance(AlphaComposite.SRC);
}
