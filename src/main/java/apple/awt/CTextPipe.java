/*
 * Renders text for SunGraphics2D on CSurfaceData surfaces, choosing one of two routes per call.
 * When the paint is a plain color, drawString, drawGlyphVector and drawChars pass the call to the
 * CSurfaceData along with this pipe. Any other paint sends the text through Java code that turns
 * each glyph into an outline and fills it with the current paint. drawBytes decodes its bytes and
 * joins the string route.
 */
package apple.awt;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.SystemColor;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.nio.CharBuffer;

import javax.swing.plaf.ColorUIResource;

import sun.awt.SunHints;
import sun.java2d.SunGraphics2D;
import sun.java2d.SurfaceData;
import sun.java2d.pipe.TextPipe;

public class CTextPipe implements TextPipe {

    /**
     * A brush counts as simple only if its exact class is Color or SystemColor, or if it is a
     * ColorUIResource or CColorPaint. So new Color(255, 0, 0) is simple, while a GradientPaint or
     * an anonymous Color subclass is complex. A null brush throws NullPointerException at
     * getClass.
     */
    public boolean isComplexColor(final Object brush) {
        final Class cClz = brush.getClass();

        return (cClz != Color.class) &&
            (cClz != SystemColor.class) &&
            !(brush instanceof ColorUIResource) && !(brush instanceof CColorPaint);
    }

    public void drawGlyphVectorAsShape(
final SunGraphics2D sg2d,
final GlyphVector gv,
final float x, final float y) {
assert (CToolkit.stdio("CTextPipe.drawGlyphVectorAsShape"));
        // Glyph outlines are relative to the vector's origin, so the graphics is shifted by (x, y)
        // first and shifted back after the loop. Unlike drawTextAsShape, this method leaves the
        // antialias hint as it is.
        sg2d.translate(x, y);
        final int length = gv.getNumGlyphs();
        Shape glyph;
        for (int i=0;  i < length;  ++i) {
	    // Create an outline of the current glyph, which already stands
	    // at its position
            glyph = gv.getGlyphOutline(i);
            sg2d.fill(glyph);
        }
        sg2d.translate(-x, -y);
 }

    public void drawTextAsShape(
        final SunGraphics2D sg2d,
        final String txt,
        final float x, final float y
    ) {
assert (CToolkit.stdio("CTextPipe.drawTextAsShape"));
        // Shape filling uses the general antialias hint, so the text antialias setting from the
        // render context is copied onto it. The old hint and origin are put back after the loop.
        final Object oldAntialiasHint = sg2d.getRenderingHint(SunHints.KEY_ANTIALIASING);
        final FontRenderContext frc = sg2d.getFontRenderContext();
        sg2d.setRenderingHint(SunHints.KEY_ANTIALIASING,
                              frc.isAntiAliased() ?
                                SunHints.VALUE_ANTIALIAS_ON :
                                SunHints.VALUE_ANTIALIAS_OFF);

        final Font                    font = sg2d.getFont();
        sg2d.translate(x, y);
        Shape glyph;
// The glyph vector is built from the graphics' current font and the same render context whose
// antialias flag was just applied.
final GlyphVector gv = font.createGlyphVector(frc, txt);
final int length = gv.getNumGlyphs();
        for (int i=0;  i < length;  ++i) {
	    // Create an outline of the current glyph
            glyph = gv.getGlyphOutline(i);
            sg2d.fill(glyph);
        }
        sg2d.translate(-x, -y);
    
        sg2d.setRenderingHint(SunHints.KEY_ANTIALIASING, oldAntialiasHint);
    }

    // TextPipe (JDK 17) passes the position as doubles.
    public void drawString(final SunGraphics2D sg2d, final String txt, final double x, final double y) {
        // Both coordinates are narrowed to float, which drops any precision a float cannot hold;
        // the float overload then does the work.
        drawString(sg2d, txt, (float) x, (float) y);
    }

