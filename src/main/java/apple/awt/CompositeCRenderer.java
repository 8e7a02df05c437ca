package apple.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Paint;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;

import sun.awt.image.BufImgSurfaceData;
import sun.java2d.SunGraphics2D;
import sun.java2d.SurfaceData;
import sun.java2d.pipe.DrawImagePipe;
import sun.java2d.pipe.PixelDrawPipe;
import sun.java2d.pipe.PixelFillPipe;
import sun.java2d.pipe.ShapeDrawPipe;
import sun.java2d.pipe.TextPipe;

/**
 * Renderer that, once linked into a SunGraphics2D, takes over all five of its pipes. Each
 * primitive is drawn into an offscreen sized to the affected device area. That offscreen is
 * combined with a copy of the pixels already there using the graphics' Composite, and the result
 * is drawn back in paint mode.
 */
public class CompositeCRenderer
    implements PixelDrawPipe, PixelFillPipe,
	       ShapeDrawPipe, DrawImagePipe, TextPipe {

// protected debug flags
protected final boolean DEBUG = false;
protected final boolean DEBUG_PASS_THROUGH = false;

// padding added around the compositing area
private final int kCompositingBoundsPadX = 1;
private final int kCompositingBoundsPadY = 1;

// member variables
SunGraphics2D fSg2d;
PixelDrawPipe fDrawpipe;
PixelFillPipe fFillpipe;
ShapeDrawPipe fShapepipe;
DrawImagePipe fImagepipe;
TextPipe fTextpipe;

/**
 * Shared by every instance and handed to setTransform; it must stay an identity transform.
 */
static final AffineTransform fIdentityTfm = new AffineTransform();

/*
 * Constructor
 */
public CompositeCRenderer() {
}

/*
 * Constructor
 */
public CompositeCRenderer(SunGraphics2D sg2d) {
    link(sg2d);
}

/**
 * The current pipes are saved before this renderer replaces them, and unlink puts back exactly
 * these saved pipes. Each link must be followed by unlink before linking again, or the saved pipes
 * are lost.
 */
public void link(SunGraphics2D sg2d) {
    fSg2d = sg2d;
    fDrawpipe = sg2d.drawpipe;
    sg2d.drawpipe = this;
    fFillpipe = sg2d.fillpipe;
    sg2d.fillpipe = this;
    fShapepipe = sg2d.shapepipe;
    sg2d.shapepipe = this;
    fImagepipe = sg2d.imagepipe;
    sg2d.imagepipe = this;
    fTextpipe = sg2d.textpipe;
    sg2d.textpipe = this;
}

/**
 * Calling unlink while not linked only prints a stack trace; it throws nothing and changes no
 * state.
 */
public void unlink() {
    if (fSg2d == null) {
        Throwable err = new InternalError("CompositeCRenderer.unlink: not in use - this is likely an error:");
        err.printStackTrace();
    }
    
    if (fSg2d != null) {
        fSg2d.drawpipe = fDrawpipe;
        fDrawpipe = null;
        fSg2d.fillpipe = fFillpipe;
        fFillpipe = null;
        fSg2d.shapepipe = fShapepipe;
        fShapepipe = null;
        fSg2d.imagepipe = fImagepipe;
        fImagepipe = null;
        fSg2d.textpipe = fTextpipe;
        fTextpipe = null;
        fSg2d = null;
    }
}

/**
 * The check means dispose on an unlinked renderer does nothing and prints no trace.
 */
public void dispose() {
    if (fSg2d != null)
        unlink();
}

/*
 * PixelDrawPipe
 */

public void drawLine(SunGraphics2D sg2d, int x1, int y1, int x2, int y2) {
    beginCompositingOp();

    // get compositing bounds
    Rectangle compositingBounds = getCompositingBounds(sg2d, x1, y1, x2, y2);

    // Rectangle.intersection yields a negative width or height when the rectangles are disjoint,
    // so a fully clipped primitive draws nothing. begin/endCompositingOp still run.
    if (compositingBounds.width > 0 && compositingBounds.height > 0) {
        // create an image to act as the "source" for the composite
        BufferedImage srcImage = createCompositingSourceImage(sg2d, compositingBounds);

        // get a Graphics2D for the source image & sync up its state with the
        // state of the Graphics2D that originated this operation
        Graphics2D img_g2 = (Graphics2D)srcImage.getGraphics();
        syncUpGraphicsContextsForStroke(sg2d, img_g2, compositingBounds);

        // draw line and dispose graphics
        img_g2.drawLine(x1, y1, x2, y2);
        // The offscreen graphics is released before compositing; srcImage keeps the pixels already
        // drawn.
        img_g2.dispose();

        // composite the source with the destination
        compositeImage(sg2d, srcImage, compositingBounds);
    }

    endCompositingOp();
}

/*
 * PixelDrawPipe
 */

public void drawRect(SunGraphics2D sg2d, int x, int y, int width, int height) {
    // to avoid creating too large an offscreen and slowing down too much, we
    // break the composit up into 4 line draw composits

    final int kMaxRectArea = 2048;
    // Above 2048 pixels of area, and with no general transform, the outline is composited as four
    // separate lines so each offscreen stays thin. For example 100 by 30 (3000) is split, while 40
    // by 40 (1600) uses one image covering the rectangle.
    if (((width * height) > kMaxRectArea) && (sg2d.transformState <= 2)) {
        drawLine(sg2d, x, y, x + width,  y);
        drawLine(sg2d, x + width,  y, x + width, y + height);
        drawLine(sg2d, x + width, y + height, x, y + height);
        drawLine(sg2d, x, y + height, x, y);
        return;
    }

    beginCompositingOp();

    // create a shape from the rect roi
    Rectangle rect = new Rectangle(x, y, width, height);

    // get compositing bounds
    Rectangle compositingBounds = getCompositingBounds(sg2d, rect, true);

    if (compositingBounds.width > 0 && compositingBounds.height > 0) {
        // create an image to act as the "source" for the composite
        BufferedImage srcImage = createCompositingSourceImage(sg2d, compositingBounds);

        // get a Graphics2D for the source image
        Graphics2D img_g2 = (Graphics2D)srcImage.getGraphics();

        // sync up its state with the state of the Graphics2D that originated this operation
        syncUpGraphicsContextsForStroke(sg2d, img_g2, compositingBounds);

        // draw rectangle and dispose graphics
        img_g2.drawRect(x, y, width, height);
        img_g2.dispose();

        // composite the source with the destination
        compositeImage(sg2d, srcImage, compositingBounds);
    }

    endCompositingOp();
}

public void drawRoundRect(SunGraphics2D sg2d, int x, int y, int width, int height, int arcWidth, int arcHeight) {
    beginCompositingOp();

    // create a shape from the rect roi
    Rectangle rect = new Rectangle(x, y, width, height);

    // get compositing bounds
    Rectangle compositingBounds = getCompositingBounds(sg2d, rect, true);

    if (compositingBounds.width > 0 && compositingBounds.height > 0) {
        // create an image to act as the "source" for the composite
        BufferedImage srcImage = createCompositingSourceImage(sg2d, compositingBounds);

        // get a Graphics2D for the source image
        Graphics2D img_g2 = (Graphics2D)srcImage.getGraphics();

        // sync up its state with the state of the Graphics2D that originated this operation
        syncUpGraphicsContextsForStroke(sg2d, img_g2, compositingBounds);

        // draw round rectangle and dispose graphics
        img_g2.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
        img_g2.dispose();

        // composite the source with the destination
        compositeImage(sg2d, srcImage, compositingBounds);
    }

    endCompositingOp();
}

public void drawOval(SunGraphics2D sg2d, int x, int y, int width, int height) {
    beginCompositingOp();

    // create a shape from the rect roi
    Rectangle rect = new Rectangle(x, y, width, height);

    // get compositing bounds
    Rectangle compositingBounds = getCompositingBounds(sg2d, rect, true);

    if (compositingBounds.width > 0 && compositingBounds.height > 0) {
        // create an image to act as the "source" for the composite
        BufferedImage srcImage = createCompositingSourceImage(sg2d, compositingBounds);

        // get a Graphics2D for the source image
        Graphics2D img_g2 = (Graphics2D)srcImage.getGraphics();

        // sync up its state with the state of the Graphics2D that originated this operation
        syncUpGraphicsContextsForStroke(sg2d, img_g2, compositingBounds);

        // draw oval and dispose graphics
        img_g2.drawOval(x, y, width, height);
        img_g2.dispose();

        // composite the source with the destination
        compositeImage(sg2d, srcImage, compositingBounds);
    }

    endCompositingOp();
}

public void drawArc(SunGraphics2D sg2d, int x, int y, int width, int height, int startAngle, int arcAngle) {
    beginCompositingOp();

    // create a shape from the rect roi
    Rectangle rect = new Rectangle(x, y, width, height);

    // get compositing bounds
    Rectangle compositingBounds = getCompositingBounds(sg2d, rect, true);

    if (compositingBounds.width > 0 && compositingBounds.height > 0) {
        // create an image to act as the "source" for the composite
        BufferedImage srcImage = createCompositingSourceImage(sg2d, compositingBounds);

        // get a Graphics2D for the source image
        Graphics2D img_g2 = (Graphics2D)srcImage.getGraphics();

        // sync up its state with the state of the Graphics2D that originated this operation
        syncUpGraphicsContextsForStroke(sg2d, img_g2, compositingBounds);

        // draw arc and dispose graphics
        img_g2.drawArc(x, y, width, height, startAngle, arcAngle);
        img_g2.dispose();

        // composite the source with the destination
        compositeImage(sg2d, srcImage, compositingBounds);
    }

    endCompositingOp();
}

public void drawPolyline(SunGraphics2D sg2d, int xPoints[], int yPoints[], int nPoints) {
    beginCompositingOp();

    // get compositing bounds
    Rectangle compositingBounds = getCompositingBounds(sg2d, xPoints, yPoints, nPoints, true, false);

    if (compositingBounds.width > 0 && compositingBounds.height > 0) {
        // create an image to act as the "source" for the composite
        BufferedImage srcImage = createCompositingSourceImage(sg2d, compositingBounds);

        // get a Graphics2D for the source image
        Graphics2D img_g2 = (Graphics2D)srcImage.getGraphics();

        // sync up its state with the state of the Graphics2D that originated this operation
        syncUpGraphicsContextsForStroke(sg2d, img_g2, compositingBounds);

        // draw polyline and dispose graphics
        img_g2.drawPolyline(xPoints, yPoints, nPoints);
        img_g2.dispose();

        // composite the source with the destination
        compositeImage(sg2d, srcImage, compositingBounds);
    }

    endCompositingOp();
}

public void drawPolygon(SunGraphics2D sg2d, int xPoints[], int yPoints[], int nPoints) {
    beginCompositingOp();

    // get compositing bounds
    Rectangle compositingBounds = getCompositingBounds(sg2d, xPoints, yPoints, nPoints, true, true);

    if (compositingBounds.width > 0 && compositingBounds.height > 0) {
        // create an image to act as the "source" for the composite
        BufferedImage srcImage = createCompositingSourceImage(sg2d, compositingBounds);

        // get a Graphics2D for the source image
        Graphics2D img_g2 = (Graphics2D)srcImage.getGraphics();

        // sync up its state with the state of the Graphics2D that originated this operation
        syncUpGraphicsContextsForStroke(sg2d, img_g2, compositingBounds);

        // draw polygon and dispose graphics
        img_g2.drawPolygon(xPoints, yPoints, nPoints);
        img_g2.dispose();

        // composite the source with the destination
        compositeImage(sg2d, srcImage, compositingBounds);
    }

    endCompositingOp();
}

/*
 * PixelFillPipe
 */

public void fillRect(SunGraphics2D sg2d, int x, int y, int width, int height) {
    beginCompositingOp();

    // create a shape from the rect roi
    Rectangle rect = new Rectangle(x, y, width, height);

    // get compositing bounds
    Rectangle compositingBounds = getCompositingBounds(sg2d, rect, false);

    if (compositingBounds.width > 0 && compositingBounds.height > 0) {
        // create an image to act as the "source" for the composite
        BufferedImage srcImage = createCompositingSourceImage(sg2d, compositingBounds);

        // get a Graphics2D for the source image
        Graphics2D img_g2 = (Graphics2D)srcImage.getGraphics();

        // sync up its state with the state of the Graphics2D that originated this operation
        syncUpGraphicsContextsForFill(sg2d, img_g2, compositingBounds);

        // fill rectangle and dispose graphics
        img_g2.fillRect(x, y, width, height);
        img_g2.dispose();

        // composite the source with the destination
        compositeImage(sg2d, srcImage, compositingBounds);
    }

    endCompositingOp();
}

public void fillRoundRect(SunGraphics2D sg2d, int x, int y, int width, int height, int arcWidth, int arcHeight) {
    beginCompositingOp();

    // create a shape from the rect roi
    Rectangle rect = new Rectangle(x, y, width, height);

    // get compositing bounds
    Rectangle compositingBounds = getCompositingBounds(sg2d, rect, false);

    if (compositingBounds.width > 0 && compositingBounds.height > 0) {
        // create an image to act as the "source" for the composite
        BufferedImage srcImage = createCompositingSourceImage(sg2d, compositingBounds);

        // get a Graphics2D for the source image
        Graphics2D img_g2 = (Graphics2D)srcImage.getGraphics();

        // sync up its state with the state of the Graphics2D that originated this operation
        syncUpGraphicsContextsForFill(sg2d, img_g2, compositingBounds);

        // fill round rectangle and dispose graphics
        img_g2.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
        img_g2.dispose();

        // composite the source with the destination
        compositeImage(sg2d, srcImage, compositingBounds);
    }

    endCompositingOp();
}

public void fillOval(SunGraphics2D sg2d, int x, int y, int width, int height) {
    beginCompositingOp();

    // create a shape from the rect roi
    Rectangle rect = new Rectangle(x, y, width, height);

    // get compositing bounds
    Rectangle compositingBounds = getCompositingBounds(sg2d, rect, false);

    if (compositingBounds.width > 0 && compositingBounds.height > 0) {
        // create an image to act as the "source" for the composite
        BufferedImage srcImage = createCompositingSourceImage(sg2d, compositingBounds);

        // get a Graphics2D for the source image
        Graphics2D img_g2 = (Graphics2D)srcImage.getGraphics();

        // sync up its state with the state of the Graphics2D that originated this operation
        syncUpGraphicsContextsForFill(sg2d, img_g2, compositingBounds);

        // fill oval and dispose graphics
        img_g2.fillOval(x, y, width, height);
        img_g2.dispose();

        // composite the source with the destination
        compositeImage(sg2d, srcImage, compositingBounds);
    }

    endCompositingOp();
}

public void fillArc(SunGraphics2D sg2d, int x, int y, int width, int height, int startAngle, int arcAngle) {
    beginCompositingOp();

    // create a shape from the rect roi
    Rectangle rect = new Rectangle(x, y, width, height);

    // get compositing bounds
    Rectangle compositingBounds = getCompositingBounds(sg2d, rect, false);

    if (compositingBounds.width > 0 && compositingBounds.height > 0) {
        // create an image to act as the "source" for the composite
        BufferedImage srcImage = createCompositingSourceImage(sg2d, compositingBounds);

        // get a Graphics2D for the source image
        Graphics2D img_g2 = (Graphics2D)srcImage.getGraphics();

        // sync up its state with the state of the Graphics2D that originated this operation
        syncUpGraphicsContextsForFill(sg2d, img_g2, compositingBounds);

        // fill arc and dispose graphics
        img_g2.fillArc(x, y, width, height, startAngle, arcAngle);
        img_g2.dispose();

        // composite the source with the destination
        compositeImage(sg2d, srcImage, compositingBounds);
    }

    endCompositingOp();
}

public void fillPolygon(SunGraphics2D sg2d, int xPoints[], int yPoints[], int nPoints) {
    beginCompositingOp();

    // get compositing bounds
    Rectangle compositingBounds = getCompositingBounds(sg2d, xPoints, yPoints, nPoints, false, true);

    if (compositingBounds.width > 0 && compositingBounds.height > 0) {
        // create an image to act as the "source" for the composite
        BufferedImage srcImage = createCompositingSourceImage(sg2d, compositingBounds);

        // get a Graphics2D for the source image
        Graphics2D img_g2 = (Graphics2D)srcImage.getGraphics();

        // sync up its state with the state of the Graphics2D that originated this operation
        syncUpGraphicsContextsForFill(sg2d, img_g2, compositingBounds);

        // fill polygon and dispose graphics
        img_g2.fillPolygon(xPoints, yPoints, nPoints);
        img_g2.dispose();

        // composite the source with the destination
        compositeImage(sg2d, srcImage, compositingBounds);
    }

    endCompositingOp();
}

/*
 * ShapePipe
 */

public void draw(SunGraphics2D sg2d, Shape shape) {
    beginCompositingOp();

    // get compositing bounds
    Rectangle compositingBounds = getCompositingBounds(sg2d, shape, true);

    if (compositingBounds.width > 0 && compositingBounds.height > 0) {
        // create an image to act as the "source" for the composite
        BufferedImage srcImage = createCompositingSourceImage(sg2d, compositingBounds);

        // get a Graphics2D for the source image
        Graphics2D img_g2 = (Graphics2D)srcImage.getGraphics();

        // sync up its state with the state of the Graphics2D that originated this operation
        syncUpGraphicsContextsForStroke(sg2d, img_g2, compositingBounds);

        // draw shape and dispose graphics
        img_g2.draw(shape);
        img_g2.dispose();

        // composite the source with the destination
        compositeImage(sg2d, srcImage, compositingBounds);
    }

    endCompositingOp();
}

public void fill(SunGraphics2D sg2d, Shape shape) {
    beginCompositingOp();

    // get compositing bounds
    Rectangle compositingBounds = getCompositingBounds(sg2d, shape, false);

    if (compositingBounds.width > 0 && compositingBounds.height > 0) {
        // create an image to act as the "source" for the composite
        BufferedImage srcImage = createCompositingSourceImage(sg2d, compositingBounds);

        // get a Graphics2D for the source image
        Graphics2D img_g2 = (Graphics2D)srcImage.getGraphics();

        // sync up its state with the state of the Graphics2D that originated this operation
        syncUpGraphicsContextsForFill(sg2d, img_g2, compositingBounds);

        // fill shape and dispose graphics
        img_g2.fill(shape);
        img_g2.dispose();

        // composite the source with the destination
        compositeImage(sg2d, srcImage, compositingBounds);
    }

    endCompositingOp();
}

/**
 * ImagePipe
 */
public boolean copyImage(SunGraphics2D sg2d,
                            Image image,
                            int x, int y,
                            Color bgColor,
                            ImageObserver observer) {
    boolean status = true;

    beginCompositingOp();

    int width = image.getWidth(null);
    int height = image.getHeight(null);
    // Same wait as in doTransformImage; on failure nothing is drawn and false is returned, while
    // the other image methods always return true.
    if (width == -1 || height == -1) {
        // the image is not fully loaded yet, wait for it and try again
        status = waitForValidImageDimensions(image);
        width = image.getWidth(null);
        height = image.getHeight(null);
    }
    if (status) {
        // create a shape from the rect roi
        Rectangle imageBounds = new Rectangle(x, y, width, height);

        // get compositing bounds
        Rectangle compositingBounds = getCompositingBounds(sg2d, imageBounds, false);

        if (compositingBounds.width > 0 && compositingBounds.height > 0) {
            // create an image to act as the "source" for the composite
            BufferedImage srcImage = createCompositingSourceImage(sg2d, compositingBounds);

            // get a Graphics2D for the source image
            Graphics2D img_g2 = (Graphics2D)srcImage.getGraphics();

            // sync up its state with the state of the Graphics2D that originated this operation
            syncUpGraphicsContextsForImage(sg2d, img_g2, compositingBounds);

            // draw image and dispose graphics
            img_g2.drawImage(image, x, y, bgColor, observer);
            img_g2.dispose();

            // composite the source with the destination
            compositeImage(sg2d, srcImage, compositingBounds);
        }
    }

    endCompositingOp();

    return status;
}

/**
 * ImagePipe
 */
public boolean copyImage(SunGraphics2D sg2d,
                            Image image,
                            int dx, int dy,
                            int sx, int sy,
                            int width, int height,
                            Color bgColor,
                            ImageObserver observer) {
    beginCompositingOp();

    // create a shape from the rect roi
    Rectangle imageBounds = new Rectangle(dx, dy, width, height);

    // get compositing bounds
    Rectangle compositingBounds = getCompositingBounds(sg2d, imageBounds, false);

    if (compositingBounds.width > 0 && compositingBounds.height > 0) {
        // create an image to act as the "source" for the composite
        BufferedImage srcImage = createCompositingSourceImage(sg2d, compositingBounds);

        // get a Graphics2D for the source image
        Graphics2D img_g2 = (Graphics2D)srcImage.getGraphics();

        // sync up its state with the state of the Graphics2D that originated this operation
        syncUpGraphicsContextsForImage(sg2d, img_g2, compositingBounds);

        // draw image and dispose graphics
        img_g2.drawImage(image, dx, dy, dx + width, dy + height, sx, sy, sx + width, sy + height, bgColor, observer);
        img_g2.dispose();

        // composite the source with the destination
        compositeImage(sg2d, srcImage, compositingBounds);
    }

    endCompositingOp();

    return true;
}

/**
 * ImagePipe
 */
public boolean scaleImage(SunGraphics2D sg2d,
                             Image image,
                             int x, int y, int width, int height,
                             Color bgColor,
                             ImageObserver observer) {
    beginCompositingOp();

    // create a shape from the rect roi
    Rectangle imageBounds = new Rectangle(x, y, width, height);

    // get compositing bounds
    Rectangle compositingBounds = getCompositingBounds(sg2d, imageBounds, false);

    if (compositingBounds.width > 0 && compositingBounds.height > 0) {
        // create an image to act as the "source" for the composite
        BufferedImage srcImage = createCompositingSourceImage(sg2d, compositingBounds);

        // get a Graphics2D for the source image
        Graphics2D img_g2 = (Graphics2D)srcImage.getGraphics();

        // sync up its state with the state of the Graphics2D that originated this operation
        syncUpGraphicsContextsForImage(sg2d, img_g2, compositingBounds);

        // draw image and dispose graphics
        img_g2.drawImage(image, x, y, width, height, bgColor, observer);
        img_g2.dispose();

        // composite the source with the destination
        compositeImage(sg2d, srcImage, compositingBounds);
    }

    endCompositingOp();

    return true;
}

/**
 * ImagePipe
 */
public boolean scaleImage(SunGraphics2D sg2d,
                             Image image,
                             int dx1, int dy1, int dx2, int dy2,
                             int sx1, int sy1, int sx2, int sy2,
                             Color bgColor,
                             ImageObserver observer) {
    beginCompositingOp();

    // create a shape from the rect roi
    Rectangle imageBounds = new Rectangle(Math.min(dx1, dx2), Math.min(dy1, dy2), Math.abs(dx2 - dx1), Math.abs(dy2 - dy1));

    // get compositing bounds
    Rectangle compositingBounds = getCompositingBounds(sg2d, imageBounds, false);

    if (compositingBounds.width > 0 && compositingBounds.height > 0) {
        // create an image to act as the "source" for the composite
        BufferedImage srcImage = createCompositingSourceImage(sg2d, compositingBounds);

        // get a Graphics2D for the source image
        Graphics2D img_g2 = (Graphics2D)srcImage.getGraphics();

        // sync up its state with the state of the Graphics2D that originated this operation
        syncUpGraphicsContextsForImage(sg2d, img_g2, compositingBounds);

        // draw image and dispose graphics
        img_g2.drawImage(image, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgColor, observer);
        img_g2.dispose();

        // composite the source with the destination
        compositeImage(sg2d, srcImage, compositingBounds);
    }

    endCompositingOp();

    return true;
}

/**
 * ImagePipe
 */
public boolean transformImage(SunGraphics2D sg2d, 
                               Image image, 
                               AffineTransform tfm, 
                               ImageObserver observer) {
    return doTransformImage(sg2d, image, tfm, null, observer);
}

/**
 * ImagePipe
 */
public void transformImage(SunGraphics2D sg2d, 
                               BufferedImage image, 
                               BufferedImageOp imageOp, 
                               int x, int y) {
    // A pure translation places the image with its origin at (x,y).
    AffineTransform tfm = AffineTransform.getTranslateInstance(x, y);
    doTransformImage(sg2d, image, tfm, imageOp, null);
}

/*
 * "Helper" method for both transformImage variants.
 */
protected boolean doTransformImage(SunGraphics2D sg2d, 
                                   Image image, 
                                   AffineTransform tfm, 
                                   BufferedImageOp imageOp, 
                                   ImageObserver observer) {
    boolean status = true;

    beginCompositingOp();
    
    int width = image.getWidth(null);
    int height = image.getHeight(null);
    // getWidth and getHeight return -1 while the size is unknown. The wait blocks until loading
    // ends, then the size is read again. If loading failed, nothing is drawn and false is
    // returned.
    if (width == -1 || height == -1) {
        // the image is not fully loaded yet, wait for it and try again
        status = waitForValidImageDimensions(image);
        width = image.getWidth(null);
        height = image.getHeight(null);
    }
    if (status) {
        // figure out the bounds of the transformed image
        GeneralPath imageOutline = new GeneralPath();
        imageOutline.moveTo(0, 0);
        imageOutline.lineTo(width, 0);
        imageOutline.lineTo(width, height);
        imageOutline.lineTo(0, height);
        imageOutline.closePath();
        AffineTransform ctm = sg2d.getTransform();
        imageOutline.transform(tfm);
        imageOutline.transform(ctm);
        Rectangle imageBounds = imageOutline.getBounds();

        // NOTE: the following is a slight variation on getClipBounds - we
        //       don't want to include imageOp-implied compositingBounds in
        //       the clip bounds retrieval, since the imageOp is arbitrary...
        SurfaceData surfaceData = sg2d.getSurfaceData();
        // Only the surface bounds or the user clip bounds limit this area; the component bounds
        // used by getClipBounds are not applied here.
        Rectangle clipBounds =
            (sg2d.clipState == SunGraphics2D.CLIP_DEVICE)
            ? surfaceData.getBounds()
            : sg2d.getClipBounds();
        
        Rectangle compositingBounds = imageBounds.intersection(clipBounds);

        if (compositingBounds.width > 0 && compositingBounds.height > 0) {
            // create an image to act as the "source" for the composite
            BufferedImage srcImage = createCompositingSourceImage(sg2d, compositingBounds);
            
            // get a Graphics2D for the source image
            Graphics2D img_g2 = (Graphics2D)srcImage.getGraphics();
    
            // sync up its state with the state of the Graphics2D that originated this operation
            syncUpGraphicsContextsForImage(sg2d, img_g2, compositingBounds);
            
            // draw image
            if (imageOp != null) {
                // With an imageOp the image is drawn as it is and the drawn area is filtered once.
                // filteredImage has the same size as srcImage, so compositingBounds still
                // describe it.
                img_g2.drawImage(image, tfm, observer);
                BufferedImage filteredImage = createCompositingSourceImage(sg2d, compositingBounds);
                imageOp.filter(srcImage, filteredImage);
                srcImage = filteredImage;
            }
            else
                img_g2.drawImage(image, tfm, observer);
                
            // dispose image
            img_g2.dispose();
        
            // composite the source with the destination
            compositeImage(sg2d, srcImage, compositingBounds);
        }
    }
    
    endCompositingOp();
    
    return status;
}

/**
 * TextPipe
 */

// TextPipe (JDK 17) passes the position as doubles.
public void drawString(SunGraphics2D sg2d, String string, double x, double y) {
    drawString(sg2d, string, (float)x, (float)y);
}

public void drawString(SunGraphics2D sg2d, String string, float x, float y) {
    beginCompositingOp();

    // retrieve FontRenderContext that will be used to determine bounds
    FontRenderContext fontRenderContext = sg2d.getFontRenderContext();

    // retrieve current font
    Font font = sg2d.getFont();

    // create a text layout
    TextLayout textLayout = new TextLayout(string, font, fontRenderContext);

    // retrieve string bounds
    Rectangle2D stringBounds = textLayout.getBounds();
    // The box starts at the floored pen position and its far edge is rounded up. For x 10.6 and a
    // layout width of 20.2, x becomes 10 and the width ceil(30.8) - 10 = 21. Vertically it spans
    // the layout's bounds around the baseline y, from the top of the glyphs down.
    stringBounds.setRect(Math.floor(x), Math.floor(y + stringBounds.getY()), Math.ceil(x + stringBounds.getWidth()) - (int)x, Math.ceil(y + stringBounds.getMaxY()) - Math.floor(y + stringBounds.getY()));

    // get compositing bounds
    Rectangle compositingBounds = getCompositingBounds(sg2d, stringBounds, false);

    if (compositingBounds.width > 0 && compositingBounds.height > 0) {
        // create an image to act as the "source" for the composite
        BufferedImage srcImage = createCompositingSourceImage(sg2d, compositingBounds);

        // get a Graphics2D for the source image
        Graphics2D img_g2 = (Graphics2D)srcImage.getGraphics();

        // sync up its state with the state of the Graphics2D that originated this operation
        syncUpGraphicsContextsForFill(sg2d, img_g2, compositingBounds);

        // draw string and dispose graphics
        img_g2.drawString(string, x, y);
        img_g2.dispose();

        // composite the source with the destination
        compositeImage(sg2d, srcImage, compositingBounds);
    }

    endCompositingOp();
}

public void drawGlyphVector(SunGraphics2D sg2d, GlyphVector glyphVector, float x, float y) {
    beginCompositingOp();

    Rectangle2D glyphVectorBounds = glyphVector.getVisualBounds();
    // Same rounding as in drawString, applied to the glyph vector's visual bounds.
    glyphVectorBounds.setRect(Math.floor(x), Math.floor(y + glyphVectorBounds.getY()), Math.ceil(x + glyphVectorBounds.getWidth()) - (int)x, Math.ceil(y + glyphVectorBounds.getMaxY()) - Math.floor(y + glyphVectorBounds.getY()));

    // get compositing bounds
    Rectangle compositingBounds = getCompositingBounds(sg2d, glyphVectorBounds, false);

    if (compositingBounds.width > 0 && compositingBounds.height > 0) {
        // create an image to act as the "source" for the composite
        BufferedImage srcImage = createCompositingSourceImage(sg2d, compositingBounds);

        // get a Graphics2D for the source image
        Graphics2D img_g2 = (Graphics2D)srcImage.getGraphics();

        // sync up its state with the state of the Graphics2D that originated this operation
        syncUpGraphicsContextsForFill(sg2d, img_g2, compositingBounds);

        // draw glyph vector and dispose graphics
        img_g2.drawGlyphVector(glyphVector, x, y);
        img_g2.dispose();

        // composite the source with the destination
        compositeImage(sg2d, srcImage, compositingBounds);
    }

    endCompositingOp();
}

/**
 * The chars become a String, and drawing goes through drawString with the int position.
 */
public void drawChars(SunGraphics2D sg2d, char[] data, int offset, int length, int x, int y) {
    String string = new String(data, offset, length);
    drawString(sg2d, string, x, y);
}

public void drawBytes(SunGraphics2D sg2d, byte[] data, int offset, int length, int x, int y) {
    // The bytes are decoded with the platform's default charset; offset and length must lie within
    // data.
    String string = new String(data, offset, length);
    drawString(sg2d, string, x, y);
}

/**
 * Utility Methods
 */
 
protected void beginCompositingOp() {}
protected void endCompositingOp() {}

/**
 * The image always follows the default screen's configuration; the configuration read from sg2d is
 * replaced before use.
 */
private BufferedImage createCompatibleImage(SunGraphics2D sg2d, int width, int height) {
    GraphicsConfiguration config = sg2d.getDeviceConfiguration();
    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice screen = env.getDefaultScreenDevice();
    config = screen.getDefaultConfiguration();
    BufferedImage image = config.createCompatibleImage(width, height);    
    return image;
}

protected BufferedImage createCompositingSourceImage(SunGraphics2D sg2d, Rectangle compositingBounds) {
    // The offscreen has only the size of the bounds; syncUpGraphicsContexts supplies the offset
    // that maps device coordinates onto it.
    BufferedImage srcImage = createCompatibleImage(sg2d, compositingBounds.width, compositingBounds.height);
    return srcImage;
}

/**
 * Read-modify-write: the destination pixels under compositingBounds are copied into dstImage,
 * combined with srcImage by the current Composite, and drawn back. When compositeState is below 3
 * the result overwrites dstImage itself; at 3 or above a separate output image receives it.
 */
protected void compositeImage(SunGraphics2D sg2d, BufferedImage srcImage, Rectangle compositingBounds) {
    // create an image to act as the "dest" for the composite
    BufferedImage dstImage = createCompatibleImage(sg2d, compositingBounds.width, compositingBounds.height);
    BufImgSurfaceData.createData(dstImage);
    BufferedImage compositedImage = dstImage;
    if (sg2d.compositeState >= SunGraphics2D.COMP_CUSTOM) {
        compositedImage = createCompatibleImage(sg2d, compositingBounds.width, compositingBounds.height);
        BufImgSurfaceData.createData(compositedImage);
    }

    // copy in current underlying surface (as the "dst")
    CSurfaceData surfaceData = (CSurfaceData)sg2d.getSurfaceData();
    surfaceData.copyArea(sg2d, compositingBounds.x, compositingBounds.y, compositingBounds.width, compositingBounds.height, dstImage);

    Composite composite = sg2d.getComposite();

    // create a composite context
    CompositeContext compositeContext = composite.createContext(srcImage.getColorModel(), dstImage.getColorModel(), sg2d.getRenderingHints());

    // invoke compose on compositor and render into dest image
    compositeContext.compose(srcImage.getRaster(), dstImage.getRaster(), compositedImage.getRaster());

    // dispose composite context
    compositeContext.dispose();

    // save transform & composite
    AffineTransform savedTfm = sg2d.getTransform();
    Composite savedComposite = sg2d.getComposite();

    // switch back to paint mode for the single drawImage op which follows
    sg2d.setTransform(fIdentityTfm);
    sg2d.setPaintMode();

    // draw the resultant image back into the Graphics2D
    int imgX = compositingBounds.x - sg2d.constrainX;
    int imgY = compositingBounds.y - sg2d.constrainY;
    sg2d.drawImage(compositedImage, imgX, imgY, null);

    // restore composite & transform
    sg2d.setComposite(savedComposite);
    sg2d.setTransform(savedTfm);
}

protected Rectangle getClipBounds(SunGraphics2D sg2d) {
    Rectangle clipBounds;
    Rectangle compBounds = CSurfaceData.toRectangle(sg2d.getCompClip());
    
    if (sg2d.clipState == SunGraphics2D.CLIP_DEVICE)
        // there is no clip
        clipBounds = null;
    else {
        // get device clipbounds
        if (sg2d.transformState == SunGraphics2D.TRANSFORM_ISIDENT)
            clipBounds = sg2d.getClipBounds();
        else {
            // getClipBounds answers in user space. With the transform set to identity and the
            // constrain offset zeroed, the rectangle it returns is the clip in device space. Both
            // are restored right after so later drawing is unaffected.
            AffineTransform savedTfm = sg2d.getTransform();
            
            int constrainX = sg2d.constrainX;
            int constrainY = sg2d.constrainY;
            sg2d.constrainY = sg2d.constrainX = 0;
            
            sg2d.setTransform(fIdentityTfm);
            clipBounds = sg2d.getClipBounds();
            
            sg2d.constrainX = constrainX;
            sg2d.constrainY = constrainY;
            
            sg2d.setTransform(savedTfm);
        }                    
    }
    // With no clip, the component bounds alone limit the area. The result is then cut to the
    // surface, so it comes out empty (zero or negative width or height) when they do not overlap.
    clipBounds = (clipBounds == null) ? compBounds : compBounds.intersection(clipBounds);
        
    SurfaceData surfaceData = sg2d.getSurfaceData();    
    Rectangle sdBounds = surfaceData.getBounds();
    clipBounds = sdBounds.intersection(clipBounds);
    
    return clipBounds;
}

protected Rectangle getCompositingBounds(SunGraphics2D sg2d, Shape shape, boolean forStroking) {
    Rectangle shapeBounds;

    // A stroked outline can reach beyond the geometry by half the pen width, so the bounds come
    // from the stroke's outline rather than from the shape.
    if (forStroking) {
        Stroke stroke = sg2d.getStroke();
        Shape strokedShape = stroke.createStrokedShape(shape);
        shapeBounds = strokedShape.getBounds();
    }
    else
        shapeBounds = shape.getBounds();

    // transformState 1 is handled by translation, 2 by scale and translation, and anything higher
    // by mapping the corners.
    if (sg2d.transformState != SunGraphics2D.TRANSFORM_ISIDENT) {
        if (sg2d.transformState == SunGraphics2D.TRANSFORM_INT_TRANSLATE) {
            shapeBounds.translate(sg2d.transX, sg2d.transY);
        }
        else if (sg2d.transformState == 2) {
            AffineTransform tfm = sg2d.getTransform();

            // Scale-and-translate case: each edge is mapped directly. With x 10, scale 2 and
            // translation 5, x becomes 25 and a width of 7 becomes 14. The int cast truncates the
            // position.
            shapeBounds.x = (int)(shapeBounds.x * tfm.getScaleX() + tfm.getTranslateX());
            shapeBounds.y = (int)(shapeBounds.y * tfm.getScaleY() + tfm.getTranslateY());
            shapeBounds.width = (int)Math.ceil(shapeBounds.width * tfm.getScaleX());
            shapeBounds.height = (int)Math.ceil(shapeBounds.height * tfm.getScaleY());
        }
        else {
            // allocate four points
            Point p1 = new Point(shapeBounds.x, shapeBounds.y);
            Point p2 = new Point(shapeBounds.x + shapeBounds.width, shapeBounds.y);
            Point p3 = new Point(shapeBounds.x + shapeBounds.width, shapeBounds.y + shapeBounds.height);
            Point p4 = new Point(shapeBounds.x, shapeBounds.y + shapeBounds.height);

            // transform points personally
            AffineTransform tfm = sg2d.getTransform();
            tfm.transform(p1, p1);
            tfm.transform(p2, p2);
            tfm.transform(p3, p3);
            tfm.transform(p4, p4);

            // determine x
            shapeBounds.x = Math.min(p1.x, p2.x);
            shapeBounds.x = Math.min(shapeBounds.x, p3.x);
            shapeBounds.x = Math.min(shapeBounds.x, p4.x);

            // determine y
            shapeBounds.y = Math.min(p1.y, p2.y);
            shapeBounds.y = Math.min(shapeBounds.y, p3.y);
            shapeBounds.y = Math.min(shapeBounds.y, p4.y);

            // determine width
            shapeBounds.width = Math.max(p1.x, p2.x) - shapeBounds.x;
            shapeBounds.width = Math.max(shapeBounds.width, p3.x - shapeBounds.x);
            shapeBounds.width = Math.max(shapeBounds.width, p4.x - shapeBounds.x);

            // determine height
            shapeBounds.height = Math.max(p1.y, p2.y) - shapeBounds.y;
            shapeBounds.height = Math.max(shapeBounds.height, p3.y - shapeBounds.y);
            shapeBounds.height = Math.max(shapeBounds.height, p4.y - shapeBounds.y);
        }
    }

    // pad compositing area since we're not transforming the shape we'll be drawing into
    // the offscreen (will make line drawing operations look better)

    shapeBounds.x -= kCompositingBoundsPadX;
    shapeBounds.y -= kCompositingBoundsPadY;
    shapeBounds.width += (2 * kCompositingBoundsPadX);
    shapeBounds.height += (2 * kCompositingBoundsPadY);

    // The intersection may be empty; every caller checks width and height before allocating
    // images.
    Rectangle clipBounds = getClipBounds(sg2d);

    Rectangle compositingBounds = shapeBounds.intersection(clipBounds);

    return compositingBounds;
}

protected Rectangle getCompositingBounds(SunGraphics2D sg2d, int x1, int y1, int x2, int y2) {
    Rectangle compositingBounds;

    GeneralPath line = new GeneralPath();
    line.moveTo(x1, y1);
    line.lineTo(x2, y2);

    // For identity, translate or scale transforms the shape path computes the bounds. For any
    // other transform the line is transformed first and then stroked, so the pen width in these
    // bounds is in device pixels and is not scaled.
    if (sg2d.transformState <= 2) {
        // get compositing bounds from a shape
        compositingBounds = getCompositingBounds(sg2d, line, true);
    }
    else {
        // transform shape by CTM
        AffineTransform tfm = sg2d.getTransform();
        line.transform(tfm);

        // stroke transformed shape
        Stroke stroke = sg2d.getStroke();
        Shape strokedShape = stroke.createStrokedShape(line);

        Rectangle shapeBounds = strokedShape.getBounds();

        // pad compositing area since we're not transforming the shape we'll be drawing into
        // the offscreen (will make line drawing operations look better)

        shapeBounds.x -= kCompositingBoundsPadX;
        shapeBounds.y -= kCompositingBoundsPadY;
        shapeBounds.width += (2 * kCompositingBoundsPadX);
        shapeBounds.height += (2 * kCompositingBoundsPadY);

        Rectangle clipBounds = getClipBounds(sg2d);

        compositingBounds = shapeBounds.intersection(clipBounds);
    }
    return compositingBounds;
}

protected Rectangle getCompositingBounds(SunGraphics2D sg2d, int[] xPoints, int[] yPoints, int nPoints, boolean forStroking, boolean isPolygon) {
    Shape shape;

    // if we're not stroking, just compute the bounding box around the vertices
    if (!forStroking) {
        int x1 = xPoints[0];
        int y1 = yPoints[0];
        int x2 = x1;
        int y2 = y1;

        for (int i = 1; i < nPoints; i++) {
            int x = xPoints[i];
            int y = yPoints[i];
            if (x < x1) {
                x1 = x;
            }
            else if (x > x2) {
                x2 = x;
            }
            if (y < y1) {
                y1 = y;
            }
            else if (y > y2) {
                y2 = y;
            }
        }

        shape = new Rectangle(x1, y1, x2 - x1, y2 - y1);
    }
    else {
        GeneralPath path = new GeneralPath();

        // A closed polygon always reads the first vertex; an open polyline with nPoints of 0 gives
        // an empty path.
        if (isPolygon) {
            path.moveTo(xPoints[0], yPoints[0]);

            for (int i = 1; i < nPoints; i++)
                path.lineTo(xPoints[i], yPoints[i]);

            path.closePath();
        }
        else {
            // an open path through all the vertices
            if (nPoints > 0) {
                path.moveTo(xPoints[0], yPoints[0]);

                for (int i = 1; i < nPoints; i++)
                    path.lineTo(xPoints[i], yPoints[i]);
            }
        }

        shape = path;
    }

    return getCompositingBounds(sg2d, shape, forStroking);
}

protected void syncUpGraphicsContexts(SunGraphics2D sg2d, Graphics2D g2, Rectangle compositingBounds, boolean doPaint, boolean doStroke) {
    // setup transform
    if (sg2d.transformState == SunGraphics2D.TRANSFORM_ISIDENT) {
        g2.translate(-compositingBounds.x, -compositingBounds.y);
    }
    else if (sg2d.transformState == SunGraphics2D.TRANSFORM_INT_TRANSLATE) {
        g2.translate(-compositingBounds.x + sg2d.transX, -compositingBounds.y + sg2d.transY);
    }
    else if (sg2d.transformState == 2) {
        AffineTransform tfm = sg2d.getTransform();
        g2.translate(-compositingBounds.x + tfm.getTranslateX(), -compositingBounds.y + tfm.getTranslateY());
        g2.scale(tfm.getScaleX(), tfm.getScaleY());
    }
    else {
        AffineTransform tfm = sg2d.getTransform();
        g2.translate(-compositingBounds.x, -compositingBounds.y);
        g2.transform(tfm);
    }

    // setup clip
    if (sg2d.clipState == SunGraphics2D.CLIP_SHAPE ||
        (sg2d.clipState == SunGraphics2D.CLIP_RECTANGULAR && sg2d.transformState == 3)) {
        Shape clip = sg2d.getClip();
        g2.setClip(clip);
    }

    // setup paint & stroke
    if (doPaint) {
        Paint paint = sg2d.getPaint();
        g2.setPaint(paint);
    }
    if (doStroke) {
        Stroke stroke = sg2d.getStroke();
        g2.setStroke(stroke);
    }
}

protected void syncUpGraphicsContextsForStroke(SunGraphics2D sg2d, Graphics2D g2, Rectangle compositingBounds) {
    syncUpGraphicsContexts(sg2d, g2, compositingBounds, true, true);
}

protected void syncUpGraphicsContextsForFill(SunGraphics2D sg2d, Graphics2D g2, Rectangle compositingBounds) {
    // Fills and text take the paint but not the stroke.
    syncUpGraphicsContexts(sg2d, g2, compositingBounds, true, false);
}

protected void syncUpGraphicsContextsForDrawText(SunGraphics2D sg2d, Graphics2D g2, Rectangle compositingBounds) {
    syncUpGraphicsContexts(sg2d, g2, compositingBounds, true, false);
}

protected void syncUpGraphicsContextsForImage(SunGraphics2D sg2d, Graphics2D g2, Rectangle compositingBounds) {
    // Drawing an image uses neither paint nor stroke, so only the transform and clip are copied.
    syncUpGraphicsContexts(sg2d, g2, compositingBounds, false, false);
}

/**
 * Blocks the calling thread until the image finishes loading or fails. Returns true at once when
 * both dimensions are already known, and false on a load error or an interrupt. The Panel only
 * serves as the component MediaTracker requires.
 */
protected boolean waitForValidImageDimensions(Image image) {
    boolean loadedOK = true;
    int width = image.getWidth(null);
    int height = image.getHeight(null);
    if (width == -1 || height == -1) {
        // the image is not fully loaded yet, wait for it and try again
        Component trackerComp = new Panel();
        MediaTracker tracker = new MediaTracker(trackerComp);
        int trackingID = 0;
        tracker.addImage(image, trackingID);
        try {
            tracker.waitForID(trackingID);
            if (tracker.isErrorID(trackingID))
                loadedOK = false;
        }
        catch (InterruptedException exc) {
            loadedOK = false;
        }
    }
    return loadedOK;
}

} // CompositeCRenderer
