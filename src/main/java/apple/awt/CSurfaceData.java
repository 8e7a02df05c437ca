/*
 * Base surface for a Java2D pipeline that passes drawing to native-backed renderers. validatePipe
 * wires a SunGraphics2D to shared CRenderer, OSXDDARenderer, shape-converter and CTextPipe
 * instances. The draw, fill, blit, text and copy-area methods each take one of those renderers and
 * call its matching do method; most of them also pass a change flag and a cached value for clip,
 * paint, composite, stroke, hints, transform and, for text, font. The setLast methods compare the
 * graphics' current state with per-surface last fields, update those fields and report whether
 * anything differs, so unchanged state need not be resent. A separate direct IntBuffer queue holds
 * fixed twelve-int task records and consults a native routine before each append.
 */
package apple.awt;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.IntBuffer;

import sun.awt.SunHints;
import sun.java2d.SunGraphics2D;
import sun.java2d.SurfaceData;
import sun.java2d.loops.SurfaceType;
import sun.java2d.pipe.NullPipe;
import sun.java2d.pipe.PixelToShapeConverter;
import sun.java2d.pipe.Region;
import sun.java2d.pipe.SpanIterator;

public abstract class CSurfaceData extends SurfaceData {

    protected static final NullPipe sNullPipe = new NullPipe();
    /**
     * One CRenderer shared by every surface. It serves as the image, shape and usual fill pipe,
     * and it handles startExternal and endExternal.
     */
    protected static final CRenderer fCRenderer = new CRenderer();
    /**
     * Shared renderer used for both draw and fill when RuntimeOptions.useddarenderer is set and
     * the stroke is not wide.
     */
    protected static final OSXDDARenderer fFastRenderer = new OSXDDARenderer();
    /**
     * Wraps the shared CRenderer so that pixel-style draw calls are turned into shapes before
     * rendering; validatePipe selects it only for wide strokes.
     */
    protected static final PixelToShapeConverter fPixelRenderer =
        new PixelToShapeConverter(fCRenderer);
    /**
     * Single text pipe shared by all surfaces and assigned on every validation.
     */
    protected static final CTextPipe sTextPipe = new CTextPipe();
    /**
     * Not final: validatePipe creates it the first time a graphics has a composite beyond plain
     * alpha, and every later surface then links to that same instance.
     */
    protected static CompositeCRenderer sCompositeRenderer;

    /**
     * Returned unchanged by getDeviceConfiguration.
     */
    private GraphicsConfiguration fConfig;
    /**
     * Stored as given, not copied. setLastClip uses it as the whole-surface clip when there is no
     * user clip, and also when a rectangular user clip covers it completely.
     */
    private Rectangle fBounds;

    /**
     * Six public drawing-kind codes numbered 0 through 5; they are plain ints and nothing in this
     * class checks them.
     */
    public static final int kDrawLine = 0;
    public static final int kDrawRect = 1;
    public static final int kDrawOval = 2;
    public static final int kFillRect = 3;
    public static final int kFillOval = 4;
    public static final int kFillPoly = 5;

    /**
     * The surface type and color model go to SurfaceData; the configuration and bounds are kept
     * for getDeviceConfiguration, getBounds and clip selection.
     */
    public CSurfaceData(SurfaceType sType, ColorModel cm,
                        GraphicsConfiguration config, Rectangle bounds) {
        super(sType, cm);
        fConfig = config;
        fBounds = bounds;
    }

    /**
     * Returns the stored object itself. setLastClip may keep this same object as lastClip, so
     * changing the rectangle also changes the cached clip.
     */
    public Rectangle getBounds() {
        return fBounds;
    }

    public Raster getRaster(int x, int y, int w, int h) {
        throw new InternalError("not implemented yet");
    }

    /**
     * Every pipe is assigned on each validation. STROKE_WIDE sends draw calls through the shape
     * converter over CRenderer. Otherwise RuntimeOptions.useddarenderer chooses between CRenderer
     * and OSXDDARenderer for both draw and fill.
     */
    public void validatePipe(SunGraphics2D sg2d) {
        // Image drawing always goes through CRenderer, whatever the stroke or runtime option.
        sg2d.imagepipe = fCRenderer;

        // wide strokes are converted to shapes
        if (sg2d.strokeState == SunGraphics2D.STROKE_WIDE) {
            // Only draws are converted: fPixelRenderer turns them into shapes that end up in
            // fCRenderer, while fills of a wide-stroked graphics still go straight to fCRenderer.
            sg2d.drawpipe = fPixelRenderer;
            sg2d.fillpipe = fCRenderer;
        } else {
          // The runtime option is read again on every validation, so a later change to it applies
          // from the next validatePipe call.
          if (!RuntimeOptions.useddarenderer) {
            sg2d.drawpipe = fCRenderer;
            sg2d.fillpipe = fCRenderer;
          } else {
            sg2d.drawpipe = fFastRenderer;
            sg2d.fillpipe = fFastRenderer;
          }
        }
        // Shape and text pipes are the same for every stroke state and option.
        sg2d.shapepipe = fCRenderer;
        sg2d.textpipe = sTextPipe;

        // States above COMP_ALPHA are composites that AlphaComposite handling alone does not
        // cover. link runs after every pipe above has been assigned, so nothing this method sets
        // afterwards can overwrite what link does to sg2d.
        if (sg2d.compositeState > SunGraphics2D.COMP_ALPHA) {
            // Created once, on first need, and then reused by every CSurfaceData through the
            // static field.
            if (sCompositeRenderer == null) {
                sCompositeRenderer = new CompositeCRenderer();
            }
            sCompositeRenderer.link(sg2d);
        }
    }

    /**
     * Always reports active; no state is checked.
     */
    public boolean isActive() {
        return true;
    }

    public GraphicsConfiguration getDeviceConfiguration() {
        return fConfig;
    }

    public void lock() {
        throw new InternalError("not implemented yet");
    }

    public void unlock() {
        throw new InternalError("not implemented yet");
    }

    native void completeContext(boolean swap);

    /**
     * Delegates to the shared CRenderer. The package-private overload further down, which takes a
     * renderer, is the one that sends the full cached graphics state.
     */
    public int startExternal(SunGraphics2D sg2d) {
        return fCRenderer.startExternal(sg2d);
    }

    /**
     * Counterpart of startExternal, also delegated to the shared CRenderer.
     */
    public void endExternal(SunGraphics2D sg2d) {
        fCRenderer.endExternal(sg2d);
    }

    protected native void initOps(int ptr);

    public boolean copyArea(SunGraphics2D sg2d,
                                int x, int y, int w, int h, int dx, int dy) {
        throw new InternalError("CSurfaceData.copyArea to new location unimplemented by the subclass.");

    }

  public BufferedImage copyArea(SunGraphics2D sg2d, int x, int y, int w, int h, BufferedImage image) {
        throw new InternalError("CSurfaceData.copyArea to image unimplemented by the subclass.");
  }

  // -------- Begin IntBuffer method of passing commands to renderer --------

  static final int kTaskQueueSize = RuntimeOptions.ddarendererbuffersize;
  /**
   * kTaskSize matches the twelve put calls in addTask. The queue therefore takes kTaskSize *
   * kTaskQueueSize * Integer.BYTES bytes; for example, a buffer-size option of 1000 gives 12 *
   * 1000 * 4 = 48,000 bytes.
   */
  static final int kTaskSize = 12; // Task size is actually 12 ints.

  /**
   * Created lazily by addTask as a direct buffer, so its memory lies outside the Java heap and the
   * buffer can be handed to the native finishTasksIfNeeded.
   */
  IntBuffer fTaskQueue = null;
  /**
   * Number of complete records written since the buffer was last cleared. The Java code here only
   * increments it; addTask clears the buffer whenever it reads 0.
   */
  int taskQueueIndex = 0;

  boolean incompatibleTaskActive = true;

