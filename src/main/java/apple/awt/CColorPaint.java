/*
 * Color subclass that wraps a retained native color handle built from an existing handle, RGBA or
 * white and alpha components, or an image used as a pattern. Every constructor goes through
 * setNSColor, which releases the old handle and retains the new one, so each object holds its own
 * reference until dispose or finalize releases it. The Java-side RGB stays black unless it is
 * given explicitly.
 */
package apple.awt;

import java.awt.Color;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.security.AccessController;

import sun.security.action.LoadLibraryAction;

public class CColorPaint extends Color {

    private long fNSColor = 0; //A native NSColor handle.
    
    static {
        //Load the awt shared library.
        AccessController.doPrivileged(
                new LoadLibraryAction("awt"));
    }
    
    /** Creates a new instance of CColorPaint */
    public CColorPaint(long color) {
        super(0, 0, 0);
        setNSColor(color);
    }
    
    public CColorPaint(TexturePaint c) {
        super(0, 0, 0);
        // A temporary CImage is made from the texture's image and disposed once the pattern color
        // has been taken from it.
        CImage cimage = new CImage(c.getImage());
        setColorFromCImage(cimage);
        cimage.dispose();
    }

    public CColorPaint(CImage cimage) {
        // The caller's CImage is not disposed here.
        super(0, 0, 0);
        setColorFromCImage(cimage);
    }

    public CColorPaint(long color, int r, int g, int b) {
        super(r, g, b);
        setNSColor(color);
    }

    public CColorPaint(float r, float g, float b, float a) {
        super(0, 0, 0);
        // The handle from color is released once setNSColor has taken its own reference.
        long color = color(r, g, b, a);
        setNSColor(color);
        SimpleSystemAPI.release(color);
    }

    public CColorPaint(float w, float a) {
        super(0, 0, 0);
        long color = color(w, a);
        setNSColor(color);
        SimpleSystemAPI.release(color);
    }
    
    private void setColorFromCImage(CImage img) {
        long color = pattern(img.getNSImage());
        setNSColor(color);
        SimpleSystemAPI.release(color);
    }
    
    private void setNSColor(long color) {
        // Releasing the old handle before retaining the new one keeps a single reference per
        // object even when setNSColor runs again.
        SimpleSystemAPI.release(fNSColor);
        fNSColor = color;
        SimpleSystemAPI.retain(fNSColor);
    }
    
    public void dispose() {
        SimpleSystemAPI.release(fNSColor);
        fNSColor = 0;
    }
    
    public long getNSColor() {
        return fNSColor;
    }
    
    protected void finalize() {
        dispose();
    }

    public boolean equals(Object obj) {
        // Two instances are equal only when they hold the same native handle; the inherited RGB
        // value plays no part.
        return (obj instanceof CColorPaint) && ((CColorPaint)obj).fNSColor == fNSColor;
    }


    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // No paint context is ever made, because any call throws IllegalAccessError.
        throw new IllegalAccessError("createContext() not valid for CColorPaint");
    }
    
    public int getTransparency() {
        return Transparency.TRANSLUCENT;
    }
    
    private native long pattern(long nsImage);
    
    private static native long color(float r, float g, float b, float a);
    
    private static native long color(float w, float a);

}
