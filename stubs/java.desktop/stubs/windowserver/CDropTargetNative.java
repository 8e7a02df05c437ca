/* Stand-in for the natives of apple.awt.CDropTarget: a view's registration for drops. */
package stubs.windowserver;

import java.awt.Component;
import java.awt.dnd.DropTarget;

import apple.awt.CDropTarget;

public class CDropTargetNative {
    /** A view registered for drops, and the component the native side reports drags over it to. */
    record Registration(int view, Component component) {
    }

    public static int createNativeDropTarget(CDropTarget self, DropTarget dropTarget, Component component, int view) {
        Registration r = new Registration(view, component);
        WindowServer.view(view).set("dropTarget", r);
        return WindowServer.add(r);
    }

    public static void releaseNativeDropTarget(CDropTarget self, int nativeDropTarget) {
        Registration r = (Registration) WindowServer.get(nativeDropTarget);
        WindowServer.view(r.view()).set("dropTarget", null);
        WindowServer.remove(nativeDropTarget);
    }
}
