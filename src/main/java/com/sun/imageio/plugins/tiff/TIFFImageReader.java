/*
 * Reads one TIFF image by passing every byte of the input stream to a native decoder, then copying
 * its 8-bit, three- or four-byte pixels into a premultiplied ARGB BufferedImage. setInput stores
 * the stream and clears the cache. getWidth, getHeight and read each call processFile, which
 * decodes once and keeps the result in bim until setInput or reset clears fileProcessed.
 * processFile first asks the provider to check the header, then buffers the stream, rewinds it to
 * its mark and calls decode. Both metadata getters return null, and the reader reports one image.
 */
package com.sun.imageio.plugins.tiff;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.IIOException;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * The reader class for Tiff images.
 *
 */
public class TIFFImageReader extends ImageReader {

    /**
     * Size of the first chunk read when the stream length is unknown; each later chunk is twice
     * the bytes buffered so far.
     */
    static final int fBufferSize = 4096;
    /**
     * Images per stream; getNumImages returns it and checkIndex accepts only indexes below it,
     * which means only 0.
     */
    static final int fNumberOfImages = 1;
    ImageInputStream stream = null;
    /**
     * True once bim holds the decoded image; while it is set, processFile does no decoding.
     */
    boolean fileProcessed = false;
    /**
     * Cached decoded image, returned by read and measured by getWidth and getHeight.
     */
    BufferedImage bim = null;

    public TIFFImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    /**
     * Accepts only an ImageInputStream or null, and any change of input drops the cached image so
     * the next query decodes the new stream.
     */
    public void setInput(Object input,
            boolean seekForwardOnly,
            boolean ignoreMetadata) {
        super.setInput(input, seekForwardOnly, ignoreMetadata);
        if (input != null) {
            if (!(input instanceof ImageInputStream)) {
                throw new IllegalArgumentException("input not an ImageInputStream");
            }
            this.stream = (ImageInputStream) input;
        } else {
            this.stream = null;
        }
        resetStreamSettings();
    }

    /**
     * Gives the fixed count without reading the stream, but still refuses when allowSearch is
     * asked on a forward-only input.
     */
    public int getNumImages(boolean allowSearch) throws IIOException {
        if (this.stream == null) {
            throw new IllegalStateException("input not set");
        }
        if (this.seekForwardOnly && allowSearch) {
            throw new IllegalStateException("seekForwardOnly and allowSearch can't both be true");
        }
        return fNumberOfImages;
    }

    /**
     * The decode runs before the index check, so even a bad index causes a full read of the stream
     * first.
     */
    public int getWidth(int imageIndex) throws IIOException {
        processFile(imageIndex);
        checkIndex(imageIndex);
        return bim.getWidth();
    }

    public int getHeight(int imageIndex) throws IIOException {
        processFile(imageIndex);
        checkIndex(imageIndex);
        return bim.getHeight();
    }

