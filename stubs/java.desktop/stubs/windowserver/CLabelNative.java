/* Stand-in for the natives of apple.awt.CLabel: a static text sized to its text. */
package stubs.windowserver;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;

import apple.awt.CLabel;

public class CLabelNative {
    public static int createNativeLabel(CLabel self, int parent, int x, int y, int w, int h,
                                        boolean enabled, boolean visible, Font font,
                                        Color bg, boolean bgSet, Color fg, boolean fgSet,
                                        Cursor cursor, String text, int alignment) {
        View v = View.control("label", self, parent, x, y, w, h, enabled, visible, font, bg, fg);
        v.set("text", text);
        v.set("alignment", alignment);
        return v.handle;
    }

    public static void _setAlignment(CLabel self, int model, int alignment) {
        WindowServer.view(model).set("alignment", alignment);
    }

    public static void _setText(CLabel self, int model, String text) {
        WindowServer.view(model).set("text", text);
    }

    /** The text with 2 pixels each side and 2 above and below. */
    public static Dimension _getMinimumSize(CLabel self, int model) {
        View v = WindowServer.view(model);
        return v.textSize((String) v.get("text"), 2, 2);
    }
}
