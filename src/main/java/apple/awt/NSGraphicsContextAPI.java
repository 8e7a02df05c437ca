/*
 * Static native methods that pass a transform as six floats a, b, c, d, tx, ty, along with int
 * handles for contexts and views. The two context factories take an int array and also return one.
 */
package apple.awt;

public class NSGraphicsContextAPI extends NSApplicationJniAPI{
    
    public native static int[] NSGraphicsContext(int ptr, float a, float b, float c, float d, float tx, float ty, int[] nsGraphicsContext);
    public native static int[] CurrentContext(float a, float b, float c, float d, float tx, float ty, int[] nsGraphicsContext);
    public native static void CGContextSetTextMatrix(int context, float a, float b, float c, float d, float tx, float ty);
    public native static int setCurrentNSGraphicsContext(int context, int view);
    public native static int unsetCurrentNSGraphicsContext(int context, int view);
    
}