  /**
   * Appends one fixed-size record. The native finishTasksIfNeeded is given the queue, the current
   * record count and the capacity before the new record is written.
   */
  public void addTask(int type, int color, int clipx1, int clipy1, int clipx2, int clipy2, int translatex, int translatey,
                      int p1, int p2, int p3, int p4) {

    // Create the task queue if needed
    if (fTaskQueue == null)
      fTaskQueue = ByteBuffer.allocateDirect(kTaskSize * kTaskQueueSize * Integer.BYTES).asIntBuffer();

    // Tell CDrawingEnvironment about the new task...
    finishTasksIfNeeded(fTaskQueue, taskQueueIndex, kTaskQueueSize);


    // Appends are serialized on the buffer object, so two threads cannot interleave the twelve
    // puts of their records. Creating the buffer and the native call both happen before this lock
    // is taken.
    synchronized (fTaskQueue)
    {
        // clear() resets the position to 0 and the limit to full capacity, so a count of 0 always
        // restarts writing at the first int. Otherwise writing continues where the last record
        // ended; after three records that is int 36.
        if (taskQueueIndex == 0)
          fTaskQueue.clear();

      // Reaching capacity is only reported here; the write below is still attempted.
      if (taskQueueIndex >= kTaskQueueSize)
        System.err.println("oh oh taskQueueIndex=" + taskQueueIndex);

      // Once the limit is passed, a put throws BufferOverflowException. It is caught and logged,
      // and the count is not incremented, although any puts made before the throw have already
      // advanced the position.
      try
      {
        // Record layout by offset: 0 type, 1 color, 2 to 5 clip x1, y1, x2, y2, 6 and 7
        // translation, 8 to 11 p1 to p4. Record n starts at int n * 12, so the record with index 2
        // occupies ints 24 to 35.
        fTaskQueue.put(type);
        fTaskQueue.put(color);
        fTaskQueue.put(clipx1);
        fTaskQueue.put(clipy1);
        fTaskQueue.put(clipx2);
        fTaskQueue.put(clipy2);
        fTaskQueue.put(translatex);
        fTaskQueue.put(translatey);
        fTaskQueue.put(p1);
        fTaskQueue.put(p2);
        fTaskQueue.put(p3);
        fTaskQueue.put(p4);

        // Counted only after all twelve ints are in, so the count never includes a partly written
        // record.
        taskQueueIndex++;         // Increment to the next task...
      } catch (BufferOverflowException e)
      {
        System.err.println("exception taskQueueIndex=" + taskQueueIndex);
      }
    }
  }


  /**
   * Native hook called before each append with the buffer, the records already written and the
   * capacity in records.
   */
  native void finishTasksIfNeeded(Buffer queue, int currentTasks, int kMaxTaskQueueSize);

    /**
     * Cache of the last clip that was reported. It starts null, so the first setLastClip with a
     * non-null clip always reports a change.
     */
    Shape lastClip = null;
    Paint lastPaint = null;
    Composite lastComposite = null;
    /**
     * Holds one of the kCGComposite codes below, not an AlphaComposite rule. Together with
     * lastAlphaCompositeValue it is what renderers receive.
     */
    int lastAlphaCompositeRule = 0;
    float lastAlphaCompositeValue = 0;
    /**
     * Shared default stroke. It is stored as lastStroke when the graphics uses a non-BasicStroke,
     * so the lastStroke getters in every argument list still have an object to read.
     */
    static BasicStroke defaultBasicStroke = new BasicStroke();
    /**
     * Null until the first setLastStroke. Each renderer call evaluates setLastStroke(sg2d) before
     * lastStroke.getLineWidth(), so by the time it is read it holds either the graphics'
     * BasicStroke or the default.
     */
    BasicStroke lastStroke = null;
    Font lastFont = null;
    /**
     * A clone is kept, so later changes to sg2d.transform do not alter the cache.
     * lastTransformArray holds its six matrix values in getMatrix order (m00, m10, m01, m11, m02,
     * m12), and that array is what renderers receive.
     */
    AffineTransform lastTransform = null;
    double[] lastTransformArray = new double[6];

    /**
     * -1 matches no hint index, so the first setLastRenderingHints call reports every hint as
     * changed.
     */
    int lastAntialiasHint = -1;
    int lastTextAntialiasHint = -1;
    int lastRenderHint = -1;
    int lastFractionalMetricsHint = -1;
    int lastInterpolationHint = -1;

    /**
     * Box of the primitive being filled. The fill methods and doShape set it before their renderer
     * call, and setLastPaint uses it as the size and anchor of the texture built for custom
     * paints. Draw methods leave it unchanged, so a custom paint in a draw call uses the box of
     * the last fill.
     */
    Rectangle userBounds = new Rectangle();

    /**
     * sg2d is not used; the shared rectangle is updated in place.
     */
    void setUserBounds(final SunGraphics2D sg2d,
        final int x,
        final int y,
        final int width,
        final int height) {

        userBounds.setBounds(x, y, width, height);
    }

    /**
     * Picks the effective clip and reports whether it differs from the cached one. A null user
     * clip means the surface bounds. A rectangle that covers the bounds collapses to the bounds
     * object. Any other clip is used as is. When the clip is unchanged, the earlier lastClip
     * object is kept and false is returned.
     */
    boolean setLastClip(final SunGraphics2D sg2d) {
        Shape clip = null;
        final Shape usrClip = clipOf(sg2d);

        if ( usrClip == null ) {
            clip = sg2d.surfaceData.getBounds();
        }
        else if ( usrClip instanceof Rectangle ) {
            Rectangle r = (Rectangle) usrClip;
            Rectangle bounds = sg2d.surfaceData.getBounds();

            // Containment test on all four edges. With bounds (0,0,800,600), a clip of
            // (-10,-10,1000,1000) covers them and is replaced by the bounds. A clip of
            // (0,0,400,600) does not cover them and is kept.
            if ( ( r.x <= bounds.x ) &&
                 ( r.y <= bounds.y ) &&
                 ( (r.x + r.width) >= (bounds.x + bounds.width) ) &&
                 ( (r.y + r.height) >= (bounds.y + bounds.height) ) ) {

               clip = bounds;
            }
            else {
               clip = usrClip;
            }
        }
        else {
            clip = usrClip;
        }

        // First call: whatever clip was chosen is cached and reported as changed whenever it is
        // non-null.
        if ( lastClip == null ) {
            lastClip = clip;
        }
        else {
            if ( clip instanceof Rectangle ) {
                // Rectangle.equals compares position and size, so a new Rectangle with the same
                // numbers counts as unchanged. Clearing clip here makes the method return false.
                // If lastClip is a path, equals compares identity and the clip counts as changed.
                if ( lastClip.equals(clip) ) {
                    clip = null;
                }
                else {
                    lastClip = clip;
                }
            }
            else {
                // non-rectangular clips are always treated as changed
                lastClip = clip;
            }
        }

        // The result is true exactly when the chosen clip became the new lastClip.
        return clip != null;
    }

    /**
     * Passed as the transform to createContext, so custom paint contexts are built in
     * untransformed device space. The same instance is shared and is not modified here.
     */
    private static AffineTransform sIdentityMatrix = new AffineTransform();

    // CompositeTypes
    final static int kCGCompositeClear      = 0;    /* R = S*0 + D*0 */
    /**
     * lastAlphaCompositeRule holds these codes. In the trailing formulas, S and D are the source
     * and destination colors, and Sa and Da their alphas.
     */
    final static int kCGCompositeCopy       = 1;    /* R = S*1 + D*0 */
    final static int kCGCompositeSover      = 2;    /* R = S*1 + D*(1-Sa) */
    final static int kCGCompositeSin        = 3;    /* R = S*Da + D*0 */
    final static int kCGCompositeSout       = 4;    /* R = S*(1-Da) + D*0 */
    final static int kCGCompositeSatop      = 5;    /* R = S*Da + D*(1-Sa) */
    final static int kCGCompositeDover      = 6;    /* R = S*(1-Da) + D*1 */
    final static int kCGCompositeDin        = 7;    /* R = S*0 + D*Sa */
    final static int kCGCompositeDout       = 8;    /* R = S*0 + D*(1-Sa) */
    final static int kCGCompositeDatop      = 9;    /* R = S*(1-Da) + D*Sa */
    final static int kCGCompositeXor        = 10;   /* R = S*(1-Da) + D*(1-Sa) */

    
    //check paint for changes
    //return true if paint changed
    boolean setLastPaint(final SunGraphics2D sg2d) {
        Paint paint = null;

        // An unchanged paint is either the same object or equal by equals; a new Color with the
        // same RGBA, for example, counts as unchanged. For a custom paint, lastPaint holds the
        // TexturePaint built below, and TexturePaint keeps Object identity, so the comparison
        // never matches and the paint is rebuilt on every call. A null paint with a null cache
        // falls to the else branch, stays null and reports no change.
        if ( lastPaint != null && ( ( lastPaint == sg2d.paint ) || lastPaint.equals(sg2d.paint) ) ) {
            paint = null;
        }
        else { // The paint changed, so set use sg2d.paint as new lastPaint
            // These paint types are passed to the renderer as they are; any other Paint is
            // rasterized into a TexturePaint below.
            if ( sg2d.paint == null ||
                 sg2d.paint instanceof CColorPaint ||
                 sg2d.paint instanceof Color ||
                 sg2d.paint instanceof GradientPaint ||
                 sg2d.paint instanceof TexturePaint ) {

                paint = sg2d.paint;
            }
            else {
                // The constraint region takes priority over the composite clip. The box is moved
                // to the origin, so only its size matters: a clip at (50,40,200,100) becomes
                // (0,0,200,100).
                Rectangle deviceBounds = toRectangle(sg2d.constrainClip);

                if ( deviceBounds == null ) {
                    deviceBounds = toRectangle(sg2d.getCompClip());
                }

                deviceBounds.setLocation(0, 0);

                // userBounds is read here, which is why the fill methods set it before their
                // renderer call evaluates setLastPaint.
                PaintContext context =
                        sg2d.paint.createContext(sg2d.getDeviceColorModel(),
                                                 deviceBounds,
                                                 userBounds,
                                                 sIdentityMatrix,
                                                 sg2d.getRenderingHints());

                // The context's pixels for exactly the userBounds area become the texture data.
                WritableRaster raster =
                        (WritableRaster)context.getRaster(userBounds.x,
                                                          userBounds.y,
                                                          userBounds.width,
                                                          userBounds.height);

                ColorModel cm = context.getColorModel();

                // The raster is wrapped with the context's own color model and premultiplication
                // flag, so its pixels are kept as they are.
                BufferedImage paint_bim = new BufferedImage(cm,
                                                      raster,
                                                      cm.isAlphaPremultiplied(),
                                                      null);

                BufferedImage bim = paint_bim;

              // Copy a DirectColorModel paint raster into a premultiplied ARGB image
              if (cm instanceof DirectColorModel)
              {
                // Only DirectColorModel rasters are redrawn into a premultiplied ARGB image of the
                // same size. Rasters with any other color model are used through the wrapping
                // image directly.
                bim = new BufferedImage(userBounds.width, userBounds.height, BufferedImage.TYPE_INT_ARGB_PRE);

                // Draw the paint_bim into bim....
                Graphics bimg = bim.getGraphics();

                // Drawing at 0,0 converts every pixel into the new premultiplied format. dispose
                // releases the temporary Graphics once the copy is made.
                bimg.drawImage(paint_bim, 0, 0, null);
                bimg.dispose();
              }

                //the following will hold an Java2D image until the paint goes away
                paint =
                        new TexturePaint( bim,
                                          new Rectangle2D.Float( userBounds.x,
                                                                 userBounds.y,
                                                                 userBounds.width,
                                                                 userBounds.height ) );
            }

            // The texture is anchored at userBounds, so a single tile exactly covers the filled
            // primitive's box. This converted paint, not sg2d.paint, becomes the cache and is what
            // the renderer receives.
            lastPaint = paint;
        }

        return paint != null;
    }

