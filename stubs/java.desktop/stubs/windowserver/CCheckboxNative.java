/* Stand-in for the natives of apple.awt.CCheckbox: a check box, or a radio button once it is in a group. */
package stubs.windowserver;

import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;

import apple.awt.CCheckbox;

public class CCheckboxNative {
    public static int createNativeCheckbox(CCheckbox self, int parent, int x, int y, int w, int h,
                                           boolean enabled, boolean visible, Font font,
                                           Color bg, boolean bgSet, Color fg, boolean fgSet,
                                           Cursor cursor, String label, boolean state) {
        View v = View.control("checkbox", self, parent, x, y, w, h, enabled, visible, font, bg, fg);
        v.set("label", label);
        v.set("state", state);
        return v.handle;
    }

    public static void _setState(CCheckbox self, int model, boolean state) {
        WindowServer.view(model).set("state", state);
    }

    public static void _setCheckboxGroup(CCheckbox self, int model, CheckboxGroup group) {
        WindowServer.view(model).set("group", group);
    }

    public static void _setLabel(CCheckbox self, int model, String label) {
        WindowServer.view(model).set("label", label);
    }
}
