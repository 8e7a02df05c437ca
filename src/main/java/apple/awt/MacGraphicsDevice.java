package apple.awt;

public class MacGraphicsDevice extends CGraphicsDevice {

    /**
     * Creates a <code>GraphicsDevice</code> for the specified screen.
     */

    public MacGraphicsDevice(int screenIndex) {
	super(screenIndex);
	// Prints this notice on every construction.
	System.err.println("make MacGraphicsDevice go away");
    }

}
