/*
 * Shows AWT heavyweights, mostly a canvas in a frame with no layout manager, and checks what they
 * drew by reading pixels back from the window server's view of the window. show builds the canvas
 * with a given paint body, settle waits until both the event thread and the native thread have
 * gone quiet so reads see finished drawing, and pixel shifts component coordinates into window
 * coordinates. The tests cover shapes, text, images, composites, paints, XOR mode, repaint,
 * getGraphics on and off the event thread, a child clipped out of its parent, the renderer chosen
 * by the useddarenderer property, a paint that throws, live resize and printing. close undoes the
 * frame, the property and the runtime options after each test.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Panel;
import java.awt.Point;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.event.PaintEvent;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.util.function.Consumer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import apple.awt.CompositingAction;
import apple.awt.ContainerModel;
import apple.awt.NSGraphicsContextAPI;
import apple.awt.PeerPaintEvent;
import apple.awt.RuntimeOptions;
import stubs.windowserver.User;
import stubs.windowserver.View;
import stubs.windowserver.WindowServer;

/** Heavyweights paint through CSurfaceData and CRenderer into the stand-in window's pixels. */
class PaintingTest {

    /**
     * Opaque ARGB values as getRGB returns them, so they compare directly with window pixels.
     */
    static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, BLACK = 0xFF000000, WHITE = 0xFFFFFFFF;

    /**
     * Set by show and disposed by close; it stays null in a test that never calls show.
     */
    Frame frame;

    /** A canvas at (20, 40), 200 × 150, white, whose paint is the painter, in a 300 × 250 frame at (50, 50). */
    Canvas show(Consumer<Graphics> painter) throws Exception {
        Canvas canvas = new Canvas() {
            public void paint(Graphics g) {
                painter.accept(g);
            }
        };
        canvas.setBackground(Color.white);
        canvas.setBounds(20, 40, 200, 150);
        frame = new Frame("painting");
        // No layout manager, so the setBounds positions below hold.
        frame.setLayout(null);
        frame.add(canvas);
        frame.setBounds(50, 50, 300, 250);
        frame.setVisible(true);
        // Settling before returning means the first paint is already in the window.
        settle();
        return canvas;
    }

    /**
     * Waits until the events so far, the display passes they started and the paints those posted
     * are done, through the hops between the two threads that showing a window takes (a control
     * added natively lays out its parent, whose validation asks for another display pass), and as
     * long as paint events wait in the queue (they come after every other event), then the last
     * display pass.
     */
    static void settle() throws Exception {
        EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        // At least three hops run, and more as long as a PAINT or UPDATE event still waits; each
        // hop is one empty round on the event thread and then one on the native thread.
        for (int hop = 0; hop < 3 || queue.peekEvent(PaintEvent.PAINT) != null || queue.peekEvent(PaintEvent.UPDATE) != null; hop++) {
            EventQueue.invokeAndWait(() -> { });
            WindowServer.onNativeThread(() -> { });
        }
        EventQueue.invokeAndWait(() -> { });
        WindowServer.onNativeThread(() -> { });
    }

    /** The window pixel at (x, y) of a component's view. */
    static int pixel(java.awt.Component c, int x, int y) {
        View v = WindowServer.viewOf(c);
        // pixels() holds the whole window's image, so coordinates in the component are shifted by
        // the view's offset in the window.
        Point p = v.locationInWindow();
        return v.pixels().getRGB(p.x + x, p.y + y);
    }

    /**
     * Counts the pixels of exactly this colour in r, which is given in the component's
     * coordinates; each pixel goes through pixel and so looks the view up again.
     */
    static int count(java.awt.Component c, Rectangle r, int rgb) {
        int n = 0;
        for (int y = r.y; y < r.y + r.height; y++)
            for (int x = r.x; x < r.x + r.width; x++)
                if (pixel(c, x, y) == rgb) n++;
        return n;
    }

