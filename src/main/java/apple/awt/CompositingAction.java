/*
 * Holds a component and a cached image; apply looks up the component's peer as a ContainerModel,
 * skips drawing while its surface is inactive, otherwise draws the image at the origin and
 * completes the peer's context.
 */
package apple.awt;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import sun.awt.AWTAccessor;

/**
 * Draws a cached image onto the surface of a component's peer.
 */
public class CompositingAction {
    
    Component fComponent;
    BufferedImage fImage;

    public CompositingAction(final Component comp, final BufferedImage image) {
        fComponent = comp;
        fImage = image;
    }

    public void disposeNow() {
        fImage = null;
    }

    /**
     * Returns false only when the peer yields no Graphics; any thrown error, including a failed
     * cast, still returns true.
     */
    public boolean apply() {
        try {
            final ContainerModel peer = ((ContainerModel) AWTAccessor.getComponentAccessor().getPeer(fComponent));

            // nothing to draw into while the surface is inactive
            if (peer.isInactiveSurfaceSituation())
                return true;
            
            final Graphics g = peer._getGraphics();
            if (g == null) {
                return false;
            }
            g.drawImage(fImage, 0, 0, null);
            // Called only after the image is drawn.
            peer.completeContext(true);
            return true;
        } catch (final Throwable t) {}

        return true;
    }
}
