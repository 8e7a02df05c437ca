/*
 * Serves as Java2D's pixel, fill, shape and image pipes for CSurfaceData surfaces: each primitive
 * casts sg2d.surfaceData to CSurfaceData and passes this renderer along, so the surface can call
 * back into the native do... methods declared here. Shapes are copied into a GeneralPath with a
 * flag that picks fill or stroke. Image calls take one of three paths. A ToolkitImage goes through
 * its representation, which re-enters these pipes with a BufferedImage; a CImage goes to the
 * surface's NSImage or CGImageRef blit; any other image needs a primary SurfaceData.
 */
package apple.awt;

import java.awt.Color;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;

import sun.awt.image.ToolkitImage;
import sun.java2d.SunGraphics2D;
import sun.java2d.SurfaceData;
import sun.java2d.pipe.DrawImagePipe;
import sun.java2d.pipe.PixelDrawPipe;
import sun.java2d.pipe.PixelFillPipe;
import sun.java2d.pipe.ShapeDrawPipe;

/**
 * The pipes CSurfaceData hands to SunGraphics2D. Each primitive goes to the surface's draw method,
 * which sends it with the graphics state that changed to one of the native do... calls below. The
 * coordinates stay in user space: the surface sends the whole transform with the state.
 */
public class CRenderer implements PixelDrawPipe, PixelFillPipe, ShapeDrawPipe, DrawImagePipe {

    // ---------------- PixelDrawPipe ----------------

    public void drawLine(SunGraphics2D sg2d, int x1, int y1, int x2, int y2) {
        ((CSurfaceData) sg2d.surfaceData).drawLine(this, sg2d, x1, y1, x2, y2);
    }

    /**
     * Like every primitive here, this needs sg2d.surfaceData to be a CSurfaceData; the cast throws
     * ClassCastException for any other surface.
     */
    public void drawRect(SunGraphics2D sg2d, int x, int y, int width, int height) {
        ((CSurfaceData) sg2d.surfaceData).drawRect(this, sg2d, x, y, width, height);
    }

    /**
     * As in Graphics.drawRoundRect, arcWidth and arcHeight are the full width and height of the
     * corner arcs, not radii.
     */
    public void drawRoundRect(SunGraphics2D sg2d, int x, int y, int width, int height, int arcWidth, int arcHeight) {
        ((CSurfaceData) sg2d.surfaceData).drawRoundRect(this, sg2d, x, y, width, height, arcWidth, arcHeight);
    }

    public void drawOval(SunGraphics2D sg2d, int x, int y, int width, int height) {
        ((CSurfaceData) sg2d.surfaceData).drawOval(this, sg2d, x, y, width, height);
    }

    /**
     * Angles are in degrees, following Graphics.drawArc: 0 is at three o'clock and positive values
     * turn counterclockwise.
     */
    public void drawArc(SunGraphics2D sg2d, int x, int y, int width, int height, int startAngle, int arcAngle) {
        ((CSurfaceData) sg2d.surfaceData).drawArc(this, sg2d, x, y, width, height, startAngle, arcAngle);
    }

    /**
     * Only the first npoints entries of each array are used, as the Graphics contract requires.
     */
    public void drawPolyline(SunGraphics2D sg2d, int[] xpoints, int[] ypoints, int npoints) {
        ((CSurfaceData) sg2d.surfaceData).drawPolyline(this, sg2d, xpoints, ypoints, npoints);
    }

    public void drawPolygon(SunGraphics2D sg2d, int[] xpoints, int[] ypoints, int npoints) {
        ((CSurfaceData) sg2d.surfaceData).drawPolygon(this, sg2d, xpoints, ypoints, npoints);
    }

    // ---------------- PixelFillPipe ----------------

    public void fillRect(SunGraphics2D sg2d, int x, int y, int width, int height) {
        ((CSurfaceData) sg2d.surfaceData).fillRect(this, sg2d, x, y, width, height);
    }

