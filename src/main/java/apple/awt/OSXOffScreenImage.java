/*
 * Offscreen image that keeps one accelerated surface per graphics device in cachedHWSD and points
 * surfaceDataHw at the surface for the current device. initAcceleratedBackground looks up or
 * creates the surface for a configuration's device. isValidHWSD accepts surfaceDataHw only while
 * it is still the cached entry for that device. flush always swaps in an empty cache and then
 * flushes every old surface; displayChanged does the same swap, invalidating instead, only when
 * acceleration is on and a hardware surface is current, so later lookups create fresh surfaces.
 */
package apple.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

import sun.awt.DisplayChangedListener;
import sun.awt.image.AcceleratedOffScreenImage;
import sun.java2d.InvalidPipeException;
import sun.java2d.SurfaceData;
import sun.java2d.loops.CompositeType;

public class OSXOffScreenImage extends AcceleratedOffScreenImage implements DisplayChangedListener {
	private Hashtable cachedHWSD = new Hashtable();

	public OSXOffScreenImage(Component c, ColorModel cm, WritableRaster raster, boolean isRasterPremultiplied) {
		super(c, cm, raster, isRasterPremultiplied);
		((CGraphicsEnvironment)GraphicsEnvironment.getLocalGraphicsEnvironment()).addDisplayChangedListener(this);
	}

	public void displayChanged() {
		// With acceleration off, no hardware surfaces are created, so there is nothing to
		// invalidate.
		if (!AcceleratedOffScreenImage.accelerationEnabled) {
			return;
		}
		synchronized(this) {
			// The cache is discarded only while a hardware surface is current; otherwise it is
			// left as is.
			if (surfaceDataHw != null) {
				Hashtable oldHWSD = cachedHWSD;
				surfaceDataHw = null;
				cachedHWSD = new Hashtable();
				Object[] array = oldHWSD.values().toArray();
				for (int i=0; i<array.length; i++) {
					((SurfaceData)array[i]).invalidate();
				}
			}
		}
	}
	public void paletteChanged() {
		// JDK 17 marks changed contents with markDirty (setNeedsBackup is gone).
		surfaceDataSw.markDirty();
	}

	protected boolean isValidHWSD(GraphicsConfiguration gc) {
		return (surfaceDataHw != null &&
			surfaceDataHw == cachedHWSD.get(gc.getDevice()));
	}

	protected boolean operationSupported(final CompositeType comp, final Color bgColor, final boolean scale) {
		// Only source and source-over without extra alpha qualify; bgColor and scale do not affect
		// the answer.
		return (CompositeType.SrcNoEa.equals(comp) ||
				CompositeType.SrcOverNoEa.equals(comp));
	}

	protected boolean destSurfaceAccelerated(final SurfaceData destSD) {
		return ((destSD instanceof OSXOffScreenSurfaceData) ||
				(destSD instanceof CSurfaceData));
	}

	public void initAcceleratedBackground(final GraphicsConfiguration gc, final int width, final int height) {
		synchronized (this) {
		   try {
			   surfaceDataHw = (SurfaceData)cachedHWSD.get(gc.getDevice());
			   // On a cache miss the surface is sized to the whole image rather than to the width
			   // and height arguments, using the configuration's colour model and the transparency
			   // from isTransparent.
			   if (surfaceDataHw == null) {
				   // note: OSXOffScreenSurfaceData.createData takes an
					// Image, not a Component...
				   surfaceDataHw = OSXOffScreenSurfaceData.createData(getWidth(), getHeight(), ((CGraphicsConfig)gc).getColorModel(), gc, this, isTransparent());
				   // createData returns null when the device has offscreen acceleration disabled;
				   // null is not cached, so the next call tries again.
				   if (surfaceDataHw != null) {
					   cachedHWSD.put(gc.getDevice(), surfaceDataHw);
				   }
			   }
		   } catch (InvalidPipeException e) {
				// A failed pipe leaves no current hardware surface and leaves the cache unchanged.
				surfaceDataHw = null;
			}
		}
	}

	protected boolean isTransparent() {
		return false;
	}

	public synchronized void flush(){
		// Each cached entry is cast to OSXOffScreenSurfaceData when flushed.
		surfaceLossHw = true;
		surfaceDataHw = null;
		Hashtable oldHWSD = cachedHWSD;
		cachedHWSD = new Hashtable();
		Object[] array = oldHWSD.values().toArray();
		for (int i=0; i<array.length; i++) {
			((OSXOffScreenSurfaceData)array[i]).flush();
		}
		
	}

}
