/*
 * Abstract AWT toolkit layered on SunToolkit that gives subclasses default behaviour for the peer
 * factories and toolkit services. Most factories call notImplemented(), which prints the current
 * stack trace, and then return null, so a subclass must override any peer it needs; createCanvas
 * instead defers to createComponent. Images made here are always OSXImage instances, and
 * prepareImage and checkImage route those through the image's ImageRepresentation while other
 * images are reported complete. The system event queue is cached per calling thread in a static
 * ThreadLocal. A separate notImplemented(Class, String) keeps each distinct message per class in a
 * shared table, so each one is reported only once.
 */
package apple.awt;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Robot;
import java.awt.ScrollPane;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.dnd.peer.DragSourceContextPeer;
import java.awt.im.InputMethodHighlight;
import java.awt.im.spi.InputMethodDescriptor;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.peer.ButtonPeer;
import java.awt.peer.CanvasPeer;
import java.awt.peer.CheckboxMenuItemPeer;
import java.awt.peer.CheckboxPeer;
import java.awt.peer.ChoicePeer;
import java.awt.peer.DialogPeer;
import java.awt.peer.FileDialogPeer;
import java.awt.peer.FontPeer;
import java.awt.peer.FramePeer;
import java.awt.peer.LabelPeer;
import java.awt.peer.ListPeer;
import java.awt.peer.MenuBarPeer;
import java.awt.peer.MenuItemPeer;
import java.awt.peer.MenuPeer;
import java.awt.peer.PopupMenuPeer;
import java.awt.peer.RobotPeer;
import java.awt.peer.ScrollPanePeer;
import java.awt.peer.ScrollbarPeer;
import java.awt.peer.TextAreaPeer;
import java.awt.peer.TextFieldPeer;
import java.awt.peer.WindowPeer;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import sun.awt.GlobalCursorManager;
import sun.awt.SunToolkit;
import sun.awt.image.ImageRepresentation;

public abstract class TToolkit extends SunToolkit
{
	/**
	 * Prints the calling thread's stack trace to standard error and returns; the null-returning
	 * factories below call it so each call site shows up in the log.
	 */
	public static void notImplemented()													{ Thread.dumpStack(); }
	/**
	 * Same as notImplemented(), but passing false skips the trace, in which case the call does
	 * nothing.
	 */
	public static void notImplemented( final boolean dumpStack )						{ if ( dumpStack ) Thread.dumpStack(); }
	
	/**
	 * Maps each Class to a Vector of the distinct messages already reported for it; it is created
	 * lazily on the first non-null message and never cleared, so it grows with every new message.
	 */
	private static Hashtable sUnimplementeds;
	
	/**
	 * Reports a message once per class: a repeat of the same class and an equal message string
	 * returns early, so only the first occurrence is printed.
	 */
	public static void notImplemented( Class clz, String msg )
	{
		// A null message is ignored entirely; nothing is recorded and nothing is printed.
		if ( msg != null ) 
		{
			if ( sUnimplementeds == null ) sUnimplementeds = new Hashtable();

			// Messages are grouped by the Class object, so two classes with the same message each
			// get their own report.
			Vector messages = (Vector) sUnimplementeds.get( clz );
			
			if ( messages == null )
			{
				messages = new Vector();
				sUnimplementeds.put( clz, messages );
			}
			
			// Vector.contains compares with equals, so a message built anew with the same text
			// still counts as a duplicate. The message is stored before printing, so it counts as
			// reported even when assertions are off.
			if ( messages.contains( msg ) ) return;
			else messages.addElement( msg );
			
			// Because this print sits inside assert, it runs only when assertions are enabled for
			// this class, and CToolkit.stdio must return true or an AssertionError follows.
			assert CToolkit.stdio( "NOT IMPLEMENTED FOR CLASS: " + clz + " - " + msg );
		}
	}

	/**
	 * Behaves exactly like notImplemented() and prints the stack trace to standard error.
	 */
	public static void simplyImplemented()												{ Thread.dumpStack(); }

	public TToolkit()
	{
		super();
	}
	
	// -------------------------------------------------------------------------
	//	getGlobalCursorManager
	// -------------------------------------------------------------------------

	public GlobalCursorManager getGlobalCursorManager( )
	{
		// No cursor manager is supplied, so callers of this toolkit get null.
		return null;
	}

	// ---------------------------------------------------------------------
	//	getDefaultUnicodeEncoding
	// ---------------------------------------------------------------------

	public String getDefaultUnicodeEncoding( )	{ return "UnicodeBig"; }
	
	// ---------------------------------------------------------------------
	//	getInputMethodAdapterDescriptor
	// ---------------------------------------------------------------------

	public InputMethodDescriptor getInputMethodAdapterDescriptor( )
	{
		return null;
	}

	// ---------------------------------------------------------------------
	//	createRobot
	// ---------------------------------------------------------------------

	public RobotPeer createRobot( Robot target, GraphicsDevice screen )
	{
		// Returns null, so no Robot peer is available through this class unless a subclass
		// overrides this.
		return null;
	}
	