    /**
     * Takes the same arguments as drawRoundRect but sends them to the surface's fill method
     * instead.
     */
    public void fillRoundRect(SunGraphics2D sg2d, int x, int y, int width, int height, int arcWidth, int arcHeight) {
        ((CSurfaceData) sg2d.surfaceData).fillRoundRect(this, sg2d, x, y, width, height, arcWidth, arcHeight);
    }

    /**
     * The oval fills the rectangle's inscribed ellipse; a width of 0 leaves nothing to fill.
     */
    public void fillOval(SunGraphics2D sg2d, int x, int y, int width, int height) {
        ((CSurfaceData) sg2d.surfaceData).fillOval(this, sg2d, x, y, width, height);
    }

    public void fillArc(SunGraphics2D sg2d, int x, int y, int width, int height, int startAngle, int arcAngle) {
        ((CSurfaceData) sg2d.surfaceData).fillArc(this, sg2d, x, y, width, height, startAngle, arcAngle);
    }

    /**
     * Fills the outline the points describe; unlike drawPolyline, the polygon's last point joins
     * its first.
     */
    public void fillPolygon(SunGraphics2D sg2d, int[] xpoints, int[] ypoints, int npoints) {
        ((CSurfaceData) sg2d.surfaceData).fillPolygon(this, sg2d, xpoints, ypoints, npoints);
    }

    // ---------------- ShapeDrawPipe ----------------

    public void draw(SunGraphics2D sg2d, Shape s) {
        ((CSurfaceData) sg2d.surfaceData).doShape(this, sg2d, new GeneralPath(s), false);
    }

    /**
     * fill and draw differ only in the isfill flag. Both copy the shape's geometry into a new
     * GeneralPath, so later changes to the caller's Shape do not reach the native path.
     */
    public void fill(SunGraphics2D sg2d, Shape s) {
        ((CSurfaceData) sg2d.surfaceData).doShape(this, sg2d, new GeneralPath(s), true);
    }

    // ---------------- DrawImagePipe ----------------

    public boolean copyImage(SunGraphics2D sg2d, Image img, int x, int y, Color bgColor, ImageObserver observer) {
        // A toolkit image draws itself through its representation, which comes back here with
        // the BufferedImage of its pixels.
        if (img instanceof ToolkitImage) {
            // The result is whatever the image's representation reports for this draw; this method
            // adds nothing to it.
            return ((ToolkitImage) img).getImageRep().drawToBufImage(sg2d, (ToolkitImage) img, x, y, bgColor, observer);
        }
        // Width and height are read without an observer, and the whole image is copied unscaled: a
        // 40x30 image covers (x, y) to (x+40, y+30).
        int w = img.getWidth(null);
        int h = img.getHeight(null);
        return blit(sg2d, img, false, false, 0, 0, w, h, x, y, w, h, bgColor);
    }

    /**
     * The source rectangle (sx, sy, w, h) is copied unscaled to (dx, dy). The representation is
     * given corner pairs instead: dx=10, w=5 becomes dx2=15.
     */
    public boolean copyImage(SunGraphics2D sg2d, Image img, int dx, int dy, int sx, int sy, int w, int h, Color bgColor, ImageObserver observer) {
        if (img instanceof ToolkitImage) {
            // The same w and h are added to both the source and destination corners, so the
            // representation also sees a 1:1 copy.
            return ((ToolkitImage) img).getImageRep().drawToBufImage(sg2d, (ToolkitImage) img, dx, dy, dx + w, dy + h, sx, sy, sx + w, sy + h, bgColor, observer);
        }
        return blit(sg2d, img, false, false, sx, sy, w, h, dx, dy, w, h, bgColor);
    }

    /**
     * Scales the whole image into width by height at (x, y); a 40x30 image drawn at 80x60 is
     * doubled on each axis.
     */
    public boolean scaleImage(SunGraphics2D sg2d, Image img, int x, int y, int width, int height, Color bgColor, ImageObserver observer) {
        if (img instanceof ToolkitImage) {
            return ((ToolkitImage) img).getImageRep().drawToBufImage(sg2d, (ToolkitImage) img, x, y, width, height, bgColor, observer);
        }
        // The source rectangle is the full image, taken from its own width and height without an
        // observer.
        return blit(sg2d, img, false, false, 0, 0, img.getWidth(null), img.getHeight(null), x, y, width, height, bgColor);
    }

