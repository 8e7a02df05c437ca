/* Stand-in for the natives of apple.awt.NSWindowAPI: a stand-in window's depth and bounds. */
package stubs.windowserver;

import java.awt.Rectangle;

public class NSWindowAPINative {
    public static int depthLimit(int window) {
        return 32;
    }

    /** Writes x, y, width and height. */
    public static int getBounds(int window, int[] bounds) {
        Rectangle b = WindowServer.view(window).bounds();
        bounds[0] = b.x;
        bounds[1] = b.y;
        bounds[2] = b.width;
        bounds[3] = b.height;
        return 0;
    }
}
