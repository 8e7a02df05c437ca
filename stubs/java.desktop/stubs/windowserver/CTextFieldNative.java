/*
 * Stand-in for the natives of apple.awt.CTextField: a one-line text field with its text, selection,
 * editability and echo character. Its text editing serves the text area too.
 */
package stubs.windowserver;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import apple.awt.CTextField;

public class CTextFieldNative {
    public static int createNativeTextField(CTextField self, int parent, int x, int y, int w, int h,
                                            boolean enabled, boolean visible, Font font,
                                            Color bg, boolean bgSet, Color fg, boolean fgSet,
                                            Cursor cursor, String text, boolean editable, char echoChar) {
        View v = View.control("textfield", self, parent, x, y, w, h, enabled, visible, font, bg, fg);
        v.set("editable", editable);
        v.set("echoChar", echoChar);
        setText(v, text);
        return v.handle;
    }

    /** New text puts the caret at its end. */
    static void setText(View v, String text) {
        v.set("text", text);
        select(v, text.length(), text.length());
    }

    static void select(View v, int start, int end) {
        v.set("selectionStart", start);
        v.set("selectionEnd", end);
    }

    /** Puts str in place of start..end and the caret after it; a range outside the text is refused. */
    static void replace(View v, String str, int start, int end) {
        String text = (String) v.get("text");
        if (start < 0 || end < start || end > text.length()) {
            throw new IndexOutOfBoundsException("range " + start + ".." + end + " outside text of length " + text.length());
        }
        v.set("text", text.substring(0, start) + str + text.substring(end));
        select(v, start + str.length(), start + str.length());
    }

    /** A typed character replaces the selection; the caret follows it. */
    static void type(View v, char c) {
        replace(v, String.valueOf(c), (Integer) v.get("selectionStart"), (Integer) v.get("selectionEnd"));
    }

    public static void _setEditable(CTextField self, int model, boolean editable) {
        WindowServer.view(model).set("editable", editable);
    }

    public static String _getText(CTextField self, int model) {
        return (String) WindowServer.view(model).get("text");
    }

    public static void _setText(CTextField self, int model, String text) {
        setText(WindowServer.view(model), text);
    }

    public static int _getSelectionStart(CTextField self, int model) {
        return (Integer) WindowServer.view(model).get("selectionStart");
    }

    public static int _getSelectionEnd(CTextField self, int model) {
        return (Integer) WindowServer.view(model).get("selectionEnd");
    }

    public static void _nSelect(CTextField self, int model, int start, int end) {
        select(WindowServer.view(model), start, end);
    }

    public static void _setEchoChar(CTextField self, int model, char echoChar) {
        WindowServer.view(model).set("echoChar", echoChar);
    }

    /** Columns of the digit 0 with 4 pixels each side; a line with 3 pixels above and below. */
    public static Dimension _getPreferredSize(CTextField self, int model, int columns) {
        FontMetrics fm = WindowServer.metrics((Font) WindowServer.view(model).get("font"));
        return new Dimension(columns * fm.charWidth('0') + 2 * 4, fm.getHeight() + 2 * 3);
    }
}
