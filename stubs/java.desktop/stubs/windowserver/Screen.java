/*
 * Part of the stand-in window server: one screen, with its display modes (each smaller size in
 * millions and in 256 colours), resolution, full-screen state (and the window it shows) and the
 * insets the menu bar takes from the main screen.
 */
package stubs.windowserver;

import java.awt.DisplayMode;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class Screen {

    public final int index;
    public final int handle;
    final Rectangle bounds;
    DisplayMode mode;
    final List<DisplayMode> modes = new ArrayList<>();
    View fullScreenWindow;

    Screen(int index, int x, int width, int height) {
        this.index = index;
        this.bounds = new Rectangle(x, 0, width, height);
        this.mode = new DisplayMode(width, height, 32, 60);
        this.handle = WindowServer.add(this);
        int[][] sizes = { { 640, 480 }, { 800, 600 }, { 1024, 768 } };
        for (int[] s : sizes) {
            if (s[0] < width && s[1] < height) {
                modes.add(new DisplayMode(s[0], s[1], 32, 60));
                modes.add(new DisplayMode(s[0], s[1], 8, 60));
            }
        }
        modes.add(mode);
    }

    /** "1280x800,1024x768": one screen for each size, left to right. */
    static List<Screen> fromSpec(String spec) {
        List<Screen> screens = new ArrayList<>();
        int x = 0;
        for (String size : spec.split(",")) {
            String[] wh = size.trim().split("x");
            Screen s = new Screen(screens.size(), x, Integer.parseInt(wh[0]), Integer.parseInt(wh[1]));
            screens.add(s);
            x += s.bounds.width;
        }
        return screens;
    }

    public synchronized Rectangle bounds() {
        return new Rectangle(bounds);
    }

    public synchronized DisplayMode mode() {
        return mode;
    }

    /** True while a program has the screen in full-screen mode. */
    public boolean fullScreen() {
        return fullScreenWindow != null;
    }

    /** The main screen (the first) loses the menu bar's height at its top. */
    Insets insets() {
        return new Insets(index == 0 ? 22 : 0, 0, 0, 0);
    }

    /** Dots per inch. */
    int resolution() {
        return 72;
    }

    /** Switches to one of the screen's modes; false for any other. */
    synchronized boolean setMode(DisplayMode m) {
        for (DisplayMode known : modes) {
            if (known.equals(m)) {
                mode = known;
                bounds.setSize(known.getWidth(), known.getHeight());
                return true;
            }
        }
        return false;
    }

    /** The screen whose area holds the point, or null. */
    static Screen at(int x, int y) {
        for (Screen s : WindowServer.screens()) {
            if (s.bounds().contains(x, y)) return s;
        }
        return null;
    }

    /** The screen holding a window's centre, or null. */
    static Screen of(View window) {
        Rectangle b = window.bounds();
        return at(b.x + b.width / 2, b.y + b.height / 2);
    }
}
