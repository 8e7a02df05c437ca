package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import apple.awt.CGFontAPI;
import apple.awt.NSApplicationAPI;
import apple.awt.NSAutoreleasePoolAPI;
import apple.awt.NSWindowControllerAPI;
import apple.awt.OffscreenImageAPI;
import stubs.windowserver.CWindowNative;
import stubs.windowserver.View;
import stubs.windowserver.WindowServer;

/** Job 17: the application, window controller, autorelease pool, offscreen image and font bindings. */
class NativeServicesTest {

    @Test
    void sharedApplicationRunsOnce() {
        int app = NSApplicationAPI.getSharedApplication();
        assertEquals(app, NSApplicationAPI.getSharedApplication());
        NSApplicationAPI.runApplication();
        NSApplicationAPI.runApplication();
        assertTrue(NSApplicationAPI.isRunning());
        assertEquals(1, WindowServer.view(app).get("runs"));
    }

    @Test
    void windowControllerShowsTheWindowInFront() {
        Frame frame = new Frame("Controlled");
        frame.addNotify();
        try {
            View window = WindowServer.viewOf(frame);
            assertNotEquals(true, window.get("visible"));
            NSWindowControllerAPI.showWindow(window.handle, true);
            assertEquals(true, window.get("visible"));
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
            NSAutoreleasePoolAPI.nsThreadExit();
        });
        pools[1] = NSAutoreleasePoolAPI.NSAutoreleasePool();
        t.start();
        t.join(10_000);
        assertNull(WindowServer.get(pools[0]), "the exiting thread's pool is drained");
        assertNotNull(WindowServer.get(pools[1]), "another thread's pool stays");
        NSAutoreleasePoolAPI.nsThreadExit();
    }

    @Test
    void offscreenImageLocksAndUnlocksFocus() {
        int image = OffscreenImageAPI.createOffscreenImage(20, 10);
        assertTrue(OffscreenImageAPI.lockFocus(image));
        assertEquals(true, WindowServer.view(image).get("focused"));
        OffscreenImageAPI.unlockFocus(image);
        assertEquals(false, WindowServer.view(image).get("focused"));
        assertFalse(OffscreenImageAPI.lockFocus(0));
    }

    @Test
    void fontIsFoundByNameAndMapsCharactersToGlyphs() {
        int font = CGFontAPI.CGFontFindByName("Serif\0".getBytes(StandardCharsets.UTF_8));
        assertNotEquals(0, font);
        assertEquals(0, CGFontAPI.CGFontFindByName("No Such Font\0".getBytes(StandardCharsets.UTF_8)));
        int[] glyphs = (int[]) WindowServer.get(CGFontAPI.CGFontGetGlyphsForString(font, "ABAC", 3));
        assertEquals(3, glyphs.length);
        assertEquals(glyphs[0], glyphs[2]);
        assertNotEquals(glyphs[0], glyphs[1]);
    }
}
