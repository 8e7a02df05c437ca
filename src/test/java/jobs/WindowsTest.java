package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import apple.awt.CAppletFrame;
import apple.awt.CFrame;
import apple.awt.CToolkit;
import apple.awt.CWindow;
import apple.awt.EmbeddableAppletFrame;
import apple.awt.RuntimeOptions;
import stubs.windowserver.CWindowNative;
import stubs.windowserver.Host;
import stubs.windowserver.User;
import stubs.windowserver.View;
import stubs.windowserver.WindowServer;

/** Frames, dialogs, plain windows and the applet frame embedded in a host view, as the stand-in window holds them. */
class WindowsTest {

    @Test
    void frameShowsItsTitleBoundsStateAndStyleAndFollowsChanges() throws Exception {
        Frame f = new Frame("First");
        Frame other = new Frame("Other");
        f.setBounds(100, 120, 300, 200);
        f.setResizable(false);
        // ICONIFIED is set before the frame is shown and before any listener is added, so the view
        // must start iconified while no iconify event is recorded; the first entry heard is the
        // later deiconify.
        f.setExtendedState(Frame.ICONIFIED);
        List<String> heard = new ArrayList<>();
        f.addWindowListener(new WindowAdapter() {
            public void windowIconified(WindowEvent e) { heard.add("iconified"); }
            public void windowDeiconified(WindowEvent e) { heard.add("deiconified"); }
        });
        // Entries take the form old>new with AWT's state constants, so ICONIFIED (1) to
        // MAXIMIZED_BOTH (6) is recorded as "1>6" and the way back as "6>1".
        f.addWindowStateListener(e -> heard.add(e.getOldState() + ">" + e.getNewState()));
        f.setVisible(true);
        other.setVisible(true);
        View w = WindowServer.viewOf(f);
        try {
            assertTrue(w.peer instanceof CFrame);
            assertEquals(7, w.get("type"), "decorated, not resizable");
            assertEquals("First", w.get("title"));
            assertEquals(new Rectangle(100, 120, 300, 200), w.bounds());
            assertEquals(Frame.ICONIFIED, w.get("state"));
            // A decorated frame's insets are expected to be 22 pixels on top only, the same 22
            // that is added to the height of the minimum size below.
            assertEquals(new Insets(22, 0, 0, 0), f.getInsets());
            assertEquals(new Point(100, 120), f.getLocationOnScreen());

            f.setTitle("Second");
            f.setResizable(true);
            f.setExtendedState(Frame.MAXIMIZED_BOTH);
            f.setMaximizedBounds(new Rectangle(0, 22, 800, 600));
            f.setBounds(50, 60, 320, 240);
            // An empty task on the server's native thread, then one on the event queue, lets the
            // notifications the native side posts for these changes reach the listeners before the
            // list is compared.
            WindowServer.onNativeThread(() -> { });
            EventQueue.invokeAndWait(() -> { });
            assertEquals(List.of("deiconified", "1>6"), heard);
            assertEquals("Second", w.get("title"));
            assertEquals(15, w.get("type"));
            assertEquals(Frame.MAXIMIZED_BOTH, w.get("state"));
            assertEquals(Frame.MAXIMIZED_BOTH, f.getExtendedState());
            assertEquals(new Rectangle(0, 22, 800, 600), w.get("maximizedBounds"));
            assertEquals(new Rectangle(50, 60, 320, 240), w.bounds());
            Dimension pref = f.getPreferredSize();
            assertEquals(new Dimension(pref.width, pref.height + 22), w.get("minimumSize"), "preferred size plus insets");
            assertEquals(new Point(50, 60), f.getLocationOnScreen(), "the window reports its move");
            f.setMaximizedBounds(null);
            assertNull(w.get("maximizedBounds"));
            f.setExtendedState(Frame.ICONIFIED);
            WindowServer.onNativeThread(() -> { });
            EventQueue.invokeAndWait(() -> { });
            assertEquals(List.of("deiconified", "1>6", "iconified", "6>1"), heard);

            BufferedImage icon = new BufferedImage(16, 12, BufferedImage.TYPE_INT_ARGB);
            // One opaque red pixel at (3, 4) checks that the icon's pixels reach the view, not
            // only its 16 by 12 size.
            icon.setRGB(3, 4, 0xFFFF0000);
            f.setIconImage(icon);
            BufferedImage shown = (BufferedImage) w.get("icon");
            assertEquals(16, shown.getWidth());
            assertEquals(12, shown.getHeight());
            assertEquals(0xFFFF0000, shown.getRGB(3, 4));

            View o = WindowServer.viewOf(other);
            // After toFront the frame's view must come before the other frame's in windowOrder,
            // and after toBack it must come after it.
            f.toFront();
            List<View> order = CWindowNative.windowOrder();
            assertTrue(order.indexOf(w) < order.indexOf(o));
            f.toBack();
            order = CWindowNative.windowOrder();
            assertTrue(order.indexOf(w) > order.indexOf(o));
        } finally {
            f.dispose();
            other.dispose();
        }
        // Once disposed, the frame's handle no longer resolves to a view and the toolkit maps the
        // frame to no peer.
        assertNull(WindowServer.view(w.handle));
        assertNull(CToolkit.targetToPeer(f), "no peer keeps the JVM alive");
    }

