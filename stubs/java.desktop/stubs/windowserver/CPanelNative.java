/* Stand-in for the natives of apple.awt.CPanel: the native view of a panel or canvas. */
package stubs.windowserver;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;

import apple.awt.CPanel;

public class CPanelNative {
    public static int createNativePanel(CPanel self, int parent, int x, int y, int w, int h,
                                        boolean enabled, boolean visible, Font font,
                                        Color bg, boolean bgSet, Color fg, boolean fgSet, Cursor cursor) {
        return View.control("panel", self, parent, x, y, w, h, enabled, visible, font, bg, fg).handle;
    }
}
