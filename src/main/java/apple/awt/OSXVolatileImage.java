/*
 * Volatile image that keeps its own hardware, software and current surface fields and loss flags,
 * and plugs them into the platform's surface manager through the inner Manager. Manager asks
 * initAcceleratedBackground for the hardware surface and prefers the image's surfaceData and
 * imageCaps over its own defaults. It also reports surfaceLoss as lost contents. validate clears
 * surfaceLoss first; when the flag was set but the base validation succeeds, it reinitializes
 * contents and reports IMAGE_RESTORED. displayChanged, paletteChanged and flush set surfaceLoss,
 * and the first and last also drop the hardware surface.
 */
package apple.awt;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.ImageCapabilities;
import java.awt.Transparency;
import java.awt.image.ColorModel;
import java.awt.image.VolatileImage;

import sun.awt.DisplayChangedListener;
import sun.awt.image.SunVolatileImage;
import sun.awt.image.VolatileSurfaceManager;
import sun.java2d.InvalidPipeException;
import sun.java2d.SurfaceData;

public class OSXVolatileImage extends SunVolatileImage implements DisplayChangedListener {

  // JDK 17's SunVolatileImage keeps its surfaces in a VolatileSurfaceManager. This image keeps
  // them under their old names, and the manager made by createSurfaceManager runs the image's own
  // hooks on them.
  static boolean accelerationEnabled = true;
  SurfaceData surfaceData, surfaceDataHw, surfaceDataSw;
  boolean surfaceLoss, surfaceLossHw;
  ImageCapabilities imageCaps;

  private class Manager extends VolatileSurfaceManager {
    Manager(Object context) {
      super(OSXVolatileImage.this, context);
    }
    protected boolean isAccelerationEnabled() {
      return accelerationEnabled;
    }
    protected SurfaceData initAcceleratedSurface() {
      // initAcceleratedBackground leaves surfaceDataHw null when acceleration fails, so the
      // manager receives null then.
      initAcceleratedBackground();
      return surfaceDataHw;
    }
    protected void restoreAcceleratedSurface() {
      restoreSurfaceDataHw();
    }
    public SurfaceData getPrimarySurfaceData() {
      return surfaceData != null ? surfaceData : super.getPrimarySurfaceData();
    }
    public ImageCapabilities getCapabilities(GraphicsConfiguration gc) {
      return imageCaps != null ? imageCaps : super.getCapabilities(gc);
    }
    SurfaceData backupSurface() {
      return getBackupSurface();
    }
    // The image's own loss flag (display changes, replacements, flush) counts as a lost surface.
    public boolean contentsLost() {
      return surfaceLoss || super.contentsLost();
    }
    public int validate(GraphicsConfiguration gc) {
      // The flag is read and cleared before the base validation, so a loss raised during that
      // validation is kept for the next call.
      boolean lost = surfaceLoss;
      surfaceLoss = false;
      int code = super.validate(gc);
      // Example: displayChanged sets surfaceLoss; the next validate gets IMAGE_OK from the base,
      // reinitializes contents and returns IMAGE_RESTORED instead.
      if (lost && code == VolatileImage.IMAGE_OK) {
        initContents();
        code = VolatileImage.IMAGE_RESTORED;
      }
      return code;
    }
  }

  protected VolatileSurfaceManager createSurfaceManager(Object context, ImageCapabilities caps) {
    return new Manager(context);
  }

  SurfaceData getSurfaceDataSw() {
    if (surfaceDataSw == null) {
      // Taken from the manager's backup surface once and kept until displayChanged clears it.
      surfaceDataSw = ((Manager) volSurfaceManager).backupSurface();
    }
    return surfaceDataSw;
  }

  void initContents() {
    volSurfaceManager.initContents();
  }

  // Accelerated while the image draws on its hardware surface.
  class DefaultImageCapabilities extends ImageCapabilities {
    DefaultImageCapabilities(OSXVolatileImage image) {
      super(false);
    }
    public boolean isAccelerated() {
      return surfaceDataHw != null && surfaceData == surfaceDataHw;
    }
  }

  /*
   * Acceleration is disabled for this class if the java2d properties
   * sun.java2d.noddraw or sun.java2d.ddoffscreen=false are set.
   */
    static {
      String noddraw =
        java.security.AccessController.doPrivileged(
                                                             new sun.security.action.GetPropertyAction("sun.java2d.noddraw"));
      String ddoffscreenProp =
        java.security.AccessController.doPrivileged(
                                                             new sun.security.action.GetPropertyAction("sun.java2d.ddoffscreen"));
      // Only the exact strings false or f disable through ddoffscreen, while noddraw disables for
      // any value.
      boolean ddoffscreenDisable = ddoffscreenProp!=null && (ddoffscreenProp.equals("false") || ddoffscreenProp.equals("f"));
    
      if (noddraw != null || ddoffscreenDisable) {
        accelerationEnabled = false;
      }
    }

