/*
 * Integer NIO raster whose pixels live in a direct int buffer.
 */
package apple.awt;

import java.awt.Point;
import java.awt.image.DataBuffer;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.nio.IntBuffer;

public class FullscreenRaster extends IntegerNIORaster {
    public FullscreenRaster(SampleModel sampleModel, DataBuffer dataBuffer, Point origin) {
	super(sampleModel, dataBuffer, origin);
    }

    /**
     * Returns null if either side is 0. Otherwise the scanline stride equals the width, so rows
     * are packed without padding: 640 by 480 gives a buffer of 307200 ints. A null location
     * becomes (0, 0).
     */
    public static WritableRaster createFullscreenRaster(int width, int height, int[] bandMasks, Point location) {
	WritableRaster raster;
	if (width == 0 || height == 0) {
	    raster = null;
	} else {
	    DataBuffer db = new DataBufferNIOInt(width*height);
	    if (location == null) {
		location = new Point(0, 0);
	    }
	    SinglePixelPackedSampleModel sppsm = new SinglePixelPackedSampleModel(
	            DataBuffer.TYPE_INT, width, height, width, bandMasks);
	    raster = new FullscreenRaster(sppsm, db, location);
	}
	return raster;
    }
    
    public IntBuffer getBuffer(){
        return data ;
    }
}
