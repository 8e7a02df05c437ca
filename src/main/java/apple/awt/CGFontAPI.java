/*
 * Static native bindings to CoreGraphics font calls, which pass fonts and contexts as int handles
 * and text as byte arrays or strings with an explicit count.
 */
package apple.awt;

public class CGFontAPI {
    public static native int CGFontFindByName(byte[] nativeString);

    public static native int CGContextGetFont(int context);
    public static native void CGContextSetFont(int context, int font);
    public static native void CGContextSetFontSize(int context, float size);
    public static native int CGFontGetGlyphsForUnicodes(int font, byte[] nativeUnicodeBuffer, int count);
    public static native int CGFontGetGlyphsForString(int font, String chars, int count);
}
