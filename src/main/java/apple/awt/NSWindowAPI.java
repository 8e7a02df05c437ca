/*
 * Static native methods taking a window or pointer as an int handle.
 */
package apple.awt;

public class NSWindowAPI extends NSApplicationJniAPI {
    public native static int depthLimit(int window);
    public native static int getBounds(int ptr, int[] bounds);
}
