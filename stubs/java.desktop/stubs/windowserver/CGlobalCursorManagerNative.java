/* Stand-in for the natives of apple.awt.CGlobalCursorManager: the view under the stand-in pointer. */
package stubs.windowserver;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import apple.awt.CGlobalCursorManager;
import apple.awt.PeerImpl;

public class CGlobalCursorManagerNative {
    /** The peer of the innermost visible view under the pointer in the frontmost window there, or null. */
    public static PeerImpl findHeavyweightPeerUnderCursor(CGlobalCursorManager self, boolean useCache) {
        Point p = User.pointer();
        for (View w : CWindowNative.windowOrder()) {
            Rectangle b = w.bounds();
            if (b.contains(p)) {
                View v = under(w, p.x - b.x, p.y - b.y);
                while (v.peer == null && v.parent != null) v = v.parent;
                return (PeerImpl) v.peer;
            }
        }
        return null;
    }

    /** The innermost visible view at a point in v, topmost first. */
    static View under(View v, int x, int y) {
        List<View> children = v.children();
        for (int i = children.size() - 1; i >= 0; i--) {
            View c = children.get(i);
            Rectangle b = c.bounds();
            if (b.contains(x, y) && !Boolean.FALSE.equals(c.get("visible"))) return under(c, x - b.x, y - b.y);
        }
        return v;
    }
}
