/*
 * Stand-in for the natives of com.sun.imageio.plugins.tiff.TIFFImageReader: the window system's
 * TIFF decoder. It reads a baseline TIFF's first image (either byte order), fills imageInfo with
 * what it found, and hands on an uncompressed chunky image's samples as the system's bitmaps hold
 * them: in the file's order, but with the alpha first and the colours premultiplied by it; null for
 * what it cannot decode.
 */
package stubs.windowserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import com.sun.imageio.plugins.tiff.TIFFImageReader;

public class TIFFImageReaderNative {
    public static byte[] decode(TIFFImageReader self, byte[] bits, int[] imageInfo) {
        ByteBuffer b = ByteBuffer.wrap(bits).order(bits[0] == 'I' ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
        Map<Integer, int[]> tags = new HashMap<>();
        try {
            int ifd = b.getInt(4);
            for (int i = 0, n = b.getShort(ifd) & 0xFFFF; i < n; i++) {
                int entry = ifd + 2 + 12 * i, type = b.getShort(entry + 2), count = b.getInt(entry + 4);
                if (type != 3 && type != 4) continue; // only SHORT and LONG values are needed
                int size = type == 3 ? 2 : 4;
                int at = count * size > 4 ? b.getInt(entry + 8) : entry + 8;
                int[] values = new int[count];
                for (int k = 0; k < count; k++) values[k] = size == 2 ? b.getShort(at + 2 * k) & 0xFFFF : b.getInt(at + 4 * k);
                tags.put(b.getShort(entry) & 0xFFFF, values);
            }
        } catch (IndexOutOfBoundsException e) {
            return null; // the file ends inside its directory
        }
        if (!tags.containsKey(256) || !tags.containsKey(257)) return null; // no width or height
        int width = tags.get(256)[0], height = tags.get(257)[0];
        int bitsPerSample = tags.getOrDefault(258, new int[] { 1 })[0];
        int samplesPerPixel = tags.getOrDefault(277, new int[] { 1 })[0];
        boolean planar = tags.getOrDefault(284, new int[] { 1 })[0] == 2;
        int[] extra = tags.get(338);
        int bytesPerRow = (width * bitsPerSample * (planar ? 1 : samplesPerPixel) + 7) / 8;
        int[] info = { bitsPerSample, extra != null ? 1 : 0, extra != null ? 0 : 1, width, height,
                bitsPerSample * (planar ? 1 : samplesPerPixel), bytesPerRow * height, bytesPerRow,
                planar ? 1 : 0, planar ? samplesPerPixel : 1, samplesPerPixel };
        System.arraycopy(info, 0, imageInfo, 0, info.length);
        if (planar || tags.getOrDefault(259, new int[] { 1 })[0] != 1) return null;

        ByteArrayOutputStream samples = new ByteArrayOutputStream();
        int[] offsets = tags.get(273), counts = tags.get(279);
        for (int s = 0; s < offsets.length; s++) {
            if (offsets[s] < bits.length) samples.write(bits, offsets[s], Math.min(counts[s], bits.length - offsets[s]));
        }
        byte[] pixels = samples.toByteArray();
        if (extra != null && bitsPerSample == 8) {
            for (int p = 0; p + samplesPerPixel <= pixels.length; p += samplesPerPixel) {
                byte alpha = pixels[p + samplesPerPixel - 1];
                for (int c = p + samplesPerPixel - 1; c > p; c--) {
                    pixels[c] = extra[0] == 2 ? (byte) (((pixels[c - 1] & 0xFF) * (alpha & 0xFF) + 127) / 255) : pixels[c - 1];
                }
                pixels[p] = alpha;
            }
        }
        return pixels;
    }
}
