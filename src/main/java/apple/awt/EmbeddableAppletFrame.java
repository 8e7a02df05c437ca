package apple.awt;

import java.awt.Frame;

/**
 * A frame that a host program embeds in one of its own native views. The host hands in the view,
 * and the frame's peer (a CAppletFrame) creates its native window inside it.
 */
public class EmbeddableAppletFrame extends Frame {

    private int fCocoaParentView;

    public EmbeddableAppletFrame(int cocoaParentView) {
        fCocoaParentView = cocoaParentView;
    }

    public int getCocoaParentView() {
        return fCocoaParentView;
    }
}