    /**
     * Returns a w × h ARGB image filled with one colour.
     */
    static BufferedImage image(int w, int h, int rgb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        return img;
    }

    @AfterEach
    void close() throws Exception {
        // The frame is null when show was never called.
        if (frame != null) frame.dispose();
        // Cleared before resetOptions, the same order the tests use to switch the renderer on, so
        // the next test starts without it.
        System.clearProperty("apple.awt.useddarenderer");
        RuntimeOptions.resetOptions();
        // Waits for the dispose to finish on both threads before the next test starts.
        settle();
    }

    @Test
    void canvasPanelAndFramePaintShapesTextAndImages() throws Exception {
        BufferedImage orange = image(10, 10, 0xFFFF8000);
        Canvas canvas = show(g -> {
            Graphics2D g2 = (Graphics2D) g;
            g.setColor(Color.red);
            g.fillRect(0, 0, 40, 20);
            g.setColor(Color.black);
            g.drawLine(0, 30, 39, 30);
            g.drawRect(50, 0, 30, 20);
            g.drawRoundRect(90, 0, 30, 20, 10, 10);
            g.drawOval(130, 0, 30, 20);
            g.fillOval(170, 0, 20, 20);
            g.drawArc(0, 40, 40, 40, 0, 180);
            g.fillArc(50, 40, 40, 40, 0, 90);
            g.drawPolyline(new int[] { 100, 120, 140 }, new int[] { 40, 60, 40 }, 3);
            g.fillPolygon(new int[] { 150, 190, 170 }, new int[] { 40, 40, 70 }, 3);
            g2.setStroke(new BasicStroke(8));
            g.drawLine(0, 100, 40, 100);
            g.drawString("Hi", 50, 110);
            g.drawChars("Hi".toCharArray(), 0, 2, 80, 110);
            g2.drawGlyphVector(g.getFont().createGlyphVector(g2.getFontRenderContext(), "Hi"), 110, 110);
            g.drawImage(orange, 150, 80, null);
            Graphics2D t = (Graphics2D) g.create();
            t.translate(160, 110);
            t.scale(2, 2);
            // The clip is taken in scaled units, 10 × 10 at scale 2 from (160, 110), so it covers
            // canvas (160, 110) to (180, 130): (178, 128) is magenta and (182, 115) is not.
            t.clipRect(0, 0, 10, 10);
            t.setColor(Color.magenta);
            t.fillRect(0, 0, 50, 50);
            t.dispose();
        });
        assertEquals(RED, pixel(canvas, 5, 5));
        assertEquals(BLACK, pixel(canvas, 20, 30), "line");
        assertEquals(BLACK, pixel(canvas, 50, 10), "rect");
        // drawRect draws only the outline, so the inside keeps the background.
        assertEquals(WHITE, pixel(canvas, 65, 10), "a drawn rect is not filled");
        assertEquals(BLACK, pixel(canvas, 105, 0), "round rect");
        assertEquals(BLACK, pixel(canvas, 145, 0), "oval");
        assertEquals(BLACK, pixel(canvas, 180, 10), "filled oval");
        assertEquals(BLACK, pixel(canvas, 20, 40), "arc");
        assertEquals(BLACK, pixel(canvas, 80, 50), "filled arc");
        // fillArc from 0° through 90° fills the upper-right quarter of its 40 × 40 box at (50,
        // 40), that is x 70 to 90 and y 40 to 60, so (80, 50) is black and (60, 70) is not.
        assertEquals(WHITE, pixel(canvas, 60, 70), "outside the arc's quarter");
        assertEquals(BLACK, pixel(canvas, 110, 50), "polyline");
        assertEquals(BLACK, pixel(canvas, 170, 50), "polygon");
        // The width-8 stroke is centred on y 100 and covers about 96 to 104, so both rows 97 and
        // 103 are black.
        assertEquals(BLACK, pixel(canvas, 20, 97), "wide stroke");
        assertEquals(BLACK, pixel(canvas, 20, 103), "wide stroke");
        // Text is checked by counting black pixels in its box, since the exact glyph shapes depend
        // on the font.
        assertTrue(count(canvas, new Rectangle(50, 95, 25, 16), BLACK) > 10, "drawString");
        assertTrue(count(canvas, new Rectangle(80, 95, 25, 16), BLACK) > 10, "drawChars");
        assertTrue(count(canvas, new Rectangle(110, 95, 25, 16), BLACK) > 10, "drawGlyphVector");
        assertEquals(0xFFFF8000, pixel(canvas, 155, 85), "image");
        assertEquals(0xFFFF00FF, pixel(canvas, 178, 128), "translated, scaled and clipped");
        assertNotEquals(0xFFFF00FF, pixel(canvas, 182, 115), "outside the clip");

        // The panel and the second frame show that heavyweights other than Canvas, and a frame's
        // own paint, reach the window too.
        Panel panel = new Panel() {
            public void paint(Graphics g) {
                g.setColor(Color.blue);
                g.fillRect(5, 5, 10, 10);
            }
        };
        panel.setBounds(230, 40, 50, 50);
        Frame painted = new Frame("frame") {
            public void paint(Graphics g) {
                g.setColor(Color.green);
                g.fillRect(0, 200, 300, 50);
            }
        };
        try {
            painted.setLayout(null);
            painted.add(panel);
            painted.setBounds(400, 50, 300, 250);
            painted.setVisible(true);
            settle();
            assertEquals(BLUE, pixel(panel, 10, 10));
            assertEquals(0xFF00FF00, pixel(painted, 150, 220));
        } finally {
            painted.dispose();
        }
    }

