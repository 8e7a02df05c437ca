package apple.awt;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

import sun.awt.DisplayChangedListener;
import sun.awt.image.BufImgSurfaceData;
import sun.java2d.SurfaceData;

/** 
 * A BufferedImage used as a back buffer for a component. Its software
 * surface and contents are reinitialized whenever the display changes.
 */
public class OSXBackBuffer extends BufferedImage implements DisplayChangedListener
{

	/**
	 * Create our back buffer with our own setup method - no need to call 'create'
	 */
	public OSXBackBuffer( final Component comp, final ColorModel cm, final WritableRaster raster ){
		// The true flag marks the raster as premultiplied. No properties are attached.
		super( cm, raster, true, null );
		
		((CGraphicsEnvironment)GraphicsEnvironment.getLocalGraphicsEnvironment()).addDisplayChangedListener(this) ;
		component = comp;

		initBackground(); // initialize contents to solid black
	}



	protected	Component	component;
	protected SurfaceData surfaceData;

	/**
	 * Hook for falling back to software surfaces; does nothing here.
	 */
	protected void fallBackToSoftware() {
	}

	/**
	 * Initialize the back buffer with black and opaque values.
	 */
	public void initBackground() {
		// The surface data is rebuilt before the component check, so it matches this image even
		// when nothing is cleared.
		surfaceData = BufImgSurfaceData.createData(this);

		// Without a component there is no size to clear to, so the contents stay as they are.
		if( component==null )
			return;

		Graphics2D g2 = this.createGraphics();
		try {
			// Clears only the component's current size, which may be smaller than the image.
			g2.clearRect( 0, 0, component.getWidth(), component.getHeight() );
		}
		finally{
			g2.dispose();
		}
	}




////////////////////////////////
//
//  DisplayChangedListener

	public void displayChanged(){
		initBackground();
	}
	public void paletteChanged() { }

}
