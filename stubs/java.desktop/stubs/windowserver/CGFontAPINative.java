/*
 * Stand-in for the natives of apple.awt.CGFontAPI: fonts found by name (a java.awt.Font kept in
 * the server), a context's font and size, and glyphs for characters. A glyph lookup answers a
 * handle to the int[] of glyphs it made.
 */
package stubs.windowserver;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class CGFontAPINative {
    private static final Map<String, Integer> sFonts = new HashMap<>();

    /** The name is a C string; a font is found by its family or face name, else 0. */
    public static synchronized int CGFontFindByName(byte[] nativeString) {
        String name = new String(nativeString, StandardCharsets.UTF_8);
        if (name.indexOf('\0') >= 0) name = name.substring(0, name.indexOf('\0'));
        Font font = new Font(name, Font.PLAIN, 1);
        if (!font.getFamily().equalsIgnoreCase(name) && !font.getFontName().equalsIgnoreCase(name)) return 0;
        return sFonts.computeIfAbsent(name, n -> WindowServer.add(font));
    }

    /** A context's font (0 for none yet) and size, which its text is shown in. */
    public static int CGContextGetFont(int context) {
        return CoreGraphicsAPINative.state(context).font;
    }

    public static void CGContextSetFont(int context, int font) {
        CoreGraphicsAPINative.state(context).font = font;
    }

    public static void CGContextSetFontSize(int context, float size) {
        CoreGraphicsAPINative.state(context).fontSize = size;
    }

    /** The buffer holds count UTF-16 units in the machine's byte order. */
    public static int CGFontGetGlyphsForUnicodes(int font, byte[] nativeUnicodeBuffer, int count) {
        char[] chars = new char[count];
        ByteBuffer.wrap(nativeUnicodeBuffer).order(ByteOrder.nativeOrder()).asCharBuffer().get(chars);
        return glyphs(font, chars);
    }

    public static int CGFontGetGlyphsForString(int font, String chars, int count) {
        return glyphs(font, chars.substring(0, count).toCharArray());
    }

    private static int glyphs(int font, char[] chars) {
        Font f = (Font) WindowServer.get(font);
        int[] glyphs = f.createGlyphVector(new FontRenderContext(null, false, false), chars).getGlyphCodes(0, chars.length, null);
        return WindowServer.add(glyphs);
    }
}
