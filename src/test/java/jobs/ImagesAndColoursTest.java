/*
 * Covers images and colours. Toolkit images made from a MemoryImageSource are OSXImages that
 * prepareImage loads before they are drawn, and a producer that fails reports ERROR and then ERROR
 * with ABORT. A CImage is built from a BufferedImage or a PNG file and converts back to upright
 * pixels, and a frame icon set before showing reaches the window's view. A CColorPaint holds one
 * native colour whose retain count follows the paints sharing it. Drawn pixels are read back
 * through PaintingTest's helpers and compared with the RED and BLUE constants.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import apple.awt.CColorPaint;
import apple.awt.CImage;
import apple.awt.OSXImage;
import stubs.windowserver.SimpleSystemAPINative;
import stubs.windowserver.WindowServer;

/** Toolkit images (OSXImage), CImage and frame icons, CColorPaint. */
class ImagesAndColoursTest {

    /**
     * Opaque ARGB values with full alpha in the top byte, so they compare directly with pixels
     * read back from the screen.
     */
    static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;

    /** 3 × 2, red but for a blue bottom right pixel. */
    static Image toolkitImage() {
        // Row-major with scan width 3: indices 0 to 2 are row 0 and 3 to 5 are row 1, so the final
        // BLUE is pixel (2, 1).
        int[] pixels = { RED, RED, RED, RED, RED, BLUE };
        return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(3, 2, pixels, 0, 3));
    }

    /** Shows the frame with a canvas that draws the image at its top left. */
    static Canvas show(Frame f, Image image) throws Exception {
        Canvas c = new Canvas() {
            public void paint(Graphics g) {
                // Drawing at (0, 0) makes canvas pixel (x, y) equal image pixel (x, y).
                g.drawImage(image, 0, 0, null);
            }
        };
        f.add(c);
        f.setBounds(50, 50, 200, 100);
        f.setVisible(true);
        PaintingTest.settle();
        return c;
    }

    @Test
    void toolkitImageIsPreparedThenDrawn() throws Exception {
        Toolkit tk = Toolkit.getDefaultToolkit();
        Image img = toolkitImage();
        assertTrue(img instanceof OSXImage);
        // -1, -1 ask about the image at its own size; ALLBITS is unset before preparation, so the
        // image starts unloaded.
        assertEquals(0, tk.checkImage(img, -1, -1, null) & ImageObserver.ALLBITS);
        // prepareImage returns true only when loading has finished, which for this memory source
        // happens within the call.
        assertTrue(tk.prepareImage(img, -1, -1, null));
        assertEquals(ImageObserver.ALLBITS, tk.checkImage(img, -1, -1, null) & ImageObserver.ALLBITS);
        Frame f = new Frame();
        try {
            Canvas c = show(f, img);
            assertEquals(RED, PaintingTest.pixel(c, 0, 0));
            assertEquals(BLUE, PaintingTest.pixel(c, 2, 1));
        } finally {
            f.dispose();
        }
    }

    @Test
    void failingProducerReportsErrorThenAbort() {
        Toolkit tk = Toolkit.getDefaultToolkit();
        Image img = tk.createImage(new ImageProducer() {
            public void addConsumer(ImageConsumer ic) { }
            public boolean isConsumer(ImageConsumer ic) { return false; }
            public void removeConsumer(ImageConsumer ic) { }
            // Ends production with IMAGEERROR at once, sending no pixels.
            public void startProduction(ImageConsumer ic) { ic.imageComplete(ImageConsumer.IMAGEERROR); }
            public void requestTopDownLeftRightResend(ImageConsumer ic) { }
        });
        assertFalse(tk.prepareImage(img, -1, -1, null));
        // Masking both flags checks that ERROR is set and ALLBITS is not.
        assertEquals(ImageObserver.ERROR, tk.checkImage(img, -1, -1, null) & (ImageObserver.ERROR | ImageObserver.ALLBITS));
        int[] told = new int[2];
        // A second request with an observer: the observer is told ERROR together with ABORT, with
        // x given as -1.
        assertFalse(tk.prepareImage(img, -1, -1, (i, flags, x, y, w, h) -> {
            told[0] = flags;
            told[1] = x;
            return false;
        }));
        assertEquals(ImageObserver.ERROR | ImageObserver.ABORT, told[0]);
        assertEquals(-1, told[1]);
    }

    @Test
    void cimageComesFromImagesAndFilesAndGivesBackItsPixels(@TempDir Path dir) throws Exception {
        BufferedImage bi = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
        // Only (2, 1) is blue; the other pixels stay 0, which the getRGB(2, 0) check relies on.
        bi.setRGB(2, 1, BLUE);
        CImage fromImage = new CImage(bi);
        assertEquals(3, fromImage.getWidth(null));
        assertEquals(2, fromImage.getHeight(null));
        File file = dir.resolve("icon.png").toFile();
        ImageIO.write(bi, "png", file);
        // The same pixels are loaded again from a PNG written to a temporary directory.
        CImage fromFile = new CImage(file.getPath());
        assertEquals(3, fromFile.getWidth(null));
        // convertToBI must run before getConvertedBI; blue still at (2, 1) shows the rows are not
        // flipped.
        fromFile.convertToBI();
        BufferedImage back = (BufferedImage) fromFile.getConvertedBI();
        assertEquals(BLUE, back.getRGB(2, 1), "upright");
        assertEquals(0, back.getRGB(2, 0));

        Frame f = new Frame();
        try {
            // The icon is set before the frame is shown, yet the window's view must still hold it
            // as a 3-wide image with blue at (2, 1).
            f.setIconImage(toolkitImage());
            Canvas c = show(f, fromFile);
            BufferedImage icon = (BufferedImage) WindowServer.viewOf(f).get("icon");
            assertEquals(3, icon.getWidth(), "the icon set before the frame was shown");
            assertEquals(BLUE, icon.getRGB(2, 1));
            assertEquals(BLUE, PaintingTest.pixel(c, 2, 1), "a converted CImage draws from its pixels");
            // Setting a null icon removes it from the view.
            f.setIconImage(null);
            assertNull(WindowServer.viewOf(f).get("icon"));
        } finally {
            f.dispose();
        }
    }

    @Test
    void colorPaintsHoldOneNativeColourEachAndFillWithIt() throws Exception {
        BufferedImage tile = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
        tile.setRGB(1, 1, BLUE);
        // Red, green, blue and alpha, each from 0 to 1.
        CColorPaint red = new CColorPaint(1f, 0f, 0f, 1f);
        // Grey level and alpha: 0.5 gives a colour with all three channels at 0.5.
        CColorPaint grey = new CColorPaint(0.5f, 1f);
        // A pattern colour from a 2 × 2 tile with blue at (1, 1), anchored at the origin and
        // repeating every 2 pixels.
        CColorPaint pattern = new CColorPaint(new TexturePaint(tile, new Rectangle(2, 2)));
        // WindowServer.get maps a native colour handle back to the colour or paint it was made
        // from.
        assertEquals(Color.red, WindowServer.get(red.getNSColor()));
        assertEquals(new Color(0.5f, 0.5f, 0.5f), WindowServer.get(grey.getNSColor()));
        assertEquals(BLUE, ((TexturePaint) WindowServer.get(pattern.getNSColor())).getImage().getRGB(1, 1));
        PaintingTest painting = new PaintingTest();
        try {
            Canvas c = painting.show(g -> {
                ((Graphics2D) g).setPaint(red);
                g.fillRect(0, 0, 10, 10);
                ((Graphics2D) g).setPaint(pattern);
                g.fillRect(10, 0, 10, 10);
            });
            assertEquals(RED, PaintingTest.pixel(c, 5, 5), "fills with its colour");
            // With the tile repeating from (0, 0), pixel (11, 1) falls on tile pixel (1, 1), which
            // is blue, and (12, 2) on tile pixel (0, 0), which is transparent, so the white
            // background shows through.
            assertEquals(BLUE, PaintingTest.pixel(c, 11, 1), "or its pattern");
            assertEquals(PaintingTest.WHITE, PaintingTest.pixel(c, 12, 2));
        } finally {
            painting.close();
        }
        for (CColorPaint p : new CColorPaint[] { red, grey, pattern }) {
            long color = p.getNSColor();
            // Each paint holds one retain on its colour; dispose releases it, sets the handle to 0
            // and removes the colour from the map.
            assertEquals(1, SimpleSystemAPINative.retainCount(color));
            p.dispose();
            assertEquals(0, p.getNSColor());
            assertNull(WindowServer.get(color));
        }

        CColorPaint blue = new CColorPaint(0f, 0f, 1f, 1f);
        // Wrapping an existing handle adds a second retain, and equals compares handles, so a
        // separately made blue paint is not equal.
        CColorPaint same = new CColorPaint(blue.getNSColor());
        assertEquals(blue, same);
        assertNotEquals(blue, new CColorPaint(0f, 0f, 1f, 1f), "equal only by native handle");
        assertEquals(2, SimpleSystemAPINative.retainCount(blue.getNSColor()));
        // Disposing one of the two wrappers leaves one retain for the other.
        same.dispose();
        assertEquals(1, SimpleSystemAPINative.retainCount(blue.getNSColor()));
        blue.dispose();
    }
}
