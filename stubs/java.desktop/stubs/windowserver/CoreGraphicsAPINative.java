/*
 * Stand-in for the natives of apple.awt.CoreGraphicsAPI: the pointer's place on the screen, and
 * Core Graphics drawing with Java2D into the pixels of the view or offscreen image a graphics
 * context belongs to, with the context's state (colours, line, font, text matrix, the path being
 * built, and the clip and transform an outside renderer is handed). The calls that answer an int
 * answer 0, Core Graphics' "no error".
 */
package stubs.windowserver;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class CoreGraphicsAPINative {
    public static void initIDs() {
    }

    /** Writes the pointer's x and y on the screen. */
    public static void CGGetGlobalInputPointerPosition(int[] point) {
        Point p = User.pointer();
        point[0] = p.x;
        point[1] = p.y;
    }

    // ---------------------------------------------------------------- a context's state

    /**
     * What a context draws with. The clip is in the context's space, the transform maps user space
     * onto it; the state an outside renderer is handed keeps the one before it, which comes back
     * when it ends.
     */
    static final class GState {
        final GState saved;
        Shape clip;
        AffineTransform transform = new AffineTransform();
        Paint fill = Color.black, stroke = Color.black;
        BasicStroke line = new BasicStroke();
        Composite composite = AlphaComposite.SrcOver;
        final RenderingHints hints = new RenderingHints(null);
        int font;
        float fontSize = 12;
        AffineTransform textMatrix = new AffineTransform();
        final Path2D.Float path = new Path2D.Float();

        GState(GState saved) {
            this.saved = saved;
        }
    }

    static final Map<GraphicsContext, GState> sStates = Collections.synchronizedMap(new WeakHashMap<>());

    /** The context's state; a context that is gone keeps none. */
    static GState state(int context) {
        GraphicsContext gc = GraphicsContext.get(context);
        return gc != null ? sStates.computeIfAbsent(gc, k -> new GState(null)) : new GState(null);
    }

    /** The surface's context takes the surface's state (its paint both colours) over the state it had, until endExternal. */
    static void startExternal(CSurfaceDataNative.State s) {
        GraphicsContext gc = GraphicsContext.get(s.context);
        if (gc == null) return;
        GState cg = new GState(sStates.get(gc));
        cg.clip = s.clip;
        cg.transform = s.transform;
        cg.fill = cg.stroke = s.paint;
        cg.line = (BasicStroke) s.stroke;
        cg.composite = s.composite;
        cg.hints.putAll(s.hints);
        sStates.put(gc, cg);
    }

    /** The outside renderer is done: the context's state before it comes back. */
    static void endExternal(CSurfaceDataNative.State s) {
        GraphicsContext gc = s != null ? GraphicsContext.get(s.context) : null;
        GState cg = gc != null ? sStates.get(gc) : null;
        if (cg == null) return;
        if (cg.saved != null) sStates.put(gc, cg.saved); else sStates.remove(gc);
    }

    /** A Java2D graphics on the context's pixels with its state, painting with its fill or stroke colour; null once it is gone. */
    static Graphics2D graphics(int context, boolean fill) {
        GraphicsContext gc = GraphicsContext.get(context);
        Graphics2D g = gc != null ? gc.graphics() : null;
        if (g == null) return null;
        GState s = state(context);
        if (s.clip != null) g.clip(s.clip);
        g.transform(s.transform);
        g.setPaint(fill ? s.fill : s.stroke);
        g.setStroke(s.line);
        g.setComposite(s.composite);
        g.addRenderingHints(s.hints);
        return g;
    }

    static void draw(int context, Shape shape, boolean fill) {
        Graphics2D g = graphics(context, fill);
        if (g == null) return;
        if (fill) g.fill(shape); else g.draw(shape);
        g.dispose();
    }

    // ---------------------------------------------------------------- colours, rectangles, lines

    public static int CGContextSetRGBFillColor(int context, float r, float g, float b, float a) {
        state(context).fill = new Color(r, g, b, a);
        return 0;
    }

    public static int CGContextSetRGBStrokeColor(int context, float r, float g, float b, float a) {
        state(context).stroke = new Color(r, g, b, a);
        return 0;
    }

    public static int CGFillRectXYWH(int context, int x, int y, int w, int h) {
        draw(context, new Rectangle(x, y, w, h), true);
        return 0;
    }

    /** The rectangle's pixels become transparent. */
    public static int CGClearRectXYWH(int context, int x, int y, int w, int h) {
        Graphics2D g = graphics(context, true);
        if (g == null) return 0;
        g.setComposite(AlphaComposite.Clear);
        g.fillRect(x, y, w, h);
        g.dispose();
        return 0;
    }

    /** A line from x1, y1 to x2, y2 in the stroke colour, this wide, antialiased or not. */
    public static int CGDrawLine(int context, boolean antialias, int x1, int y1, int x2, int y2, float width) {
        Graphics2D g = graphics(context, false);
        if (g == null) return 0;
        BasicStroke l = state(context).line;
        g.setStroke(new BasicStroke(width, l.getEndCap(), l.getLineJoin(), l.getMiterLimit(), l.getDashArray(), l.getDashPhase()));
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialias ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
        g.draw(new Line2D.Float(x1, y1, x2, y2));
        g.dispose();
        return 0;
    }

    /** Cap and join take Java2D's numbers (butt, round, square; miter, round, bevel); no dash is a solid line. */
    public static void nativeSetStrokeProperties(int context, float lineWidth, int cap, int join, float miterLimit, float[] dash, float phase) {
        state(context).line = new BasicStroke(lineWidth, cap, join, miterLimit, dash != null && dash.length > 0 ? dash : null, phase);
    }

    // ---------------------------------------------------------------- paths

    public static void CGBeginPath(int context) {
        GState s = state(context);
        synchronized (s) {
            s.path.reset();
            s.path.setWindingRule(Path2D.WIND_NON_ZERO);
        }
    }

    /** Draws the path built so far, which is then done with. */
    static void drawPath(int context, boolean fill) {
        GState s = state(context);
        Shape path;
        synchronized (s) {
            path = new Path2D.Float(s.path);
            s.path.reset();
        }
        draw(context, path, fill);
    }

    public static void CGStrokePath(int context) {
        drawPath(context, false);
    }

    public static void CGFillPath(int context) {
        drawPath(context, true);
    }

    /** Adds a shape's outline to a new path, in the shape's winding rule (a native's coordinates array is its scratch). */
    static void path(int context, PathIterator iter) {
        CGBeginPath(context);
        GState s = state(context);
        synchronized (s) {
            s.path.setWindingRule(iter.getWindingRule());
            s.path.append(iter, false);
        }
    }

    public static void nativeDrawPolyline(int context, int[] xPoints, int[] yPoints, int nPoints) {
        path(context, CRendererNative.polyline(xPoints, yPoints, nPoints).getPathIterator(null));
        drawPath(context, false);
    }

    public static void nativeDrawShape(int context, PathIterator iter, float[] coords) {
        path(context, iter);
        drawPath(context, false);
    }

    public static void nativeFillShape(int context, PathIterator iter, float[] coords) {
        path(context, iter);
        drawPath(context, true);
    }

    /** Drawing lands in the pixels at once here: nothing is left to flush. */
    public static void CGFlushContext(int context) {
    }

    // ---------------------------------------------------------------- text

    /**
     * A Java2D graphics for text at x, y in the fill colour: the text matrix places the glyphs,
     * whose space is y up; null when the context has no font or is gone.
     */
    static Graphics2D text(int context, float x, float y) {
        GState s = state(context);
        Object font = WindowServer.get(s.font);
        Graphics2D g = font instanceof Font ? graphics(context, true) : null;
        if (g == null) return null;
        AffineTransform m = s.textMatrix;
        g.transform(new AffineTransform(m.getScaleX(), m.getShearY(), m.getShearX(), m.getScaleY(), x, y));
        g.scale(1, -1);
        g.setFont(((Font) font).deriveFont(s.fontSize));
        return g;
    }

    /** The first length bytes of a UTF-8 string, up to a NUL if there is one. */
    public static void CGContextShowTextAtPoint(int context, float x, float y, byte[] utf8, int length) {
        String s = new String(utf8, 0, length, StandardCharsets.UTF_8);
        if (s.indexOf('\0') >= 0) s = s.substring(0, s.indexOf('\0'));
        Graphics2D g = text(context, x, y);
        if (g == null) return;
        g.drawString(s, 0, 0);
        g.dispose();
    }

    /** The glyphs are those a CGFontAPI lookup made (the handle of its int[]), in the context's font. */
    public static void CGContextShowGlyphsAtPoint(int context, float x, float y, int glyphs, int count,
                                                  boolean ignoreAlpha, boolean isAntialiased, boolean fractionalMetricsEnabled) {
        Graphics2D g = text(context, x, y);
        if (g == null) return;
        if (ignoreAlpha && g.getPaint() instanceof Color) g.setColor(new Color(((Color) g.getPaint()).getRGB()));
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, isAntialiased ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, fractionalMetricsEnabled ? RenderingHints.VALUE_FRACTIONALMETRICS_ON : RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        int[] codes = Arrays.copyOf((int[]) WindowServer.get(glyphs), count);
        g.drawGlyphVector(g.getFont().createGlyphVector(g.getFontRenderContext(), codes), 0, 0);
        g.dispose();
    }

    // ---------------------------------------------------------------- windows

    /** While locked the window's flushing is held; its pixels are its only store here, so nothing waits. */
    public static int lockWindow(int window, boolean lock) {
        WindowServer.view(window).set("flushLocked", lock);
        return 0;
    }

    /** While updates are off the display cycle passes the window by; turned on again, it is displayed. */
    public static int setUpdateEnabled(int window, boolean enabled) {
        View w = WindowServer.view(window);
        w.set("updateEnabled", enabled);
        if (enabled) Display.setNeedsDisplay(w);
        return 0;
    }

    /** Every view of the window the rectangle (the window's space) meets needs display. */
    public static int markRectDirty(int window, int x, int y, int w, int h) {
        View win = WindowServer.view(window);
        Rectangle dirty = new Rectangle(x, y, w, h);
        for (View v : WindowServer.views()) {
            if (v != win && v.window() == win && new Rectangle(v.locationInWindow(), v.bounds().getSize()).intersects(dirty)) {
                Display.setNeedsDisplay(v);
            }
        }
        return 0;
    }
}