    /**
     * Returns true when the renderer's rule or alpha changed. Composites are first compared with
     * equals. A different composite that maps to the same rule and alpha still reports unchanged:
     * DST_OVER at alpha 0.0 followed by DST both become Dover at 0.0, so nothing is resent.
     */
    boolean setLastComposite(final SunGraphics2D sg2d) {
        Composite composite = null;

        // AlphaComposite.equals compares rule and alpha, so an equal composite skips all mapping
        // and reports no change.
        if ( lastComposite == null || !lastComposite.equals(sg2d.composite) ) {
            composite = sg2d.composite;
            lastComposite = composite;

            // These defaults are used when the composite is beyond plain alpha or is null, so such
            // composites reach the renderer as SRC_OVER at alpha 1.0, code 2 at 1.0.
            int alphaRule = AlphaComposite.SRC_OVER;
            float alphaValue = 1.0f;

            if ( ( sg2d.compositeState <= SunGraphics2D.COMP_ALPHA ) && ( composite != null ) ) {
                // At the copy and plain-alpha states the composite is an AlphaComposite, which
                // allows this cast.
                AlphaComposite alphaComposite = (AlphaComposite)composite;
                alphaRule = alphaComposite.getRule();
                alphaValue = alphaComposite.getAlpha();
            }

            int cgAlphaRule = getCGAlphaRule(alphaRule, alphaValue);
            float cgAlphaValue = getCGAlphaValue(alphaRule, alphaValue);

            // lastComposite is non-null here whenever sg2d.composite is, because it was assigned
            // just above. The test therefore comes down to comparing the mapped rule and alpha
            // with the cached pair.
            if ( lastComposite != null && ( lastAlphaCompositeRule == cgAlphaRule )
                    && ( lastAlphaCompositeValue == cgAlphaValue ) ) {
                composite = null;
            }
            else {
                lastAlphaCompositeRule = cgAlphaRule;
                lastAlphaCompositeValue = cgAlphaValue;
            }
        }

        return composite != null;
    }

    /**
     * Maps each of the twelve AlphaComposite rules to one kCGComposite code; for example, SRC_IN
     * gives 3 (Sin). DST and DST_OVER share Dover (6), and getCGAlphaValue tells them apart
     * through the alpha.
     */
    private int getCGAlphaRule(int alphaRule, float alphaValue) {
        int cgAlphaRule = kCGCompositeSover;
        switch (alphaRule) {
            case AlphaComposite.CLEAR:
                cgAlphaRule = kCGCompositeClear;
                break;
            case AlphaComposite.SRC:
                cgAlphaRule = kCGCompositeCopy;
                break;
            case AlphaComposite.SRC_OVER:
                cgAlphaRule = kCGCompositeSover;
                break;
            case AlphaComposite.DST_OUT:
                cgAlphaRule = kCGCompositeDout;
                break;
            case AlphaComposite.SRC_ATOP:
                cgAlphaRule = kCGCompositeSatop;
                break;
            case AlphaComposite.SRC_OUT:
                cgAlphaRule = kCGCompositeSout;
                break;
            case AlphaComposite.DST:
                //Use destination over, at alpha 0 (getCGAlphaValue), which leaves the destination unchanged.
                cgAlphaRule = kCGCompositeDover;
                break;
            case AlphaComposite.DST_IN:
                cgAlphaRule = kCGCompositeDin;
                break;
            case AlphaComposite.DST_OVER:
                cgAlphaRule = kCGCompositeDover;
                break;
            case AlphaComposite.XOR:
                cgAlphaRule = kCGCompositeXor;
                break;
            case AlphaComposite.SRC_IN:
                cgAlphaRule = kCGCompositeSin;
                break;
            case AlphaComposite.DST_ATOP:
                cgAlphaRule = kCGCompositeDatop;
                break;
            default:
                // An unknown rule is logged with a stack trace, and the Sover value set at the top
                // of the method is returned.
                System.err.println("Unknown alpha composite rule: " + alphaRule);
                Thread.dumpStack();
        }

        return cgAlphaRule;
    }

    /**
     * Only DST changes the alpha, forcing it to 0.0. Every other rule passes alphaValue through.
     * The DST case falls into the empty default, which does nothing.
     */
    private float getCGAlphaValue(int alphaRule, float alphaValue) {
        float cgAlphaValue = alphaValue;

        switch (alphaRule) {
            case AlphaComposite.DST:
                // Destination mode draws no source: Dover at alpha 0 leaves the destination
                cgAlphaValue = 0.0f;
            default:
        }

        return cgAlphaValue;
    }
    
    //TO DO - Provide a plug-in pass for checking c-level stroke
    //return true if stroke changed
    boolean setLastStroke(final SunGraphics2D sg2d) {

        // Only BasicStroke is compared. Its equals checks width, join, cap, miter limit, dash
        // array and dash phase, so a new stroke with the same settings reports no change.
        if ( sg2d.stroke instanceof BasicStroke ) {
            BasicStroke stroke = null;

            if ( lastStroke != null && lastStroke.equals( sg2d.stroke ) ) {
                stroke = null;
            }
            else {
                stroke = (BasicStroke)sg2d.stroke;
                lastStroke = stroke;
            }

            return stroke != null;
        }
        else {
            // Any other stroke type replaces the cache with the default BasicStroke (width 1,
            // miter join, square cap, miter limit 10, no dash) and returns false, even when the
            // cached stroke differed.
            lastStroke = defaultBasicStroke;
        }

        return false;
    }
    
    //check font for changes
    //return true if font changed
    boolean setLastFont(final SunGraphics2D sg2d) {
        Font font = null;
        
        // Font.equals compares family name, style, size and transform, so an equal font created
        // anew reports no change.
        if ( lastFont != null && ( lastFont == sg2d.getFont() || lastFont.equals(sg2d.getFont()) ) ) {
            font = null;
        }
        else {
            font = sg2d.getFont();
            lastFont = font;
        }
        
        return font != null;        
    }
    
    /**
     * Scratch array for the current matrix, reused on each call so that comparing transforms
     * allocates nothing.
     */
    double[] tempArray = new double[6];

