// Stand-in for the host's toolkit loader: JDK 17 no longer reads the awt.toolkit and
// java.awt.graphicsenv properties, so this replacement of its sun.awt.PlatformGraphicsInfo
// (patched into java.desktop, same members) instantiates the classes those properties name,
// falling back to the JDK's own X11 classes when a property is unset.
package sun.awt;

import java.awt.AWTError;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class PlatformGraphicsInfo {

    private static final String X11_GRAPHICS_ENV = "sun.awt.X11GraphicsEnvironment";
    private static final String X11_TOOLKIT = "sun.awt.X11.XToolkit";

    public static GraphicsEnvironment createGE() {
        String name = property("java.awt.graphicsenv", X11_GRAPHICS_ENV);
        try {
            return (GraphicsEnvironment) instantiate(name);
        } catch (ClassNotFoundException e) {
            throw new Error("Could not find class: " + name, e);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new Error("Could not instantiate Graphics Environment: " + name, e);
        }
    }

    public static Toolkit createToolkit() {
        String name = property("awt.toolkit", X11_TOOLKIT);
        try {
            return (Toolkit) instantiate(name);
        } catch (ClassNotFoundException e) {
            throw (AWTError) new AWTError("Toolkit not found: " + name).initCause(e);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw (AWTError) new AWTError("Could not instantiate Toolkit: " + name).initCause(e);
        }
    }

    /**
     * Used only when java.awt.headless is unset: headless when neither a toolkit of its own
     * is named by awt.toolkit nor an X11 DISPLAY is set.
     */
    public static boolean getDefaultHeadlessProperty() {
        return AccessController.doPrivileged((PrivilegedAction<Boolean>) () -> {
            String toolkit = System.getProperty("awt.toolkit");
            if (toolkit != null && !toolkit.equals(X11_TOOLKIT)) {
                return Boolean.FALSE;
            }
            String display = System.getenv("DISPLAY");
            return display == null || display.trim().isEmpty();
        });
    }

    public static String getDefaultHeadlessMessage() {
        return "\nNo X11 DISPLAY variable was set and no toolkit was named by awt.toolkit,"
                + "\nbut this program performed an operation which requires it.";
    }

    private static String property(String key, String fallback) {
        String value = AccessController.doPrivileged(
                (PrivilegedAction<String>) () -> System.getProperty(key));
        return value == null || value.isEmpty() ? fallback : value;
    }

    /** Boot loader first (classes patched into java.desktop), then the application class path. */
    private static Object instantiate(String name) throws ReflectiveOperationException {
        Class<?> c;
        try {
            c = Class.forName(name);
        } catch (ClassNotFoundException e) {
            c = Class.forName(name, true, ClassLoader.getSystemClassLoader());
        }
        Object made = c.getDeclaredConstructor().newInstance();
        // Loading libawt named the X11 font manager, which needs an X11 connection; a toolkit of
        // its own gets the fontconfig one.
        if (!X11_TOOLKIT.equals(System.getProperty("awt.toolkit", X11_TOOLKIT))) {
            System.setProperty("sun.font.fontmanager", "sun.awt.FcFontManager");
        }
        return made;
    }
}
