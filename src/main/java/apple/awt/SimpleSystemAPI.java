package apple.awt;

/**
 *  Class for static system methods.
 *
 */
public class SimpleSystemAPI extends NSApplicationJniAPI {
	  /**
		 * Causes the default system sound to play asynchronously.
		 */
	  public native static void beep();

    /**
	   * Retains the given native object.
	   */
    public native static void retain(long obj);

    /**
	   * Releases the given native object.
	   */
    public native static void release(long obj);
}
