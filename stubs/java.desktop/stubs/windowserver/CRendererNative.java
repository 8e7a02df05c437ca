/*
 * Stand-in for the natives of apple.awt.CRenderer: each primitive comes with the drawing state
 * that changed (see CSurfaceDataNative.State) and is drawn with Java2D into the window's pixels
 * through the surface's graphics context. Coordinates are in user space; copies are in device
 * space, the view's. An outside renderer is handed the context set up with that state, for
 * CoreGraphicsAPI calls.
 */
package stubs.windowserver;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import apple.awt.CRenderer;
import apple.awt.CSurfaceData;
import sun.awt.SunHints;
import sun.java2d.SunGraphics2D;
import sun.java2d.SurfaceData;
import stubs.windowserver.CSurfaceDataNative.State;

public class CRendererNative {

    /** The surface's state after what a primitive sent (clip, paint, composite, stroke, hints, transform). */
    static State state(SurfaceData sd, boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                       boolean compositeChanged, int compositeRule, float compositeAlpha,
                       boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                       int antialiasHint, boolean transformChanged, double[] transform) {
        return CSurfaceDataNative.state(sd).clip(clipChanged, clip).paint(paintChanged, paint)
                .composite(compositeChanged, compositeRule, compositeAlpha)
                .stroke(strokeChanged, lineWidth, lineJoin, endCap, miterLimit, dashArray, dashPhase)
                .hint(SunHints.INTKEY_ANTIALIASING, antialiasHint).transform(transformChanged, transform);
    }

    static void draw(State s, Shape shape, boolean fill) {
        Graphics2D g = s.graphics();
        if (g == null) return;
        if (fill) g.fill(shape); else g.draw(shape);
        g.dispose();
    }

    public static void doDrawLine(CRenderer self, SurfaceData sd,
                                  boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                                  boolean compositeChanged, int compositeRule, float compositeAlpha,
                                  boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                                  boolean hintsChanged, int antialiasHint, boolean transformChanged, double[] transform,
                                  float x1, float y1, float x2, float y2) {
        draw(state(sd, clipChanged, clip, paintChanged, paint, compositeChanged, compositeRule, compositeAlpha, strokeChanged, lineWidth, lineJoin, endCap, miterLimit, dashArray, dashPhase, antialiasHint, transformChanged, transform),
             new Line2D.Float(x1, y1, x2, y2), false);
    }

    public static void doDrawRect(CRenderer self, SurfaceData sd,
                                  boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                                  boolean compositeChanged, int compositeRule, float compositeAlpha,
                                  boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                                  boolean hintsChanged, int antialiasHint, boolean transformChanged, double[] transform,
                                  float x, float y, float width, float height) {
        draw(state(sd, clipChanged, clip, paintChanged, paint, compositeChanged, compositeRule, compositeAlpha, strokeChanged, lineWidth, lineJoin, endCap, miterLimit, dashArray, dashPhase, antialiasHint, transformChanged, transform),
             new Rectangle2D.Float(x, y, width, height), false);
    }

