/*
 * Stand-in for the natives of apple.awt.OSXOffScreenSurfaceData. JDK 17's native loops draw only
 * on pixels in a Java array, never on a direct buffer, so the accelerated raster cannot be set
 * up: the native side fails as an accelerated pipe does, and the image draws in software.
 */
package stubs.windowserver;

import java.nio.IntBuffer;

import apple.awt.OSXOffScreenSurfaceData;
import sun.java2d.InvalidPipeException;

public class OSXOffScreenSurfaceDataNative {
    public static void initNIORaster(OSXOffScreenSurfaceData self, IntBuffer buffer, int width, int height) {
        throw new InvalidPipeException("no accelerated raster on a direct buffer");
    }
}