  private void initialize() {
    ((CGraphicsEnvironment)GraphicsEnvironment.getLocalGraphicsEnvironment()).addDisplayChangedListener(this) ;
  }

  public OSXVolatileImage(Component c, int width, int height) {
    super(c, width, height);
    initialize();
  }

  public OSXVolatileImage(Component c, int width, int height, Object context) {
    super(c, width, height, context);
    initialize();
  }

  
  public OSXVolatileImage(GraphicsConfiguration graphicsConfig, int width, int height) {
    super(graphicsConfig, width, height, Transparency.OPAQUE, null);
    initialize();
  }

  protected OSXOffScreenSurfaceData createHWData() {
    ColorModel cm = getDeviceColorModel();
	// Always asks for an opaque surface, so createData picks IntRgb.
	return OSXOffScreenSurfaceData.createData(getWidth(), getHeight(), cm, getGraphicsConfig(), this, false);
  }

  public void initAcceleratedBackground() {
    try {
      surfaceDataHw = createHWData();

      // On success the hardware surface becomes current and its contents are initialized; null
      // means acceleration is disabled for the device.
      if (surfaceDataHw != null) {
        surfaceData = surfaceDataHw;
        initContents();
        return;
      }
    }
    catch (InvalidPipeException e) {
      // acceleration failed
      surfaceDataHw = null;
    }
    // fall back to software
    surfaceData = getSurfaceDataSw();
  }


  public SurfaceData restoreContents() {
    // Loss flags are set only with acceleration on; either way the manager restores and returns
    // the surface.
    if (accelerationEnabled) {
      // mark both surfaces as lost so they get recreated
      surfaceLossHw = true;
      surfaceLoss = true;
    }
    return volSurfaceManager.restoreContents();
  }
  
  protected ColorModel getDeviceColorModel() {
    // Prefers the component's current configuration over the one stored in the image.
    if (comp != null) {
      CGraphicsConfig gc = (CGraphicsConfig)
        comp.getGraphicsConfiguration();
      return gc.getColorModel();
    }
    return ((CGraphicsConfig)getGraphicsConfig()).getColorModel();
  }

  protected void restoreSurfaceDataHw() {
    ((OSXOffScreenSurfaceData)surfaceDataHw).restoreSurface();
  }

  public void displayChanged() {
    if( !accelerationEnabled ) {
      return;
    }
    surfaceLoss = true;
    surfaceLossHw = true;
    // Only a current hardware surface is replaced; the flags are set regardless.
    if (surfaceDataHw != null) {
      // first recreate the contents in the software surfaceData
      surfaceDataSw = null;
      // Clearing surfaceDataSw first makes getSurfaceDataSw fetch the backup surface anew from the
      // manager.
      surfaceData = getSurfaceDataSw();
      // then invalidate the accelerated surfaceData
      SurfaceData oldData = surfaceDataHw;
      surfaceDataHw = null;
      // Invalidated only after the switch, so surfaceData has already moved to the software
      // surface.
      oldData.invalidate();
      // keep graphicsConfig in sync with the component's current configuration
      if (comp != null) {
        updateGraphicsConfig();
      }
    }
  }
  public void paletteChanged() {
    // A palette change only flags the loss; no surface is dropped.
    surfaceLoss = true;
  }

  private class HWACImageCaps extends DefaultImageCapabilities {
    private HWACImageCaps() {
      super(OSXVolatileImage.this);
    }
    public boolean isTrueVolatile() {
      // True-volatile exactly when drawing currently targets the hardware surface.
      return isAccelerated();
    }
  }

  public ImageCapabilities getCapabilities() {

    // HWACImageCaps is installed once, and Manager.getCapabilities returns it whenever imageCaps
    // is set.
    if (accelerationEnabled && !(imageCaps instanceof HWACImageCaps)) {
      imageCaps = new HWACImageCaps();
    }
    return super.getCapabilities();
  }
  
  public void flush(){
    surfaceLoss = true;
    SurfaceData oldSD = surfaceDataHw;
    // The field is cleared before flushing, so surfaceDataHw no longer refers to the flushed
    // surface.
    surfaceDataHw = null;
    if (oldSD != null) {
      oldSD.flush();
    }
    
  }
  public String toString() {
    return super.toString()+" surfaceDataHw="+surfaceDataHw+" surfaceData="+surfaceData;
  }
  
}