    /**
     * The corners may come in any order. Their order picks the mirroring, and blit then gets plain
     * origins and positive sizes.
     */
    public boolean scaleImage(SunGraphics2D sg2d, Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgColor, ImageObserver observer) {
        if (img instanceof ToolkitImage) {
            return ((ToolkitImage) img).getImageRep().drawToBufImage(sg2d, (ToolkitImage) img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgColor, observer);
        }
        // Reversed source and destination edges that disagree mirror the image on that axis.
        final boolean fliph = (dx2 < dx1) != (sx2 < sx1);
        // Example: dx1=0, dx2=100, sx1=50, sx2=0. The destination runs forward and the source runs
        // backward, so fliph is true, and blit gets sx=0, sw=50, dx=0, dw=100.
        final boolean flipv = (dy2 < dy1) != (sy2 < sy1);
        return blit(sg2d, img, fliph, flipv,
                    Math.min(sx1, sx2), Math.min(sy1, sy2), Math.abs(sx2 - sx1), Math.abs(sy2 - sy1),
                    Math.min(dx1, dx2), Math.min(dy1, dy2), Math.abs(dx2 - dx1), Math.abs(dy2 - dy1), bgColor);
    }

    /**
     * sg2d.transform concatenates atfm after the current transform, so the image is drawn at (0,
     * 0) in the combined space through the normal drawImage path.
     */
    public boolean transformImage(SunGraphics2D sg2d, Image img, AffineTransform atfm, ImageObserver observer) {
        // The image transform joins the graphics transform for this one copy.
        final AffineTransform saved = sg2d.getTransform();
        sg2d.transform(atfm);
        try {
            return sg2d.drawImage(img, 0, 0, observer);
        } finally {
            // The transform is restored in finally, so later drawing is unaffected even when
            // drawImage throws.
            sg2d.setTransform(saved);
        }
    }

    public void transformImage(SunGraphics2D sg2d, BufferedImage img, BufferedImageOp op, int x, int y) {
        // filter with a null destination makes a new image for the result, while a null op draws
        // img as it is. Both paths go through copyImage with no background and no observer.
        copyImage(sg2d, op != null ? op.filter(img, null) : img, x, y, null, null);
    }

    /** Sends an image with its source and destination rectangles to the surface's blit for its kind. */
    boolean blit(SunGraphics2D sg2d, Image img, boolean fliph, boolean flipv,
                 int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh, Color bgColor) {
        // The rectangles are in image pixels and in user space; the surface sends the transform
        // with the graphics state.
        final CSurfaceData csd = (CSurfaceData) sg2d.surfaceData;
        if (img instanceof CImage) {
            final CImage cimg = (CImage) img;
            // A CImage that has been converted to a BufferedImage draws from its converted surface
            // and CGImageRef; otherwise its NSImage is sent.
            if (cimg.isConvertedToBI()) {
                csd.blitCGImageRef(this, sg2d, cimg.getConvertedSurfaceData(), cimg.getConvertedCGImageRef(), sx, sy, sw, sh, dx, dy, dw, dh, bgColor);
            } else {
                csd.blitNSImage(this, sg2d, cimg.getNSImage(), sx, sy, sw, sh, dx, dy, dw, dh, bgColor);
            }
            // The CImage path always reports the image as drawn.
            return true;
        }
        final SurfaceData imgSD = SurfaceData.getPrimarySurfaceData(img);
        // With no primary surface nothing is drawn, and false is returned to the caller.
        if (imgSD == null) {
            return false;
        }
        // Only this path passes the mirroring flags on to the surface.
        csd.blitImage(this, sg2d, imgSD, fliph, flipv, sx, sy, sw, sh, dx, dy, dw, dh, bgColor);
        return true;
    }

    // ---------------- external drawing ----------------

