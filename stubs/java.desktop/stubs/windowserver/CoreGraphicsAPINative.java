/* Stand-in for the natives of apple.awt.CoreGraphicsAPI: the pointer's place on the screen. */
package stubs.windowserver;

import java.awt.Point;

public class CoreGraphicsAPINative {
    public static void initIDs() {
    }

    /** Writes the pointer's x and y on the screen. */
    public static void CGGetGlobalInputPointerPosition(int[] point) {
        Point p = User.pointer();
        point[0] = p.x;
        point[1] = p.y;
    }
}
