/*
 * Cursor manager hooks for the toolkit. The cursor position and the heavyweight under the cursor
 * come from native code, while component lookup and screen location are delegated to AWT. Most of
 * these methods also log their call to standard output.
 */
package apple.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;

import sun.awt.AWTAccessor;
import sun.awt.GlobalCursorManager;

public class CGlobalCursorManager extends GlobalCursorManager {

    protected void setCursor(Component comp, Cursor cursor, boolean u) {
        System.out.println("CGlobalCursorManager.setCursor:" + comp);
        if (AWTAccessor.getComponentAccessor().getPeer(comp) instanceof PeerImpl) {
        }
    }

    public final void getCursorPos(Point p) {
        System.out.println("CGlobalCursorManager.getCursorPos");
        int[] pointCoordinates = new int[2];
        // The native call fills index 0 with x and index 1 with y, and both are copied into p.
        CoreGraphicsAPI.CGGetGlobalInputPointerPosition(pointCoordinates);
        p.x = pointCoordinates[0];
        p.y = pointCoordinates[1];
    }

    protected Component findComponentAt(Container target, int x, int y) {
        System.out.println("CGlobalCursorManager.findComponentAt");
        return target.findComponentAt(x, y);
    }

    protected Point getLocationOnScreen(Component target) {
        System.out.println("CGlobalCursorManager.getLocationOnScreen");
        return target.getLocationOnScreen();
    }

    protected Component findHeavyweightUnderCursor(boolean useCache) {
        PeerImpl peer = findHeavyweightPeerUnderCursor(useCache);
        // The native lookup yields a peer, and its target component is returned, or null when no
        // peer is found.
        if (peer != null) {
            return peer.fTarget;
        }
        return null;
    }

    protected native PeerImpl findHeavyweightPeerUnderCursor(boolean useCache);
}
