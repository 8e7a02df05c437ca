/*
 * Stand-in for the natives of apple.awt.CButton: a push button sized to its label (a check box,
 * whose peer extends CButton, also has its box before the label).
 */
package stubs.windowserver;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;

import apple.awt.CButton;

public class CButtonNative {
    public static int createNativeButton(CButton self, int parent, int x, int y, int w, int h,
                                         boolean enabled, boolean visible, Font font,
                                         Color bg, boolean bgSet, Color fg, boolean fgSet,
                                         Cursor cursor, String label) {
        View v = View.control("button", self, parent, x, y, w, h, enabled, visible, font, bg, fg);
        v.set("label", label);
        return v.handle;
    }

    public static void _setLabel(CButton self, int model, String label) {
        WindowServer.view(model).set("label", label);
    }

    public static Dimension _getMinimumSize(CButton self, int model) {
        return _getPreferredSize(self, model);
    }

    /** The label with 12 pixels each side and 4 above and below; a check box: a 14 pixel box, 4 apart, then the label, 2 pixels all round. */
    public static Dimension _getPreferredSize(CButton self, int model) {
        View v = WindowServer.view(model);
        if (!v.kind.equals("checkbox")) return v.textSize((String) v.get("label"), 12, 4);
        Dimension d = v.textSize((String) v.get("label"), 2, 2);
        return new Dimension(d.width + 14 + 4, Math.max(d.height, 14 + 2 * 2));
    }
}
