/*
 * Part of the stand-in window server: what a person does at the screen. Each action calls, on the
 * native event thread, the same toolkit method the native side calls when a person acts, and
 * returns when that call has returned.
 */
package stubs.windowserver;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;

import apple.awt.EventFactoryProxy;

public final class User {

    private User() {
    }

    private static volatile Point sPointer = new Point(0, 0);

    /** Where the pointer is on the screen. */
    public static Point pointer() {
        return new Point(sPointer);
    }

    /** Clicks the control showing a component (a button: its handleAction). */
    public static void click(Component c) {
        View v = showing(c);
        WindowServer.onNativeThread(() -> WindowServer.upcall(v.peer, "handleAction"));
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

    /** The visible view showing a component; a person can only act on what is on screen. */
    static View showing(Component c) {
        View v = WindowServer.viewOf(c);
        if (v == null || !Boolean.TRUE.equals(v.window().get("visible"))) {
            throw new IllegalStateException(c + " is not on the screen");
        }
        return v;
    }
}
