/*
 * Software-backed surface on a BufferedImage's raster, used as the accelerated surface for
 * offscreen and volatile images. The static block reads the acceleration properties. It calls
 * initHwaccel only when nohwaccel is unset, hwacceloffscreen does not disable it and no screen
 * magnifier is reported. createData checks the device's offscreen acceleration flag, makes a
 * compatible image of the requested transparency, and wraps it with createDataINIO, which hands
 * the raster's IntBuffer to native code, before setting up solid loops. getReplacement asks the
 * owning image to restore its contents.
 */
package apple.awt;

import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;

import sun.awt.image.BufImgSurfaceData;
import sun.java2d.SurfaceData;
import sun.java2d.loops.SurfaceType;

public class OSXOffScreenSurfaceData extends BufImgSurfaceData
{
	static {
		initIDs();

   		String	nohwaccel			    = java.security.AccessController.doPrivileged( new sun.security.action.GetPropertyAction("sun.java2d.nohwaccel") );
		String	hwacceloffscreenProp    = java.security.AccessController.doPrivileged( new sun.security.action.GetPropertyAction("sun.java2d.hwacceloffscreen") );
		String	hwaccelForceVramProp    = java.security.AccessController.doPrivileged( new sun.security.action.GetPropertyAction("sun.java2d.hwaccelforcevram") );
		String	hwaccelBlitProp		    = java.security.AccessController.doPrivileged( new sun.security.action.GetPropertyAction("sun.java2d.hwaccelblit") );
		String	hwaccelScaleProp	    = java.security.AccessController.doPrivileged( new sun.security.action.GetPropertyAction("sun.java2d.hwaccelscale") );

		
		// Only the exact strings false or f disable, and true or t enable; any other value,
		// including other letter case, leaves the default.
		boolean	hwacceloffscreenDisable	= hwacceloffscreenProp!=null && ( hwacceloffscreenProp.equals("false") || hwacceloffscreenProp.equals("f") );
		sForceVRAMhwaccel   			= hwaccelForceVramProp!=null && ( hwaccelForceVramProp.equals("true") || hwaccelForceVramProp.equals("t") );
		boolean	hwaccelBlitDisable 	= hwaccelBlitProp!=null && ( hwaccelBlitProp.equals("false") || hwaccelBlitProp.equals("f") );
		// Unlike the other flags, scaling counts as disabled when the property is absent.
		boolean	ddScaleDisable 			= hwaccelScaleProp==null|| hwaccelScaleProp.equals("false") || hwaccelScaleProp.equals("f");
		
		// Any non-null value of sun.java2d.nohwaccel prevents hardware setup, whatever it says.
		if ( nohwaccel==null && !hwacceloffscreenDisable )
		{			
			String presentString = java.security.AccessController.doPrivileged( new sun.security.action.GetPropertyAction( "javax.accessibility.screen_magnifier_present" ) );
			
			if ( presentString==null || !presentString.equals( "true" ) )
			{
				OSXOffScreenSurfaceData.initHwaccel();
			}
		}
	}
	
    private static void initIDs() {
    }
	
	private static void initHwaccel() {
	}
	
	/**
     * Creates a surface matching the given dimensions, or returns null
     * if offscreen acceleration is disabled for the configuration's device.
     */
    public static OSXOffScreenSurfaceData createData(int width, int height, java.awt.image.ColorModel cm, java.awt.GraphicsConfiguration graphicsConfig, java.awt.Image img, boolean transparent) {
		OSXOffScreenSurfaceData sd = null;

		boolean	accelerationEnabled = ((CGraphicsDevice)graphicsConfig.getDevice()).isOffscreenAccelerationEnabled();

		if ( !accelerationEnabled ) return null;
	
		// transparent=true gives BITMASK, never TRANSLUCENT.
		int transparency = transparent ? Transparency.BITMASK : Transparency.OPAQUE;
		BufferedImage bim =  graphicsConfig.createCompatibleImage (width, height, transparency);
		
		// The surface type follows the transparency: IntRgb when opaque, else sIntArgbDDA.
		sd = createDataINIO(bim, img, getSurfaceType(cm, transparency), transparency);

		sd.initSolidLoops();
		return sd;
    }


	private Image					fImage;
	private int						fTransparency;


	public static final SurfaceType	sIntArgbDDA     		= SurfaceType.IntArgb.deriveSubType("Integer ARGB");
		public static final String DESC_INT_ARGB_DDA = "Integer ARGB";
	protected OSXOffScreenSurfaceData(BufferedImage bImg, Image img, SurfaceType sType, int transparency) {
		super(bImg.getRaster().getDataBuffer(), bImg, sType, 1, 1);
		fImage = img;
		fTransparency = transparency;
	}

	static private boolean					sForceVRAMhwaccel;

	// JDK 17's BufImgSurfaceData has no NIO raster setup: the native side is given the buffer here.
	native void initNIORaster(java.nio.IntBuffer buffer, int width, int height);

	static OSXOffScreenSurfaceData createDataINIO(BufferedImage bImg, Image img, SurfaceType sType, int transparency) {
		OSXOffScreenSurfaceData	sd = new OSXOffScreenSurfaceData(bImg, img, sType, transparency);

		// The cast requires the compatible image's raster to be an IntegerNIORaster; any other
		// raster throws ClassCastException here.
		IntegerNIORaster inioRaster = (IntegerNIORaster) bImg.getRaster();
		sd.initNIORaster(inioRaster.getBuffer(), inioRaster.getWidth(), inioRaster.getHeight());
		return sd;
	}
    static public SurfaceType getSurfaceType(ColorModel cm, int transparency) {
		// The colour model is ignored; for example, transparency BITMASK yields sIntArgbDDA and
		// OPAQUE yields IntRgb.
		return (transparency == Transparency.OPAQUE) ? SurfaceType.IntRgb : sIntArgbDDA;
    }

    public void initSurface(int depth, int width, int height, int screen, int transparency, boolean disablePunts) {
    }

    public SurfaceData getReplacement() {
		// Only the two image types in this package are restored; any other owner, including null,
		// yields null.
		if ( fImage instanceof OSXOffScreenImage )
		{
			return ((OSXOffScreenImage)fImage).restoreContents();
		}
		else if ( fImage instanceof OSXVolatileImage )
		{
			return ((OSXVolatileImage)fImage).restoreContents();
		}
		return null;
    }

    public void restoreSurface() {
		
    }

    public void flush() {
		
    }

	public Raster getRaster() {
		// Returns a raster over the full bounds, starting at the origin.
		return super.getRaster(0,0, getBounds().width, getBounds().height);
	}
	
	public int getTransparency() {
		return fTransparency;
	}
}