    @Test
    void compositesAndPaints() throws Exception {
        // A 2 × 2 check: red at (0, 0) and (1, 1), blue at (1, 0) and (0, 1).
        BufferedImage checks = image(2, 2, RED);
        checks.setRGB(1, 0, BLUE);
        checks.setRGB(0, 1, BLUE);
        Canvas canvas = show(g -> {
            Graphics2D g2 = (Graphics2D) g;
            g.setColor(Color.blue);
            g.fillRect(0, 0, 200, 150);
            // Yellow at 50% over blue gives about 127 red and 127 blue, which the asserts allow
            // within 1.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
            g.setColor(Color.yellow);
            g.fillRect(0, 0, 30, 30);
            g2.setComposite(AlphaComposite.SrcOver);
            // In XOR mode the result is destination ^ colour ^ white, here 0x0000FF ^ 0x000000 ^
            // 0xFFFFFF = 0xFFFF00, so the blue turns yellow.
            g.setXORMode(Color.white);
            g.setColor(Color.black);
            g.fillRect(40, 0, 30, 30);
            g.setPaintMode();
            // The gradient runs from black at x 0 to white at x 100, so red is under 20 at x 2 and
            // over 235 at x 97.
            g2.setPaint(new GradientPaint(0, 0, Color.black, 100, 0, Color.white));
            g.fillRect(0, 40, 100, 20);
            g.drawString("Hi", 0, 110);
            g2.drawGlyphVector(g.getFont().createGlyphVector(g2.getFontRenderContext(), "IIIIIIIIII"), 0, 130);
            // The texture is anchored at (0, 0), so at row 80, even x like 10 picks red and odd x
            // like 11 picks blue.
            g2.setPaint(new TexturePaint(checks, new Rectangle(0, 0, 2, 2)));
            g.fillRect(0, 70, 20, 20);
            // Red at the centre (150, 80) and green at radius 30; (102, 80) lies 48 away, past the
            // radius, so it shows the green end, and the polygon point (150, 100), 20 away, is
            // mostly green.
            g2.setPaint(new RadialGradientPaint(150, 80, 30, new float[] { 0, 1 }, new Color[] { Color.red, Color.green }));
            g.fillRect(100, 70, 100, 20);
            g.fillPolygon(new int[] { 130, 170, 150 }, new int[] { 95, 95, 140 }, 3);
        });
        Color mixed = new Color(pixel(canvas, 15, 15));
        assertEquals(127, mixed.getRed(), 1, "yellow at 50% over blue");
        assertEquals(127, mixed.getBlue(), 1);
        assertEquals(0xFFFFFF00, pixel(canvas, 55, 15), "black XOR white over blue");
        assertTrue(new Color(pixel(canvas, 2, 50)).getRed() < 20);
        assertTrue(new Color(pixel(canvas, 97, 50)).getRed() > 235);
        assertEquals(RED, pixel(canvas, 10, 80));
        assertEquals(BLUE, pixel(canvas, 11, 80));
        assertTrue(new Color(pixel(canvas, 150, 80)).getRed() > 235, "any other paint");
        assertTrue(new Color(pixel(canvas, 102, 80)).getGreen() > 235);
        assertTrue(new Color(pixel(canvas, 150, 100)).getGreen() > 100, "a polygon with any other paint");
        // All 55 × 20 = 1100 pixels of this box are still the blue background, so none of the text
        // or glyphs drawn with the gradient landed there.
        assertEquals(55 * 20, count(canvas, new Rectangle(45, 115, 55, 20), BLUE), "glyphs stay at their positions");
    }

