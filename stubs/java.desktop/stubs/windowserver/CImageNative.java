/*
 * Stand-in for the natives of apple.awt.CImage: an image of the stand-in server, holding its own
 * copy of the pixels.
 */
package stubs.windowserver;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import apple.awt.CImage;
import sun.java2d.SurfaceData;

public class CImageNative {
    /** A new image with a copy of the surface's pixels; it starts with one reference. */
    public static long makeNSImage(CImage self, SurfaceData surface) {
        BufferedImage src = (BufferedImage) surface.getDestination();
        BufferedImage copy = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = copy.createGraphics();
        g.drawImage(src, 0, 0, null);
        g.dispose();
        return WindowServer.add(copy);
    }
}