    @Test
    void undecoratedAndBrushMetalFramesTakeTheirStyle() {
        // The property is set before resetOptions so that RuntimeOptions reads it again; the
        // finally block clears it and resets again so that later frames get the default look.
        System.setProperty("apple.awt.brushMetalLook", "true");
        RuntimeOptions.resetOptions();
        Frame metal = new Frame("Metal");
        Frame bare = new Frame("Bare");
        bare.setUndecorated(true);
        try {
            metal.setVisible(true);
            bare.setVisible(true);
            assertEquals(0x10F, WindowServer.viewOf(metal).get("type"));
            assertEquals(0, ((java.awt.Color) WindowServer.viewOf(metal).get("background")).getAlpha(), "brush metal shows through");
            assertEquals(0x100, WindowServer.viewOf(bare).get("type"));
            assertEquals(new Insets(0, 0, 0, 0), bare.getInsets());
        } finally {
            metal.dispose();
            bare.dispose();
            System.clearProperty("apple.awt.brushMetalLook");
            RuntimeOptions.resetOptions();
        }
        // With the property cleared, an undecorated frame's type is 0, where under brush metal it
        // was 0x100.
        Frame plain = new Frame();
        plain.setUndecorated(true);
        plain.setVisible(true);
        try {
            assertEquals(0, WindowServer.viewOf(plain).get("type"));
        } finally {
            plain.dispose();
        }
    }

    @Test
    void dialogsAndWindowsSitOnTheirOwnersWindow() throws Exception {
        Frame owner = new Frame("Owner");
        Checkbox box = new Checkbox("Box");
        owner.add(box);
        owner.setVisible(true);
        // All three windows are owned by the shown frame, so each of their views must have the
        // owner's handle as parentWindow.
        Dialog modeless = new Dialog(owner, "Modeless", false);
        modeless.setResizable(false);
        Dialog modal = new Dialog(owner, "Modal", true);
        Window plain = new Window(owner);
        try {
            modeless.setVisible(true);
            // A modal dialog's setVisible(true) does not return until the dialog is hidden, so it
            // is run on the event thread; the test thread goes on while that call runs its own
            // event loop, which ends at modal.setVisible(false) further down.
            EventQueue.invokeLater(() -> modal.setVisible(true));
            EventQueue.invokeAndWait(() -> { }); // runs inside the modal dialog's loop
            plain.setVisible(true);
            int parent = WindowServer.viewOf(owner).handle;

            View m = WindowServer.viewOf(modal);
            assertTrue(m.peer instanceof CFrame);
            assertEquals(parent, m.get("parentWindow"));
            assertEquals(15, m.get("type"));
            assertEquals("Modal", m.get("title"));
            assertEquals(true, m.get("visible"));
            assertEquals(true, m.get("dialog"));
            // The click reaches the checkbox while the modal dialog is up, so its state must stay
            // false; once the dialog is hidden the same click turns it on.
            User.click(box);
            assertEquals(false, box.getState(), "the modal dialog blocks its owner");

            View d = WindowServer.viewOf(modeless);
            assertEquals(parent, d.get("parentWindow"));
            assertEquals(7, d.get("type"), "not resizable");

            View p = WindowServer.viewOf(plain);
            assertSame(CWindow.class, p.peer.getClass());
            assertEquals(parent, p.get("parentWindow"));
            assertEquals(0, p.get("type"), "borderless");
            assertEquals(new Insets(0, 0, 0, 0), plain.getInsets());
            modal.setVisible(false);
            User.click(box);
            assertEquals(true, box.getState());
        } finally {
            owner.dispose();
        }
        // Disposing the owner also disposes the windows it owns, so the modal dialog no longer has
        // a view.
        assertNull(WindowServer.viewOf(modal));
    }

    @Test
    void appletFrameSitsInItsHostsView() {
        // With the first rectangle at (400, 300) and the second at (30, 40), the applet frame is
        // expected at (30, 40) in its window and at 400 + 30, 300 + 40 = (430, 340) on screen.
        View host = Host.appletView(new Rectangle(400, 300, 500, 400), new Rectangle(30, 40, 200, 150));
        EmbeddableAppletFrame applet = new EmbeddableAppletFrame(host.handle);
        try {
            applet.setVisible(true);
            View w = WindowServer.viewOf(applet);
            assertTrue(w.peer instanceof CAppletFrame);
            assertSame(host, w.parent());
            assertEquals(true, w.get("visible"));
            assertEquals(new Point(30, 40), ((CAppletFrame) w.peer).getLocationInWindow());
            assertEquals(new Point(430, 340), applet.getLocationOnScreen());
            // The frame is disposed inside the try so that the host's children can be checked; the
            // dispose in finally covers a failure before this point and otherwise repeats the
            // call.
            applet.dispose();
            assertTrue(host.children().isEmpty(), "the disposed applet frame leaves the host's view");
        } finally {
            applet.dispose();
            Host.close(host);
        }
    }
}
