package apple.awt;

import java.awt.Component;
import java.awt.dnd.DropTarget;

/**
 * The native registration of a component's view as a place where dragged data may be dropped.
 * CComponent makes one for its first DropTarget and disposes it with the last.
 */
public class CDropTarget {

    DropTarget fDropTarget;
    Component fComponent;
    CComponent fPeer;
    int fNativeDropTarget;

    static CDropTarget createDropTarget(DropTarget dropTarget, Component component, CComponent peer) {
        return new CDropTarget(dropTarget, component, peer);
    }

    private CDropTarget(DropTarget dropTarget, Component component, CComponent peer) {
        fDropTarget = dropTarget;
        fComponent = component;
        fPeer = peer;
        fNativeDropTarget = createNativeDropTarget(dropTarget, component, ((NSViewPeer) peer).getViewPtr());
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
