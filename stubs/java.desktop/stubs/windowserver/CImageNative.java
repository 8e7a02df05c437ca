/* Stand-in for the natives of apple.awt.CImage: a native image holds a copy of its pixels. */
package stubs.windowserver;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import apple.awt.CImage;
import sun.java2d.SurfaceData;

public class CImageNative {
    /** A native image made from a BufferedImage's surface. */
    public static long makeNSImage(CImage self, SurfaceData bisd) {
        BufferedImage src = (BufferedImage) bisd.getDestination();
        BufferedImage copy = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = copy.createGraphics();
        g.drawImage(src, 0, 0, null);
        g.dispose();
        return WindowServer.add(copy);
    }
}
