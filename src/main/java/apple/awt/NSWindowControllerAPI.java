/*
 * Exposes one native call that shows a window by integer handle.
 */
package apple.awt;

public class NSWindowControllerAPI extends NSApplicationJniAPI
{
	static native public void showWindow( int window, /*boolean*/ boolean display );
}
