/*
 * Stand-in for the natives of apple.awt.NSGraphicsContextAPI: making a graphics context current.
 * A stand-in context is both the AppKit context and its Core Graphics one.
 */
package stubs.windowserver;

public class NSGraphicsContextAPINative {
    /** Makes the context current (focused on the view given, or -1) and answers its Core Graphics context. */
    public static int setCurrentNSGraphicsContext(int context, int view) {
        return GraphicsContext.get(context) != null ? context : 0;
    }

    public static int unsetCurrentNSGraphicsContext(int context, int view) {
        return 0;
    }
}
