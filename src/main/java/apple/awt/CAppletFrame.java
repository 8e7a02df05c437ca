/*
 * Frame peer for an applet frame that reuses the applet window peer but attaches to a Cocoa parent
 * view supplied by the target instead of the parent model passed in. Icon and menu bar requests
 * are ignored, and a fixed 128 by 32 minimum size is reported.
 */
package apple.awt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MenuBar;
import java.awt.peer.FramePeer;

public class CAppletFrame extends CAppletWindow implements FramePeer {
    private static final int kMinFrameWidth = 128;
    private static final int kMinFrameHeight = 32;
    private static final Dimension kMinFrameSize = new Dimension(kMinFrameWidth, kMinFrameHeight);

    public CAppletFrame(Component target) {
        super(target);
    }

    public int initPeer(int parentModel) {
        // The parentModel argument is not used, and the cast means fTarget must be an
        // EmbeddableAppletFrame or a ClassCastException is thrown.
        return super.initPeer(((EmbeddableAppletFrame)fTarget).getCocoaParentView());
    }

    public void syncTo(Component target) {
        super.syncTo(target);
    }

    public void syncFrom(Component target) {
        super.syncFrom(target);
    }

    public void setIconImage(Image im) {
        // Do nothing
    }

    public Dimension getMinimumSize() {
        return kMinFrameSize;
    }

    public void setMenuBar(MenuBar mb) {
        // Do nothing
    }

    private native void nativeSetIconImageFromIntRasterData(int modelPtr, int[] data, int width, int height);

    public native void nativeSetMenuBar(int modelPtr, int menuBarPtr);

}
