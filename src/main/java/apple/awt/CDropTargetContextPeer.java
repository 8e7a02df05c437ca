package apple.awt;

import java.io.IOException;

import sun.awt.dnd.SunDropTargetContextPeer;

/**
 * The receiving side of a drag from the native side. It reports a drag over a view that has a
 * CDropTarget through SunDropTargetContextPeer's handleEnterMessage, handleMotionMessage,
 * handleExitMessage and handleDropMessage, with the drag as the native context; the dragged data
 * is read from the drag's pasteboard.
 */
public class CDropTargetContextPeer extends SunDropTargetContextPeer {

    private static final CDropTargetContextPeer sInstance = new CDropTargetContextPeer();

    static CDropTargetContextPeer getDropTargetContextPeer() {
        return sInstance;
    }

    protected Object getNativeData(long format) throws IOException {
        return _getNativeData(getNativeDragContext(), format);
    }

    protected void doDropDone(boolean success, int dropAction, boolean isLocal) {
        _dropDone(getNativeDragContext(), success, dropAction);
    }

    private native byte[] _getNativeData(long nativeDragContext, long format) throws IOException;

    private native void _dropDone(long nativeDragContext, boolean success, int dropAction);
}
