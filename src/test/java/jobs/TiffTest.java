/*
 * Builds small uncompressed TIFF files in memory with tiff(), writes them to the per-test
 * temporary directory with file(), and reads them back through ImageIO. The first test covers
 * three and four samples per pixel in both byte orders and compares every pixel. The second test
 * checks that plain text and big-TIFF input are refused. It also checks that unsupported sample
 * depths, truncated pixel data, a truncated directory and a missing width tag each fail with their
 * own IIOException message.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ImageIO reads TIFF files through the project's TIFFImageReader, decoded by the stand-in. */
class TiffTest {

    @TempDir
    Path dir;

    @Test
    void readsTwentyFourAndThirtyTwoBitTiffsInEitherByteOrder() throws IOException {
        for (ByteOrder order : new ByteOrder[] { ByteOrder.BIG_ENDIAN, ByteOrder.LITTLE_ENDIAN }) {
            for (int spp : new int[] { 3, 4 }) {
                // The image is three by two pixels of spp bytes each; for spp = 3 only the red,
                // green and blue bytes of px are copied.
                byte[] samples = new byte[3 * 2 * spp];
                int[] argb = new int[6];
                for (int k = 0; k < 6; k++) {
                    // Only the first pixel of a four-sample image is half transparent, and k = 1
                    // gives red 40, green 225 and blue 7.
                    int r = 40 * k, g = 255 - 30 * k, b = 7 * k, a = spp == 4 && k == 0 ? 128 : 255;
                    byte[] px = { (byte) r, (byte) g, (byte) b, (byte) a };
                    System.arraycopy(px, 0, samples, k * spp, spp);
                    // Packs the expected colour the way getRGB returns it: alpha, red, green and
                    // blue from the high byte down.
                    argb[k] = a << 24 | r << 16 | g << 8 | b;
                }
                BufferedImage img = ImageIO.read(file(tiff(order, 3, 2, 8, spp, samples)));
                String what = order + ", " + 8 * spp + " bits";
                assertEquals(BufferedImage.TYPE_INT_ARGB_PRE, img.getType(), "the project's reader made it: " + what);
                assertEquals(3, img.getWidth());
                assertEquals(2, img.getHeight());
                assertEquals(Arrays.toString(argb), Arrays.toString(img.getRGB(0, 0, 3, 2, null, 0, 3)), what);
            }
        }
    }

