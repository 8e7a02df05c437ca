/*
 * Static native methods, most taking a view as an int handle. getCGContext also takes a six-float
 * transform and an int array for the context, and returns a boolean.
 */
package apple.awt;

public class NSViewAPI extends NSApplicationJniAPI {
    
    public native static int prepareIfCanJavaDraw(int view);
    public native static void lockFocus(int view);
    public native static void unlockFocus(int view);
    public native static void repaintAllWindows();
    public native static void setNeedsDisplay(int view, boolean needsDisplay);
    public native static void _markAsDirty(int view); 
    public native static void _markAsDirtyNotLiveResize(int view);
    public native static void redrawViewLater(int view);
    
    public native static boolean getCGContext(int view, boolean onDispatchThread, float a, float b, float c, float d, float tx, float ty, int[] contextPtr);

}
