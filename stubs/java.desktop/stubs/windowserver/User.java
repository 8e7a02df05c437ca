/*
 * Part of the stand-in window server: what a person does at the screen. Each action calls, on the
 * native event thread, the same toolkit method the native side calls when a person acts, and
 * returns when that call has returned.
 */
package stubs.windowserver;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.Scrollbar;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.AdjustmentEvent;
import java.util.SortedSet;
import java.util.TreeSet;

import com.apple.eawt.Application;

public final class User {

    private User() {
    }

    private static volatile Point sPointer = new Point(0, 0);

    /** Where the pointer is on the screen. */
    public static Point pointer() {
        return new Point(sPointer);
    }

    /** Clicks the control showing a component (a button: its handleAction; a check box: see check). */
    public static void click(Component c) {
        View v = showing(c);
        if (v.kind.equals("checkbox")) {
            WindowServer.onNativeThread(() -> check(v));
            return;
        }
        WindowServer.onNativeThread(() -> WindowServer.upcall(v.peer, "handleAction"));
    }

    private static Boolean sDialogAnswer;

    /** How the person will answer the next modal dialog the system shows: OK if true, else Cancel. */
    public static synchronized void answerNextDialog(boolean ok) {
        sDialogAnswer = ok;
    }

    /** The person's answer to the modal dialog being shown. */
    static synchronized boolean answerDialog() {
        if (sDialogAnswer == null) throw new IllegalStateException("no one is there to answer the dialog");
        boolean ok = sDialogAnswer;
        sDialogAnswer = null;
        return ok;
    }

    /** A check box turns over, a radio button (one in a group) turns on; then handleAction(state). */
    static void check(View v) {
        boolean state = v.get("group") != null || !Boolean.TRUE.equals(v.get("state"));
        v.set("state", state);
        WindowServer.upcall(v.peer, "handleAction", state);
    }

    /** Picks item index from a choice's pop-up: it is selected, then handleListChanged(index, true). */
    public static void pick(Choice c, int index) {
        View v = showing(c);
        WindowServer.onNativeThread(() -> {
            v.set("selected", index);
            WindowServer.upcall(v.peer, "handleListChanged", index, true);
        });
    }

    /** Clicks row index of a list (see clickRow). */
    public static void select(java.awt.List l, int index) {
        View v = showing(l);
        WindowServer.onNativeThread(() -> clickRow(v, index));
    }

    /** Double-clicks row index of a list: the first click, then handleAction(index, when, modifiers). */
    public static void doubleClick(java.awt.List l, int index) {
        View v = showing(l);
        WindowServer.onNativeThread(() -> {
            clickRow(v, index);
            WindowServer.upcall(v.peer, "handleAction", index, System.currentTimeMillis(), 0);
        });
    }

    /** In multiple mode the row turns over, else it alone is selected; then handleListChanged(index, selected). */
    static void clickRow(View v, int index) {
        boolean multiple = Boolean.TRUE.equals(v.get("multiple"));
        SortedSet<Integer> selected = multiple ? CListNative.selected(v) : new TreeSet<>();
        boolean on = !multiple || !selected.remove(index);
        if (on) selected.add(index);
        v.set("selected", selected);
        WindowServer.upcall(v.peer, "handleListChanged", index, on);
    }

    /** Types keys into an editable text field or area: each replaces the selection, then dispatchTextChangedEvent. */
    public static void type(TextComponent c, String keys) {
        View v = showing(c);
        WindowServer.onNativeThread(() -> {
            for (char k : keys.toCharArray()) {
                if (!Boolean.TRUE.equals(v.get("editable"))) return;
                CTextFieldNative.replace(v, String.valueOf(k), (Integer) v.get("selectionStart"), (Integer) v.get("selectionEnd"));
                WindowServer.upcall(v.peer, "dispatchTextChangedEvent");
            }
        });
    }

    /** Presses Enter in a text field: its handleAction. */
    public static void pressEnter(TextField f) {
        View v = showing(f);
        WindowServer.onNativeThread(() -> WindowServer.upcall(v.peer, "handleAction"));
    }

    /** Drags a scroll bar's knob towards value, as far as its range goes; then handleAdjustmentEvent(TRACK, value). */
    public static void drag(Scrollbar s, int value) {
        View v = showing(s);
        WindowServer.onNativeThread(() -> {
            int to = Math.max((Integer) v.get("minimum"), Math.min(value, (Integer) v.get("maximum") - (Integer) v.get("visibleAmount")));
            v.set("value", to);
            WindowServer.upcall(v.peer, "handleAdjustmentEvent", AdjustmentEvent.TRACK, to);
        });
    }

    /** Scrolls a scroll pane's view to (x, y): the scroll view tells its adjustables' setTypedValue(value, TRACK). */
    public static void scroll(ScrollPane p, int x, int y) {
        showing(p);
        WindowServer.onNativeThread(() -> {
            WindowServer.upcall(p.getHAdjustable(), "setTypedValue", x, AdjustmentEvent.TRACK);
            WindowServer.upcall(p.getVAdjustable(), "setTypedValue", y, AdjustmentEvent.TRACK);
        });
    }

    /** The visible view showing a component; a person can only act on what is on screen. */
    static View showing(Component c) {
        View v = WindowServer.viewOf(c);
        if (v == null || !Boolean.TRUE.equals(v.window().get("visible"))) {
            throw new IllegalStateException(c + " is not on the screen");
        }
        return v;
    }

    /**
     * Chooses "About", "Preferences" (only while enabled) or "Quit" in the application menu, and
     * answers what the application's handler answers (null for one that answers nothing). A Quit
     * first clears the delegate's last answer.
     */
    public static Object chooseApplicationMenuItem(String item) {
        View d = applicationDelegate();
        if (item.equals("Preferences") && !Boolean.TRUE.equals(d.get("preferencesEnabled"))) {
            throw new IllegalStateException("Preferences is disabled");
        }
        if (item.equals("Quit")) d.set("termination", null);
        return toApplication("handle" + item);
    }

    /** Opens the running application again (from the dock): handleOpenApplication. */
    public static boolean openApplication() {
        return (Boolean) toApplication("handleOpenApplication");
    }

    /** Opens a file with the application (from the file browser): handleOpenFile. */
    public static boolean openFile(String filename) {
        return (Boolean) toApplication("handleOpenFile", filename);
    }

    /** Prints a file with the application (from the file browser): handlePrintFile. */
    public static boolean printFile(String filename) {
        return (Boolean) toApplication("handlePrintFile", filename);
    }

    /** The delegate calls the application's handler, on the native event thread. */
    private static Object toApplication(String handler, Object... args) {
        applicationDelegate();
        Object[] answer = new Object[1];
        WindowServer.onNativeThread(() -> answer[0] = WindowServer.upcall(Application.class, handler, args));
        return answer[0];
    }

    /** Application events reach Java only once com.apple.eawt.Application has installed its delegate. */
    private static View applicationDelegate() {
        View d = ApplicationNative.delegate();
        if (d == null) throw new IllegalStateException("no application delegate");
        return d;
    }
}
