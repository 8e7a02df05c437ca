/*
 * Stand-in for the natives of apple.awt.CTextArea: a text view of many lines with its text,
 * selection, editability and scroll bars; where characters lie is measured with the font.
 */
package stubs.windowserver;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.TextArea;

import apple.awt.CTextArea;

public class CTextAreaNative {
    /** The margin round the text, and the width of a scroll bar. */
    static final int INSET = 4, SCROLLBAR = CScrollbarNative.THICKNESS;

    public static int createNativeTextArea(CTextArea self, int parent, int x, int y, int w, int h,
                                           boolean enabled, boolean visible, Font font,
                                           Color bg, boolean bgSet, Color fg, boolean fgSet,
                                           Cursor cursor, String text, boolean editable,
                                           int scrollbarVisibility, int selectionStart, int selectionEnd) {
        View v = View.control("textarea", self, parent, x, y, w, h, enabled, visible, font, bg, fg);
        v.set("editable", editable);
        v.set("scrollbars", scrollbarVisibility);
        v.set("text", text);
        CTextFieldNative.select(v, selectionStart, selectionEnd);
        return v.handle;
    }

    public static void _setEditable(CTextArea self, int model, boolean editable) {
        WindowServer.view(model).set("editable", editable);
    }

    public static String _getText(CTextArea self, int model) {
        return (String) WindowServer.view(model).get("text");
    }

    public static void _setText(CTextArea self, int model, String text) {
        CTextFieldNative.setText(WindowServer.view(model), text);
    }

    public static int _getSelectionStart(CTextArea self, int model) {
        return (Integer) WindowServer.view(model).get("selectionStart");
    }

    public static int _getSelectionEnd(CTextArea self, int model) {
        return (Integer) WindowServer.view(model).get("selectionEnd");
    }

    public static void _select(CTextArea self, int model, int start, int end) {
        CTextFieldNative.select(WindowServer.view(model), start, end);
    }

    public static void _setCaretPosition(CTextArea self, int model, int pos) {
        CTextFieldNative.select(WindowServer.view(model), pos, pos);
    }

    /** The caret is where the selection starts. */
    public static int _getCaretPosition(CTextArea self, int model) {
        return (Integer) WindowServer.view(model).get("selectionStart");
    }

    /** The character nearest the point: its line by height, then the first whose middle is past x. */
    public static int _getIndexAtPoint(CTextArea self, int model, int x, int y) {
        View v = WindowServer.view(model);
        FontMetrics fm = WindowServer.metrics((Font) v.get("font"));
        String[] lines = ((String) v.get("text")).split("\n", -1);
        int row = Math.max(0, Math.min(lines.length - 1, (y - INSET) / fm.getHeight()));
        int index = 0;
        for (int r = 0; r < row; r++) index += lines[r].length() + 1;
        String line = lines[row];
        int col = 0;
        while (col < line.length() && INSET + fm.stringWidth(line.substring(0, col)) + fm.charWidth(line.charAt(col)) / 2 <= x) col++;
        return index + col;
    }

    /** The box of character i on its line; a line's end has no width. */
    public static Rectangle _getCharacterBounds(CTextArea self, int model, int i) {
        View v = WindowServer.view(model);
        FontMetrics fm = WindowServer.metrics((Font) v.get("font"));
        String text = (String) v.get("text");
        int lineStart = text.lastIndexOf('\n', i - 1) + 1;
        int row = (int) text.substring(0, lineStart).chars().filter(c -> c == '\n').count();
        int width = i < text.length() && text.charAt(i) != '\n' ? fm.charWidth(text.charAt(i)) : 0;
        return new Rectangle(INSET + fm.stringWidth(text.substring(lineStart, i)), INSET + row * fm.getHeight(), width, fm.getHeight());
    }

    public static void _insert(CTextArea self, int model, String str, int pos) {
        CTextFieldNative.replace(WindowServer.view(model), str, pos, pos);
    }

    public static void _replaceRange(CTextArea self, int model, String str, int start, int end) {
        CTextFieldNative.replace(WindowServer.view(model), str, start, end);
    }

    /** Columns of the digit 0 by lines, with the margin and the scroll bars the area shows. */
    public static Dimension _getPreferredSize(CTextArea self, int model, int rows, int columns) {
        View v = WindowServer.view(model);
        FontMetrics fm = WindowServer.metrics((Font) v.get("font"));
        int bars = (Integer) v.get("scrollbars");
        boolean vertical = bars == TextArea.SCROLLBARS_BOTH || bars == TextArea.SCROLLBARS_VERTICAL_ONLY;
        boolean horizontal = bars == TextArea.SCROLLBARS_BOTH || bars == TextArea.SCROLLBARS_HORIZONTAL_ONLY;
        return new Dimension(columns * fm.charWidth('0') + 2 * INSET + (vertical ? SCROLLBAR : 0),
                rows * fm.getHeight() + 2 * INSET + (horizontal ? SCROLLBAR : 0));
    }

    /** Sets the events the text area filters and answers the ones it filtered before (0 at first). */
    public static long _filterEvents(CTextArea self, int model, long filter) {
        View v = WindowServer.view(model);
        Object before = v.get("eventFilter");
        v.set("eventFilter", filter);
        return before != null ? (Long) before : 0;
    }

    public static Dimension _getMinimumSize(CTextArea self, int model, int rows, int columns) {
        return _getPreferredSize(self, model, rows, columns);
    }
}