    //check transform for changes
    //return true if transform changed
    boolean setLastTransform(final SunGraphics2D sg2d) {
        AffineTransform transform = null;
        
        // Nothing is cached yet. A null transform reports no change and leaves the cache empty;
        // otherwise a clone and its six values become the cache.
        if ( lastTransform == null ) {
            if ( sg2d.transform == null ) {
                return false;
            }
            else {
                transform = sg2d.transform;

               lastTransform = (AffineTransform)transform.clone();
               lastTransform.getMatrix(lastTransformArray);
            }
        }
        else {
            // The cache exists but the graphics has no transform. The result is true, while
            // lastTransform and lastTransformArray keep their earlier values.
            if ( sg2d.transform == null ) {
                return true;
            }
            else {
                // All six values are compared with ==. A new translate(10,0) transform gives
                // [1,0,0,1,10,0] again and counts as unchanged. -0.0 equals 0.0, and a NaN entry
                // never matches, so it is always reported as changed.
                sg2d.transform.getMatrix(tempArray);

                if ( tempArray[0] == lastTransformArray[0] &&
                     tempArray[1] == lastTransformArray[1] &&
                     tempArray[2] == lastTransformArray[2] &&
                     tempArray[3] == lastTransformArray[3] &&
                     tempArray[4] == lastTransformArray[4] &&
                     tempArray[5] == lastTransformArray[5] ) {

                    transform = null;
                }
                else {
                    transform = sg2d.transform;

                    lastTransform = (AffineTransform)transform.clone();
                    lastTransform.getMatrix(lastTransformArray);
                }
            }
        }

        return transform != null;        
    }

    //antialias hint of sg2d, or the runtime default if the sg2d value is not set
    int getAntialiasHint(final SunGraphics2D sg2d) {
        return sg2d.antialiasHint != SunHints.INTVAL_ANTIALIAS_DEFAULT ? sg2d.antialiasHint : RuntimeOptions.antialiasing;
    }

    //text antialias hint of sg2d; if not set, follows the antialias hint,
    //otherwise the runtime default
    int getTextAntialiasHint(final SunGraphics2D sg2d) {
        final int result;

        if ( sg2d.textAntialiasHint != SunHints.INTVAL_TEXT_ANTIALIAS_DEFAULT ) {
            result = sg2d.textAntialiasHint;
        }
        else if ( sg2d.antialiasHint != SunHints.INTVAL_ANTIALIAS_DEFAULT ) {
            // Without an explicit text hint, an explicit antialias hint decides: ON gives text
            // antialiasing on, and any other explicit value gives it off. The runtime default is
            // used only when neither hint is set.
            result = ( ( sg2d.antialiasHint == SunHints.INTVAL_ANTIALIAS_ON )
                        ? SunHints.INTVAL_TEXT_ANTIALIAS_ON
                        : SunHints.INTVAL_TEXT_ANTIALIAS_OFF );
        }
        else {
            result = RuntimeOptions.textantialiasing;
         }

        return result;
     }

    //render hint of sg2d, or the runtime default if the sg2d value is not set
    int getRenderingHint(final SunGraphics2D sg2d) {
        return ( sg2d.renderHint != SunHints.INTVAL_RENDER_DEFAULT )
                            ? sg2d.renderHint
                            : RuntimeOptions.rendering;
    }

    //fractional metrics hint of sg2d, or the runtime default if the sg2d value is not set
    int getFractionalMetricsHint(final SunGraphics2D sg2d) {
        return ( fractionalMetricsHint(sg2d) != SunHints.INTVAL_FRACTIONALMETRICS_DEFAULT )
                                ? fractionalMetricsHint(sg2d)
                                : RuntimeOptions.fractionalmetrics;
    }

    //interpolation hint of sg2d, or the runtime default if the hint is not present
    int getInterpolationHint(final SunGraphics2D sg2d) {
        final int interpolationHint = interpolationHint(sg2d);
        // -1 from interpolationHint means no hint was set, and the runtime default is used
        // instead.
        return interpolationHint != -1 ? interpolationHint : RuntimeOptions.interpolation;
    }

    // JDK 17 keeps these hints and the clip regions to SunGraphics2D: they are read through its
    // public methods.
    static int fractionalMetricsHint(final SunGraphics2D sg2d) {
        // The hint object is turned into its integer index, the same form as the other int hints,
        // so it can be compared and passed as an int.
        return ((SunHints.Value) sg2d.getRenderingHint(SunHints.KEY_FRACTIONALMETRICS)).getIndex();
    }

    static int interpolationHint(final SunGraphics2D sg2d) {
        final Object hintValue = sg2d.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
        // -1 stands for a missing hint, which getInterpolationHint replaces with the runtime
        // default.
        return ( hintValue != null ) ? ((SunHints.Value) hintValue).getIndex() : -1;
    }

    // The user clip, or, when the graphics is constrained (ContainerModel's heavyweight-child clip
    // is the graphics' constraint in JDK 17, apart from usrClip), its whole composite clip as the
    // outline of its spans.
    static Shape clipOf(final SunGraphics2D sg2d) {
        if ( sg2d.constrainClip == null ) {
            return sg2d.usrClip;
        }
        // Each span [x1, y1, x2, y2] becomes a rectangle whose width and height are x2 - x1 and y2
        // - y1; the span [10,20,110,25], for example, gives (10,20,100,5). Appending without
        // connecting makes the path the union of these boxes. As a path rather than a Rectangle,
        // setLastClip always treats it as changed.
        final GeneralPath spans = new GeneralPath();
        final SpanIterator si = sg2d.getCompClip().getSpanIterator();
        final int[] span = new int[4];
        while ( si.nextSpan(span) ) {
            spans.append(new Rectangle(span[0], span[1], span[2] - span[0], span[3] - span[1]), false);
        }
        return spans;
    }

    static Rectangle toRectangle(final Region region) {
        // Converts a Region to its bounding Rectangle. A null region gives null, which
        // setLastPaint uses to fall back from the constraint clip to the composite clip.
        return ( region != null ) ? new Rectangle(region.getLoX(), region.getLoY(), region.getWidth(), region.getHeight()) : null;
    }

    //check to see whether any c-level rendering hint has changed
    boolean setLastRenderingHints(final SunGraphics2D sg2d) {
        // The raw hint values of the graphics are compared, not the values resolved against
        // RuntimeOptions, so a change to a runtime default alone is not reported. Every comparison
        // runs without short-circuiting, so all five caches are refreshed in one call.
        boolean result = false;
 
        if ( lastAntialiasHint != sg2d.antialiasHint ) {
            lastAntialiasHint = sg2d.antialiasHint;
            result = true;
        }

        if ( lastTextAntialiasHint != sg2d.textAntialiasHint ) {
            lastTextAntialiasHint = sg2d.textAntialiasHint;
            result = true;
        }

        if ( lastFractionalMetricsHint  != fractionalMetricsHint(sg2d) ) {
            lastFractionalMetricsHint = fractionalMetricsHint(sg2d);
            result = true;
        }

        if ( lastRenderHint != sg2d.renderHint ) {
            lastRenderHint = sg2d.renderHint;
            result = true;
        }

        if ( lastInterpolationHint != interpolationHint(sg2d) ) {
            lastInterpolationHint = interpolationHint(sg2d);
            result = true;
        }

        return result;
    }

    /**
     * Draw methods do not set userBounds, so a custom paint here is rasterized over the box of the
     * most recent fill.
     */
    public void drawLine(final CRenderer renderer,
                         final SunGraphics2D sg2d,
                         final float x1,
                         final float y1,
                         final float x2,
                         final float y2) {

        // Arguments are evaluated left to right. Each setLast call therefore refreshes its cache
        // before the cache field that follows it is read, and every flag describes the value
        // passed next to it. Moving a setLast argument after its field would send the previous
        // state.
        renderer.doDrawLine(this,
                          //define a graphics context by noting changes
                          setLastClip(sg2d),
                          lastClip,
                          setLastPaint(sg2d),
                          lastPaint,
                          setLastComposite(sg2d),
                          lastAlphaCompositeRule,
                          lastAlphaCompositeValue,
                          setLastStroke(sg2d),
                          lastStroke.getLineWidth(),
                          lastStroke.getLineJoin(),
                          lastStroke.getEndCap(),
                          lastStroke.getMiterLimit(),
                          lastStroke.getDashArray(),
                          lastStroke.getDashPhase(),
                          setLastRenderingHints(sg2d),
                          getAntialiasHint(sg2d),          //TO DO - See if postpone.
                          setLastTransform(sg2d),
                          lastTransformArray,

                        //render a line
                        x1, y1,
                        x2, y2);
    }

  /**
   * Same context as drawLine; the outline keeps floating-point coordinates.
   */
  public void drawRect(final CRenderer renderer,
                       final SunGraphics2D sg2d,
                       final float x,
                       final float y,
                       final float width,
                       final float height) {

      renderer.doDrawRect(this,
                          //define a graphics context by noting changes
                          setLastClip(sg2d),
                          lastClip,
                          setLastPaint(sg2d),
                          lastPaint,
                          setLastComposite(sg2d),
                          lastAlphaCompositeRule,
                          lastAlphaCompositeValue,
                          setLastStroke(sg2d),
                          lastStroke.getLineWidth(),
                          lastStroke.getLineJoin(),
					      lastStroke.getEndCap(),
                          lastStroke.getMiterLimit(),
                          lastStroke.getDashArray(),
                          lastStroke.getDashPhase(),
                          setLastRenderingHints(sg2d),
                          getAntialiasHint(sg2d),    //TO DO - See if postpone.
                          setLastTransform(sg2d),
                          lastTransformArray,

                          //render a rectangle outline
                          x, y, width, height);
    }
    
