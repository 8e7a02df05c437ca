/*
 * Stand-in for the natives of apple.awt.CDropTargetContextPeer: a drag in progress over a view
 * registered for drops. The drag's handle is the pasteboard it carries, which lasts until the
 * drop is done.
 */
package stubs.windowserver;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.io.IOException;

import apple.awt.CDropTargetContextPeer;

public class CDropTargetContextPeerNative {
    public static byte[] _getNativeData(CDropTargetContextPeer self, long drag, long format) throws IOException {
        String type = Pasteboard.typeName(format);
        byte[] bytes = ((Pasteboard) WindowServer.get(drag)).data(type);
        if (bytes == null) throw new IOException("the drag carries no " + type);
        return bytes;
    }

    public static void _dropDone(CDropTargetContextPeer self, long drag, boolean success, int dropAction) {
        WindowServer.remove(drag);
    }

    /**
     * Drags a pasteboard into a view's middle and drops it there if the target takes it, reporting
     * each step as the native side does. A view not registered for drops takes nothing.
     */
    static void dragAndDrop(View view, Pasteboard pasteboard) {
        CDropTargetNative.Registration r = (CDropTargetNative.Registration) view.get("dropTarget");
        if (r == null) return;
        Object peer = WindowServer.upcall(CDropTargetContextPeer.class, "getDropTargetContextPeer");
        Component c = r.component();
        int x = view.bounds().width / 2, y = view.bounds().height / 2, copy = DnDConstants.ACTION_COPY;
        long[] formats = pasteboard.formats();
        long drag = WindowServer.add(pasteboard);
        WindowServer.upcall(peer, "handleEnterMessage", c, x, y, copy, copy, formats, drag);
        int action = (Integer) WindowServer.upcall(peer, "handleMotionMessage", c, x, y, copy, copy, formats, drag);
        if (action == DnDConstants.ACTION_NONE) {
            WindowServer.upcall(peer, "handleExitMessage", c, drag);
            WindowServer.remove(drag);
        } else {
            WindowServer.upcall(peer, "handleDropMessage", c, x, y, action, copy, formats, drag);
        }
    }
}
