package apple.awt;

import java.awt.image.ColorModel;
import java.awt.image.ImageProducer;

import sun.awt.image.ImageRepresentation;
import sun.awt.image.ToolkitImage;

/**
 * The image the toolkit makes from an ImageProducer. Its pixels are gathered by an
 * OSXImageRepresentation, which draws images with alpha through a premultiplied cache.
 */
public class OSXImage extends ToolkitImage {

    public OSXImage(ImageProducer producer) {
        super(producer);
    }

    protected ImageRepresentation makeImageRep() {
        return new OSXImageRepresentation(this, ColorModel.getRGBdefault(), false);
    }
}