    /**
     * Integer coordinates and arc sizes are passed as given, with the same context as the other
     * draw methods.
     */
    public void drawRoundRect(final CRenderer renderer,
                              final SunGraphics2D sg2d,
                              final int x,
                              final int y,
                              final int width,
                              final int height,
                              final int arcWidth,
                              final int arcHeight) {

        renderer.doDrawRoundRect(this,
                                 //define a graphics context by noting changes
                                 setLastClip(sg2d),
                                 lastClip,
                                 setLastPaint(sg2d),
                                 lastPaint,
                                 setLastComposite(sg2d),
                                 lastAlphaCompositeRule,
                                 lastAlphaCompositeValue,
                                 setLastStroke(sg2d),
                                 lastStroke.getLineWidth(),
                                 lastStroke.getLineJoin(),
                                 lastStroke.getEndCap(),
                                 lastStroke.getMiterLimit(),
                                 lastStroke.getDashArray(),
                                 lastStroke.getDashPhase(),
                                 setLastRenderingHints(sg2d),
                                 getAntialiasHint(sg2d),    //TO DO - See if postpone.
                                 setLastTransform(sg2d),
                                 lastTransformArray,

                                 //render a roundrect outline
                                 x, y,
                                 width, height,
                                 arcWidth, arcHeight);
    }

    /**
     * Oval outline with the same change-tracked context as the other draw methods.
     */
    public void drawOval(final CRenderer renderer,
                         final SunGraphics2D sg2d,
                         final int x,
                         final int y,
                         final int width,
                         final int height) {

        renderer.doDrawOval(this,
                            //define a graphics context by noting changes
                            setLastClip(sg2d),
                            lastClip,
                            setLastPaint(sg2d),
                            lastPaint,
                            setLastComposite(sg2d),
                            lastAlphaCompositeRule,
                            lastAlphaCompositeValue,
                            setLastStroke(sg2d),
                            lastStroke.getLineWidth(),
                            lastStroke.getLineJoin(),
                            lastStroke.getEndCap(),
                            lastStroke.getMiterLimit(),
                            lastStroke.getDashArray(),
                            lastStroke.getDashPhase(),
                            setLastRenderingHints(sg2d),
                            getAntialiasHint(sg2d),    //TO DO - See if postpone.
                            setLastTransform(sg2d),
                            lastTransformArray,

                            //render an oval outline
                            x, y,
                            width, height);
    }

    /**
     * The start and extent angles are passed to the renderer unchanged.
     */
    public void drawArc(final CRenderer renderer,
                        final SunGraphics2D sg2d,
                        final int x,
                        final int y,
                        final int width,
                        final int height,
                        final int startAngle,
                        final int arcAngle) {

        renderer.doDrawArc(this,
                           //define a graphics context by noting changes
                           setLastClip(sg2d),
                           lastClip,
                           setLastPaint(sg2d),
                           lastPaint,
                           setLastComposite(sg2d),
                           lastAlphaCompositeRule,
                           lastAlphaCompositeValue,
                           setLastStroke(sg2d),
                           lastStroke.getLineWidth(),
                           lastStroke.getLineJoin(),
                           lastStroke.getEndCap(),
                           lastStroke.getMiterLimit(),
                           lastStroke.getDashArray(),
                           lastStroke.getDashPhase(),
                           setLastRenderingHints(sg2d),
                           getAntialiasHint(sg2d),    //TO DO - See if postpone.
                           setLastTransform(sg2d),
                           lastTransformArray,

                           //render an arc
                           x, y,
                           width, height,
                           startAngle, arcAngle);
    }

    /**
     * Shares doDrawPoly with drawPolygon; the final false leaves the last point unjoined to the
     * first.
     */
    public void drawPolyline (final CRenderer renderer,
                              final SunGraphics2D sg2d,
                              final int[] xpoints,
                              final int[] ypoints,
                              final int npoints) {

        renderer.doDrawPoly(this,
                            //define a graphics context by noting changes
                            setLastClip(sg2d),
                            lastClip,
                            setLastPaint(sg2d),
                            lastPaint,
                            setLastComposite(sg2d),
                            lastAlphaCompositeRule,
                            lastAlphaCompositeValue,
                            setLastStroke(sg2d),
                            lastStroke.getLineWidth(),
                            lastStroke.getLineJoin(),
                            lastStroke.getEndCap(),
                            lastStroke.getMiterLimit(),
                            lastStroke.getDashArray(),
                            lastStroke.getDashPhase(),
                            setLastRenderingHints(sg2d),
                            getAntialiasHint(sg2d),    //TO DO - See if postpone.
                            setLastTransform(sg2d),
                            lastTransformArray,

                            //render a polyline
                            xpoints, ypoints,
                            npoints,
                            false);    //close
    }


    /**
     * Passes true as the last argument, so the renderer joins the last point back to the first.
     */
    public void drawPolygon (final CRenderer renderer,
                             final SunGraphics2D sg2d,
                             final int[] xpoints,
                             final int[] ypoints,
                             final int npoints) {

        renderer.doDrawPoly(this,
                            //define a graphics context by noting changes
                            setLastClip(sg2d),
                            lastClip,
                            setLastPaint(sg2d),
                            lastPaint,
                            setLastComposite(sg2d),
                            lastAlphaCompositeRule,
                            lastAlphaCompositeValue,
                            setLastStroke(sg2d),
                            lastStroke.getLineWidth(),
                            lastStroke.getLineJoin(),
                            lastStroke.getEndCap(),
                            lastStroke.getMiterLimit(),
                            lastStroke.getDashArray(),
                            lastStroke.getDashPhase(),
                            setLastRenderingHints(sg2d),
                            getAntialiasHint(sg2d),    //TO DO - See if postpone.
                            setLastTransform(sg2d),
                            lastTransformArray,

                            //render a polygon outline
                            xpoints, ypoints,
                            npoints,
                            true);     //close
    }

    public void fillRect (final CRenderer renderer,
                          final SunGraphics2D sg2d,
                          final float x,
                          final float y,
                          final float width,
                          final float height) {

      // The four clip floats stay 0 unless the cached clip is a Rectangle.
      float clipX = 0, clipY = 0, clipWidth = 0, clipHeight = 0;
      // The clip is computed before the rectangle test, so pclip sees the clip cached by this
      // call.
      final boolean slClip = setLastClip(sg2d);
      Shape pclip = lastClip;

      // rectangular clips are passed as coordinates instead of a shape
      if (pclip instanceof Rectangle) {
          // A rectangular clip is sent as four numbers and a null shape, whether or not it
          // changed; for example, cached bounds (0,0,800,600) give 0, 0, 800, 600. A
          // non-rectangular clip is sent as the shape, with zeros.
          clipX = ((Rectangle)lastClip).x;
          clipY = ((Rectangle)lastClip).y;
          clipWidth = ((Rectangle)lastClip).width;
          clipHeight = ((Rectangle)lastClip).height;
          pclip = null;
      }

        // The float box is truncated by the int casts: (10.7, 5.2, 20.9, 3.9) becomes (10, 5, 20,
        // 3). It must be set before the renderer call, because setLastPaint in that argument list
        // reads it.
        setUserBounds(sg2d,
                      (int)x,
                      (int)y,
                      (int)width,
                      (int)height);

        renderer.doFillRect(this,
                          //define a graphics context by noting changes
                          slClip,
                          pclip,
                          setLastPaint(sg2d),
                          lastPaint,
                          setLastComposite(sg2d),
                          lastAlphaCompositeRule,
                          lastAlphaCompositeValue,
                          setLastStroke(sg2d),
                          lastStroke.getLineWidth(),
                          lastStroke.getLineJoin(),
                          lastStroke.getEndCap(),
                          lastStroke.getMiterLimit(),
                          lastStroke.getDashArray(),
                          lastStroke.getDashPhase(),
                          setLastRenderingHints(sg2d),
                          getAntialiasHint(sg2d),        //TO DO - See if postpone.
                          setLastTransform(sg2d),
                          lastTransformArray,

                          //render a rectangle
                          x, y, width, height, clipX, clipY, clipWidth, clipHeight);
    }


