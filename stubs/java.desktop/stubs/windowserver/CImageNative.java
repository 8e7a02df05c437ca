/*
 * Stand-in for the natives of apple.awt.CImage: an NSImage is a BufferedImage of the stand-in
 * server, holding its own copy of the pixels.
 */
package stubs.windowserver;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import apple.awt.CImage;
import sun.java2d.SurfaceData;

public class CImageNative {
    /** The image in the file, or 0 (no image) when there is none to read. */
    public static long icon(CImage self, String filename) {
        try {
            BufferedImage image = ImageIO.read(new File(filename));
            return image != null ? WindowServer.add(image) : 0;
        } catch (IOException e) {
            return 0;
        }
    }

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
