package apple.awt;

/** Interface to a java.awt.Peer backed by an NSView which
exposes methods for manipulating its NSView */
interface NSViewPeer {
    /**
     * Returns the native view as an int handle, not a Java object.
     */
    public int getViewPtr();
}