    @Test
    void anotherCompositeDrawsImagesTextAndTurnedShapesWhole() throws Exception {
        BufferedImage grey = image(10, 10, 0xFF808080);
        Canvas canvas = show(g -> {
            Graphics2D g2 = (Graphics2D) g;
            g.setXORMode(Color.white); // over white, what is drawn shows as it is
            g.setColor(Color.black);
            // RescaleOp 0.5 turns 0x80 into 0x40; a second pass would give 0x20, which the
            // assertion rules out.
            g2.drawImage(grey, new RescaleOp(0.5f, 0, null), 10, 10);
            g.drawString("HHHH", 40, 30);
            // Turned 135° about the square's own corner (100, 75), its other corners land near
            // (72, 103), (43, 75) and (72, 47), so (90, 75) lies inside the square.
            g2.rotate(Math.toRadians(135), 100, 75);
            g.fillRect(100, 75, 40, 40);
        });
        assertEquals(0xFF404040, pixel(canvas, 15, 15), "the image filtered once");
        // Text drawn with its baseline at y 30, so its ink is looked for in rows 18 to 28.
        assertTrue(count(canvas, new Rectangle(40, 18, 40, 10), BLACK) > 20, "the text above its baseline");
        assertEquals(BLACK, pixel(canvas, 90, 75), "the whole of the turned square");
    }

    /**
     * The paint bodies read this field each time they run, so changing it changes the next paint;
     * each test gets a fresh instance and so starts with blue.
     */
    Color fColor = Color.blue;

    @Test
    void repaintGetGraphicsAndResizeDraw() throws Exception {
        Canvas canvas = show(g -> {
            g.setColor(fColor);
            g.fillRect(0, 0, 200, 150);
        });
        assertEquals(BLUE, pixel(canvas, 100, 100));
        fColor = Color.red;
        canvas.repaint();
        settle();
        assertEquals(RED, pixel(canvas, 100, 100));

        // Graphics taken off the event thread draw at once, as the read right after dispose shows.
        Graphics g = canvas.getGraphics();
        g.setColor(Color.black);
        g.fillRect(0, 0, 10, 10);
        g.dispose();
        assertEquals(BLACK, pixel(canvas, 5, 5), "off the event thread");
        EventQueue.invokeAndWait(() -> {
            Graphics eg = canvas.getGraphics();
            eg.setColor(Color.white);
            eg.fillRect(20, 0, 10, 10);
            eg.dispose();
        });
        assertEquals(WHITE, pixel(canvas, 25, 5), "on the event thread");

        Graphics fg = frame.getGraphics();
        // The black 10 × 10 square at canvas (0, 0) is frame (20, 40) to (30, 50), and the copy
        // moves it 200 right, so frame (225, 45) turns black.
        fg.copyArea(20, 40, 10, 10, 200, 0);
        fg.dispose();
        assertEquals(BLACK, pixel(frame, 225, 45), "copied");

        // Widened from 300 to 400, so x 300 to 400 is new and must show the background.
        frame.setSize(400, 250);
        settle();
        assertEquals(frame.getBackground().getRGB(), pixel(frame, 350, 100), "the window shows its new part");
        canvas.setVisible(false);
        settle();
        assertEquals(frame.getBackground().getRGB(), pixel(frame, 100, 100), "and what a hidden canvas covered");
        canvas.setVisible(true);
        settle();
        assertEquals(RED, pixel(canvas, 100, 100), "shown again, the canvas is displayed");
    }