    @Test
    void refusesWhatIsNotTiffAndReportsWhatItCannotRead() throws IOException {
        ImageReaderSpi spi = ImageIO.getImageReadersBySuffix("tif").next().getOriginatingProvider();
        // Plain text and a header whose version is 43 instead of 42 are both refused by
        // canDecodeInput, so ImageIO.read finds no reader and returns null.
        for (String notTiff : new String[] { "plain text", "MM\0+ (big TIFF)" }) {
            byte[] bytes = notTiff.getBytes("ISO-8859-1");
            assertFalse(spi.canDecodeInput(ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))), notTiff);
            assertNull(ImageIO.read(file(bytes)), notTiff);
        }

        byte[] gray16 = tiff(ByteOrder.LITTLE_ENDIAN, 2, 2, 16, 1, new byte[8]);
        IIOException e = null;
        // Sixteen bits per sample is refused both for a single gray sample and for three colour
        // samples.
        for (byte[] sixteen : new byte[][] { gray16, tiff(ByteOrder.LITTLE_ENDIAN, 1, 1, 16, 3, new byte[6]) }) {
            e = assertThrows(IIOException.class, () -> ImageIO.read(file(sixteen)));
            assertTrue(e.getMessage().startsWith("cannot handle such tiffs yet (bitsPerSample=16"), e.getMessage());
        }
        ImageReader reader = ImageIO.getImageReadersBySuffix("tif").next();
        reader.setInput(ImageIO.createImageInputStream(file(gray16)));
        assertThrows(IIOException.class, () -> reader.read(0));
        // Reading again fails with the same exception, and getWidth on the same input fails as
        // well.
        assertThrows(IIOException.class, () -> reader.read(0), "a failed read is tried again");
        assertThrows(IIOException.class, () -> reader.getWidth(0));

        byte[] whole = tiff(ByteOrder.BIG_ENDIAN, 3, 2, 8, 3, new byte[18]);
        // Dropping 4 of the 18 sample bytes leaves 14, which no longer matches 3 x 2 pixels at 24
        // bits.
        e = assertThrows(IIOException.class, () -> ImageIO.read(file(Arrays.copyOf(whole, whole.length - 4))));
        assertTrue(e.getMessage().startsWith("tiff image dimensions do not match pixel data (pixelsWide=3, pixelsHigh=2, bitsPerPixel=24, pixelDataLength=14)"), e.getMessage());

        byte[] noWidth = whole.clone();
        noWidth[11] = (byte) 255; // the first tag, the width (256), becomes 255
        // Cutting the file to 40 bytes ends it inside the tag directory, and both that file and
        // the one without a width tag fail as general decoding errors.
        for (byte[] bad : new byte[][] { Arrays.copyOf(whole, 40), noWidth }) {
            e = assertThrows(IIOException.class, () -> ImageIO.read(file(bad)));
            assertTrue(e.getMessage().startsWith("error while decoding tiff (bitsPerSample="), e.getMessage());
        }
    }

    /**
     * Each call creates a new .tif file in the JUnit-managed directory, so the files never clash
     * and are removed after the test.
     */
    File file(byte[] bytes) throws IOException {
        return Files.write(Files.createTempFile(dir, "image", ".tif"), bytes).toFile();
    }

    /** A baseline uncompressed TIFF with one strip: header, the directory at 8, then the samples (an alpha last, unassociated). */
    static byte[] tiff(ByteOrder order, int w, int h, int bitsPerSample, int spp, byte[] samples) {
        // Every tag is written as type SHORT (3), and photometric is 1 for gray and 2 for RGB. The
        // strip offset at index 5 is filled in once the layout is known. Tag 338, the extra
        // samples, is written only for four samples, because n stops at 9 otherwise.
        int[][] tags = { { 256, w }, { 257, h }, { 258, bitsPerSample }, { 259, 1 }, { 262, spp < 3 ? 1 : 2 },
                { 273, 0 }, { 277, spp }, { 278, h }, { 279, samples.length }, { 338, 2 } };
        // For three samples, n = 9 and the directory ends at 8 + 2 + 108 + 4 = 122. The
        // bits-per-sample array then takes 6 bytes, so the samples start at 128.
        int n = spp == 4 ? 10 : 9, bitsAt = 8 + 2 + 12 * n + 4, dataAt = bitsAt + (spp > 2 ? 2 * spp : 0);
        tags[5][1] = dataAt;
        ByteBuffer b = ByteBuffer.allocate(dataAt + samples.length).order(order);
        b.put(order == ByteOrder.BIG_ENDIAN ? "MM".getBytes() : "II".getBytes()).putShort((short) 42).putInt(8).putShort((short) n);
        for (int i = 0; i < n; i++) {
            b.putShort((short) tags[i][0]).putShort((short) 3);
            // With more than two samples, tag 258 holds spp values, so its entry points to the
            // array at bitsAt. Otherwise each value fits inline as a short plus two bytes of
            // padding in the 4-byte field.
            if (tags[i][0] == 258 && spp > 2) b.putInt(spp).putInt(bitsAt);
            else b.putInt(1).putShort((short) tags[i][1]).putShort((short) 0);
        }
        // A zero next-directory offset marks this as the only image in the file.
        b.putInt(0);
        // Writes one bitsPerSample short per sample, and the loop runs zero times when spp is 1 or
        // 2.
        for (int i = 0; i < dataAt - bitsAt; i += 2) b.putShort((short) bitsPerSample);
        return b.put(samples).array();
    }
}
