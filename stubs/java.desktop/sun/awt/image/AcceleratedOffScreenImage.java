/*
 * Stand-in for JDK 1.4's sun.awt.image.AcceleratedOffScreenImage, which JDK 17 lacks: an offscreen
 * BufferedImage of a component that keeps a software surface of its own pixels and, where the
 * subclass can make one, an accelerated surface.
 */
package sun.awt.image;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

import sun.java2d.SurfaceData;

public abstract class AcceleratedOffScreenImage extends BufferedImage {
    public static boolean accelerationEnabled = true;

    protected Component c;
    protected SurfaceData surfaceDataSw;
    protected SurfaceData surfaceDataHw;
    protected boolean surfaceLossHw;

    public AcceleratedOffScreenImage(Component c, ColorModel cm, WritableRaster raster, boolean isRasterPremultiplied) {
        super(cm, raster, isRasterPremultiplied, null);
        this.c = c;
        surfaceDataSw = BufImgSurfaceData.createData(this);
    }

    public abstract void initAcceleratedBackground(GraphicsConfiguration gc, int width, int height);

    /** Makes the accelerated surface again and answers the surface that now holds the image. */
    public SurfaceData restoreContents() {
        GraphicsConfiguration gc = c != null ? c.getGraphicsConfiguration() : null;
        if (gc == null) {
            gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        }
        surfaceLossHw = false;
        initAcceleratedBackground(gc, getWidth(), getHeight());
        return surfaceDataHw != null ? surfaceDataHw : surfaceDataSw;
    }
}
