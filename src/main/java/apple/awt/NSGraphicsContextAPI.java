package apple.awt;

public class NSGraphicsContextAPI extends NSApplicationJniAPI{
    
    /**
     * All entry points are native; contexts are identified by int handles.
     */
    public native static int[] NSGraphicsContext(int ptr, float t, float u, float v, float w, float x, float y, int[] nsGraphicsContext);
    public native static int[] CurrentContext(float t, float u, float v, float w, float x, float y, int[] l);
    public native static void CGContextSetTextMatrix(int context, float t, float u, float v, float w, float x, float y);
    public native static int setCurrentNSGraphicsContext(int context, int t);
    public native static int unsetCurrentNSGraphicsContext(int context, int t);
    
}
