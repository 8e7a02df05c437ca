/*
 * Part of the stand-in window server: one native window, view or control. It keeps what the peers
 * send it (bounds, visibility, colours, font, text, ...) and, for a window, the pixels drawn into
 * it.
 */
package stubs.windowserver;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import apple.awt.ComponentModel;
import apple.awt.EventFactoryProxy;
import apple.awt.PeerImpl;

public class View {

    public final int handle;
    /** "window", "view", "button", "label", ... */
    public final String kind;
    /** The Java peer this native object belongs to. */
    public final Object peer;

    View parent;
    final List<View> children = new ArrayList<>();
    /** A window's bounds are on the screen; a view's are in its parent. */
    final Rectangle bounds = new Rectangle();
    private final Map<String, Object> state = new HashMap<>();
    /** A window's pixels. */
    BufferedImage image;

    View(String kind, Object peer, View parent) {
        this.kind = kind;
        this.peer = peer;
        this.handle = WindowServer.add(this);
        if (parent != null) parent.add(this);
    }

    /** A control made by a peer's createNative... call: its first state comes from there. */
    static View control(String kind, Object peer, int parentHandle, int x, int y, int w, int h,
                        boolean enabled, boolean visible, Font font, Color bg, Color fg) {
        View v = new View(kind, peer, parentView(parentHandle));
        v.bounds.setBounds(x, y, w, h);
        v.set("enabled", enabled);
        v.set("visible", visible);
        v.set("font", font);
        v.set("background", bg);
        v.set("foreground", fg);
        if (peer instanceof ComponentModel) {
            // Added to its parent view: the native side tells the toolkit, which lays it out.
            WindowServer.later(() -> WindowServer.upcall(EventFactoryProxy.class, "postComponentAdded", peer));
        }
        return v;
    }

    /** A native view a program's own native code makes (as a CocoaComponent's createNSView does): its handle. */
    public static int create(String kind) {
        return new View(kind, null, null).handle;
    }

    /** The view children go into: a window's content view, or the view itself. */
    static View parentView(long handle) {
        View p = WindowServer.view(handle);
        if (p != null && p.kind.equals("window") && !p.children.isEmpty()) return p.children.get(0);
        return p;
    }

    synchronized void add(View child) {
        child.parent = this;
        children.add(child);
    }

    /** The size of a line of text in the view's font, with padding each side and above and below. */
    Dimension textSize(String text, int padX, int padY) {
        FontMetrics fm = WindowServer.metrics((Font) get("font"));
        return new Dimension(fm.stringWidth(text != null ? text : "") + 2 * padX, fm.getHeight() + 2 * padY);
    }

    public Component target() {
        return peer instanceof PeerImpl ? ((PeerImpl) peer).fTarget : null;
    }

    public synchronized Object get(String key) {
        return state.get(key);
    }

    public synchronized void set(String key, Object value) {
        state.put(key, value);
    }

    public View parent() {
        return parent;
    }

    public synchronized List<View> children() {
        return new ArrayList<>(children);
    }

    public synchronized Rectangle bounds() {
        return new Rectangle(bounds);
    }

    synchronized void setBounds(int x, int y, int w, int h) {
        bounds.setBounds(x, y, w, h);
        if (image != null && (image.getWidth() != Math.max(w, 1) || image.getHeight() != Math.max(h, 1))) {
            BufferedImage old = image;
            image = newImage(w, h);
            Graphics2D g = image.createGraphics();
            g.drawImage(old, 0, 0, null);
            g.dispose();
        }
    }

    /** The window this view is in (itself for a window). */
    public View window() {
        View v = this;
        while (v.parent != null) v = v.parent;
        return v;
    }

    /** The view's top left corner in its window's coordinates. */
    public Point locationInWindow() {
        Point p = new Point(0, 0);
        for (View v = this; v.parent != null; v = v.parent) {
            p.translate(v.bounds.x, v.bounds.y);
        }
        return p;
    }

    static BufferedImage newImage(int w, int h) {
        return new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_ARGB);
    }

    /** A copy of the window's pixels (a full-screen window's: what its screen shows). */
    public synchronized BufferedImage pixels() {
        CGraphicsDeviceNative.showFrontBuffer(window());
        BufferedImage img = window().image;
        BufferedImage copy = newImage(img.getWidth(), img.getHeight());
        Graphics2D g = copy.createGraphics();
        g.drawImage(img, 0, 0, null);
        g.dispose();
        return copy;
    }

    public void savePng(File file) throws IOException {
        ImageIO.write(pixels(), "png", file);
    }

    /** Takes the view, its graphics contexts and everything in it out of the server; it loses the focus. */
    void dispose() {
        for (View child : children()) child.dispose();
        if (parent != null) {
            synchronized (parent) {
                parent.children.remove(this);
            }
        }
        synchronized (this) {
            for (Object o : state.values()) {
                if (o instanceof GraphicsContext) WindowServer.remove(((GraphicsContext) o).handle);
            }
        }
        if (CComponentNative.sFocused == this) CComponentNative.sFocused = null;
        WindowServer.remove(handle);
    }

    public String toString() {
        return kind + "#" + handle + bounds() + state;
    }
}
