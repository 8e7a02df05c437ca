/*
 * Stand-in for the natives of apple.awt.CImage: an NSImage is a BufferedImage of the stand-in
 * server, holding its own copy of the pixels; flipping it turns its rows upside down. A CGImage
 * made from a surface shares that surface's pixels.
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

    /** No image (0) has no size. */
    public static int width(CImage self, long nsImage) {
        BufferedImage image = (BufferedImage) WindowServer.get(nsImage);
        return image != null ? image.getWidth() : 0;
    }

    public static int height(CImage self, long nsImage) {
        BufferedImage image = (BufferedImage) WindowServer.get(nsImage);
        return image != null ? image.getHeight() : 0;
    }

    public static void flip(CImage self, long nsImage) {
        BufferedImage image = (BufferedImage) WindowServer.get(nsImage);
        int w = image.getWidth(), h = image.getHeight();
        int[] top = new int[w], bottom = new int[w];
        for (int y = 0; y < h / 2; y++) {
            image.getRGB(0, y, w, 1, top, 0, w);
            image.getRGB(0, h - 1 - y, w, 1, bottom, 0, w);
            image.setRGB(0, y, w, 1, bottom, 0, w);
            image.setRGB(0, h - 1 - y, w, 1, top, 0, w);
        }
    }

    /** A CGImage on the surface's own pixels, w by h; it starts with one reference. */
    public static long createCGImageRef(CImage self, SurfaceData surface, int w, int h) {
        return WindowServer.add(((BufferedImage) surface.getDestination()).getSubimage(0, 0, w, h));
    }
}
