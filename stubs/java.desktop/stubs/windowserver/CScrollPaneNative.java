/*
 * Stand-in for the natives of apple.awt.CScrollPane: a scroll view with a 1 pixel border, its
 * child's size, the scroll position and unit increments, and scroll bars shown by its policy.
 */
package stubs.windowserver;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.ScrollPane;

import apple.awt.CScrollPane;

public class CScrollPaneNative {
    static final int BORDER = 1, SCROLLBAR = CScrollbarNative.THICKNESS;

    public static int createNativeScrollPane(CScrollPane self, int parent, int x, int y, int w, int h,
                                             boolean enabled, boolean visible, Font font,
                                             Color bg, boolean bgSet, Color fg, boolean fgSet, Cursor cursor,
                                             int policy, int hUnitIncrement, int vUnitIncrement) {
        View v = View.control("scrollpane", self, parent, x, y, w, h, enabled, visible, font, bg, fg);
        v.set("policy", policy);
        v.set("hUnitIncrement", hUnitIncrement);
        v.set("vUnitIncrement", vUnitIncrement);
        v.set("childSize", new Dimension(0, 0));
        v.set("scrollX", 0);
        v.set("scrollY", 0);
        return v.handle;
    }

    public static int _getHScrollbarHeight(CScrollPane self, int model) {
        return SCROLLBAR;
    }

    public static int _getVScrollbarWidth(CScrollPane self, int model) {
        return SCROLLBAR;
    }

    public static void _setScrollPosition(CScrollPane self, int model, int x, int y) {
        View v = WindowServer.view(model);
        v.set("scrollX", x);
        v.set("scrollY", y);
    }

    public static void _childResized(CScrollPane self, int model, int w, int h) {
        WindowServer.view(model).set("childSize", new Dimension(w, h));
    }

    public static void _setUnitIncrement(CScrollPane self, int model, Adjustable adj, int u) {
        WindowServer.view(model).set(adj.getOrientation() == Adjustable.HORIZONTAL ? "hUnitIncrement" : "vUnitIncrement", u);
    }

    public static void _setValue(CScrollPane self, int model, Adjustable adj, int value) {
        WindowServer.view(model).set(adj.getOrientation() == Adjustable.HORIZONTAL ? "scrollX" : "scrollY", value);
    }

    /** The border, and on the right and at the bottom the scroll bars the policy shows. */
    public static Insets _getInsets(CScrollPane self, int model) {
        View v = WindowServer.view(model);
        Rectangle b = v.bounds();
        Dimension child = (Dimension) v.get("childSize");
        int policy = (Integer) v.get("policy");
        boolean asNeeded = policy == ScrollPane.SCROLLBARS_AS_NEEDED;
        boolean vertical = policy == ScrollPane.SCROLLBARS_ALWAYS || asNeeded && child.height > b.height - 2 * BORDER;
        boolean horizontal = policy == ScrollPane.SCROLLBARS_ALWAYS || asNeeded && child.width > b.width - 2 * BORDER;
        return new Insets(BORDER, BORDER, BORDER + (horizontal ? SCROLLBAR : 0), BORDER + (vertical ? SCROLLBAR : 0));
    }
}