    @Test
    void heavyweightChildIsClippedOutOfItsParentsDrawing() throws Exception {
        Canvas canvas = show(g -> {
            g.setColor(Color.blue);
            g.fillRect(0, 0, 200, 150);
        });
        Graphics g = frame.getGraphics();
        // The clip covers the whole frame, canvas included, yet the canvas region keeps its blue.
        g.setClip(0, 0, 300, 250);
        g.setColor(Color.red);
        g.fillRect(0, 0, 300, 250);
        g.dispose();
        assertEquals(RED, pixel(frame, 10, 10));
        assertEquals(BLUE, pixel(canvas, 100, 100), "setClip cannot clip back over the child");
        g = frame.getGraphics();
        // Copies frame (240, 60) to (280, 100) 120 to the left, onto frame x 120 to 160, which is
        // canvas x 100 to 140, yet canvas (100, 50) stays blue.
        g.copyArea(240, 60, 40, 40, -120, 0);
        g.dispose();
        assertEquals(BLUE, pixel(canvas, 100, 50), "nor can copyArea");

        System.setProperty("apple.awt.useddarenderer", "true");
        // resetOptions is called after setting the property so the property takes effect for the
        // drawing below.
        RuntimeOptions.resetOptions();
        EventQueue.invokeAndWait(() -> {
            Graphics eg = frame.getGraphics();
            eg.setColor(Color.black);
            eg.fillRect(0, 0, 300, 250);
            eg.dispose();
        });
        settle();
        assertEquals(BLACK, pixel(frame, 10, 10));
        assertEquals(BLUE, pixel(canvas, 100, 100), "nor can the direct renderer draw over it");
    }

