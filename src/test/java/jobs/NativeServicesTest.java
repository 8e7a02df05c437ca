/*
 * Checks one native binding per test against the window server: the shared application, a window
 * controller showing a window, autorelease pools bound to threads, focus locking on an offscreen
 * image with drawing into its context, drawing through a canvas surface's external context, and
 * finding a font and mapping characters to glyphs. The bindings hand out int handles, which
 * WindowServer.view or WindowServer.get turn back into the views or values behind them. Several
 * calls return 0 when nothing is found or focused.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import apple.awt.CGFontAPI;
import apple.awt.CSurfaceData;
import apple.awt.CoreGraphicsAPI;
import apple.awt.NSApplicationAPI;
import apple.awt.NSAutoreleasePoolAPI;
import apple.awt.NSGraphicsContextAPI;
import apple.awt.NSWindowControllerAPI;
import apple.awt.OffscreenImageAPI;
import stubs.windowserver.CWindowNative;
import stubs.windowserver.View;
import stubs.windowserver.WindowServer;
import sun.java2d.SunGraphics2D;

/** The application, window controller, autorelease pool, offscreen image, font and Core Graphics bindings. */
class NativeServicesTest {

    @Test
    void sharedApplicationRunsOnce() {
        NSApplicationAPI.runApplication();
        // A second runApplication must not start the application again; the view's "runs" count of
        // 1 shows it ran once.
        NSApplicationAPI.runApplication();
        int app = NSApplicationAPI.getSharedApplication();
        assertEquals(app, NSApplicationAPI.getSharedApplication());
        assertTrue(NSApplicationAPI.isRunning());
        assertEquals(1, WindowServer.view(app).get("runs"));
    }

    @Test
    void windowControllerShowsTheWindowInFront() {
        Frame frame = new Frame("Controlled");
        frame.addNotify();
        try {
            View window = WindowServer.viewOf(frame);
            // Not assertFalse, because the flag may still be unset before the window is first
            // shown.
            assertNotEquals(true, window.get("visible"));
            NSWindowControllerAPI.showWindow(window.handle, true);
            assertEquals(true, window.get("visible"));
            // windowOrder lists the front window first.
            assertEquals(window, CWindowNative.windowOrder().get(0));
        } finally {
            frame.dispose();
        }
    }

    @Test
    void autoreleasePoolsDrainWhenTheirThreadExits() throws Exception {
        int[] pools = new int[2];
        Thread t = new Thread(() -> {
            pools[0] = NSAutoreleasePoolAPI.NSAutoreleasePool();
            // Runs on the worker thread, so only the pool that thread made is drained.
            NSAutoreleasePoolAPI.nsThreadExit();
        });
        pools[1] = NSAutoreleasePoolAPI.NSAutoreleasePool();
        t.start();
        // The join is bounded at 10 seconds; the assertions run even if the thread has not
        // finished.
        t.join(10_000);
        assertNull(WindowServer.get(pools[0]), "the exiting thread's pool is drained");
        assertNotNull(WindowServer.get(pools[1]), "another thread's pool stays");
        // The test thread drains its own pool too, so the pool does not stay behind for later
        // tests on this thread.
        NSAutoreleasePoolAPI.nsThreadExit();
    }

    @Test
    void offscreenImageLocksAndUnlocksFocus() {
        // The image is 20 wide and 10 high.
        int image = OffscreenImageAPI.createOffscreenImage(20, 10);
        assertTrue(OffscreenImageAPI.lockFocus(image));
        assertEquals(true, WindowServer.view(image).get("focused"));
        // Element 1 of the returned array is the current context handle, which the focus lock
        // points at the image.
        int context = NSGraphicsContextAPI.CurrentContext(1, 0, 0, 1, 0, 0, new int[2])[1];
        CoreGraphicsAPI.CGContextSetRGBFillColor(context, 0, 0, 1, 1);
        // The origin is bottom left, so this 5 × 4 fill covers rows 6 to 9 of the 10-row image in
        // top-down pixel terms: (1, 8) turns blue and (1, 1) stays clear at 0.
        CoreGraphicsAPI.CGFillRectXYWH(context, 0, 0, 5, 4);
        OffscreenImageAPI.unlockFocus(image);
        assertEquals(false, WindowServer.view(image).get("focused"));
        // A handle of 0 makes lockFocus return false instead of failing.
        assertFalse(OffscreenImageAPI.lockFocus(0));
        BufferedImage pixels = WindowServer.view(image).pixels();
        assertEquals(PaintingTest.BLUE, pixels.getRGB(1, 8), "the current context draws into the image, origin bottom left");
        assertEquals(0, pixels.getRGB(1, 1));
        assertEquals(0, NSGraphicsContextAPI.CurrentContext(1, 0, 0, 1, 0, 0, new int[2])[1], "no focus, no context");
    }

