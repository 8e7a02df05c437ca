/* Stand-in for the natives of apple.awt.CImage: an NSImage is a BufferedImage kept in the server. */
package stubs.windowserver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import apple.awt.CImage;

public class CImageNative {
    /** The image in the file, or 0 (no image) when there is none to read. */
    public static long icon(CImage self, String filename) {
        try {
            BufferedImage image = ImageIO.read(new File(filename));
            return image != null ? WindowServer.add(image) : 0;
        } catch (IOException e) {
            return 0;
        }
    }
}
