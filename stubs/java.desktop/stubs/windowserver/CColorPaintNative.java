/*
 * Stand-in for the natives of apple.awt.CColorPaint: an NSColor is a Color of the stand-in server,
 * a pattern colour a TexturePaint on the image's pixels. Each starts with one reference.
 */
package stubs.windowserver;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import apple.awt.CColorPaint;

public class CColorPaintNative {
    public static long color(float r, float g, float b, float a) {
        return WindowServer.add(new Color(r, g, b, a));
    }

    /** A grey: w of white. */
    public static long color(float w, float a) {
        return WindowServer.add(new Color(w, w, w, a));
    }

    /** The image tiled from the origin; the colour keeps the image's pixels. */
    public static long pattern(CColorPaint self, long nsImage) {
        BufferedImage image = (BufferedImage) WindowServer.get(nsImage);
        return WindowServer.add(new TexturePaint(image, new Rectangle(image.getWidth(), image.getHeight())));
    }
}
