package apple.awt;

import java.awt.Point;
import java.awt.image.DataBuffer;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.nio.IntBuffer;

/**
 * A packed int raster whose pixels live in a direct IntBuffer (a DataBufferNIOInt), so native
 * code can reach them without copying.
 */
public class IntegerNIORaster extends WritableRaster {

    /** The pixels, one int per pixel. */
    protected IntBuffer data;

    public IntegerNIORaster(SampleModel sampleModel, DataBuffer dataBuffer, Point origin) {
        super(sampleModel, dataBuffer, origin);
        data = ((DataBufferNIOInt) dataBuffer).getBuffer();
    }

    public static WritableRaster createNIORaster(int width, int height, int[] bandMasks, Point location) {
        if (location == null) {
            location = new Point(0, 0);
        }
        DataBuffer db = new DataBufferNIOInt(width * height);
        SinglePixelPackedSampleModel sppsm = new SinglePixelPackedSampleModel(
                DataBuffer.TYPE_INT, width, height, width, bandMasks);
        return new IntegerNIORaster(sppsm, db, location);
    }

    public IntBuffer getBuffer() {
        return data;
    }
}
