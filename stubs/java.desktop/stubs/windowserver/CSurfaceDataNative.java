/*
 * Stand-in for the natives of apple.awt.CSurfaceData: a surface bound to a graphics context keeps
 * the drawing state its primitives send (each piece with a flag telling whether it changed since
 * the surface last sent it), and draws the tasks the direct renderer queues.
 */
package stubs.windowserver;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import apple.awt.CColorPaint;
import apple.awt.CSurfaceData;
import sun.awt.SunHints;
import sun.java2d.SurfaceData;

public class CSurfaceDataNative {

    static final Map<SurfaceData, State> sStates = Collections.synchronizedMap(new WeakHashMap<>());

    /** Binds the surface to a graphics context; 0 binds it to none, and its drawing is lost. */
    public static void initOps(CSurfaceData self, int context) {
        sStates.put(self, new State(context));
    }

    /** The surface is done with its context for now: what the direct renderer queued is drawn. */
    public static void completeContext(CSurfaceData self, boolean swap) {
        drawTasks(self);
    }

    /** A full queue is drawn and emptied before the next task goes in. */
    public static void finishTasksIfNeeded(CSurfaceData self, Buffer queue, int currentTasks, int maxTasks) {
        if (currentTasks >= maxTasks) drawTasks(self);
    }

    /** The surface's state; the tasks it queued are drawn first, so drawing keeps its order. */
    static State state(SurfaceData sd) {
        drawTasks(sd);
        return sStates.get(sd);
    }

    // ---------------------------------------------------------------- the direct renderer's queue

    private static final Field sQueue = field("fTaskQueue"), sCount = field("taskQueueIndex");

    private static Field field(String name) {
        try {
            Field f = CSurfaceData.class.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Draws the tasks queued on the surface (12 ints each) and sets its count back to 0. */
    static void drawTasks(SurfaceData sd) {
        try {
            IntBuffer queue = (IntBuffer) sQueue.get(sd);
            if (queue == null) return;
            synchronized (queue) {
                State s = sStates.get(sd);
                for (int i = 0, n = sCount.getInt(sd); i < n; i++) drawTask(s, queue, i * 12);
                sCount.setInt(sd, 0);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Type, colour, clip x1 y1 x2 y2 and translation (device space), then the four coordinates. */
    private static void drawTask(State s, IntBuffer q, int at) {
        GraphicsContext gc = s != null ? GraphicsContext.get(s.context) : null;
        Graphics2D g = gc != null ? gc.graphics() : null;
        if (g == null) return;
        g.clipRect(q.get(at + 2), q.get(at + 3), q.get(at + 4) - q.get(at + 2), q.get(at + 5) - q.get(at + 3));
        g.translate(q.get(at + 6), q.get(at + 7));
        g.setColor(new Color(q.get(at + 1), true));
        int a = q.get(at + 8), b = q.get(at + 9), c = q.get(at + 10), d = q.get(at + 11);
        switch (q.get(at)) {
            case CSurfaceData.kDrawLine: g.drawLine(a, b, c, d); break;
            case CSurfaceData.kDrawRect: g.drawRect(a, b, c, d); break;
            case CSurfaceData.kDrawOval: g.drawOval(a, b, c, d); break;
            case CSurfaceData.kFillRect: g.fillRect(a, b, c, d); break;
        }
        g.dispose();
    }

    // ---------------------------------------------------------------- drawing state

    /** Java2D's rule for each Core Graphics composite mode, in their order (clear, copy, source over, ...). */
    static final int[] RULES = { AlphaComposite.CLEAR, AlphaComposite.SRC, AlphaComposite.SRC_OVER,
            AlphaComposite.SRC_IN, AlphaComposite.SRC_OUT, AlphaComposite.SRC_ATOP, AlphaComposite.DST_OVER,
            AlphaComposite.DST_IN, AlphaComposite.DST_OUT, AlphaComposite.DST_ATOP, AlphaComposite.XOR };

    /**
     * What a surface has sent. A piece sent with its flag down is the one kept. The hints come
     * resolved with every primitive, so they are taken each time.
     */
    static final class State {
        final int context;
        Shape clip;
        Paint paint = Color.black;
        Composite composite = AlphaComposite.SrcOver;
        Stroke stroke = new BasicStroke();
        AffineTransform transform = new AffineTransform();
        Font font;
        final RenderingHints hints = new RenderingHints(null);

        State(int context) {
            this.context = context;
        }

        /** The clip is in device space: the view's. */
        State clip(boolean changed, Shape clip) {
            if (changed) this.clip = clip;
            return this;
        }

        /** A CColorPaint draws with the native colour (or pattern) it names. */
        State paint(boolean changed, Paint paint) {
            if (changed) this.paint = paint instanceof CColorPaint ? (Paint) WindowServer.get(((CColorPaint) paint).getNSColor()) : paint;
            return this;
        }

        State composite(boolean changed, int rule, float alpha) {
            if (changed) composite = AlphaComposite.getInstance(RULES[rule], alpha);
            return this;
        }

        State stroke(boolean changed, float width, int join, int cap, float miterLimit, float[] dash, float dashPhase) {
            if (changed) stroke = new BasicStroke(width, cap, join, miterLimit, dash, dashPhase);
            return this;
        }

        State transform(boolean changed, double[] matrix) {
            if (changed) transform = new AffineTransform(matrix);
            return this;
        }

        State font(boolean changed, Font font) {
            if (changed) this.font = font;
            return this;
        }

        /** A hint by its index (SunHints.INTKEY_...) and its value's; a value below 0 is none. */
        State hint(int key, int value) {
            if (value >= 0) hints.put(key(key), SunHints.Value.get(key, value));
            return this;
        }

        private static RenderingHints.Key key(int key) {
            switch (key) {
                case SunHints.INTKEY_RENDERING: return RenderingHints.KEY_RENDERING;
                case SunHints.INTKEY_ANTIALIASING: return RenderingHints.KEY_ANTIALIASING;
                case SunHints.INTKEY_TEXT_ANTIALIASING: return RenderingHints.KEY_TEXT_ANTIALIASING;
                case SunHints.INTKEY_FRACTIONALMETRICS: return RenderingHints.KEY_FRACTIONALMETRICS;
                default: return RenderingHints.KEY_INTERPOLATION;
            }
        }

        /** A Java2D graphics on the context with this state; null when bound to no context. */
        Graphics2D graphics() {
            GraphicsContext gc = GraphicsContext.get(context);
            Graphics2D g = gc != null ? gc.graphics() : null;
            if (g == null) return null;
            if (clip != null) g.clip(clip);
            g.transform(transform);
            g.setPaint(paint);
            g.setComposite(composite);
            g.setStroke(stroke);
            g.addRenderingHints(hints);
            if (font != null) g.setFont(font);
            return g;
        }
    }
}