	// ---------------------------------------------------------------------
	//	createButton
	// ---------------------------------------------------------------------

	public ButtonPeer createButton( Button target )
	{
		// Prints a stack trace and returns null; each factory below that calls notImplemented()
		// follows the same pattern, so a Button on this toolkit gets no peer unless a subclass
		// overrides this.
		notImplemented();
		return null;
	}

	// ---------------------------------------------------------------------
	//	createTextField
	// ---------------------------------------------------------------------

	public TextFieldPeer createTextField( TextField target )
	{
		notImplemented();
		return null;
	}

	// ---------------------------------------------------------------------
	//	createLabel
	// ---------------------------------------------------------------------

	public LabelPeer createLabel( Label target )
	{
		notImplemented();
		return null;
	}

	// ---------------------------------------------------------------------
	//	createList
	// ---------------------------------------------------------------------

	public ListPeer createList( List target )
	{
		notImplemented();
		return null;
	}

	// ---------------------------------------------------------------------
	//	createCheckbox
	// ---------------------------------------------------------------------

	public CheckboxPeer createCheckbox( Checkbox target )
	{
		notImplemented();
		return null;
	}

	// ---------------------------------------------------------------------
	//	createScrollbar
	// ---------------------------------------------------------------------

	public ScrollbarPeer createScrollbar( Scrollbar target )
	{
		notImplemented();
		return null;
	}

	// ---------------------------------------------------------------------
	//	createScrollPane
	// ---------------------------------------------------------------------

	public ScrollPanePeer createScrollPane( ScrollPane target )
	{
		notImplemented();
		return null;
	}

	// ---------------------------------------------------------------------
	//	createTextArea
	// ---------------------------------------------------------------------

	public TextAreaPeer createTextArea( TextArea target )
	{
		notImplemented();
		return null;
	}

	// ---------------------------------------------------------------------
	//	createChoice
	// ---------------------------------------------------------------------

	public ChoicePeer createChoice( Choice target )
	{
		notImplemented();
		return null;
	}

	// ---------------------------------------------------------------------
	//	createFrame
	// ---------------------------------------------------------------------

	public FramePeer createFrame( Frame target )
	{
		notImplemented();
		return null;
	}

	// ---------------------------------------------------------------------
	//	createWindow
	// ---------------------------------------------------------------------

	public WindowPeer createWindow( Window target )
	{
		notImplemented();
		return null;
	}

	// ---------------------------------------------------------------------
	//	createCanvas
	// ---------------------------------------------------------------------

	public CanvasPeer createCanvas( Canvas target )
	{
		// The only component factory here that delegates: it casts whatever peer
		// SunToolkit.createComponent returns, and the cast throws ClassCastException if that peer
		// does not implement CanvasPeer.
		return (CanvasPeer)this.createComponent( target );
	}

	// ---------------------------------------------------------------------
	//	createDialog
	// ---------------------------------------------------------------------

	public DialogPeer createDialog( Dialog target )
	{
		notImplemented();
		return null;
	}

	// ---------------------------------------------------------------------
	//	createMenuBar
	// ---------------------------------------------------------------------

	public MenuBarPeer createMenuBar( MenuBar target )
	{
		notImplemented();
		return null;
	}

	// ---------------------------------------------------------------------
	//	createMenu
	// ---------------------------------------------------------------------

	public MenuPeer createMenu( Menu target )
	{
		notImplemented();
		return null;
	}

	// ---------------------------------------------------------------------
	//	createPopupMenu
	// ---------------------------------------------------------------------

	public PopupMenuPeer createPopupMenu( PopupMenu target )
	{
		notImplemented();
		return null;
	}

	// ---------------------------------------------------------------------
	//	createMenuItem
	// ---------------------------------------------------------------------

	public MenuItemPeer createMenuItem( MenuItem target )
	{
		notImplemented();
		return null;
	}

	// ---------------------------------------------------------------------
	//	createFileDialog
	// ---------------------------------------------------------------------
	
	public FileDialogPeer createFileDialog( FileDialog target )
	{
		notImplemented();
		return null;
	}

	// ---------------------------------------------------------------------
	//	createCheckboxMenuItem
	// ---------------------------------------------------------------------

	public CheckboxMenuItemPeer createCheckboxMenuItem( CheckboxMenuItem target )
	{
		notImplemented();
		return null;
	}

	// ---------------------------------------------------------------------
	//	getFontPeer
	// ---------------------------------------------------------------------

	public FontPeer getFontPeer( final String name, int decorSize )				{ notImplemented(); return null; }

	// ---------------------------------------------------------------------
	//	getColorModel
	//	Default implementation: the color model of the default screen device.
	// ---------------------------------------------------------------------
	
	public ColorModel getColorModel( )	{ return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getColorModel(); }

	// ---------------------------------------------------------------------
	//	sync
	// ---------------------------------------------------------------------

	public void sync( )
	{
	}

	// ---------------------------------------------------------------------
	//	prepareImage
	// ---------------------------------------------------------------------

