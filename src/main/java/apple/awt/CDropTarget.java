package apple.awt;

import java.awt.Component;
import java.awt.dnd.DropTarget;

/**
 * The native registration of a component's view as a place where dragged data may be dropped.
 * CComponent makes one for its first DropTarget and disposes it with the last.
 */
public class CDropTarget {

    int fNativeDropTarget;

    static CDropTarget createDropTarget(DropTarget dropTarget, Component component, CComponent peer) {
        return new CDropTarget(dropTarget, component, peer);
    }

    private CDropTarget(DropTarget dropTarget, Component component, CComponent peer) {
        // A container's view is the one it draws in; a control's is its own.
        int view = peer instanceof NSViewPeer ? ((NSViewPeer) peer).getViewPtr() : ((ComponentModel) peer).getModelPtr();
        fNativeDropTarget = createNativeDropTarget(dropTarget, component, view);
    }

    native int createNativeDropTarget(DropTarget dropTarget, Component component, int view);

    public void dispose() {
        if (fNativeDropTarget != 0) {
            releaseNativeDropTarget(fNativeDropTarget);
            fNativeDropTarget = 0;
        }
    }

    native void releaseNativeDropTarget(int nativeDropTarget);
}