    public int startExternal(SunGraphics2D sg2d) {
        // Goes through the surface so that the current graphics state is sent with the call; its
        // int result is returned unchanged.
        return ((CSurfaceData) sg2d.surfaceData).startExternal(this, sg2d);
    }

    /**
     * Unlike startExternal, this goes straight to native code and sends no surface state.
     */
    native void endExternal(SunGraphics2D sg2d);

    // ---------------- natives ----------------
    // Each takes the surface, then for every piece of state a changed flag and its value: clip,
    // paint, composite rule and alpha, stroke, hints, transform; then the primitive.

    native void doDrawLine(SurfaceData sd,
                           boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                           boolean compositeChanged, int compositeRule, float compositeAlpha,
                           boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                           boolean hintsChanged, int antialiasHint, boolean transformChanged, double[] transform,
                           float x1, float y1, float x2, float y2);

    /**
     * Rectangle coordinates reach the native side as floats, while round rectangles, ovals and
     * arcs keep int coordinates.
     */
    native void doDrawRect(SurfaceData sd,
                           boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                           boolean compositeChanged, int compositeRule, float compositeAlpha,
                           boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                           boolean hintsChanged, int antialiasHint, boolean transformChanged, double[] transform,
                           float x, float y, float width, float height);

    native void doDrawRoundRect(SurfaceData sd,
                                boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                                boolean compositeChanged, int compositeRule, float compositeAlpha,
                                boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                                boolean hintsChanged, int antialiasHint, boolean transformChanged, double[] transform,
                                int x, int y, int width, int height, int arcWidth, int arcHeight);

    native void doDrawOval(SurfaceData sd,
                           boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                           boolean compositeChanged, int compositeRule, float compositeAlpha,
                           boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                           boolean hintsChanged, int antialiasHint, boolean transformChanged, double[] transform,
                           int x, int y, int width, int height);

    native void doDrawArc(SurfaceData sd,
                          boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                          boolean compositeChanged, int compositeRule, float compositeAlpha,
                          boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                          boolean hintsChanged, int antialiasHint, boolean transformChanged, double[] transform,
                          int x, int y, int width, int height, int startAngle, int arcAngle);

    /**
     * One native serves open and closed outlines; the close flag tells them apart.
     */
    native void doDrawPoly(SurfaceData sd,
                           boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                           boolean compositeChanged, int compositeRule, float compositeAlpha,
                           boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                           boolean hintsChanged, int antialiasHint, boolean transformChanged, double[] transform,
                           int[] xpoints, int[] ypoints, int npoints, boolean close);

    /**
     * Besides the state, the fill takes a separate clip rectangle as four floats after the
     * rectangle.
     */
    native void doFillRect(SurfaceData sd,
                           boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                           boolean compositeChanged, int compositeRule, float compositeAlpha,
                           boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                           boolean hintsChanged, int antialiasHint, boolean transformChanged, double[] transform,
                           float x, float y, float width, float height,
                           float clipX, float clipY, float clipWidth, float clipHeight);

    native void doFillRoundRect(SurfaceData sd,
                                boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                                boolean compositeChanged, int compositeRule, float compositeAlpha,
                                boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                                boolean hintsChanged, int antialiasHint, boolean transformChanged, double[] transform,
                                int x, int y, int width, int height, int arcWidth, int arcHeight);

    native void doFillOval(SurfaceData sd,
                           boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                           boolean compositeChanged, int compositeRule, float compositeAlpha,
                           boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                           boolean hintsChanged, int antialiasHint, boolean transformChanged, double[] transform,
                           int x, int y, int width, int height);

    native void doFillArc(SurfaceData sd,
                          boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                          boolean compositeChanged, int compositeRule, float compositeAlpha,
                          boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                          boolean hintsChanged, int antialiasHint, boolean transformChanged, double[] transform,
                          int x, int y, int width, int height, int startAngle, int arcAngle);

    native void doFillPoly(SurfaceData sd,
                           boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                           boolean compositeChanged, int compositeRule, float compositeAlpha,
                           boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                           boolean hintsChanged, int antialiasHint, boolean transformChanged, double[] transform,
                           int[] xpoints, int[] ypoints, int npoints);

