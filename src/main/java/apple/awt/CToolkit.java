package apple.awt;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PrintJob;
import java.awt.ScrollPane;
import java.awt.Scrollbar;
import java.awt.SystemTray;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.peer.ButtonPeer;
import java.awt.peer.CanvasPeer;
import java.awt.peer.CheckboxMenuItemPeer;
import java.awt.peer.CheckboxPeer;
import java.awt.peer.ChoicePeer;
import java.awt.peer.DialogPeer;
import java.awt.peer.FramePeer;
import java.awt.peer.KeyboardFocusManagerPeer;
import java.awt.peer.LabelPeer;
import java.awt.peer.ListPeer;
import java.awt.peer.MenuBarPeer;
import java.awt.peer.MenuItemPeer;
import java.awt.peer.MenuPeer;
import java.awt.peer.PanelPeer;
import java.awt.peer.ScrollPanePeer;
import java.awt.peer.ScrollbarPeer;
import java.awt.peer.SystemTrayPeer;
import java.awt.peer.TextAreaPeer;
import java.awt.peer.TextFieldPeer;
import java.awt.peer.TrayIconPeer;
import java.awt.peer.WindowPeer;
import java.util.Properties;

import com.apple.eawt.CocoaComponent;

import sun.awt.AppContext;
import sun.awt.GlobalCursorManager;
import sun.awt.KeyboardFocusManagerPeerImpl;
import sun.awt.LightweightFrame;
import sun.awt.SunToolkit;
import sun.awt.datatransfer.DataTransferer;

/**
 * The toolkit the JVM loads: it makes a native peer for each component and menu, and posts the
 * events the native side reports to the AppContext of their target.
 */
public class CToolkit extends TToolkit
{
	/** The toolkit the JVM loaded; every peer hands it out as its toolkit. */
	static CToolkit sToolkit;

	private CClipboard fClipboard;
	private CGlobalCursorManager fCursorManager;
	private Window fFocusedWindow;
	private Component fFocusOwner;

	public CToolkit()
	{
		super();
		sToolkit = this;
	}

	/** Prints a trace line. It answers true so that it can stand inside an assert. */
	public static boolean stdio( String msg )
	{
		System.out.println( msg );
		return true;
	}

	// ---------------------------------------------------------------------
	//	events and the peer map
	// ---------------------------------------------------------------------

	/** Posts to the AppContext of the event's source. */
	public static void postEvent( AWTEvent event )
	{
		postEvent( targetToAppContext( event.getSource() ), event );
	}

	/** Posts to the AppContext the peer was made in. */
	public static void postEvent( CComponent peer, AWTEvent event )
	{
		postEvent( peer.fAppContext, event );
	}

	/** The AppContext of a target, or null when it has none. */
	public static AppContext finalTargetToAppContext( Object target )
	{
		return targetToAppContext( target );
	}

	public static Object targetToPeer( Object target )
	{
		return SunToolkit.targetToPeer( target );
	}

	public static void targetDisposedPeer( Object target, Object peer )
	{
		SunToolkit.targetDisposedPeer( target, peer );
	}

	/** Records a new peer for its target, so that the target finds it and the JVM waits for it. */
	private static Object created( Object target, Object peer )
	{
		targetCreatedPeer( target, peer );
		return peer;
	}

	/** Hands a message to the native view a CocoaComponent hosts. */
	public static void sendMessage( CocoaComponent target, int msgCode, Object contents )
	{
		CCanvas peer = (CCanvas) targetToPeer( target );
		if ( peer != null ) _sendMessage( peer.fInnerView, msgCode, contents );
	}

	private static native void _sendMessage( int nsView, int msgCode, Object contents );

	// ---------------------------------------------------------------------
	//	peer factories
	// ---------------------------------------------------------------------

	public ButtonPeer createButton( Button target )				{ return (ButtonPeer) created( target, new CButton( target ) ); }
	public TextFieldPeer createTextField( TextField target )	{ return (TextFieldPeer) created( target, new CTextField( target ) ); }
	public LabelPeer createLabel( Label target )				{ return (LabelPeer) created( target, new CLabel( target ) ); }
	public ListPeer createList( List target )					{ return (ListPeer) created( target, new CList( target ) ); }
	public CheckboxPeer createCheckbox( Checkbox target )		{ return (CheckboxPeer) created( target, new CCheckbox( target ) ); }
	public ScrollbarPeer createScrollbar( Scrollbar target )	{ return (ScrollbarPeer) created( target, new CScrollbar( target ) ); }
	public ScrollPanePeer createScrollPane( ScrollPane target )	{ return (ScrollPanePeer) created( target, new CScrollPane( target ) ); }
	public TextAreaPeer createTextArea( TextArea target )		{ return (TextAreaPeer) created( target, new CTextArea( target ) ); }
	public ChoicePeer createChoice( Choice target )				{ return (ChoicePeer) created( target, new CChoice( target ) ); }
	public PanelPeer createPanel( Panel target )				{ return (PanelPeer) created( target, new CPanel( target ) ); }
	public WindowPeer createWindow( Window target )				{ return (WindowPeer) created( target, new CWindow( target ) ); }
	public DialogPeer createDialog( Dialog target )				{ return (DialogPeer) created( target, new CFrame( target ) ); }