    public static void doDrawRoundRect(CRenderer self, SurfaceData sd,
                                       boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                                       boolean compositeChanged, int compositeRule, float compositeAlpha,
                                       boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                                       boolean hintsChanged, int antialiasHint, boolean transformChanged, double[] transform,
                                       int x, int y, int width, int height, int arcWidth, int arcHeight) {
        draw(state(sd, clipChanged, clip, paintChanged, paint, compositeChanged, compositeRule, compositeAlpha, strokeChanged, lineWidth, lineJoin, endCap, miterLimit, dashArray, dashPhase, antialiasHint, transformChanged, transform),
             new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight), false);
    }

    public static void doDrawOval(CRenderer self, SurfaceData sd,
                                  boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                                  boolean compositeChanged, int compositeRule, float compositeAlpha,
                                  boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                                  boolean hintsChanged, int antialiasHint, boolean transformChanged, double[] transform,
                                  int x, int y, int width, int height) {
        draw(state(sd, clipChanged, clip, paintChanged, paint, compositeChanged, compositeRule, compositeAlpha, strokeChanged, lineWidth, lineJoin, endCap, miterLimit, dashArray, dashPhase, antialiasHint, transformChanged, transform),
             new Ellipse2D.Float(x, y, width, height), false);
    }

    public static void doDrawArc(CRenderer self, SurfaceData sd,
                                 boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                                 boolean compositeChanged, int compositeRule, float compositeAlpha,
                                 boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                                 boolean hintsChanged, int antialiasHint, boolean transformChanged, double[] transform,
                                 int x, int y, int width, int height, int startAngle, int arcAngle) {
        draw(state(sd, clipChanged, clip, paintChanged, paint, compositeChanged, compositeRule, compositeAlpha, strokeChanged, lineWidth, lineJoin, endCap, miterLimit, dashArray, dashPhase, antialiasHint, transformChanged, transform),
             new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.OPEN), false);
    }

    public static void doDrawPoly(CRenderer self, SurfaceData sd,
                                  boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                                  boolean compositeChanged, int compositeRule, float compositeAlpha,
                                  boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                                  boolean hintsChanged, int antialiasHint, boolean transformChanged, double[] transform,
                                  int[] xpoints, int[] ypoints, int npoints, boolean close) {
        Path2D.Float path = polyline(xpoints, ypoints, npoints);
        if (close && npoints > 0) path.closePath();
        draw(state(sd, clipChanged, clip, paintChanged, paint, compositeChanged, compositeRule, compositeAlpha, strokeChanged, lineWidth, lineJoin, endCap, miterLimit, dashArray, dashPhase, antialiasHint, transformChanged, transform),
             path, false);
    }

    /** The open line through the first npoints points. */
    static Path2D.Float polyline(int[] xpoints, int[] ypoints, int npoints) {
        Path2D.Float path = new Path2D.Float();
        for (int i = 0; i < npoints; i++) {
            if (i == 0) path.moveTo(xpoints[i], ypoints[i]); else path.lineTo(xpoints[i], ypoints[i]);
        }
        return path;
    }

    /** A rectangular clip comes as clipX, clipY, clipWidth, clipHeight with no shape. */
    public static void doFillRect(CRenderer self, SurfaceData sd,
                                  boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                                  boolean compositeChanged, int compositeRule, float compositeAlpha,
                                  boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                                  boolean hintsChanged, int antialiasHint, boolean transformChanged, double[] transform,
                                  float x, float y, float width, float height,
                                  float clipX, float clipY, float clipWidth, float clipHeight) {
        Shape c = clip != null ? clip : new Rectangle2D.Float(clipX, clipY, clipWidth, clipHeight);
        draw(state(sd, clipChanged, c, paintChanged, paint, compositeChanged, compositeRule, compositeAlpha, strokeChanged, lineWidth, lineJoin, endCap, miterLimit, dashArray, dashPhase, antialiasHint, transformChanged, transform),
             new Rectangle2D.Float(x, y, width, height), true);
    }

    public static void doFillRoundRect(CRenderer self, SurfaceData sd,
                                       boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                                       boolean compositeChanged, int compositeRule, float compositeAlpha,
                                       boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                                       boolean hintsChanged, int antialiasHint, boolean transformChanged, double[] transform,
                                       int x, int y, int width, int height, int arcWidth, int arcHeight) {
        draw(state(sd, clipChanged, clip, paintChanged, paint, compositeChanged, compositeRule, compositeAlpha, strokeChanged, lineWidth, lineJoin, endCap, miterLimit, dashArray, dashPhase, antialiasHint, transformChanged, transform),
             new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight), true);
    }

    public static void doFillOval(CRenderer self, SurfaceData sd,
                                  boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                                  boolean compositeChanged, int compositeRule, float compositeAlpha,
                                  boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                                  boolean hintsChanged, int antialiasHint, boolean transformChanged, double[] transform,
                                  int x, int y, int width, int height) {
        draw(state(sd, clipChanged, clip, paintChanged, paint, compositeChanged, compositeRule, compositeAlpha, strokeChanged, lineWidth, lineJoin, endCap, miterLimit, dashArray, dashPhase, antialiasHint, transformChanged, transform),
             new Ellipse2D.Float(x, y, width, height), true);
    }

    public static void doFillArc(CRenderer self, SurfaceData sd,
                                 boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                                 boolean compositeChanged, int compositeRule, float compositeAlpha,
                                 boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                                 boolean hintsChanged, int antialiasHint, boolean transformChanged, double[] transform,
                                 int x, int y, int width, int height, int startAngle, int arcAngle) {
        draw(state(sd, clipChanged, clip, paintChanged, paint, compositeChanged, compositeRule, compositeAlpha, strokeChanged, lineWidth, lineJoin, endCap, miterLimit, dashArray, dashPhase, antialiasHint, transformChanged, transform),
             new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.PIE), true);
    }

    public static void doFillPoly(CRenderer self, SurfaceData sd,
                                  boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                                  boolean compositeChanged, int compositeRule, float compositeAlpha,
                                  boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                                  boolean hintsChanged, int antialiasHint, boolean transformChanged, double[] transform,
                                  int[] xpoints, int[] ypoints, int npoints) {
        draw(state(sd, clipChanged, clip, paintChanged, paint, compositeChanged, compositeRule, compositeAlpha, strokeChanged, lineWidth, lineJoin, endCap, miterLimit, dashArray, dashPhase, antialiasHint, transformChanged, transform),
             new Polygon(xpoints, ypoints, npoints), true);
    }

    public static void doShape(CRenderer self, SurfaceData sd,
                               boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                               boolean compositeChanged, int compositeRule, float compositeAlpha,
                               boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                               boolean hintsChanged, int antialiasHint, boolean transformChanged, double[] transform,
                               GeneralPath gp, boolean isfill) {
        draw(state(sd, clipChanged, clip, paintChanged, paint, compositeChanged, compositeRule, compositeAlpha, strokeChanged, lineWidth, lineJoin, endCap, miterLimit, dashArray, dashPhase, antialiasHint, transformChanged, transform),
             gp, isfill);
    }

    // ---------------------------------------------------------------- copies (device space)

    /** A copy of a part of an image, cut to the image. */
    static BufferedImage part(BufferedImage img, Rectangle r) {
        Rectangle in = r.intersection(new Rectangle(img.getWidth(), img.getHeight()));
        BufferedImage part = View.newImage(r.width, r.height);
        if (!in.isEmpty()) {
            part.setRGB(in.x - r.x, in.y - r.y, in.width, in.height, img.getRGB(in.x, in.y, in.width, in.height, null, 0, in.width), 0, in.width);
        }
        return part;
    }

    /** Copies a part of a view dx, dy further, within the clip given. */
    static void copy(View view, Shape clip, int x, int y, int w, int h, int dx, int dy) {
        Point p = view.locationInWindow();
        BufferedImage moved = part(view.window().image, new Rectangle(p.x + x, p.y + y, w, h));
        Graphics2D g = GraphicsContext.of(view, "context").graphics();
        if (g == null) return;
        if (clip != null) g.clip(clip);
        g.setComposite(AlphaComposite.Src);
        g.drawImage(moved, x + dx, y + dy, null);
        g.dispose();
    }

    /** The window's own coordinates: its content view's. */
    public static void doFastCopyAreaInWindow(CRenderer self, long cwindow, int x, int y, int w, int h, int dx, int dy) {
        copy(View.parentView(cwindow), null, x, y, w, h, dx, dy);
    }

    public static boolean doCopyAreaInWindow(CRenderer self, SurfaceData sd,
                                             boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                                             boolean compositeChanged, int compositeRule, float compositeAlpha,
                                             boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                                             boolean hintsChanged, int antialiasHint, int textAntialiasHint, int fractionalMetricsHint, int renderingHint, int interpolationHint,
                                             boolean transformChanged, double[] transform,
                                             long cwindow, int x, int y, int w, int h, int dx, int dy) {
        State s = state(sd, clipChanged, clip, paintChanged, paint, compositeChanged, compositeRule, compositeAlpha, strokeChanged, lineWidth, lineJoin, endCap, miterLimit, dashArray, dashPhase, antialiasHint, transformChanged, transform);
        GraphicsContext gc = GraphicsContext.get(s.context);
        if (gc == null) return false;
        copy(gc.view, s.clip, x, y, w, h, dx, dy);
        return true;
    }

    /** Reads the pixels under a part of the surface into an image. */
    public static boolean doCopyAreaFromWindow(CRenderer self, SurfaceData sd,
                                               boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                                               boolean compositeChanged, int compositeRule, float compositeAlpha,
                                               boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                                               boolean hintsChanged, int antialiasHint, int textAntialiasHint, int fractionalMetricsHint, int renderingHint, int interpolationHint,
                                               boolean transformChanged, double[] transform,
                                               int x, int y, int width, int height, SurfaceData imgSurfaceData) {
        State s = state(sd, clipChanged, clip, paintChanged, paint, compositeChanged, compositeRule, compositeAlpha, strokeChanged, lineWidth, lineJoin, endCap, miterLimit, dashArray, dashPhase, antialiasHint, transformChanged, transform);
        GraphicsContext gc = GraphicsContext.get(s.context);
        if (gc == null) return false;
        Point p = gc.view.locationInWindow();
        BufferedImage pixels = part(gc.view.window().image, new Rectangle(p.x + x, p.y + y, width, height));
        BufferedImage dst = (BufferedImage) imgSurfaceData.getDestination();
        dst.setRGB(0, 0, width, height, pixels.getRGB(0, 0, width, height, null, 0, width), 0, width);
        return true;
    }

    // ---------------------------------------------------------------- images

    static State imageState(SurfaceData sd, boolean clipChanged, Shape clip, boolean compositeChanged, int compositeRule, float compositeAlpha,
                            boolean transformChanged, double[] transform, int antialiasHint, int renderingHint, int interpolationHint) {
        return CSurfaceDataNative.state(sd).clip(clipChanged, clip).composite(compositeChanged, compositeRule, compositeAlpha)
                .transform(transformChanged, transform).hint(SunHints.INTKEY_ANTIALIASING, antialiasHint)
                .hint(SunHints.INTKEY_RENDERING, renderingHint).hint(SunHints.INTKEY_INTERPOLATION, interpolationHint);
    }

    /** Draws the source rectangle of an image into the destination one, mirrored on the axes asked. */
    static void drawImage(State s, Image img, boolean fliph, boolean flipv, int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh) {
        Graphics2D g = s.graphics();
        if (g == null || img == null) return;
        g.drawImage(img, fliph ? dx + dw : dx, flipv ? dy + dh : dy, fliph ? dx : dx + dw, flipv ? dy : dy + dh,
                    sx, sy, sx + sw, sy + sh, null);
        g.dispose();
    }

    public static void doImage(CRenderer self, SurfaceData sd,
                               boolean clipChanged, Shape clip,
                               boolean compositeChanged, int compositeRule, float compositeAlpha,
                               boolean transformChanged, double[] transform,
                               SurfaceData img,
                               boolean hintsChanged, int antialiasHint, int renderingHint, int interpolationHint,
                               boolean fliph, boolean flipv, int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh,
                               float clipX, float clipY, float clipWidth, float clipHeight) {
        drawImage(imageState(sd, clipChanged, clip, compositeChanged, compositeRule, compositeAlpha, transformChanged, transform, antialiasHint, renderingHint, interpolationHint),
                  (Image) img.getDestination(), fliph, flipv, sx, sy, sw, sh, dx, dy, dw, dh);
    }

    /** An image reference made from a converted image: drawn from that image's surface. */
    public static void doCGImageRef(CRenderer self, SurfaceData sd,
                                    boolean clipChanged, Shape clip,
                                    boolean compositeChanged, int compositeRule, float compositeAlpha,
                                    boolean transformChanged, double[] transform,
                                    SurfaceData img, long imgRef,
                                    boolean hintsChanged, int antialiasHint, int renderingHint, int interpolationHint,
                                    int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh,
                                    float clipX, float clipY, float clipWidth, float clipHeight) {
        drawImage(imageState(sd, clipChanged, clip, compositeChanged, compositeRule, compositeAlpha, transformChanged, transform, antialiasHint, renderingHint, interpolationHint),
                  (Image) img.getDestination(), false, false, sx, sy, sw, sh, dx, dy, dw, dh);
    }

    /** A native image: the image the server keeps under its handle. */
    public static void doNSImage(CRenderer self, SurfaceData sd,
                                 boolean clipChanged, Shape clip,
                                 boolean compositeChanged, int compositeRule, float compositeAlpha,
                                 boolean transformChanged, double[] transform,
                                 long nsImage,
                                 boolean hintsChanged, int antialiasHint, int renderingHint, int interpolationHint,
                                 int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh,
                                 float clipX, float clipY, float clipWidth, float clipHeight) {
        Object img = WindowServer.get(nsImage);
        if (!(sd instanceof CSurfaceData)) {
            // A bitmap context on an image's own pixels: its origin is the bottom left, y goes up.
            BufferedImage bitmap = (BufferedImage) sd.getDestination();
            Graphics2D g = bitmap.createGraphics();
            int h = bitmap.getHeight();
            g.drawImage((Image) img, dx, h - dy, dx + dw, h - dy - dh, sx, sy, sx + sw, sy + sh, null);
            g.dispose();
            return;
        }
        drawImage(imageState(sd, clipChanged, clip, compositeChanged, compositeRule, compositeAlpha, transformChanged, transform, antialiasHint, renderingHint, interpolationHint),
                  img instanceof Image ? (Image) img : null, false, false, sx, sy, sw, sh, dx, dy, dw, dh);
    }

    // ---------------------------------------------------------------- outside renderers

    /** Hands an outside renderer the surface's graphics context, set up with the graphics' state. */
    public static int startExternal(CRenderer self, SurfaceData sd,
                                    boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                                    boolean compositeChanged, int compositeRule, float compositeAlpha,
                                    boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                                    boolean hintsChanged, int antialiasHint, int textAntialiasHint, int fractionalMetricsHint, int renderingHint, int interpolationHint,
                                    boolean transformChanged, double[] transform,
                                    float clipX, float clipY, float clipWidth, float clipHeight) {
        State s = state(sd, clipChanged, clip, paintChanged, paint, compositeChanged, compositeRule, compositeAlpha, strokeChanged, lineWidth, lineJoin, endCap, miterLimit, dashArray, dashPhase, antialiasHint, transformChanged, transform)
                .hint(SunHints.INTKEY_TEXT_ANTIALIASING, textAntialiasHint).hint(SunHints.INTKEY_FRACTIONALMETRICS, fractionalMetricsHint)
                .hint(SunHints.INTKEY_RENDERING, renderingHint).hint(SunHints.INTKEY_INTERPOLATION, interpolationHint);
        CoreGraphicsAPINative.startExternal(s);
        return s.context;
    }

    public static void endExternal(CRenderer self, SunGraphics2D sg2d) {
        CoreGraphicsAPINative.endExternal(CSurfaceDataNative.sStates.get(sg2d.surfaceData));
    }
}