    /**
     * isfill chooses between filling and stroking the path; fill passes true and draw passes
     * false.
     */
    native void doShape(SurfaceData sd,
                        boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                        boolean compositeChanged, int compositeRule, float compositeAlpha,
                        boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                        boolean hintsChanged, int antialiasHint, boolean transformChanged, double[] transform,
                        GeneralPath gp, boolean isfill);

    /**
     * Takes only a window handle and the area with its offset, so no graphics state is sent.
     */
    native void doFastCopyAreaInWindow(long cwindow, int x, int y, int w, int h, int dx, int dy);

    /**
     * Sends four hints beyond the antialias hint: text antialiasing, fractional metrics, rendering
     * and interpolation. The result is returned to the caller as a boolean.
     */
    native boolean doCopyAreaInWindow(SurfaceData sd,
                                      boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                                      boolean compositeChanged, int compositeRule, float compositeAlpha,
                                      boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                                      boolean hintsChanged, int antialiasHint, int textAntialiasHint, int fractionalMetricsHint, int renderingHint, int interpolationHint,
                                      boolean transformChanged, double[] transform,
                                      long cwindow, int x, int y, int w, int h, int dx, int dy);

    /**
     * Copies the area of the window into the surface of a destination image, given as
     * imgSurfaceData.
     */
    native boolean doCopyAreaFromWindow(SurfaceData sd,
                                        boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                                        boolean compositeChanged, int compositeRule, float compositeAlpha,
                                        boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                                        boolean hintsChanged, int antialiasHint, int textAntialiasHint, int fractionalMetricsHint, int renderingHint, int interpolationHint,
                                        boolean transformChanged, double[] transform,
                                        int x, int y, int width, int height, SurfaceData imgSurfaceData);

    /**
     * Image calls take no paint or stroke, only clip, composite, transform and hints; of the three
     * image natives, only this one has the mirroring flags.
     */
    native void doImage(SurfaceData sd,
                        boolean clipChanged, Shape clip,
                        boolean compositeChanged, int compositeRule, float compositeAlpha,
                        boolean transformChanged, double[] transform,
                        SurfaceData img,
                        boolean hintsChanged, int antialiasHint, int renderingHint, int interpolationHint,
                        boolean fliph, boolean flipv, int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh,
                        float clipX, float clipY, float clipWidth, float clipHeight);

    /**
     * Takes both the converted image's surface and its native image reference, as blit passes them
     * for a converted CImage.
     */
    native void doCGImageRef(SurfaceData sd,
                             boolean clipChanged, Shape clip,
                             boolean compositeChanged, int compositeRule, float compositeAlpha,
                             boolean transformChanged, double[] transform,
                             SurfaceData img, long imgRef,
                             boolean hintsChanged, int antialiasHint, int renderingHint, int interpolationHint,
                             int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh,
                             float clipX, float clipY, float clipWidth, float clipHeight);

    /**
     * The image is a native handle passed as a long; no SurfaceData comes with it.
     */
    native void doNSImage(SurfaceData sd,
                          boolean clipChanged, Shape clip,
                          boolean compositeChanged, int compositeRule, float compositeAlpha,
                          boolean transformChanged, double[] transform,
                          long nsImage,
                          boolean hintsChanged, int antialiasHint, int renderingHint, int interpolationHint,
                          int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh,
                          float clipX, float clipY, float clipWidth, float clipHeight);

    /**
     * The only native here that returns an int; it takes the full hint set and a clip rectangle in
     * addition to the state.
     */
    native int startExternal(SurfaceData sd,
                             boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                             boolean compositeChanged, int compositeRule, float compositeAlpha,
                             boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                             boolean hintsChanged, int antialiasHint, int textAntialiasHint, int fractionalMetricsHint, int renderingHint, int interpolationHint,
                             boolean transformChanged, double[] transform,
                             float clipX, float clipY, float clipWidth, float clipHeight);
}