    /**
     * Offers premultiplied ARGB for any index; processFile passes this list to getDestination to
     * build bim.
     */
    public Iterator getImageTypes(int imageIndex) throws IIOException {
        List l = new ArrayList(1);
        l.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_ARGB_PRE));
        return l.iterator();
    }

    public ImageReadParam getDefaultReadParam() {
        return new ImageReadParam();
    }

    public IIOMetadata getStreamMetadata() throws IIOException {
        return null;
    }

    public IIOMetadata getImageMetadata(int imageIndex) throws IIOException {
        return null;
    }

    /**
     * param is ignored; the image is built with the default read parameter.
     */
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IIOException {
        processFile(imageIndex);
        checkIndex(imageIndex);
        return bim;
    }

    public void reset() {
        super.reset();
        resetStreamSettings();
    }

    // helper
    void processFile(int imageIndex) throws IIOException {
        if (!fileProcessed) {
            // ask the service provider if it can handle the file
            try {
                // canDecodeInput marks and resets the stream around its header check, so the
                // buffering below starts from the same position.
                if (!originatingProvider.canDecodeInput(stream)) {
                    throw new IIOException("invalid tiff image");
                }
            } catch (IOException exception) {
                throw new IIOException(exception.getMessage());
            }
            byte[] bits = null;
            byte[] window = null;
            try {
                // Marked so the stream can be rewound after all its bytes are buffered.
                stream.mark();
                long streamLength = stream.length();
                // ImageInputStream.length returns -1 when the length is unknown.
                if (streamLength == -1) {
                    // length is not in stream
                    bits = new byte[fBufferSize];
                    // read in growing chunks until the end of the stream
                    stream.readFully(bits);
                    // Leaves only when readFully throws EOFException. Each window is twice the
                    // current buffer: after the 4096-byte read, an 8192-byte window gives 12288
                    // bytes, then a 24576-byte window follows.
                    while (true) {
                        window = new byte[2 * bits.length];
                        stream.readFully(window);
                        byte[] temp = new byte[bits.length + window.length];
                        System.arraycopy(bits, 0, temp, 0, bits.length);
                        System.arraycopy(window, 0, temp, bits.length, window.length);
                        bits = temp;
                    }
                } else {
                    // A Java array is indexed by int, so a longer stream cannot be held in one
                    // byte array.
                    if (streamLength > Integer.MAX_VALUE) {
                        throw new IIOException(
                                "cannot handle " + streamLength + " bit long tiff");
                    } else {
                        bits = new byte[(int) streamLength];
                        stream.readFully(bits);
                    }
                }
            } catch (EOFException exception) {
                // done reading stream
                if (window != null) {
                    // The window being read when the end was hit is appended at its full length;
                    // if the first 4096-byte read hit the end, window is still null and bits is
                    // kept as it is.
                    byte[] temp = new byte[bits.length + window.length];
                    System.arraycopy(bits, 0, temp, 0, bits.length);
                    System.arraycopy(window, 0, temp, bits.length, window.length);
                    bits = temp;
                }
            } catch (IOException exception) {
                throw new IIOException(exception.getMessage());
            }
            try {
                // Rewinds to the mark so that later reads of the stream start where the image
                // starts.
                stream.reset();
            } catch (IOException exception) {
                throw new IIOException(exception.getMessage());
            }
            // decode fills these eleven slots with the layout values unpacked below, and returns
            // null when it produces no pixels.
            int[] imageInfo = new int[11];
            byte[] pixels = null;
            try {
                // Any Exception or Error from the native call is rethrown as IIOException carrying
                // only its message.
                pixels = decode(bits, imageInfo);
            } catch (Exception exception) {
                throw new IIOException(exception.getMessage());
            } catch (Error error) {
                throw new IIOException(error.getMessage());
            }
            int bitsPerSample = imageInfo[0];
            boolean hasAlpha = imageInfo[1] == 1;
            boolean isOpaque = imageInfo[2] == 1;
            int pixelsWide = imageInfo[3];
            int pixelsHigh = imageInfo[4];
            int bitsPerPixel = imageInfo[5];
            int bytesPerPlane = imageInfo[6];
            int bytesPerRow = imageInfo[7];
            boolean isPlanar = imageInfo[8] == 1;
            int numberOfPlanes = imageInfo[9];
            int samplesPerPixel = imageInfo[10];

            // A null result is reported as either a planar or a general failure, with every layout
            // value in the message.
            if (pixels == null) {
                if (isPlanar) {
                    throw new IIOException("cannot handle planar tiffs yet (bitsPerSample=" + bitsPerSample + ", hasAlpha=" + hasAlpha + ", isOpaque=" + isOpaque + ", pixelsWide=" + pixelsWide + ", pixelsHigh=" + pixelsHigh + ", bitsPerPixel=" + bitsPerPixel + ", bytesPerPlane=" + bytesPerPlane + ", bytesPerRow=" + bytesPerRow + ", isPlanar=" + isPlanar + ", numberOfPlanes=" + numberOfPlanes + ", samplesPerPixel=" + samplesPerPixel + ")");
                } else {
                    throw new IIOException("error while decoding tiff (bitsPerSample=" + bitsPerSample + ", hasAlpha=" + hasAlpha + ", isOpaque=" + isOpaque + ", pixelsWide=" + pixelsWide + ", pixelsHigh=" + pixelsHigh + ", bitsPerPixel=" + bitsPerPixel + ", bytesPerPlane=" + bytesPerPlane + ", bytesPerRow=" + bytesPerRow + ", isPlanar=" + isPlanar + ", numberOfPlanes=" + numberOfPlanes + ", samplesPerPixel=" + samplesPerPixel + ")");
                }
            } else {
                // Only 24- and 32-bit pixels of 8-bit samples are copied: 32 bits as 4 bytes per
                // pixel, 24 as 3.
                if (bitsPerSample != 8 || (bitsPerPixel != 24 && bitsPerPixel != 32)) {
                    throw new IIOException("cannot handle such tiffs yet (bitsPerSample=" + bitsPerSample + ", hasAlpha=" + hasAlpha + ", isOpaque=" + isOpaque + ", pixelsWide=" + pixelsWide + ", pixelsHigh=" + pixelsHigh + ", bitsPerPixel=" + bitsPerPixel + ", bytesPerPlane=" + bytesPerPlane + ", bytesPerRow=" + bytesPerRow + ", isPlanar=" + isPlanar + ", numberOfPlanes=" + numberOfPlanes + ", samplesPerPixel=" + samplesPerPixel + ")");
                }
                int bytesPerPixel = (bitsPerPixel == 32) ? 4 : 3;
                // Rejects empty sizes and pixel data too short for the copy loops; the product is
                // taken in long so large sizes cannot wrap. Example: 2 by 3 pixels at 32 bits
                // needs 24 bytes.
                if (pixelsWide <= 0 || pixelsHigh <= 0
                        || (long) pixelsWide * (long) pixelsHigh * bytesPerPixel > pixels.length) {
                    throw new IIOException("tiff image dimensions do not match pixel data (pixelsWide=" + pixelsWide + ", pixelsHigh=" + pixelsHigh + ", bitsPerPixel=" + bitsPerPixel + ", pixelDataLength=" + pixels.length + ")");
                }
                // Yields a pixelsWide by pixelsHigh TYPE_INT_ARGB_PRE image whose data buffer
                // holds one int per pixel, so db.getSize() counts pixels.
                bim = getDestination(getDefaultReadParam(), getImageTypes(imageIndex), pixelsWide, pixelsHigh);
                WritableRaster raster = bim.getRaster();
                DataBuffer db = raster.getDataBuffer();
                if (bitsPerPixel == 32) {
                    // create int grid
                    int pixelsIndex = 0;
                    for (int i = 0; i < db.getSize(); ++i) {
                        // Packs four bytes per pixel, the first into the top (alpha) byte: 0x80,
                        // 0x10, 0x20, 0x30 becomes 0x80102030.
                        db.setElem(i, ((pixels[pixelsIndex++] & 0xFF) << 24) | ((pixels[pixelsIndex++] & 0xFF) << 16) | ((pixels[pixelsIndex++] & 0xFF) << 8) | (pixels[pixelsIndex++] & 0xFF));
                    }
                } else { // three bytes per pixel, no alpha
                    // create int grid
                    int pixelsIndex = 0;
                    for (int i = 0; i < db.getSize(); ++i) {
                        // Alpha is forced to 0xFF and the three bytes fill red, green and blue:
                        // 0x10, 0x20, 0x30 becomes 0xFF102030.
                        db.setElem(i, 0xFF000000 | ((pixels[pixelsIndex++] & 0xFF) << 16) | ((pixels[pixelsIndex++] & 0xFF) << 8) | (pixels[pixelsIndex++] & 0xFF));
                    }
                }
                // Set once the image is decoded, so a failed read is tried again. Later calls skip
                // this block until resetStreamSettings clears the flag.
                fileProcessed = true;
                return;
            }
        }
    }

    // helper
    void checkIndex(int imageIndex) throws IIOException {
        // Only index 0 passes; any other index throws IndexOutOfBoundsException rather than
        // IIOException.
        if (imageIndex < 0 || imageIndex >= fNumberOfImages) {
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Called from setInput and reset, so a new or cleared input is decoded again instead of being
     * served from the old cache.
     */
    void resetStreamSettings() {
        fileProcessed = false;
        bim = null;
    }

    /**
     * Native; it takes the whole file's bytes and fills imageInfo.
     */
    private native byte[] decode(byte[] bits, int[] imageInfo);
}
