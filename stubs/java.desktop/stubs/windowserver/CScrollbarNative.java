/* Stand-in for the natives of apple.awt.CScrollbar: a scroller with its range, value, knob and increments. */
package stubs.windowserver;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;

import apple.awt.CScrollbar;

public class CScrollbarNative {
    /** How thick a scroll bar is; its arrows are as long. */
    static final int THICKNESS = 15;

    public static int createNativeScrollbar(CScrollbar self, int parent, int x, int y, int w, int h,
                                            boolean enabled, boolean visible, Color bg, boolean bgSet,
                                            Color fg, boolean fgSet, Cursor cursor, boolean vertical,
                                            int min, int max, int value, int visibleAmount, int line, int page) {
        View v = View.control("scrollbar", self, parent, x, y, w, h, enabled, visible, null, bg, fg);
        v.set("vertical", vertical);
        _setValues(self, v.handle, value, visibleAmount, min, max);
        v.set("lineIncrement", line);
        v.set("pageIncrement", page);
        return v.handle;
    }

    /** Two arrows and a knob as long as an arrow, along the bar. */
    public static Dimension _getMinimumSize(CScrollbar self, int model) {
        boolean vertical = (Boolean) WindowServer.view(model).get("vertical");
        return vertical ? new Dimension(THICKNESS, 3 * THICKNESS) : new Dimension(3 * THICKNESS, THICKNESS);
    }

    public static void _setValues(CScrollbar self, int model, int value, int visibleAmount, int min, int max) {
        View v = WindowServer.view(model);
        v.set("value", value);
        v.set("visibleAmount", visibleAmount);
        v.set("minimum", min);
        v.set("maximum", max);
    }

    public static void _setLineIncrement(CScrollbar self, int model, int increment) {
        WindowServer.view(model).set("lineIncrement", increment);
    }

    public static void _setPageIncrement(CScrollbar self, int model, int increment) {
        WindowServer.view(model).set("pageIncrement", increment);
    }
}