    public void drawString(
final SunGraphics2D sg2d,
final String txt,
final float x, final float y) {
assert (CToolkit.stdio("CTextPipe.drawString:" + sg2d.getFont()));

        // Non-color paints take the shape route. Plain colors go to the surface, which is cast to
        // CSurfaceData, so any other surface type throws ClassCastException.
        if (isComplexColor(sg2d.paint)) {
            drawTextAsShape(sg2d, txt, x, y);
        } else {
             ((CSurfaceData)sg2d.surfaceData).drawString(this, sg2d, txt, x, y);
        }
    }

/**
 * Each boolean flag is paired with the state group that follows it: clip, paint, composite,
 * stroke, hints, transform and font.
 */
native void doDrawString(
SurfaceData sd,
boolean clipChanged, Shape clip,
boolean paintChanged, Paint paint, boolean compositeChanged, 
int compositeRule, float compositeAlpha,
boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit,
float dashArray[],float dashPhase,
boolean hintsChanged, int textAntialiasHint, int fractionalMetricsHint,
boolean transformChanged, double transform[],
boolean fontChanged, Font font,
String txt, float x, float y,
float clipX, float clipY, float clipWidth, float clipHeight);

    public void drawGlyphVector(
final SunGraphics2D sg2d,
final GlyphVector gV,
final float x, final float y) {

assert (CToolkit.stdio("CTextPipe.drawGlyphVector:" + sg2d.getFont()));

        if (isComplexColor(sg2d.paint)) {
            drawGlyphVectorAsShape(sg2d, gV, x, y);
        } else {
            ((CSurfaceData)sg2d.surfaceData).drawGlyphs(this, sg2d, gV, x, y);
        }
    }

    /**
     * Unlike doDrawString, this signature has no fontChanged flag and no clip rectangle, and it
     * takes the GlyphVector itself.
     */
    native void doDrawGlyphs(
SurfaceData sd,
boolean clipChanged, Shape clip,
boolean paintChanged, Paint paint, boolean compositeChanged, 
int compositeRule, float compositeAlpha,
boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit,
float dashArray[], float dashPhase,
boolean hintsChanged, int textAntialiasHint, int fractionalMetricsHint,
boolean transformChanged, double transform[],
Font font,
GlyphVector gV,
float x, float y);

     public void drawChars(
final SunGraphics2D sg2d,
final char[] data, final int offset, final int length,
final int x, final int y) {

assert (CToolkit.stdio("CTextPipe.drawChars:" + sg2d.getFont()));

        // A length of zero or less, or null data, returns before any drawing. The int coordinates
        // widen to float for both routes.
        if ((length <= 0) || (data == null)) {
return;
        }

        if (isComplexColor(sg2d.paint)) {
            drawTextAsShape(
                sg2d, new String(data, offset, length), x, y);
        } else {
            ((CSurfaceData)sg2d.surfaceData).drawUnicodes(this, sg2d, data, offset, length, x, y);
        }
    }

    /**
     * This native takes its characters as a CharBuffer with an explicit length. doUnicodes below
     * takes a char array slice, and doOneUnicode takes a single char.
     */
    native void doDrawDirectByteBuffer(
SurfaceData sd,
boolean clipChanged, Shape clip,
boolean paintChanged, Paint paint, boolean compositeChanged, 
int compositeRule, float compositeAlpha,
boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit,
float dashArray[],float dashPhase,
boolean hintsChanged, int textAntialiasHint, int fractionalMetricsHint,
boolean transformChanged, double transform[],
boolean fontChanged, Font font,
CharBuffer buffer, int length, float x, float y);

    native void doUnicodes(
SurfaceData sd,
boolean clipChanged, Shape clip,
boolean paintChanged, Paint paint, boolean compositeChanged, 
int compositeRule, float compositeAlpha,
boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit,
float dashArray[],float dashPhase,
boolean hintsChanged, int textAntialiasHint, int fractionalMetricsHint,
boolean transformChanged, double transform[],
boolean fontChanged, Font font,
char[] chars, int offset, int length, float x, float y);

    native void doOneUnicode(
SurfaceData sd,
boolean clipChanged, Shape clip,
boolean paintChanged, Paint paint, boolean compositeChanged, 
int compositeRule, float compositeAlpha,
boolean strokeChanged, float lineWidth, int lineJoin, int endCap, float miterLimit,
float dashArray[],float dashPhase,
boolean hintsChanged, int textAntialiasHint, int fractionalMetricsHint,
boolean transformChanged, double transform[],
boolean fontChanged,
Font font, char c, float x, float y);

    public void drawBytes(
final SunGraphics2D sg2d,
final byte[] data, final int offset, final int len,
final int x, final int y) {

assert (CToolkit.stdio("CTextPipe.drawBytes:" + sg2d.getFont()));

        // new String(byte[], int, int) decodes the bytes with the platform default charset. The
        // int coordinates select the float drawString overload, which is the most specific match.
        drawString(sg2d, new String(data, offset, len), x, y);
    }
}
