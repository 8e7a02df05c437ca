/*
 * Static native methods with no Java body; NSAutoreleasePool returns an int.
 */
package apple.awt;

public class NSAutoreleasePoolAPI extends NSApplicationJniAPI{
    
    public native static int NSAutoreleasePool();
    public native static void nsThreadExit();
    public native static void prepareThreadForExit();
}