    @Test
    void outsideRendererDrawsWithTheGraphicsStateIntoTheCanvas() throws Exception {
        // A PaintingTest instance is borrowed for its show and close helpers; close disposes the
        // frame it made.
        PaintingTest painting = new PaintingTest();
        try {
            // An empty paint body leaves the canvas at its white background.
            Canvas canvas = painting.show(p -> { });
            SunGraphics2D g = (SunGraphics2D) canvas.getGraphics();
            g.setColor(Color.red);
            g.translate(10, 10);
            // After the translation the clip covers canvas pixels 10 to 110 on both axes.
            g.clipRect(0, 0, 100, 100);
            CSurfaceData surface = (CSurfaceData) g.surfaceData;
            // The context from startExternal carries the graphics' red paint, its translation and
            // its clip.
            int context = surface.startExternal(g);
            // Translated by 10, this fills canvas x 10 to 40 and y 10 to 30, so (25, 20) is red
            // and (45, 20) stays white.
            CoreGraphicsAPI.CGFillRectXYWH(context, 0, 0, 30, 20);
            CoreGraphicsAPI.CGContextSetRGBStrokeColor(context, 0, 0, 1, 1);
            // Drawn at translated y 50, so canvas y 60; the clip stops it at canvas x 110, which
            // is why (115, 60) stays white.
            CoreGraphicsAPI.CGDrawLine(context, false, 0, 50, 200, 50, 3);
            surface.endExternal(g);
            // After endExternal the same context no longer has the translation or the red paint,
            // so this fill lands at canvas (150, 100) to (170, 120) in black.
            CoreGraphicsAPI.CGFillRectXYWH(context, 150, 100, 20, 20);
            g.dispose();
            assertEquals(PaintingTest.RED, PaintingTest.pixel(canvas, 25, 20), "the graphics' paint and transform");
            assertEquals(PaintingTest.WHITE, PaintingTest.pixel(canvas, 45, 20));
            assertEquals(PaintingTest.BLUE, PaintingTest.pixel(canvas, 50, 60), "the line in the stroke colour");
            assertEquals(PaintingTest.WHITE, PaintingTest.pixel(canvas, 115, 60), "the graphics' clip");
            assertEquals(PaintingTest.BLACK, PaintingTest.pixel(canvas, 160, 110), "ended: the context's own state is back");
        } finally {
            painting.close();
        }
    }

    @Test
    void fontIsFoundByNameAndMapsCharactersToGlyphs() {
        // The name is passed as UTF-8 bytes ending in a NUL.
        int font = CGFontAPI.CGFontFindByName("Serif\0".getBytes(StandardCharsets.UTF_8));
        assertNotEquals(0, font);
        assertEquals(0, CGFontAPI.CGFontFindByName("No Such Font\0".getBytes(StandardCharsets.UTF_8)));
        // The count of 3 maps only "ABA", which gives three glyphs; the first and third are both
        // A, so they match, and B differs.
        int[] glyphs = (int[]) WindowServer.get(CGFontAPI.CGFontGetGlyphsForString(font, "ABAC", 3));
        assertEquals(3, glyphs.length);
        assertEquals(glyphs[0], glyphs[2]);
        assertNotEquals(glyphs[0], glyphs[1]);
    }
}