    /**
     * Like fillRect, but the clip is sent only as the cached shape, with no separate coordinates.
     */
    public void fillRoundRect (final CRenderer renderer,
                               final SunGraphics2D sg2d,
                               final int x,
                               final int y,
                               final int width,
                               final int height,
                               final int arcWidth,
                               final int arcHeight)
{
        // Set before the call for the same reason as in fillRect: setLastPaint, evaluated in the
        // arguments, uses it for custom paints.
        setUserBounds(sg2d, x, y, width, height);

        renderer.doFillRoundRect(this,
                               //define a graphics context by noting changes
                               setLastClip(sg2d),
                               lastClip,
                               setLastPaint(sg2d),
                               lastPaint,
                               setLastComposite(sg2d),
                               lastAlphaCompositeRule,
                               lastAlphaCompositeValue,
                               setLastStroke(sg2d),
                               lastStroke.getLineWidth(),
                               lastStroke.getLineJoin(),
                               lastStroke.getEndCap(),
                               lastStroke.getMiterLimit(),
                               lastStroke.getDashArray(),
                               lastStroke.getDashPhase(),
                               setLastRenderingHints(sg2d),
                               getAntialiasHint(sg2d),    //TO DO - See if postpone.
                               setLastTransform(sg2d),
                               lastTransformArray,

                               //render a roundrect
                               x, y,
                               width, height,
                               arcWidth, arcHeight);    
    }


    public void fillOval (final CRenderer renderer,
                          final SunGraphics2D sg2d,
                          final int x,
                          final int y,
                          final int width,
                          final int height) {

        // The oval's bounding box is the area a custom paint is rasterized over.
        setUserBounds(sg2d, x, y, width, height);

        renderer.doFillOval(this,
                          //define a graphics context by noting changes
                          setLastClip(sg2d),
                          lastClip,
                          setLastPaint(sg2d),
                          lastPaint,
                          setLastComposite(sg2d),
                          lastAlphaCompositeRule,
                          lastAlphaCompositeValue,
                          setLastStroke(sg2d),
                          lastStroke.getLineWidth(),
                          lastStroke.getLineJoin(),
                          lastStroke.getEndCap(),
                          lastStroke.getMiterLimit(),
                          lastStroke.getDashArray(),
                          lastStroke.getDashPhase(),
                          setLastRenderingHints(sg2d),
                          getAntialiasHint(sg2d),    //TO DO - See if postpone.
                          setLastTransform(sg2d),
                          lastTransformArray,

                          //render an oval
                          x, y,
                          width, height);
    }

    public void fillArc (final CRenderer renderer,
                         final SunGraphics2D sg2d,
                         final int x,
                         final int y,
                         final int width,
                         final int height,
                         final int startAngle,
                         final int arcAngle) {

        // The box of the whole ellipse is used, not the smaller box of the arc segment.
        setUserBounds(sg2d, x, y, width, height);

        renderer.doFillArc(this,
                         //define a graphics context by noting changes
                         setLastClip(sg2d),
                         lastClip,
                         setLastPaint(sg2d),
                         lastPaint,
                         setLastComposite(sg2d),
                         lastAlphaCompositeRule,
                         lastAlphaCompositeValue,
                         setLastStroke(sg2d),
                         lastStroke.getLineWidth(),
                         lastStroke.getLineJoin(),
                         lastStroke.getEndCap(),
                         lastStroke.getMiterLimit(),
                         lastStroke.getDashArray(),
                         lastStroke.getDashPhase(),
                         setLastRenderingHints(sg2d),
                         getAntialiasHint(sg2d),    //TO DO - See if postpone.
                         setLastTransform(sg2d),
                         lastTransformArray,

                         //render an arc
                         x, y,
                         width, height,
                         startAngle, arcAngle);
    }


    public void fillPolygon (final CRenderer renderer,
                             final SunGraphics2D sg2d,
                             final int[] xpoints,
                             final int[] ypoints,
                             final int npoints) {

        // Polygon copies the first npoints points. Its integer bounds become the paint area; the
        // points (0,0), (10,0) and (5,8), for example, give (0,0,10,8).
        final Rectangle bounds = new Polygon(xpoints, ypoints, npoints).getBounds();
        setUserBounds(sg2d, bounds.x, bounds.y, bounds.width, bounds.height);

        renderer.doFillPoly(this,
                            //define a graphics context by noting changes
                            setLastClip(sg2d),
                            lastClip,
                            setLastPaint(sg2d),
                            lastPaint,
                            setLastComposite(sg2d),
                            lastAlphaCompositeRule,
                            lastAlphaCompositeValue,
                            setLastStroke(sg2d),
                            lastStroke.getLineWidth(),
                            lastStroke.getLineJoin(),
                            lastStroke.getEndCap(),
                            lastStroke.getMiterLimit(),
                            lastStroke.getDashArray(),
                            lastStroke.getDashPhase(),
                            setLastRenderingHints(sg2d),
                            getAntialiasHint(sg2d),    //TO DO - See if postpone.
                            setLastTransform(sg2d),
                            lastTransformArray,

                            //render a polygon
                            xpoints, ypoints,
                            npoints);
    }

    /**
     * Serves both filled and stroked paths; isfill is also passed on to the renderer.
     */
    void doShape(final CRenderer renderer,
                 final SunGraphics2D sg2d,
                 final GeneralPath gp,
                 final boolean isfill) {

        if (isfill) {
            // Only fills update userBounds. A stroked shape keeps the box of the previous fill for
            // custom paints.
            Rectangle bounds = gp.getBounds();

            setUserBounds(sg2d,
                          bounds.x,
                          bounds.y,
                          bounds.width,
                          bounds.height);
        }

        renderer.doShape(this,
                          //define a graphics context by noting changes
                          setLastClip(sg2d),
                          lastClip,
                          setLastPaint(sg2d),
                          lastPaint,
                          setLastComposite(sg2d),
                          lastAlphaCompositeRule,
                          lastAlphaCompositeValue,
                          setLastStroke(sg2d),
                          lastStroke.getLineWidth(),
                          lastStroke.getLineJoin(),
                          lastStroke.getEndCap(),
                          lastStroke.getMiterLimit(),
                          lastStroke.getDashArray(),
                          lastStroke.getDashPhase(),
                          setLastRenderingHints(sg2d),
                          getAntialiasHint(sg2d),    //TO DO - See if postpone.
                          setLastTransform(sg2d),
                          lastTransformArray,

                          //render a shape
                          gp, isfill);
    }

    /**
     * Returns the overlap of r1 and r2, written into r3 when one is supplied.
     */
    Rectangle intersectRectangles(Rectangle r1, Rectangle r2, Rectangle r3) {
      // r3 = r1 INTERSECT r2 (a new Rectangle is created if r3 is null)
      int tx1 = r1.x;
      int ty1 = r1.y;
      int rx1 = r2.x;
      int ry1 = r2.y;
      // The far edges are widened to long before width and height are added, so x + width cannot
      // wrap: x = 2,000,000,000 with width 500,000,000 gives 2,500,000,000 rather than a negative
      // int.
      long tx2 = tx1; tx2 += r1.width;
      long ty2 = ty1; ty2 += r1.height;
      long rx2 = rx1; rx2 += r2.width;
      long ry2 = ry1; ry2 += r2.height;
      // The near corner moves to the larger of the two x and y values, and the far edges to the
      // smaller.
      if (tx1 < rx1) tx1 = rx1;
      if (ty1 < ry1) ty1 = ry1;
      if (tx2 > rx2) tx2 = rx2;
      if (ty2 > ry2) ty2 = ry2;
      // After subtracting, tx2 and ty2 are the overlap size. With r1 (0,0,100,50) and r2
      // (60,20,100,100) the result is (60,20,40,30). Disjoint inputs give a zero or negative size;
      // r1 (0,0,10,10) and r2 (20,0,5,5) give width -10 and height 5.
      tx2 -= tx1; ty2 -= ty1;
      // tx2,ty2 will never overflow (they will never be
      // larger than the smallest of the two source w,h)
      // they might underflow, though...
      if (tx2 < Integer.MIN_VALUE) tx2 = Integer.MIN_VALUE;
      // Clamping to Integer.MIN_VALUE stops the int cast from wrapping a very negative size into a
      // positive one; the check on the line above does the same for the width.
      if (ty2 < Integer.MIN_VALUE) ty2 = Integer.MIN_VALUE;
      // A supplied r3 is filled in place and returned, which lets copyAreaInWindow reuse its field
      // without allocating.
      if (r3 == null)
        r3 = new Rectangle(tx1, ty1, (int) tx2, (int) ty2);
      else
        r3.setBounds(tx1, ty1, (int) tx2, (int) ty2);
      return r3;
    }

    /**
     * Scratch rectangles reused by copyAreaInWindow on every call on this surface.
     */
    Rectangle scrollRectangle = new Rectangle();
    Rectangle finalScrollRectangle = new Rectangle();
    Rectangle clipRectangle = new Rectangle();