	/** A frame embedded in a host's view gets an applet frame inside that view. */
	public FramePeer createFrame( Frame target )
	{
		return (FramePeer) created( target, target instanceof EmbeddableAppletFrame ? new CAppletFrame( target ) : new CFrame( target ) );
	}

	/** A CocoaComponent's canvas hosts the native view the component creates. */
	public CanvasPeer createCanvas( Canvas target )
	{
		int view = target instanceof CocoaComponent ? ((CocoaComponent) target).createNSView() : 0;
		return (CanvasPeer) created( target, new CCanvas( target, view ) );
	}

	public MenuBarPeer createMenuBar( MenuBar target )			{ return (MenuBarPeer) created( target, new CMenuBar( target ) ); }
	public MenuPeer createMenu( Menu target )					{ return (MenuPeer) created( target, new CMenu( target ) ); }
	public MenuItemPeer createMenuItem( MenuItem target )		{ return (MenuItemPeer) created( target, new CMenuItem( target ) ); }
	public CheckboxMenuItemPeer createCheckboxMenuItem( CheckboxMenuItem target )	{ return (CheckboxMenuItemPeer) created( target, new CCheckboxMenuItem( target ) ); }

	// ---------------------------------------------------------------------
	//	services
	// ---------------------------------------------------------------------

	public synchronized Clipboard getSystemClipboard( )
	{
		if ( fClipboard == null ) fClipboard = new CClipboard();
		return fClipboard;
	}

	public synchronized GlobalCursorManager getGlobalCursorManager( )
	{
		if ( fCursorManager == null ) fCursorManager = new CGlobalCursorManager();
		return fCursorManager;
	}

	public DataTransferer getDataTransferer( )					{ return CDataTransferer.getInstanceImpl(); }

	public int getScreenResolution( )
	{
		return ((CGraphicsDevice) GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()).getScreenResolution();
	}

	public Insets getScreenInsets( GraphicsConfiguration gc )	{ return ((CGraphicsDevice) gc.getDevice()).getScreenInsets(); }

	/** A native window can be miniaturized and zoomed to its maximized bounds, both ways at once. */
	public boolean isFrameStateSupported( int state )
	{
		return state == Frame.NORMAL || state == Frame.ICONIFIED || state == Frame.MAXIMIZED_BOTH;
	}

	/** The focused window and owner are kept here; the native side reports focus changes. */
	public KeyboardFocusManagerPeer getKeyboardFocusManagerPeer( )
	{
		return new KeyboardFocusManagerPeerImpl() {
			public void setCurrentFocusedWindow( Window win )	{ fFocusedWindow = win; }
			public Window getCurrentFocusedWindow( )			{ return fFocusedWindow; }
			public void setCurrentFocusOwner( Component comp )	{ fFocusOwner = comp; }
			public Component getCurrentFocusOwner( )			{ return fFocusOwner; }
		};
	}

	// The old PrintJob is not offered: printing goes through CGraphicsEnvironment.getPrinterJob.
	public PrintJob getPrintJob( Frame frame, String jobtitle, Properties props )	{ return null; }

	// Neither a desktop, a taskbar, a tray nor lightweight frames are offered.
	public boolean isDesktopSupported( )						{ return false; }
	public boolean isTaskbarSupported( )						{ return false; }
	public boolean isTraySupported( )							{ return false; }
	public SystemTrayPeer createSystemTray( SystemTray target )	{ return null; }
	public TrayIconPeer createTrayIcon( TrayIcon target )		{ return null; }
	public FramePeer createLightweightFrame( LightweightFrame target )	{ return null; }

	// Native events arrive on the native side's own thread; there is no queue to wait for.
	protected boolean syncNativeQueue( long timeout )			{ return false; }

	public void grab( Window w )								{ }
	public void ungrab( Window w )								{ }
}
