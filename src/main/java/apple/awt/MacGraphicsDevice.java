package apple.awt;

public class MacGraphicsDevice extends CGraphicsDevice {

    /**
     * Creates a <code>GraphicsDevice</code> for the specified screen.
     */

    public MacGraphicsDevice(int displayID) {
	super(displayID);
	// Prints this notice on every construction.
	System.err.println("make MacGraphicsDevice go away");
    }

}
