/* Stand-in for the natives of apple.awt.CPanel: a plain view that panels and canvases draw in. */
package stubs.windowserver;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;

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
}
