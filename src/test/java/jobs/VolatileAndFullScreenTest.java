/*
 * Exercises volatile images, per-screen configurations, full-screen mode and buffer strategies on
 * the two configured screens. DEVICES is read once and shared by every test. Tests that switch a
 * display mode or take full screen undo it in finally blocks, and close() leaves full screen and
 * disposes the frame after each test, because screen state outlives a single test. show() waits
 * through PaintingTest.settle() for the frame to appear. switchSecondScreen() follows each mode
 * change with an empty task on the native event thread.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.AWTException;
import java.awt.BufferCapabilities;
import java.awt.Color;
import java.awt.DisplayMode;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.ImageCapabilities;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import apple.awt.CComponent;
import apple.awt.CToolkit;
import apple.awt.DataBufferNIOInt;
import apple.awt.RuntimeOptions;
import stubs.windowserver.Screen;
import stubs.windowserver.View;
import stubs.windowserver.WindowServer;

/** Volatile images, display changes, full-screen windows, display modes and buffer strategies. */
class VolatileAndFullScreenTest {

    /**
     * Opaque red, in the form getRGB returns it.
     */
    static final int RED = 0xFFFF0000;
    static final GraphicsDevice[] DEVICES = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();

    final Frame frame = new Frame("Full screen");

    Frame show(int x) throws Exception {
        frame.setBounds(x, 50, 300, 200);
        frame.setVisible(true);
        PaintingTest.settle();
        return frame;
    }

    /** Switches the second screen's mode; the display change reaches Java on the native event thread. */
    static void switchSecondScreen(DisplayMode mode) {
        DEVICES[1].setDisplayMode(mode);
        // The empty task is run only for its passage through the native thread, after the change
        // has been queued.
        WindowServer.onNativeThread(() -> { });
    }

    /**
     * Fills the top-left 10x10 corner so that a probe at (5,5) sees red, and disposes the Graphics
     * afterwards.
     */
    static void fill(VolatileImage vi) {
        Graphics g = vi.getGraphics();
        g.setColor(Color.red);
        g.fillRect(0, 0, 10, 10);
        g.dispose();
    }

    @AfterEach
    void close() throws Exception {
        DEVICES[0].setFullScreenWindow(null);
        frame.dispose();
        PaintingTest.settle();
    }

    @Test
    void volatileImagesKeepWhatIsDrawnUntilADisplayChange() throws Exception {
        show(50);
        GraphicsConfiguration gc = frame.getGraphicsConfiguration();
        VolatileImage vi = frame.createVolatileImage(40, 30);
        // Five images made by the frame and by the configuration's creation methods, with and
        // without capabilities and with opaque and translucent transparency, are all held to the
        // same checks.
        VolatileImage[] images = { vi, gc.createCompatibleVolatileImage(40, 30), gc.createCompatibleVolatileImage(40, 30, new ImageCapabilities(false)),
                gc.createCompatibleVolatileImage(40, 30, Transparency.OPAQUE), gc.createCompatibleVolatileImage(40, 30, null, Transparency.TRANSLUCENT) };
        DisplayMode original = DEVICES[1].getDisplayMode();
        try {
            for (VolatileImage each : images) {
                assertEquals(40, each.getWidth());
                // A first validate before drawing, so that the validate after fill reports
                // IMAGE_OK for the drawn contents.
                each.validate(gc);
                fill(each);
                assertEquals(VolatileImage.IMAGE_OK, each.validate(gc));
                assertFalse(each.contentsLost());
                assertEquals(RED, each.getSnapshot().getRGB(5, 5));
            }
            // Changing only the second screen's mode still marks every image lost, even though the
            // frame sits on the first screen.
            switchSecondScreen(new DisplayMode(800, 600, 32, 60));
            for (VolatileImage each : images) assertTrue(each.contentsLost(), "a display change loses the contents");
            // Validating after the loss restores the surface but clears it, so the red is gone.
            assertEquals(VolatileImage.IMAGE_RESTORED, vi.validate(gc));
            assertFalse(vi.contentsLost());
            assertFalse(vi.getSnapshot().getRGB(5, 5) == RED, "restored contents are cleared");
        } finally {
            switchSecondScreen(original);
        }
    }

    @Test
    void aWindowMovedToAnotherScreenTakesItsDevice() throws Exception {
        show(50);
        CComponent peer = (CComponent) CToolkit.targetToPeer(frame);
        assertSame(DEVICES[0], peer.getGraphicsConfiguration().getDevice());
        // x = 1400 lies past the first screen's width of 1280, inside the second screen.
        frame.setLocation(1400, 50);
        PaintingTest.settle();
        assertSame(DEVICES[1], peer.getGraphicsConfiguration().getDevice());
        assertSame(DEVICES[1], frame.getGraphicsConfiguration().getDevice(), "and so does the frame");
        Screen second = WindowServer.screens().get(1);
        // The handle is widened to long so that the boxed comparison with the view's value
        // matches.
        assertEquals((long) second.handle, WindowServer.viewOf(frame).get("screen"));

        GraphicsConfiguration before = peer.getGraphicsConfiguration();
        DisplayMode original = DEVICES[1].getDisplayMode();
        try {
            switchSecondScreen(new DisplayMode(800, 600, 32, 60));
            // A display change gives the device a new default configuration, and the peer takes it
            // up.
            assertNotSame(before, peer.getGraphicsConfiguration(), "the device's new configuration");
            assertSame(DEVICES[1].getDefaultConfiguration(), peer.getGraphicsConfiguration());
        } finally {
            switchSecondScreen(original);
        }
    }