	public boolean prepareImage( Image img, int width, int height, ImageObserver ob )
	{
		// Only OSXImage instances get real preparation; any other Image falls through to the final
		// return and is reported as ready.
		if (img instanceof OSXImage)
	    {
	        OSXImage osximg = (OSXImage)img;
			// maybe we don't have the width or height yet
			if (width == 0 || height == 0) {
				// A zero width or height returns true before the error check, so even an image in
				// error reports success for a zero-sized request. Example: prepareImage(img, 0,
				// 50, ob) returns true without calling ob.
				return true;
			}
			if (osximg.hasError()) {
				if (ob != null) {
					// The observer learns of the failure through ERROR | ABORT with -1 for x, y,
					// width and height; with a null observer, only the false result reports it.
					ob.imageUpdate(img,
								   ImageObserver.ERROR | ImageObserver.ABORT,
								   -1, -1, -1, -1);
				}
				return false;
			}
			// For a nonzero size and no error, the result and any later observer updates come from
			// the image's ImageRepresentation; width and height are not passed on to it.
			ImageRepresentation ir = osximg.getImageRep();
			return ir.prepare(ob);
	    }

		return true;
	}
	
	// ---------------------------------------------------------------------
	//	checkImage
	// ---------------------------------------------------------------------

    public int checkImage( Image img, int w, int h, ImageObserver ob )
    {
	    // Mirrors prepareImage: an image that is not an OSXImage reports ALLBITS, meaning fully
	    // loaded.
	    if (img instanceof OSXImage)
	    {
	    	OSXImage osximg = (OSXImage) img;
	    	int repbits;
	    	// A zero width or height counts the representation as complete without asking it.
	    	if (w == 0 || h == 0) {
				repbits = ImageObserver.ALLBITS;
			} else {
				ImageRepresentation ir = osximg.getImageRep();
				repbits = ir.check(ob);
			}
			// The image's own status bits are ORed with the representation's. Example: if
			// osximg.check returns WIDTH | HEIGHT and w is 0, the result is WIDTH | HEIGHT |
			// ALLBITS.
			return osximg.check(ob) | repbits;
	    }
	    
        return ImageObserver.ALLBITS;
    }
    
	// ---------------------------------------------------------------------
	//	createImage
	// ---------------------------------------------------------------------

    public Image createImage( ImageProducer producer )
    {
    	// Every image created from a producer is wrapped in OSXImage, so images from this method
    	// always take the OSXImage branch in prepareImage and checkImage.
    	return new OSXImage( producer );
    }

	// ---------------------------------------------------------------------
	//	beep
	// ---------------------------------------------------------------------

	public void beep( )	{ SimpleSystemAPI.beep(); }

	// ---------------------------------------------------------------------
	//	getSystemClipboard
	// ---------------------------------------------------------------------

	public Clipboard getSystemClipboard( )
	{
		// Returns null after the stack trace, so callers asking for the system clipboard must
		// handle a null result.
		notImplemented();
		return null;
	}
	
	// ---------------------------------------------------------------------
	//	getSystemEventQueueImpl
	// ---------------------------------------------------------------------
	
	private static ThreadLocal sThreadLocalEQ = new ThreadLocal();
	
	/**
	 * The ThreadLocal is static, so the cache is shared by all instances but keyed by thread: each
	 * thread asks the superclass once and then reuses that queue, even if the superclass would
	 * later return a different one.
	 */
	protected EventQueue getSystemEventQueueImpl( )
	{
		EventQueue eq = (EventQueue)sThreadLocalEQ.get();
		if ( eq == null ) {
			// Reached on a thread's first call, and again on later calls while the superclass
			// keeps returning null, since a stored null fails the check each time.
			eq = super.getSystemEventQueueImpl();
			sThreadLocalEQ.set( eq );
		}
		return eq;
	}
	
	// ---------------------------------------------------------------------
	//	createDragSourceContextPeer
	// ---------------------------------------------------------------------
	
    public DragSourceContextPeer createDragSourceContextPeer( DragGestureEvent dge ) throws InvalidDnDOperationException
    {
		// Drag and drop gets no source peer here; this body never throws the declared
		// InvalidDnDOperationException and returns null instead.
		notImplemented();
		return null;
	}
	
	// ---------------------------------------------------------------------
	//	createDragGestureRecognizer
	// ---------------------------------------------------------------------

    public DragGestureRecognizer createDragGestureRecognizer( Class abstractRecognizerClass, 
    													  	  DragSource ds, 
    													  	  Component c, 
    													  	  int srcActions,
    													  	  DragGestureListener dgl
    													  	)
    {
    	// Unlike the peer factories, this returns null with no stack trace, so a request for a
    	// gesture recognizer leaves no log output.
    	return null;
    }

	// ---------------------------------------------------------------------
	//	mapInputMethodHighlight
	// ---------------------------------------------------------------------

	public Map mapInputMethodHighlight( InputMethodHighlight highlight )
	{
		// No highlight mapping is supplied; null is returned for every highlight.
		return null;
	}
}