    /**
     * Scrolls part of a window by dx, dy, using a direct native copy when the clip is a plain
     * rectangle and the transform is identity or an integer translation.
     */
    boolean copyAreaInWindow(final CRenderer renderer,
                             final SunGraphics2D sg2d,
                             final long cwindow,
                             int x,
                             int y,
                             int w,
                             int h,
                             int dx,
                             int dy) {

        // The fast path applies only to rectangular clips (in JDK 17 a heavyweight-child constraint
        // is not a shape clip but still not rectangular) and to transformState TRANSFORM_ISIDENT
        // or TRANSFORM_INT_TRANSLATE. Every other case goes through the full graphics-context path.
        if (sg2d.clipState != SunGraphics2D.CLIP_SHAPE && sg2d.getCompClip().isRectangular() &&
            (sg2d.transformState == SunGraphics2D.TRANSFORM_INT_TRANSLATE ||
             sg2d.transformState == SunGraphics2D.TRANSFORM_ISIDENT)) {

            // fast path: scroll the intersection of the destination and the clip
            clipRectangle.setBounds(toRectangle(sg2d.getCompClip()));

            // The destination area is the source moved by dx, dy. A source of (0,0,100,100) with
            // dy = 20 gives (0,20,100,100).
            scrollRectangle.setBounds(x + dx, y + dy, w, h);

            // Passing finalScrollRectangle as r3 makes intersectRectangles return that same
            // object, so the reassignment keeps the reused field.
            finalScrollRectangle = intersectRectangles(scrollRectangle, clipRectangle, finalScrollRectangle);

            // Moving the clipped destination back by dx, dy gives the part of the source that
            // still lands inside the clip. With clip (0,0,100,100), the destination (0,20,100,100)
            // clips to (0,20,100,80), so the copy becomes source (0,0,100,80).
            x = finalScrollRectangle.x - dx;
            y = finalScrollRectangle.y - dy;
             w = finalScrollRectangle.width;
             h = finalScrollRectangle.height;

            // An empty or negative overlap skips the native copy entirely.
            if (w > 0 && h > 0)
                renderer.doFastCopyAreaInWindow(cwindow, x, y, w, h, dx, dy);

            // The fast path reports success even when nothing was copied because the destination
            // lay outside the clip.
            return true;
        }
        else
        {
        // Every other case sends the full change-tracked context, including all four resolved
        // hints, and returns whatever the renderer reports.
        return
            renderer.doCopyAreaInWindow(this,
                                   //define a graphics context by noting changes
                                   setLastClip(sg2d),
                                   lastClip,
                                   setLastPaint(sg2d),
                                   lastPaint,
                                   setLastComposite(sg2d),
                                   lastAlphaCompositeRule,
                                   lastAlphaCompositeValue,
                                   setLastStroke(sg2d),
                                   lastStroke.getLineWidth(),
                                   lastStroke.getLineJoin(),
                                   lastStroke.getEndCap(),
                                   lastStroke.getMiterLimit(),
                                   lastStroke.getDashArray(),
                                   lastStroke.getDashPhase(),
                                   setLastRenderingHints(sg2d),
                                   getAntialiasHint(sg2d),
                                 getTextAntialiasHint(sg2d),
                                 getFractionalMetricsHint(sg2d),
                                   getRenderingHint(sg2d),
                                   getInterpolationHint(sg2d),
                               setLastTransform(sg2d),
                               lastTransformArray,

                               //now see what we want to scroll
                               cwindow, x, y, w, h, dx, dy);
    }
    }


    /**
     * Copies a window area into the image's surface, given by imgSurfaceData. The image itself is
     * not passed to the renderer; it only serves as the result.
     */
    BufferedImage copyAreaFromWindow(final CRenderer renderer,
                                     final SunGraphics2D sg2d,
                                     final int x,
                                     final int y,
                                     final int width,
                                     final int height,
                                     final BufferedImage image,
                                     final SurfaceData imgSurfaceData) {
        final boolean success =
            renderer.doCopyAreaFromWindow(this,
                                   //define a graphics context by noting changes
                                   setLastClip(sg2d),
                                   lastClip,
                                   setLastPaint(sg2d),
                                   lastPaint,
                                   setLastComposite(sg2d),
                                   lastAlphaCompositeRule,
                                   lastAlphaCompositeValue,
                                   setLastStroke(sg2d),
                                   lastStroke.getLineWidth(),
                                   lastStroke.getLineJoin(),
                                   lastStroke.getEndCap(),
                                   lastStroke.getMiterLimit(),
                                   lastStroke.getDashArray(),
                                   lastStroke.getDashPhase(),
                                   setLastRenderingHints(sg2d),
                                   getAntialiasHint(sg2d),
                                 getTextAntialiasHint(sg2d),
                                 getFractionalMetricsHint(sg2d),
                                   getRenderingHint(sg2d),
                                   getInterpolationHint(sg2d),
                               setLastTransform(sg2d),
                               lastTransformArray,

                               //now see what we want to copy
                               x, y, width, height, imgSurfaceData);

        // The caller's image is returned when the renderer reports success, and null otherwise.
        return success ? image : null;
    }

    /**
     * Image calls send only clip, composite, transform and hints. The paint and stroke caches are
     * neither checked nor updated here, so the next shape call compares against state from before
     * the image.
     */
    public void blitImage(final CRenderer renderer,
                          final SunGraphics2D sg2d,
                          final SurfaceData img,
                          final boolean fliph,
                          final boolean flipv,
                          final int sx,
                          final int sy,
                          final int sw,
                          final int sh,
                          final int dx,
                          final int dy,
                          final int dw,
                          final int dh,
                          final Color bgColor) {

      // Unlike fillRect, the clip floats stay 0 and lastClip is passed as a shape even when it is
      // a Rectangle.
      float clipX = 0, clipY = 0, clipWidth = 0, clipHeight = 0;
      final boolean slClip = setLastClip(sg2d);
      Shape pclip = lastClip;

        // The same left-to-right rule applies: setLastClip ran above, and setLastComposite,
        // setLastTransform and setLastRenderingHints each run before the values that follow them
        // are read.
        renderer.doImage(this,
                       //define a graphics context by noting changes
                         slClip,
                         pclip,
                       setLastComposite(sg2d),
                       lastAlphaCompositeRule,
                       lastAlphaCompositeValue,
                       setLastTransform(sg2d),
                       lastTransformArray,

                       //now see what we want to draw
                         img,
                         setLastRenderingHints(sg2d),
                         getAntialiasHint(sg2d),
                         getRenderingHint(sg2d),
                         getInterpolationHint(sg2d),

                       fliph,
                       flipv,
                       sx,
                       sy,
                       sw,
                       sh,
                       dx,
                       dy,
                       dw,
                       dh,
                         clipX,
                         clipY,
                         clipWidth,
                         clipHeight);
    }

    /**
     * Like blitImage, but also passes the long image handle imgRef with the surface and has no
     * flip flags.
     */
    public void blitCGImageRef(final CRenderer renderer,
                          final SunGraphics2D sg2d,
                          final SurfaceData img,
                          final long imgRef,
                          final int sx,
                          final int sy,
                          final int sw,
                          final int sh,
                          final int dx,
                          final int dy,
                          final int dw,
                          final int dh,
                          final Color bgColor) {

      // The clip is handled as in blitImage: zero coordinates, with the cached clip passed as a
      // shape.
      float clipX = 0, clipY = 0, clipWidth = 0, clipHeight = 0;
      final boolean slClip = setLastClip(sg2d);
      Shape pclip = lastClip;

        renderer.doCGImageRef(this,
                       //define a graphics context by noting changes
                         slClip,
                         pclip,
                       setLastComposite(sg2d),
                       lastAlphaCompositeRule,
                       lastAlphaCompositeValue,
                       setLastTransform(sg2d),
                       lastTransformArray,

                       //now see what we want to draw
                         img,
                         imgRef,
                         setLastRenderingHints(sg2d),
                         getAntialiasHint(sg2d),
                         getRenderingHint(sg2d),
                         getInterpolationHint(sg2d),

                         sx,
                         sy,
                         sw,
                         sh,
                         dx,
                         dy,
                         dw,
                         dh,
                         clipX,
                         clipY,
                         clipWidth,
                         clipHeight);
    }

    /**
     * Takes only a long image handle, with no SurfaceData; the rest of the context matches the
     * other blit methods.
     */
    public void blitNSImage(final CRenderer renderer,
                          final SunGraphics2D sg2d,
                          final long nsImage,
                          final int sx,
                          final int sy,
                          final int sw,
                          final int sh,
                          final int dx,
                          final int dy,
                          final int dw,
                          final int dh,
                          final Color bgColor) {

      // The same clip handling as the other blit methods.
      float clipX = 0, clipY = 0, clipWidth = 0, clipHeight = 0;
      final boolean slClip = setLastClip(sg2d);
      Shape pclip = lastClip;

        renderer.doNSImage(this,
                       //define a graphics context by noting changes
                         slClip,
                         pclip,
                       setLastComposite(sg2d),
                       lastAlphaCompositeRule,
                       lastAlphaCompositeValue,
                       setLastTransform(sg2d),
                       lastTransformArray,

                       //now see what we want to draw
                         nsImage,
                         setLastRenderingHints(sg2d),
                         getAntialiasHint(sg2d),
                         getRenderingHint(sg2d),
                         getInterpolationHint(sg2d),

                         sx,
                         sy,
                         sw,
                         sh,
                         dx,
                         dy,
                         dw,
                         dh,
                         clipX,
                         clipY,
                         clipWidth,
                         clipHeight);

    }