    @Test
    void fullScreenWindowTakesTheScreenAndShowsItsBackBuffer() throws Exception {
        show(50);
        Screen main = WindowServer.screens().get(0);
        View window = WindowServer.viewOf(frame);
        DisplayMode eightBits = new DisplayMode(640, 480, 8, 60);
        DisplayMode original = DEVICES[0].getDisplayMode();
        Frame other = new Frame("other");
        // Taking full screen sets the main screen's full-screen flag and resizes the window to the
        // screen's bounds.
        DEVICES[0].setFullScreenWindow(frame);
        try {
            assertTrue(main.fullScreen());
            assertSame(frame, DEVICES[0].getFullScreenWindow());
            assertEquals(main.bounds(), window.bounds());
            DEVICES[0].setDisplayMode(new DisplayMode(640, 480, 32, 60));

            // Drawing goes to the back buffer, so the front buffer keeps its old pixel until
            // show() copies the back buffer over.
            frame.createBufferStrategy(2);
            BufferStrategy strategy = frame.getBufferStrategy();
            Graphics g = strategy.getDrawGraphics();
            g.setColor(Color.red);
            g.fillRect(10, 30, 20, 20);
            g.dispose();
            BufferedImage front = (BufferedImage) ((CComponent) CToolkit.targetToPeer(frame)).getFrontBuffer();
            assertFalse(front.getRGB(15, 35) == RED);
            strategy.show();
            assertEquals(RED, front.getRGB(15, 35), "the full-screen window's front buffer");
            assertEquals(RED, window.pixels().getRGB(15, 35), "which the screen shows");
            DataBufferNIOInt data = (DataBufferNIOInt) front.getRaster().getDataBuffer();
            // Row-major index: y = 35 times the width, plus x = 15.
            int at = 35 * front.getWidth() + 15;
            // getData(), getData(0) and getBankData()[0] must all agree with getElem on the same
            // element.
            assertEquals(data.getElem(at), data.getData()[at], "the buffer's data");
            assertEquals(data.getElem(at), data.getData(0)[at]);
            assertEquals(data.getElem(at), data.getBankData()[0][at]);

            assertTrue(java.util.Arrays.asList(DEVICES[0].getDisplayModes()).contains(eightBits));
            // An 8-bit mode that the device lists is still refused while a window is in full
            // screen.
            assertThrows(IllegalArgumentException.class, () -> DEVICES[0].setDisplayMode(eightBits), "no 8 bits in full screen");
            assertEquals(new DisplayMode(640, 480, 32, 60), DEVICES[0].getDisplayMode(), "the refused mode is not applied");

            // Passing another window to the same device hands full screen over to it.
            DEVICES[0].setFullScreenWindow(other);
            assertTrue(main.fullScreen(), "another window takes the full screen in turn");
            assertSame(other, DEVICES[0].getFullScreenWindow());
        } finally {
            // The mode is put back first, then full screen is left and the other frame disposed,
            // and an empty native task follows before the checks below.
            DEVICES[0].setDisplayMode(original);
            DEVICES[0].setFullScreenWindow(null);
            other.dispose();
            WindowServer.onNativeThread(() -> { });
        }
        assertFalse(main.fullScreen());
        // Leaving full screen puts the window back at the bounds that show() gave it.
        assertEquals(new Rectangle(50, 50, 300, 200), window.bounds());

        DisplayMode second = DEVICES[1].getDisplayMode();
        try {
            // The same 8-bit mode is accepted on a screen that is not in full screen.
            switchSecondScreen(eightBits);
            assertEquals(eightBits, DEVICES[1].getDisplayMode(), "8 bits outside full screen");
        } finally {
            switchSecondScreen(second);
        }
    }

    @Test
    void fakeFullScreenOnlyRecordsTheWindowAndBuffersNeedFullScreen() throws Exception {
        show(50);
        // Non-null flip contents ask for page flipping, which is refused without real full screen.
        BufferCapabilities flipping = new BufferCapabilities(new ImageCapabilities(false), new ImageCapabilities(false), BufferCapabilities.FlipContents.UNDEFINED);
        AWTException refused = assertThrows(AWTException.class, () -> frame.createBufferStrategy(2, flipping));
        assertTrue(refused.getMessage().contains("full-screen"));

        // fakefullscreen is a static flag, so it is reset in finally to keep later tests from
        // seeing it.
        RuntimeOptions.fakefullscreen = true;
        try {
            DEVICES[0].setFullScreenWindow(frame);
            assertSame(frame, DEVICES[0].getFullScreenWindow());
            // With the flag on, the device records the window but the screen is not switched, so
            // flipping is still refused.
            assertFalse(WindowServer.screens().get(0).fullScreen());
            assertThrows(AWTException.class, () -> frame.createBufferStrategy(2, flipping));
            DEVICES[0].setFullScreenWindow(null);
        } finally {
            RuntimeOptions.fakefullscreen = false;
        }
    }
}
