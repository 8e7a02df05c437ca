package apple.awt;

public class NSViewAPI extends NSApplicationJniAPI {
    
    /**
     * Views are identified by int handles.
     */
    public native static int prepareIfCanJavaDraw(int t);
    /**
     * lockFocus is paired with unlockFocus on the same view.
     */
    public native static void lockFocus(int t);
    public native static void unlockFocus(int t);
    public native static void repaintAllWindows();
    public native static void setNeedsDisplay(int t, boolean fz);
    public native static void _markAsDirty(int t); 
    public native static void _markAsDirtyNotLiveResize(int t);
    public native static void redrawViewLater(int t);
    
    /**
     * Reports through its boolean result and writes into the caller's contextPtr array.
     */
    public native static boolean getCGContext(int t, boolean tt, float u, float v, float w, float x, float y, float z, int[] contextPtr);

}