    /**
     * Unlike the public startExternal, this overload sends the full cached context, including text
     * antialiasing, fractional metrics, rendering and interpolation hints, and returns the
     * renderer's int result.
     */
    int startExternal(final CRenderer renderer,
                      final SunGraphics2D sg2d) {

      // The clip floats stay 0; the clip reaches the renderer only as the cached shape.
      float clipX = 0, clipY = 0, clipWidth = 0, clipHeight = 0;
      final boolean slClip = setLastClip(sg2d);
      Shape pclip = lastClip;

        return renderer.startExternal(this,
                              //define a graphics context by noting changes
                              slClip,
                              pclip,
                              setLastPaint(sg2d),
                              lastPaint,
                              setLastComposite(sg2d),
                              lastAlphaCompositeRule,
                              lastAlphaCompositeValue,
                              setLastStroke(sg2d),
                              lastStroke.getLineWidth(),
                              lastStroke.getLineJoin(),
                              lastStroke.getEndCap(),
                              lastStroke.getMiterLimit(),
                              lastStroke.getDashArray(),
                              lastStroke.getDashPhase(),
                              setLastRenderingHints(sg2d),
                              getAntialiasHint(sg2d),    //TO DO - See if postpone.
                              getTextAntialiasHint(sg2d),
                              getFractionalMetricsHint(sg2d),
                              getRenderingHint(sg2d),
                              getInterpolationHint(sg2d),
                              setLastTransform(sg2d),
                              lastTransformArray,
                              clipX,
                              clipY,
                              clipWidth,
                              clipHeight);
    }

    /**
     * Text calls send the text antialias and fractional-metrics hints instead of the general
     * antialias hint, and add the change-tracked font after the transform.
     */
    public void drawString(final CTextPipe renderer,
                           final SunGraphics2D sg2d,
                           final String str,
                           final float x,
                           final float y) {

      // As in the blit methods, the clip floats stay 0 and the cached clip is passed as a shape.
      float clipX = 0, clipY = 0, clipWidth = 0, clipHeight = 0;
      final boolean slClip = setLastClip(sg2d);
      Shape pclip = lastClip;

        renderer.doDrawString(this,
                          //define a graphics context by noting changes
                            slClip,
                            pclip,
                          setLastPaint(sg2d),
                          lastPaint,
                          setLastComposite(sg2d),
                          lastAlphaCompositeRule,
                          lastAlphaCompositeValue,
                          setLastStroke(sg2d),
                          lastStroke.getLineWidth(),
                          lastStroke.getLineJoin(),
                          lastStroke.getEndCap(),
                          lastStroke.getMiterLimit(),
                          lastStroke.getDashArray(),
                          lastStroke.getDashPhase(),
                          setLastRenderingHints(sg2d),
                          getTextAntialiasHint(sg2d),
                          getFractionalMetricsHint(sg2d),
                          setLastTransform(sg2d),
                          lastTransformArray,
                          setLastFont(sg2d),
                          lastFont,

                          //finally draw a string
                            str,
                            x,
                            y,
                            clipX,
                            clipY,
                            clipWidth,
                            clipHeight);
    }

    /**
     * Passes the CharBuffer and its length with the same text context as drawString, but with no
     * clip coordinates.
     */
    public void drawBuffer(final CTextPipe renderer,
                           final SunGraphics2D sg2d,
                           final CharBuffer buffer,
                           final int length,
                           final float x,
                           final float y) {

    	renderer.doDrawDirectByteBuffer(this,
                          //define a graphics context by noting changes
                                        setLastClip(sg2d),
                                        lastClip,
                                        setLastPaint(sg2d),
                                        lastPaint,
                                        setLastComposite(sg2d),
                                        lastAlphaCompositeRule,
                                        lastAlphaCompositeValue,
                          setLastStroke(sg2d),
                                        lastStroke.getLineWidth(),
                                        lastStroke.getLineJoin(),
                                        lastStroke.getEndCap(),
                                        lastStroke.getMiterLimit(),
                                        lastStroke.getDashArray(),
                                        lastStroke.getDashPhase(),
                                        setLastRenderingHints(sg2d),
                                        getTextAntialiasHint(sg2d),
                                        getFractionalMetricsHint(sg2d),
                                        setLastTransform(sg2d),
                                        lastTransformArray,
                          setLastFont(sg2d),
                                        lastFont,

                          //finally draw a char buffer
                             buffer,
                             length,
                             x,
                             y);
    }

    public void drawUnicodes(final CTextPipe renderer,
                             final SunGraphics2D sg2d,
                             final char[] unicodes,
                             final int offset,
                             final int length,
                             final float x,
                             final float y) {

    	// A single character takes the one-character renderer call, which receives
    	// unicodes[offset] as a char. Every other length, including 0, goes to doUnicodes with the
    	// array, offset and length.
    	if(length == 1) {
    		renderer.doOneUnicode(this,
	          //define a graphics context by noting changes
	                                 setLastClip(sg2d),
	                                 lastClip,
	                                 setLastPaint(sg2d),
	                                 lastPaint,
	                                 setLastComposite(sg2d),
	                                 lastAlphaCompositeRule,
	                                 lastAlphaCompositeValue,
                                     setLastStroke(sg2d),
	                                 lastStroke.getLineWidth(),
	                                 lastStroke.getLineJoin(),
				                     lastStroke.getEndCap(),
	                                 lastStroke.getMiterLimit(),
	                                 lastStroke.getDashArray(),
	                                 lastStroke.getDashPhase(),
	                                 setLastRenderingHints(sg2d),
	                                 getTextAntialiasHint(sg2d),
	                                 getFractionalMetricsHint(sg2d),
	                                 setLastTransform(sg2d),
	                                 lastTransformArray,
                                     setLastFont(sg2d),
	                                 lastFont,	
	                          
	                          //finally draw a unicode
	                             unicodes[offset],	                                 
		                         x,
		                         y);
    	}else {
    		// The full array is passed together with offset and length; the characters are not
    		// copied here.
    		renderer.doUnicodes(this,
	          //define a graphics context by noting changes
	                                 setLastClip(sg2d),
	                                 lastClip,
	                                 setLastPaint(sg2d),
	                                 lastPaint,
	                                 setLastComposite(sg2d),
	                                 lastAlphaCompositeRule,
	                                 lastAlphaCompositeValue,
                                     setLastStroke(sg2d),
	                                 lastStroke.getLineWidth(),
	                                 lastStroke.getLineJoin(),
				                     lastStroke.getEndCap(),
	                                 lastStroke.getMiterLimit(),
	                                 lastStroke.getDashArray(),
	                                 lastStroke.getDashPhase(),
	                                 setLastRenderingHints(sg2d),
	                                 getTextAntialiasHint(sg2d),
	                                 getFractionalMetricsHint(sg2d),
	                                 setLastTransform(sg2d),
	                                 lastTransformArray,
                                     setLastFont(sg2d),
	                                 lastFont,	
	                          
	                          //finally draw a char array
	                             unicodes,
	                             offset,
	                             length,
		                         x,
		                         y);    		
    	}	    	                               
    }
    
    /**
     * The font comes from the glyph vector rather than the cache. setLastFont is not called, so
     * lastFont keeps the font of the last string call, and the next text call compares against
     * that font.
     */
    public void drawGlyphs(final CTextPipe renderer,
                           final SunGraphics2D sg2d,
                           final GlyphVector gv,
                           final float x,
                           final float y) {

        renderer.doDrawGlyphs(this,
                            //define a graphics context by noting changes
                            setLastClip(sg2d),
                            lastClip,
                            setLastPaint(sg2d),
                            lastPaint,
                            setLastComposite(sg2d),
                            lastAlphaCompositeRule,
                            lastAlphaCompositeValue,
                            setLastStroke(sg2d),
                            lastStroke.getLineWidth(),
                            lastStroke.getLineJoin(),
                            lastStroke.getEndCap(),
                            lastStroke.getMiterLimit(),
                            lastStroke.getDashArray(),
                            lastStroke.getDashPhase(),
                            setLastRenderingHints(sg2d),
                            getTextAntialiasHint(sg2d),
                            getFractionalMetricsHint(sg2d),
                            setLastTransform(sg2d),
                            lastTransformArray,
                            gv.getFont(),
                                                             
                            //finally draw the glyphs
                            gv,
                            x,
                            y);
    }    
}
