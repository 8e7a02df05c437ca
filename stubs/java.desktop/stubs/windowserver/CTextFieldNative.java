/*
 * Stand-in for the natives of apple.awt.CTextField: a one-line editable text with a selection,
 * sized by its font; typed characters replace the selection.
 */
package stubs.windowserver;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;

import apple.awt.CTextField;

public class CTextFieldNative {
    public static int createNativeTextField(CTextField self, int parentModel, int x, int y, int width, int height,
                                            boolean enabled, boolean visible, Font font,
                                            Color bg, boolean isBgSet, Color fg, boolean isFgSet,
                                            Cursor cursor, String text, boolean editable, char echoChar) {
        View v = View.control("textfield", self, parentModel, x, y, width, height, enabled, visible, font, bg, fg);
        v.set("editable", editable);
        v.set("echoChar", echoChar);
        _setText(self, v.handle, text);
        return v.handle;
    }

    public static String _getText(CTextField self, int model) {
        return (String) WindowServer.view(model).get("text");
    }

    /** New text puts the caret at its end. */
    public static void _setText(CTextField self, int model, String text) {
        View v = WindowServer.view(model);
        String t = text != null ? text : "";
        v.set("text", t);
        v.set("selectionStart", t.length());
        v.set("selectionEnd", t.length());
    }

    public static int _getSelectionStart(CTextField self, int model) {
        return (Integer) WindowServer.view(model).get("selectionStart");
    }

    public static int _getSelectionEnd(CTextField self, int model) {
        return (Integer) WindowServer.view(model).get("selectionEnd");
    }

    /** Room for columns of 'm' with 4 pixels each side and 3 above and below. */
    public static Dimension _getPreferredSize(CTextField self, int model, int columns) {
        return WindowServer.view(model).textSize("m".repeat(columns), 4, 3);
    }

    /** A typed character replaces the selection; the caret follows it. */
    static void type(View v, char c) {
        String t = (String) v.get("text");
        int start = (Integer) v.get("selectionStart");
        int end = (Integer) v.get("selectionEnd");
        v.set("text", t.substring(0, start) + c + t.substring(end));
        v.set("selectionStart", start + 1);
        v.set("selectionEnd", start + 1);
    }
}
