/* Stand-in for the natives of apple.awt.CPanel (and so of CCanvas): a plain view Java draws in. */
package stubs.windowserver;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;

import apple.awt.CPanel;

public class CPanelNative {
    public static int createNativePanel(CPanel self, int parentModel, int x, int y, int width, int height,
                                        boolean enabled, boolean visible, Font font,
                                        Color background, boolean backgroundSet,
                                        Color foreground, boolean foregroundSet, Cursor cursor) {
        View v = View.control("panel", self, parentModel, x, y, width, height, enabled, visible, font, background, foreground);
        v.set("cursor", cursor);
        return v.handle;
    }

    /** The native view fills the panel's view. */
    public static void setInnerView(CPanel self, int model, int view) {
        View panel = WindowServer.view(model);
        View inner = WindowServer.view(view);
        Rectangle b = panel.bounds();
        inner.setBounds(0, 0, b.width, b.height);
        panel.add(inner);
    }
}
