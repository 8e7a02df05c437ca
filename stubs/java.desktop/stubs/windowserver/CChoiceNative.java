/* Stand-in for the natives of apple.awt.CChoice: a pop-up button with its items and the selected one. */
package stubs.windowserver;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

import apple.awt.CChoice;

public class CChoiceNative {
    public static int createNativeChoice(CChoice self, int parent, int x, int y, int w, int h,
                                         boolean enabled, boolean visible, Font font,
                                         Color bg, boolean bgSet, Color fg, boolean fgSet, Cursor cursor) {
        View v = View.control("choice", self, parent, x, y, w, h, enabled, visible, font, bg, fg);
        v.set("items", List.of());
        v.set("selected", -1);
        return v.handle;
    }

    /** The items, in order. */
    @SuppressWarnings("unchecked")
    static List<String> items(View v) {
        return (List<String>) v.get("items");
    }

    /** The widest item, 8 pixels each side and a 20 pixel arrow; 3 pixels above and below. */
    public static Dimension _getMinimumSize(CChoice self, int model) {
        View v = WindowServer.view(model);
        FontMetrics fm = WindowServer.metrics((Font) v.get("font"));
        int widest = 0;
        for (String item : items(v)) widest = Math.max(widest, fm.stringWidth(item));
        return new Dimension(widest + 2 * 8 + 20, fm.getHeight() + 2 * 3);
    }

    /** The selected item stays selected as items go in before it. */
    public static void _add(CChoice self, int model, String item, int index) {
        View v = WindowServer.view(model);
        List<String> items = new ArrayList<>(items(v));
        items.add(index, item);
        v.set("items", items);
        int selected = (Integer) v.get("selected");
        if (selected >= index) v.set("selected", selected + 1);
    }

    /** Taking out the selected item leaves none selected. */
    public static void _remove(CChoice self, int model, int index) {
        View v = WindowServer.view(model);
        List<String> items = new ArrayList<>(items(v));
        items.remove(index);
        v.set("items", items);
        int selected = (Integer) v.get("selected");
        if (selected >= index) v.set("selected", selected == index ? -1 : selected - 1);
    }

    public static void _removeAll(CChoice self, int model) {
        View v = WindowServer.view(model);
        v.set("items", List.of());
        v.set("selected", -1);
    }

    public static void _select(CChoice self, int model, int index) {
        WindowServer.view(model).set("selected", index);
    }
}