    @Test
    void ddaRendererDrawsTheSameAndFlushesOnTheFlushEvent() throws Exception {
        Canvas canvas = show(g -> {
            g.setColor(Color.black);
            g.fillRect(10, 10, 30, 20);
            g.drawRect(50, 10, 30, 20);
            g.drawLine(0, 50, 199, 120);
            g.drawOval(100, 10, 40, 30);
            ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f)); // drawn directly, not queued
            g.drawRect(10, 80, 40, 30);
            g.drawOval(100, 80, 40, 30);
        });
        BufferedImage plain = WindowServer.viewOf(frame).pixels();
        // Painting the canvas red first means the repaint under the other renderer has to redraw
        // everything; leftover pixels from the first paint could not pass the comparison.
        Graphics g = canvas.getGraphics();
        g.setColor(Color.red);
        g.fillRect(0, 0, 200, 150);
        g.dispose();
        System.setProperty("apple.awt.useddarenderer", "true");
        RuntimeOptions.resetOptions();
        canvas.repaint();
        settle();
        BufferedImage dda = WindowServer.viewOf(frame).pixels();
        // Compares all 300 × 250 window pixels from both renderers.
        assertArrayEquals(plain.getRGB(0, 0, 300, 250, null, 0, 300), dda.getRGB(0, 0, 300, 250, null, 0, 300));

        int[] before = new int[1];
        EventQueue.invokeAndWait(() -> {
            Graphics eg = canvas.getGraphics();
            eg.setColor(Color.red);
            eg.fillRect(0, 0, 5, 5);
            eg.dispose();
            // Read in the same task as the fill, before the flush event can run, so the pixel is
            // still white.
            before[0] = pixel(canvas, 2, 2);
        });
        // This empty round lets the flush event run, after which the red fill shows.
        EventQueue.invokeAndWait(() -> { });
        assertEquals(WHITE, before[0], "queued until the flush");
        assertEquals(RED, pixel(canvas, 2, 2));
    }

    @Test
    void aPaintThatThrowsOnTheDispatchThreadUnlocksTheViewsFocus() throws Exception {
        Canvas canvas = show(g -> {
            // fColor is still blue during show, so only the direct paint below throws.
            if (fColor == null) throw new IllegalStateException("paint fails");
        });
        PeerPaintEvent painter = ((ContainerModel) WindowServer.viewOf(canvas).peer).getPeerPainter();
        fColor = null;
        int[] context = { -1 };
        EventQueue.invokeAndWait(() -> {
            // The context read that follows runs in the same task, so paintOnDispatchThread
            // returns even though the paint throws.
            painter.paintOnDispatchThread();
            context[0] = NSGraphicsContextAPI.CurrentContext(1, 0, 0, 1, 0, 0, new int[2])[1];
        });
        assertEquals(0, context[0], "no view keeps the focus");
    }

    @Test
    void liveResizeGivesDummyGraphicsAndAnInactiveSurface() throws Exception {
        Canvas canvas = show(g -> {
            g.setColor(fColor);
            g.fillRect(0, 0, 200, 150);
        });
        ContainerModel peer = (ContainerModel) WindowServer.viewOf(canvas).peer;
        // Made before the live resize starts, with a 10 × 10 black image to composite.
        CompositingAction black = new CompositingAction(canvas, image(10, 10, BLACK));
        User.startLiveResize(frame);
        boolean[] active = new boolean[1];
        EventQueue.invokeAndWait(() -> {
            Graphics g = canvas.getGraphics();
            g.setColor(Color.red);
            g.fillRect(0, 0, 200, 150);
            g.dispose();
            // During the live resize this has no active surface to composite into, so the canvas
            // keeps its blue.
            black.apply();
            active[0] = peer.getSurfaceData().isActive();
        });
        assertEquals(BLUE, pixel(canvas, 100, 100), "dummy graphics draw nothing");
        assertEquals(BLUE, pixel(canvas, 5, 5), "nothing to composite into");
        assertFalse(active[0]);

        fColor = Color.green;
        // Ending the resize leads to a repaint, which now uses green.
        User.endLiveResize(frame);
        settle();
        assertEquals(0xFF00FF00, pixel(canvas, 100, 100), "displayed again");
        // With the resize over, the same action composites its black image at the canvas's top
        // left.
        EventQueue.invokeAndWait(black::apply);
        assertEquals(BLACK, pixel(canvas, 5, 5), "composited");
    }

    @Test
    void printingAViewGivesAnImageOfItsContent() throws Exception {
        Canvas canvas = show(g -> {
            g.setColor(Color.red);
            g.fillRect(0, 0, 100, 150);
        });
        // At scale 2 the 200 × 150 canvas prints as 400 × 300; the red half, canvas x 0 to 100,
        // becomes x 0 to 200, so (150, 100) is red and (250, 100) is clear.
        BufferedImage printed = User.print(canvas, 2f);
        assertEquals(400, printed.getWidth());
        assertEquals(300, printed.getHeight());
        assertEquals(RED, printed.getRGB(150, 100));
        assertEquals(0, printed.getRGB(250, 100), "what paint leaves is clear");
    }
}
