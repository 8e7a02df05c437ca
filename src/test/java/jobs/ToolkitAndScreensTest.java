/*
 * Checks that the default toolkit and the local graphics environment are the project's classes,
 * and that the two screens configured for the build show through them. The screens are checked for
 * bounds, modes, colour models, insets and resolution. The second test switches the second
 * screen's display mode and restores it in a finally block, because device state is shared by
 * every later test in the JVM.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.DisplayMode;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.DirectColorModel;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import apple.awt.CGraphicsDevice;
import apple.awt.CGraphicsEnvironment;
import apple.awt.CToolkit;
import apple.awt.IntegerNIORaster;
import stubs.windowserver.WindowServer;

/** The JVM loads CToolkit and CGraphicsEnvironment; the stand-in's two screens (set by stubs.screens in the build) show through them. */
class ToolkitAndScreensTest {

    @Test
    void screensShowThroughTheToolkitAndEnvironment() {
        Toolkit tk = Toolkit.getDefaultToolkit();
        assertTrue(tk instanceof CToolkit);
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        assertTrue(ge instanceof CGraphicsEnvironment);

        GraphicsDevice[] devices = ge.getScreenDevices();
        assertEquals(2, devices.length);
        GraphicsConfiguration gc0 = devices[0].getDefaultConfiguration();
        GraphicsConfiguration gc1 = devices[1].getDefaultConfiguration();
        // The second screen lies to the right of the first, so its x starts at the first screen's
        // width of 1280.
        assertEquals(new Rectangle(0, 0, 1280, 800), gc0.getBounds());
        assertEquals(new Rectangle(1280, 0, 1024, 768), gc1.getBounds());
        assertEquals("Display 1", ((CGraphicsDevice) devices[1]).getIDstring());
        assertEquals(new DisplayMode(1024, 768, 32, 60), devices[1].getDisplayMode());

        // The default colour model has alpha, and asking for an opaque one drops it.
        assertTrue(gc0.getColorModel().hasAlpha());
        assertFalse(gc0.getColorModel(Transparency.OPAQUE).hasAlpha());
        BufferedImage img = gc0.createCompatibleImage(30, 20);
        assertEquals(30, img.getWidth());
        assertEquals(20, img.getHeight());
        // Compatible images are backed by an NIO integer raster with ARGB masks, so a
        // half-transparent colour written with setRGB reads back unchanged.
        assertTrue(img.getRaster() instanceof IntegerNIORaster);
        assertArrayEquals(new int[] { 0xFF0000, 0xFF00, 0xFF, 0xFF000000 }, ((DirectColorModel) img.getColorModel()).getMasks());
        img.setRGB(3, 4, 0x80336699);
        assertEquals(0x80336699, img.getRGB(3, 4));

        // The screen size reports only the main screen's width of 1280, not the combined width of
        // both screens.
        assertEquals(1280, tk.getScreenSize().width);
        assertEquals(72, tk.getScreenResolution());
        assertEquals(22, tk.getScreenInsets(gc0).top, "the menu bar is on the main screen");
        assertEquals(0, tk.getScreenInsets(gc1).top);

        // The beep counter lives in the window server, so the test compares against its value just
        // before the beep() call.
        int beeps = WindowServer.beeps();
        tk.beep();
        assertEquals(beeps + 1, WindowServer.beeps());
    }

    @Test
    void displayModesSwitchOnlyToTheScreensOwn() {
        GraphicsDevice screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[1];
        DisplayMode original = screen.getDisplayMode();
        DisplayMode small = new DisplayMode(800, 600, 32, 60);
        // 800x600 is one of the modes this screen lists, whereas 333x222 below is not listed and
        // is refused.
        assertTrue(Arrays.asList(screen.getDisplayModes()).contains(small));
        try {
            screen.setDisplayMode(small);
            // After the switch the screen keeps its x of 1280 and takes the new size.
            assertEquals(new Rectangle(1280, 0, 800, 600), screen.getDefaultConfiguration().getBounds());
            assertThrows(IllegalArgumentException.class, () -> screen.setDisplayMode(new DisplayMode(333, 222, 32, 60)));
            assertThrows(IllegalArgumentException.class, () -> screen.setDisplayMode(null));
            // The refused modes and the null mode leave the current mode in place.
            assertEquals(small, screen.getDisplayMode());
        } finally {
            screen.setDisplayMode(original);
        }
    }
}
