/*
 * Stand-in for the natives of apple.awt.CList: a scrolling list with its rows, the selected rows
 * (one, or any number in multiple mode) and the row shown at its top.
 */
package stubs.windowserver;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import apple.awt.CList;

public class CListNative {
    /** The width of the list's vertical scroll bar. */
    static final int SCROLLBAR = CScrollbarNative.THICKNESS;

    public static int createNativeList(CList self, int parent, int x, int y, int w, int h,
                                       boolean enabled, boolean visible, Font font,
                                       Color bg, boolean bgSet, Color fg, boolean fgSet, Cursor cursor) {
        View v = View.control("list", self, parent, x, y, w, h, enabled, visible, font, bg, fg);
        v.set("items", List.of());
        v.set("selected", new TreeSet<Integer>());
        v.set("multiple", false);
        v.set("top", 0);
        return v.handle;
    }

    @SuppressWarnings("unchecked")
    static List<String> items(View v) {
        return (List<String>) v.get("items");
    }

    /** A copy of the selected rows, in order. */
    @SuppressWarnings("unchecked")
    static SortedSet<Integer> selected(View v) {
        return new TreeSet<>((SortedSet<Integer>) v.get("selected"));
    }

    public static int[] _getSelectedIndexes(CList self, int model) {
        return selected(WindowServer.view(model)).stream().mapToInt(Integer::intValue).toArray();
    }

    /** -1 adds at the end; selected rows at or after index move down one. */
    public static void _add(CList self, int model, String item, int index) {
        View v = WindowServer.view(model);
        List<String> items = new ArrayList<>(items(v));
        if (index < 0) index = items.size();
        items.add(index, item);
        SortedSet<Integer> selected = new TreeSet<>();
        for (int i : selected(v)) selected.add(i >= index ? i + 1 : i);
        v.set("items", items);
        v.set("selected", selected);
    }

    /** Takes out rows start to end, both included, and their selection. */
    public static void _delItems(CList self, int model, int start, int end) {
        View v = WindowServer.view(model);
        List<String> items = new ArrayList<>(items(v));
        items.subList(start, end + 1).clear();
        SortedSet<Integer> selected = new TreeSet<>();
        for (int i : selected(v)) {
            if (i < start) selected.add(i);
            else if (i > end) selected.add(i - (end - start + 1));
        }
        v.set("items", items);
        v.set("selected", selected);
    }

    public static void _removeAll(CList self, int model) {
        View v = WindowServer.view(model);
        v.set("items", List.of());
        v.set("selected", new TreeSet<Integer>());
        v.set("top", 0);
    }

    /** In single mode the row replaces the selection; a row the list lacks changes nothing. */
    public static void _select(CList self, int model, int index) {
        View v = WindowServer.view(model);
        if (index < 0 || index >= items(v).size()) return;
        SortedSet<Integer> selected = Boolean.TRUE.equals(v.get("multiple")) ? selected(v) : new TreeSet<>();
        selected.add(index);
        v.set("selected", selected);
    }

    public static void _deselect(CList self, int model, int index) {
        View v = WindowServer.view(model);
        SortedSet<Integer> selected = selected(v);
        selected.remove(index);
        v.set("selected", selected);
    }

    /** Scrolls as little as shows the row: the rows that fit the list's height, from the top one. */
    public static void _makeVisible(CList self, int model, int index) {
        View v = WindowServer.view(model);
        int rows = Math.max(1, (v.bounds().height - 2 * 2) / WindowServer.metrics((Font) v.get("font")).getHeight());
        int top = (Integer) v.get("top");
        if (index < top) top = index;
        else if (index >= top + rows) top = index - rows + 1;
        v.set("top", Math.max(top, 0));
    }

    public static void _setMultipleMode(CList self, int model, boolean multiple) {
        WindowServer.view(model).set("multiple", multiple);
    }

    /** The widest row and the scroll bar across, the rows down; 2 pixels all round. */
    public static Dimension _getPreferredSize(CList self, int model, int rows) {
        View v = WindowServer.view(model);
        FontMetrics fm = WindowServer.metrics((Font) v.get("font"));
        int widest = 0;
        for (String item : items(v)) widest = Math.max(widest, fm.stringWidth(item));
        return new Dimension(widest + SCROLLBAR + 2 * 2, rows * fm.getHeight() + 2 * 2);
    }

    public static Dimension _getMinimumSize(CList self, int model, int rows) {
        return _getPreferredSize(self, model, rows);
    }
}
