/*
 * Part of the stand-in window server: what a person does at the screen. Each action calls, on the
 * native event thread, the same toolkit method the native side calls when a person acts, and
 * returns when that call has returned.
 */
package stubs.windowserver;

import java.awt.AWTEvent;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.Scrollbar;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.AdjustmentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import apple.awt.EventFactoryProxy;
import apple.awt.PeerImpl;
import com.apple.eawt.Application;
import sun.awt.AWTAccessor;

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
        if (!takes(v)) return;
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
        has(v, index);
        if (!takes(v)) return;
        WindowServer.onNativeThread(() -> {
            v.set("selected", index);
            WindowServer.upcall(v.peer, "handleListChanged", index, true);
        });
    }

    /** Clicks row index of a list (see clickRow). */
    public static void select(java.awt.List l, int index) {
        View v = showing(l);
        has(v, index);
        if (!takes(v)) return;
        WindowServer.onNativeThread(() -> clickRow(v, index));
    }

    /** Double-clicks row index of a list: the first click, then handleAction(index, when, modifiers). */
    public static void doubleClick(java.awt.List l, int index) {
        View v = showing(l);
        has(v, index);
        if (!takes(v)) return;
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
        if (!takes(v)) return;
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
        if (!takes(v)) return;
        WindowServer.onNativeThread(() -> WindowServer.upcall(v.peer, "handleAction"));
    }

    /** Drags a scroll bar's knob towards value, as far as its range goes; then handleAdjustmentEvent(TRACK, value). */
    public static void drag(Scrollbar s, int value) {
        View v = showing(s);
        if (!takes(v)) return;
        WindowServer.onNativeThread(() -> {
            int to = Math.max((Integer) v.get("minimum"), Math.min(value, (Integer) v.get("maximum") - (Integer) v.get("visibleAmount")));
            v.set("value", to);
            WindowServer.upcall(v.peer, "handleAdjustmentEvent", AdjustmentEvent.TRACK, to);
        });
    }

    /** Scrolls a scroll pane's view to (x, y): the scroll view tells its adjustables' setTypedValue(value, TRACK). */
    public static void scroll(ScrollPane p, int x, int y) {
        if (CWindowNative.blocked(showing(p).window())) return;
        WindowServer.onNativeThread(() -> {
            WindowServer.upcall(p.getHAdjustable(), "setTypedValue", x, AdjustmentEvent.TRACK);
            WindowServer.upcall(p.getVAdjustable(), "setTypedValue", y, AdjustmentEvent.TRACK);
        });
    }

    /** The peer of the view the pointer was last moved into, or null. */
    private static PeerImpl sUnder;

    /**
     * Moves the pointer to (x, y) in a component. Leaving the view under the pointer for another,
     * the first hears MOUSE_EXITED and the second MOUSE_ENTERED before the move.
     */
    public static void moveTo(Component c, int x, int y) {
        MouseEvent moved = mouse(c, MouseEvent.MOUSE_MOVED, 0, x, y, 0, MouseEvent.NOBUTTON);
        PeerImpl was = sUnder;
        PeerImpl now = sUnder = CGlobalCursorManagerNative.findHeavyweightPeerUnderCursor(null, false);
        WindowServer.onNativeThread(() -> {
            if (was != now && was != null && WindowServer.viewOf(was.fTarget) != null) forward(crossing(was.fTarget, MouseEvent.MOUSE_EXITED));
            if (was != now && now != null) forward(crossing(now.fTarget, MouseEvent.MOUSE_ENTERED));
            forward(moved);
        });
    }

    /** The pointer crossing into or out of a component's view, where it now is. */
    static MouseEvent crossing(Component c, int id) {
        Point s = pointer();
        Point at = onScreen(WindowServer.viewOf(c), 0, 0);
        return new MouseEvent(c, id, System.currentTimeMillis(), 0, s.x - at.x, s.y - at.y, s.x, s.y, 0, false, MouseEvent.NOBUTTON);
    }

    /** Presses and releases a mouse button at (x, y) in a component; clickCount counts the clicks in a row. */
    public static void click(Component c, int x, int y, int button, int clickCount) {
        MouseEvent press = mouse(c, MouseEvent.MOUSE_PRESSED, InputEvent.getMaskForButton(button), x, y, clickCount, button);
        MouseEvent release = mouse(c, MouseEvent.MOUSE_RELEASED, 0, x, y, clickCount, button);
        MouseEvent clicked = mouse(c, MouseEvent.MOUSE_CLICKED, 0, x, y, clickCount, button);
        WindowServer.onNativeThread(() -> {
            forward(press);
            forward(release);
            forward(clicked);
        });
    }

    /** Presses the first button at (x1, y1) in a component, drags to (x2, y2) and releases it there. */
    public static void drag(Component c, int x1, int y1, int x2, int y2) {
        int down = InputEvent.BUTTON1_DOWN_MASK;
        MouseEvent press = mouse(c, MouseEvent.MOUSE_PRESSED, down, x1, y1, 1, MouseEvent.BUTTON1);
        MouseEvent dragged = mouse(c, MouseEvent.MOUSE_DRAGGED, down, x2, y2, 0, MouseEvent.NOBUTTON);
        MouseEvent release = mouse(c, MouseEvent.MOUSE_RELEASED, 0, x2, y2, 1, MouseEvent.BUTTON1);
        WindowServer.onNativeThread(() -> {
            forward(press);
            forward(dragged);
            forward(release);
        });
    }

    /** Turns the wheel by some notches at (x, y) in a component: negative away from the user, scrolling up. */
    public static void wheel(Component c, int x, int y, int notches) {
        Point s = onScreen(showing(c), x, y);
        sPointer = s;
        MouseWheelEvent turned = new MouseWheelEvent(c, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, x, y,
                s.x, s.y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, notches);
        WindowServer.onNativeThread(() -> forward(turned));
    }

    /**
     * Types text on the keyboard: each character is pressed, typed and released in the view with
     * the keyboard focus; an editable text field takes it in and reports its new text.
     */
    public static void keys(String text) {
        View v = focused();
        Component c = v.target();
        WindowServer.onNativeThread(() -> {
            for (char ch : text.toCharArray()) {
                long when = System.currentTimeMillis();
                int code = KeyEvent.getExtendedKeyCodeForChar(ch);
                int shift = Character.isUpperCase(ch) ? InputEvent.SHIFT_DOWN_MASK : 0;
                forward(new KeyEvent(c, KeyEvent.KEY_PRESSED, when, shift, code, ch));
                forward(new KeyEvent(c, KeyEvent.KEY_TYPED, when, shift, KeyEvent.VK_UNDEFINED, ch));
                if (v.kind.equals("textfield") && Boolean.TRUE.equals(v.get("editable"))) {
                    CTextFieldNative.type(v, ch);
                    WindowServer.upcall(v.peer, "dispatchTextChangedEvent");
                }
                forward(new KeyEvent(c, KeyEvent.KEY_RELEASED, when, shift, code, ch));
            }
        });
    }

    /** Presses Tab (Shift-Tab for backward) in the view with the keyboard focus: the focus moves on. */
    public static void tab(boolean backward) {
        Component c = focused().target();
        WindowServer.onNativeThread(() -> WindowServer.upcall(EventFactoryProxy.class, "changeFocus", !backward, c));
    }

    /** Drags a window by its title bar so that its top left corner lands at (x, y) on the screen. */
    public static void moveWindow(Window w, int x, int y) {
        View v = showing(w);
        WindowServer.onNativeThread(() -> {
            Rectangle b = v.bounds();
            v.setBounds(x, y, b.width, b.height);
            WindowServer.upcall(v.peer, "syncToBoundsOfTarget");
            WindowServer.upcall(EventFactoryProxy.class, "windowMoved", v.peer);
            WindowServer.upcall(EventFactoryProxy.class, "postComponentMovedEvent", (int) System.currentTimeMillis(), v.peer, false);
        });
    }

    /** Drags a window's bottom right corner to make it width by height, but no smaller than its minimum size. */
    public static void resizeWindow(Window w, int width, int height) {
        View v = showing(w);
        WindowServer.onNativeThread(() -> {
            Rectangle b = v.bounds();
            Dimension min = (Dimension) v.get("minimumSize");
            int w2 = min != null ? Math.max(width, min.width) : width;
            int h2 = min != null ? Math.max(height, min.height) : height;
            v.setBounds(b.x, b.y, w2, h2);
            View.parentView(v.handle).setBounds(0, 0, w2, h2);
            Display.setNeedsDisplay(v);
            WindowServer.upcall(v.peer, "syncToBoundsOfTarget");
            WindowServer.upcall(EventFactoryProxy.class, "postComponentResizedEvent", (int) System.currentTimeMillis(), v.peer, false);
        });
    }

    /** Hands an event the native side built to the toolkit; called on the native event thread. */
    static void forward(AWTEvent e) {
        WindowServer.upcall(EventFactoryProxy.class, "forwardEvent", e);
    }

    /** A mouse event at (x, y) in a component, as the native side builds it; the pointer moves there. */
    static MouseEvent mouse(Component c, int id, int modifiers, int x, int y, int clickCount, int button) {
        Point s = onScreen(showing(c), x, y);
        sPointer = s;
        return new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, s.x, s.y, clickCount, false, button);
    }

    /** Where a point in a view is on the screen. */
    static Point onScreen(View v, int x, int y) {
        Point w = v.window().bounds().getLocation();
        Point in = v.locationInWindow();
        return new Point(w.x + in.x + x, w.y + in.y + y);
    }

    /** The view with the keyboard focus; a person can only type into one. */
    static View focused() {
        View v = CComponentNative.focused();
        if (v == null) throw new IllegalStateException("no view has the keyboard focus");
        return v;
    }

    /**
     * Chooses an enabled menu item: a checkbox item flips its check mark and hands the new state
     * to its handleAction; a plain item's handleAction gets the time and no modifiers.
     */
    public static void choose(MenuItem item) {
        Object peer = AWTAccessor.getMenuComponentAccessor().getPeer(item);
        View v = null;
        for (View each : WindowServer.views()) {
            if (each.peer == peer && each.kind.equals("menuitem")) v = each;
        }
        if (v == null || !Boolean.TRUE.equals(v.get("enabled"))) {
            throw new IllegalStateException(item + " cannot be chosen");
        }
        View chosen = v;
        WindowServer.onNativeThread(() -> {
            if (Boolean.TRUE.equals(chosen.get("checkbox"))) {
                WindowServer.upcall(chosen.peer, "handleAction", !Boolean.TRUE.equals(chosen.get("checked")));
            } else {
                WindowServer.upcall(chosen.peer, "handleAction", System.currentTimeMillis(), 0);
            }
        });
    }

    /** Starts dragging a window's resize corner: the window is in a live resize until it ends. */
    public static void startLiveResize(Window w) {
        View v = showing(w);
        v.set("liveResize", true);
        WindowServer.onNativeThread(() -> WindowServer.upcall(EventFactoryProxy.class, "viewWillStartLiveResize", 0, v.peer));
    }

    /** Lets go of the resize corner: the live resize ends and the window is displayed again. */
    public static void endLiveResize(Window w) {
        View v = showing(w);
        v.set("liveResize", false);
        WindowServer.onNativeThread(() -> WindowServer.upcall(EventFactoryProxy.class, "viewDidEndLiveResize", 0, v.peer));
        Display.setNeedsDisplay(v);
    }

    /** Prints the view a component draws in, at a scale: the image of its content the print operation gets. */
    public static BufferedImage print(Component c, float scale) {
        View v = View.parentView(showing(c).handle);
        Rectangle b = v.bounds();
        BufferedImage[] image = new BufferedImage[1];
        WindowServer.onNativeThread(() -> {
            int nsImage = (Integer) WindowServer.upcall(EventFactoryProxy.class, "printRectForView", v.handle, 0, 0, b.width, b.height, v.peer, scale, scale);
            image[0] = (BufferedImage) WindowServer.get(nsImage);
            SimpleSystemAPINative.release(nsImage);
        });
        return image[0];
    }

    /** Copies text in another application: it takes the pasteboard over, and the clipboard that held it hears so. */
    public static void copy(String text) {
        WindowServer.onNativeThread(() -> {
            Object old = writeText(Pasteboard.general(), text);
            if (old != null) WindowServer.upcall(old, "lostSelectionOwnershipImpl");
        });
    }

    /** Drags text from another application onto a component and drops it there. */
    public static void dropText(Component c, String text) {
        View v = View.parentView(showing(c).handle);
        Pasteboard drag = new Pasteboard();
        writeText(drag, text);
        WindowServer.onNativeThread(() -> CDropTargetContextPeerNative.dragAndDrop(v, drag));
    }

    /** Another application writes text to a pasteboard; answers the pasteboard's old owner. */
    private static Object writeText(Pasteboard p, String text) {
        Object old = p.declare(List.of("UTF8_STRING"), null);
        p.put("UTF8_STRING", text.getBytes(StandardCharsets.UTF_8));
        return old;
    }

    /** Whether a control takes what a person does to it: it is enabled and no modal dialog blocks its window. */
    static boolean takes(View v) {
        return Boolean.TRUE.equals(v.get("enabled")) && !CWindowNative.blocked(v.window());
    }

    /** A person can only pick an item the control has. */
    static void has(View v, int index) {
        if (index < 0 || index >= ((List<?>) v.get("items")).size()) throw new IllegalArgumentException(v.kind + " has no item " + index);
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
