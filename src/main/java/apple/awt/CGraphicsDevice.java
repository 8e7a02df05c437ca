package apple.awt;

import java.awt.DisplayMode;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Insets;
import java.awt.Window;

import sun.awt.AWTAccessor;
import sun.awt.DisplayChangedListener;
import sun.awt.SunDisplayChanger;

/**
 * Device for one screen index. Display changes clear its cached configuration and are forwarded to
 * the top-level listeners registered here.
 */
public class CGraphicsDevice extends GraphicsDevice implements DisplayChangedListener
{

    private SunDisplayChanger topLevels = new SunDisplayChanger();
    GraphicsConfiguration[] configs;
    int screenIndex;
    boolean inFullScreenMode;
    int displayID;
    int fadeToken;

    public CGraphicsDevice(int screenIndex)
    {
        this.screenIndex = screenIndex;
    }

    /*
     * @see GraphicsDevice#getType
     */
    public int getType()
    {
        return GraphicsDevice.TYPE_RASTER_SCREEN;
    }

    public String getIDstring()
    {
        return ((CGraphicsConfig) getDefaultConfiguration()).getIDString();
    }

    public GraphicsConfiguration[] getConfigurations()
    {
        // The field is read once into a local, so a concurrent displayChanged setting configs to
        // null cannot make this method return null.
        GraphicsConfiguration[] ret = configs;
        if (ret == null)
        {
            ret = new GraphicsConfiguration[1];
            ret[0] = new CGraphicsConfig(this);
            configs = ret;
        }

        return ret;
    }

    public GraphicsConfiguration getDefaultConfiguration()
    {
        // Index 0 always exists, since getConfigurations only ever builds a one-element array.
        return getConfigurations()[0];
    }

    public int getScreen()
    {
        return screenIndex;
    }

    public void displayChanged()
    {
        // Dropping the cache makes the next getConfigurations build a fresh CGraphicsConfig for
        // the new display settings. Listeners are notified after the cache is cleared.
        configs = null;

        topLevels.notifyListeners();
    }

    public void paletteChanged()
    {
        // nothing to do
    }

    public void addDisplayChangedListener(DisplayChangedListener client)
    {
        topLevels.add(client);
    }

    public void removeDisplayChangedListener(DisplayChangedListener client)
    {
        topLevels.remove(client);
    }

    public boolean isOffscreenAccelerationEnabled()
    {
        return true;
    }

    public boolean isDisplayChangeSupported()
    {
        return true;
    }

    public boolean isFullScreenSupported()
    {
        return true;
    }

    public void setFullScreenWindow(Window w)
    {

        // if we're going to this fullscreen context, then we notify the
        // window that it's experiencing a full screen context
        if ((w != null) && (getFullScreenWindow() == null))
        {
            super.setFullScreenWindow(w);

            // With fakefullscreen set, the window is still recorded as full-screen, but native
            // full-screen is not entered and isFullScreen stays false.
            if (!RuntimeOptions.fakefullscreen)
            {
                enterFullScreen();

                inFullScreenMode = true;
            }
        }
        // if we're calling this with "null" to say it should not be
        // full screen anymore, or with another window to take its place, then notify
        else if (getFullScreenWindow() != null)
        {
            super.setFullScreenWindow(w);

            if (!RuntimeOptions.fakefullscreen)
            {
                exitFullScreen();

                inFullScreenMode = false;

                // the window taking its place enters full screen in turn
                if (w != null)
                {
                    enterFullScreen();

                    inFullScreenMode = true;
                }
            }
        }

    }

    public void setDisplayMode(DisplayMode dm)
    {
        Window w = getFullScreenWindow();
        // A null mode, an 8-bit depth while a full-screen window exists, or one the native side
        // rejects throws before the display or any window is touched.
        if (dm == null || (w != null && dm.getBitDepth() == 8) || !_setDisplayMode(dm))
        {
            throw new IllegalArgumentException("Invalid display mode");
        }

        if (w != null)
        {
            CComponent peer = (CComponent) AWTAccessor.getComponentAccessor().getPeer(w);

            _configDisplayMode(screenIndex,
                    peer,
                    dm.getWidth(),
                    dm.getHeight(),
                    dm.getBitDepth(),
                    dm.getRefreshRate()
            );
        }
    }

    private native boolean _setDisplayMode(DisplayMode dm);

    private void _configDisplayMode(int screen, CComponent w, int width, int height, int bitDepth, int refresh)
    {
        // window-specific display mode configuration is not implemented
    }

    public boolean isFullScreen()
    {
        return inFullScreenMode;
    }

    public native DisplayMode getDisplayMode();

    public DisplayMode[] getDisplayModes()
    {
        // The modes offered depend on whether native full-screen mode is active.
        return getDisplayModes(isFullScreen());
    }

    private native DisplayMode[] getDisplayModes(boolean isFullScreen);

    native long getNSScreen();

    native int getScreenResolution();

    native Insets getScreenInsets();

    static native int getScreenIndexForCWindow(long window);

    public native void enterFullScreen();

    public native void exitFullScreen();

}
