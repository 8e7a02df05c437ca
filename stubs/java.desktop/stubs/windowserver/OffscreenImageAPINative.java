/*
 * Stand-in for the natives of apple.awt.OffscreenImageAPI: offscreen images (views of kind
 * "offscreen image" with pixels of their own) that take the drawing focus while locked (the
 * current context then draws into them).
 */
package stubs.windowserver;

public class OffscreenImageAPINative {
    public static int createOffscreenImage(int width, int height) {
        View v = new View("offscreen image", null, null);
        v.setBounds(0, 0, width, height);
        v.image = View.newImage(width, height);
        return v.handle;
    }

    /** False for a handle that is no offscreen image. */
    public static boolean lockFocus(int image) {
        View v = WindowServer.view(image);
        if (v == null || !v.kind.equals("offscreen image")) return false;
        v.set("focused", true);
        NSGraphicsContextAPINative.focus(v, true);
        return true;
    }

    public static void unlockFocus(int image) {
        WindowServer.view(image).set("focused", false);
        NSGraphicsContextAPINative.focus(WindowServer.view(image), false);
    }
}
