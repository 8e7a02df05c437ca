/*
 * Window peer shared by Frame and Dialog targets. It builds the native window style mask from
 * decoration, resizability and the brushed-metal option, and passes title, icon and menu bar to
 * native code through fModelPtr. The constructor applies the first icon image right after the
 * superclass setup.
 */
package apple.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MenuBar;
import java.awt.Window;
import java.awt.peer.FramePeer;

public class CFrame extends CWindow implements FramePeer {

	private static final int kMinFrameWidth = 128;
	private static final int kMinFrameHeight = 32;
	
	private final static Dimension kMinFrameSize = new Dimension(kMinFrameWidth, kMinFrameHeight);

    public CFrame(Component target) {
        super(target);
        updateIconImages();
    }

    public int initPeer(int parentModel) {
        return super.initPeer(parentModel);
    }

    public void syncTo(Component c) {
        super.syncTo(c);
    }

    public void syncFrom(Component c) {
        super.syncFrom(c);
    }

    protected int getType()
    {
		// Any target that is not a Frame is treated as a Dialog, and getTypeForDialog casts it as
		// one.
		if (fTarget instanceof Frame) {
			return getTypeForFrame();
		} else {
			return getTypeForDialog();
		}
    }
    
    protected Color getBackgroundColor()
    {
    	if (RuntimeOptions.useBrushMetalLook) {
    		// Fully transparent when the brushed-metal option is on, matching the textured style
    		// bit that getTypeForFrame adds.
    		return new Color(0x00, 0x00, 0x00, 0x00);
    	} else {
        	return super.getBackgroundColor();	
    	}
    }

    private int getTypeForFrame()
    {
    	Frame f = (Frame)fTarget;
    	int style = 0;
    	
		// Example: a decorated, resizable Frame gets the titled, closable, miniaturizable and
		// resizable bits, while an undecorated one gets only the borderless bit. Either one also
		// gets the textured bit when brushed metal is on.
		if (f.isUndecorated()) {
			style |= kNSBorderlessWindowMask;
		} else {
			style = kNSTitledWindowMask | kNSClosableWindowMask | kNSMiniaturizableWindowMask;
			if (f.isResizable()) {
				style |= kNSResizableWindowMask;
			}
		}
		
        if (RuntimeOptions.useBrushMetalLook) {
        	style |= kNSTexturedBackgroundWindowMask;
        }
		
		return style;
    }
    
    private int getTypeForDialog()
    {
    	Dialog d = (Dialog)fTarget;

		// Unlike frames, dialogs never receive the textured bit.
		if (d.isUndecorated()) {
			return kNSBorderlessWindowMask;
		} else {
	    	int style = kNSTitledWindowMask | kNSClosableWindowMask | kNSMiniaturizableWindowMask;
			if (d.isResizable()) {
				style |= kNSResizableWindowMask;
			}
			return style;
		}
    }
    
    protected String getTitle()
    {
    	if (fTarget instanceof Frame) {
    		return ((Frame)fTarget).getTitle();
    	} else {
    		return ((Dialog)fTarget).getTitle();
    	}
    }
    
    public void setIconImage(Image im) {
        CImage cimage = new CImage(im);
        setIconImage(fModelPtr, cimage.getNSImage());
    }
    private native void setIconImage(long modelPtr, long nativeImage);

    // JDK 17 hands a window its icons through updateIconImages (and the peer reads them when it is
    // made): the first one is the frame's icon, none clears it.
    public void updateIconImages() {
        java.util.List icons = ((Window) fTarget).getIconImages();
        setIconImage(icons.isEmpty() ? null : (Image) icons.get(0));
    }

    public Dimension getMinimumSize() {
        // A fixed 128 by 32 whatever size the target has; CComponent.getPreferredSize returns this
        // too.
        return kMinFrameSize;
    }

    public void setMenuBar(MenuBar mb) {
        CMenuBar mbPeer = (CMenuBar)CToolkit.targetToPeer(mb);
        // A menu bar with no peer sends 0 to the native call.
        int nativeMenu = 0;
        if (mbPeer != null) {
            nativeMenu = mbPeer.fModelPtr;
        }
        nativeSetMenuBar(fModelPtr, nativeMenu);
    }

    public native void nativeSetMenuBar(int modelPtr, int nativeMenu);
}
