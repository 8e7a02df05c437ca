/*
 * Stand-in for the natives of apple.awt.CTextPipe: text comes with the drawing state that changed
 * (see CSurfaceDataNative.State) and its font, and is drawn with Java2D into the window's pixels
 * through the surface's graphics context.
 */
package stubs.windowserver;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.nio.CharBuffer;

import apple.awt.CTextPipe;
import sun.awt.SunHints;
import sun.java2d.SurfaceData;

public class CTextPipeNative {

    /** A graphics with the surface's state after what the text call sent; null when it has no context. */
    static Graphics2D graphics(SurfaceData sd, boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                               boolean compositeChanged, int compositeRule, float compositeAlpha,
                               boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                               int textAntialiasHint, int fractionalMetricsHint, boolean transformChanged, double[] transform,
                               boolean fontChanged, Font font) {
        return CSurfaceDataNative.state(sd).clip(clipChanged, clip).paint(paintChanged, paint)
                .composite(compositeChanged, compositeRule, compositeAlpha)
                .stroke(strokeChanged, lineWidth, lineJoin, endCap, miterLimit, dashArray, dashPhase)
                .hint(SunHints.INTKEY_TEXT_ANTIALIASING, textAntialiasHint).hint(SunHints.INTKEY_FRACTIONALMETRICS, fractionalMetricsHint)
                .transform(transformChanged, transform).font(fontChanged, font).graphics();
    }

    public static void doDrawString(CTextPipe self, SurfaceData sd,
                                    boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                                    boolean compositeChanged, int compositeRule, float compositeAlpha,
                                    boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                                    boolean hintsChanged, int textAntialiasHint, int fractionalMetricsHint,
                                    boolean transformChanged, double[] transform, boolean fontChanged, Font font,
                                    String text, float x, float y, float clipX, float clipY, float clipWidth, float clipHeight) {
        Graphics2D g = graphics(sd, clipChanged, clip, paintChanged, paint, compositeChanged, compositeRule, compositeAlpha, strokeChanged, lineWidth, lineJoin, endCap, miterLimit, dashArray, dashPhase,
                                textAntialiasHint, fractionalMetricsHint, transformChanged, transform, fontChanged, font);
        if (g == null) return;
        g.drawString(text, x, y);
        g.dispose();
    }

    /** The glyphs carry their own font. */
    public static void doDrawGlyphs(CTextPipe self, SurfaceData sd,
                                    boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                                    boolean compositeChanged, int compositeRule, float compositeAlpha,
                                    boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                                    boolean hintsChanged, int textAntialiasHint, int fractionalMetricsHint,
                                    boolean transformChanged, double[] transform, Font font,
                                    GlyphVector glyphs, float x, float y) {
        Graphics2D g = graphics(sd, clipChanged, clip, paintChanged, paint, compositeChanged, compositeRule, compositeAlpha, strokeChanged, lineWidth, lineJoin, endCap, miterLimit, dashArray, dashPhase,
                                textAntialiasHint, fractionalMetricsHint, transformChanged, transform, false, null);
        if (g == null) return;
        g.drawGlyphVector(glyphs, x, y);
        g.dispose();
    }

    public static void doUnicodes(CTextPipe self, SurfaceData sd,
                                  boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                                  boolean compositeChanged, int compositeRule, float compositeAlpha,
                                  boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                                  boolean hintsChanged, int textAntialiasHint, int fractionalMetricsHint,
                                  boolean transformChanged, double[] transform, boolean fontChanged, Font font,
                                  char[] chars, int offset, int length, float x, float y) {
        Graphics2D g = graphics(sd, clipChanged, clip, paintChanged, paint, compositeChanged, compositeRule, compositeAlpha, strokeChanged, lineWidth, lineJoin, endCap, miterLimit, dashArray, dashPhase,
                                textAntialiasHint, fractionalMetricsHint, transformChanged, transform, fontChanged, font);
        if (g == null) return;
        g.drawString(new String(chars, offset, length), x, y);
        g.dispose();
    }

    public static void doOneUnicode(CTextPipe self, SurfaceData sd,
                                    boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                                    boolean compositeChanged, int compositeRule, float compositeAlpha,
                                    boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                                    boolean hintsChanged, int textAntialiasHint, int fractionalMetricsHint,
                                    boolean transformChanged, double[] transform, boolean fontChanged, Font font,
                                    char c, float x, float y) {
        Graphics2D g = graphics(sd, clipChanged, clip, paintChanged, paint, compositeChanged, compositeRule, compositeAlpha, strokeChanged, lineWidth, lineJoin, endCap, miterLimit, dashArray, dashPhase,
                                textAntialiasHint, fractionalMetricsHint, transformChanged, transform, fontChanged, font);
        if (g == null) return;
        g.drawString(String.valueOf(c), x, y);
        g.dispose();
    }

    /** The first length characters of the buffer, from its position (which stays). */
    public static void doDrawDirectByteBuffer(CTextPipe self, SurfaceData sd,
                                              boolean clipChanged, Shape clip, boolean paintChanged, Paint paint,
                                              boolean compositeChanged, int compositeRule, float compositeAlpha,
                                              boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit, float[] dashArray, float dashPhase,
                                              boolean hintsChanged, int textAntialiasHint, int fractionalMetricsHint,
                                              boolean transformChanged, double[] transform, boolean fontChanged, Font font,
                                              CharBuffer chars, int length, float x, float y) {
        Graphics2D g = graphics(sd, clipChanged, clip, paintChanged, paint, compositeChanged, compositeRule, compositeAlpha, strokeChanged, lineWidth, lineJoin, endCap, miterLimit, dashArray, dashPhase,
                                textAntialiasHint, fractionalMetricsHint, transformChanged, transform, fontChanged, font);
        if (g == null) return;
        g.drawString(chars.subSequence(0, length).toString(), x, y);
        g.dispose();
    }
}
