/*
 * Registers the TIFF reader with Image I/O and recognizes TIFF streams by their first four bytes:
 * a two-byte byte-order mark, then a 16-bit magic number read in that order. canDecodeInput checks
 * those bytes and rewinds the stream to its mark, and createReaderInstance builds a
 * TIFFImageReader tied to this provider, which that reader later asks to check each input.
 */
package com.sun.imageio.plugins.tiff;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.Locale;

import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * Spi implementation to tell what subclasses of ImageReader are in the
 * reader package
 *
 */
public class TIFFImageReaderSpi extends ImageReaderSpi {

    /**
     * Value the second header field must hold once read in the file's byte order.
     */
    private static final int kTiffMagicNumber = 42;
    private static final String vendorName = "Example Imaging Vendor";
    private static final String version = "1.0";
    private static final String[] names = {"tiff"};
    private static final String[] suffixes = {"tiff", "TIFF", "tif", "TIF"};
    private static final String[] MIMETypes = {"image/tiff"};
    private static final String readerClassName = "com.sun.imageio.plugins.tiff.TIFFImageReader";
    private static final String[] writerSpiNames = null;

    public TIFFImageReaderSpi() {
        // Declares ImageInputStream as the input type, with no paired writer.
        super(vendorName, version, names, suffixes, MIMETypes, readerClassName, ImageReaderSpi.STANDARD_INPUT_TYPE, writerSpiNames, false, null, null, null, null, false, null, null, null, null);
    }

    public String getDescription(Locale locale) {
        return "Standard TIFF image reader";
    }

    public boolean canDecodeInput(Object input) throws IOException {
        if (!(input instanceof ImageInputStream)) {
            return false;
        }
        ImageInputStream stream = (ImageInputStream) input;
        // Marked so the header check can rewind the stream.
        stream.mark();
        byte[] header = new byte[2];
        stream.readFully(header);
        // Both bytes must match one of the two byte-order marks; otherwise the input is not taken
        // as TIFF.
        boolean imageIsBigEndian = (header[0] == 77 && header[1] == 77);
        boolean imageIsLittleEndian = (header[0] == 73 && header[1] == 73);
        if (!(imageIsBigEndian || imageIsLittleEndian)) {
            stream.reset();
            return false;
        }
        if (imageIsBigEndian) {
            stream.setByteOrder(ByteOrder.BIG_ENDIAN);
        } else {
            stream.setByteOrder(ByteOrder.LITTLE_ENDIAN);
        }
        try {
            // The reset in finally rewinds the stream even if this read fails.
            stream.readFully(header);
        } finally {
            stream.reset();
        }
        // combine the two magic-number bytes in the file's byte order
        int magicNumber;
        if (imageIsBigEndian) {
            // Example: bytes 0x00, 0x2A give 42 in a big-endian file; a little-endian file stores
            // the same value as 0x2A, 0x00.
            magicNumber = ((header[0] & 0xFF) << 8) | (header[1] & 0xFF);
        } else {
            magicNumber = ((header[1] & 0xFF) << 8) | (header[0] & 0xFF);
        }
        return magicNumber == kTiffMagicNumber;
    }

    public ImageReader createReaderInstance(Object extension) {
        return new TIFFImageReader(this);
    }
}
