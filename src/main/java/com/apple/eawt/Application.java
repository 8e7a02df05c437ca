/*
 * Connects native application callbacks to Java listeners. Loading the class loads the default
 * toolkit and, outside design time, creates a native delegate whose handle is kept in a static int
 * and passed to the native menu call. Listeners live in one static Vector guarded by a shared
 * lock, so all Application instances share them. Each handle method checks that a listener list
 * exists, then posts a Runnable to the AWT event queue that walks the listeners in order until one
 * marks the event handled; for quit, the handled flag is then passed to native code.
 */
package com.apple.eawt;

import apple.awt.CoreGraphicsAPI;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.Vector;

public class Application
{
    private static native int initializeApplicationDelegate();
    static {
 	    // The default toolkit is loaded before the native delegate is created, so the toolkit is
 	    // set up first.
 	    Toolkit.getDefaultToolkit();

 	    // In a design tool the native delegate is not created, and the handle stays at its default
 	    // of 0.
 	    if ( !Beans.isDesignTime() ) sApplicationDelegate = initializeApplicationDelegate(); 
	}

	/**
	 * Assigned by the static block above; this field must keep having no initializer, because one
	 * written here would run after that block and overwrite the handle.
	 */
	private static int     sApplicationDelegate;
	private        PopupMenu fDockMenu           = null;

	/**
	 * Stays null until the first addApplicationListener and is never set back to null, so once any
	 * listener has been added, the handle methods queue work even if every listener was later
	 * removed.
	 */
	private static Vector  sApplicationListenersLockable = null;
	private static Object  sApplicationListenersLock = new Object();

	private static boolean sPrefEnabled = false;

	public void addApplicationListener( ApplicationListener al )
	{
		synchronized ( sApplicationListenersLock )
		{
			if ( sApplicationListenersLockable == null )	
				sApplicationListenersLockable = new Vector();

			// Duplicates are allowed; a listener added twice is called twice per event unless an
			// earlier listener marks the event handled.
			sApplicationListenersLockable.addElement( al ); 
		}
	}
	
	public void removeApplicationListener( ApplicationListener al )
	{
		synchronized ( sApplicationListenersLock )
		{
			// Removing before any add does nothing, and removeElement drops only the first equal
			// entry.
			if ( sApplicationListenersLockable == null ) return;
			
			sApplicationListenersLockable.removeElement( al );
		}
	}

	public void setEnabledPreferencesMenu( boolean enable ) 
	{ 
		sPrefEnabled = enable;
		// The delegate handle is passed as stored, which is 0 at design time.
		_setEnabledPreferencesMenu( sApplicationDelegate, sPrefEnabled ); 
	}
	
	/**
	 * Returns the last value set from Java rather than a value read back from native code; it
	 * starts as false.
	 */
	public boolean getEnabledPreferencesMenu( )				{ return sPrefEnabled; }
	
	public static Point getMouseLocationOnScreen( )
	{
		int[] pointCoordinates = new int[2];
		// The native call fills the array with x at index 0 and y at index 1.
		CoreGraphicsAPI.CGGetGlobalInputPointerPosition( pointCoordinates );
		return new Point(pointCoordinates[0], pointCoordinates[1]);
	}
	
	private static native void _setEnabledPreferencesMenu( int delegate, boolean enabled );
	private static native void _setTermination( boolean terminate );
	private static native void _setDockMenu( int delegate, int menuPopup );

	// HandleEvent upcalls
    
    private static boolean handleAbout( )
    {
		synchronized ( sApplicationListenersLock )
		{
			// Without a listener list, false tells the caller no Java handler exists; the true
			// below only means the event was queued, not that any listener handled it.
			if ( sApplicationListenersLockable == null ) return false;
		}

	    // Listeners run later on the AWT event dispatch thread, not on the thread that made this
	    // call.
	    EventQueue.invokeLater( new Runnable()
	    {
	    	public void run()
	    	{
				ApplicationEvent ae = new ApplicationEvent( Toolkit.getDefaultToolkit() );
				synchronized ( sApplicationListenersLock )
				{
					if ( sApplicationListenersLockable == null ) return;
			    	Enumeration e = sApplicationListenersLockable.elements();
			    	// Stops at the first listener that calls setHandled(true), skipping the rest;
			    	// every listener is called while the lock is held.
			    	while ( e.hasMoreElements() && !ae.isHandled() )
			    	{
			    		ApplicationListener aListener = (ApplicationListener)e.nextElement();
			    		aListener.handleAbout( ae );
			    	}
			    }
	    	}
	    });
	    
	    return true;
    }
    
    private static boolean handleOpenApplication( )
    {
		synchronized ( sApplicationListenersLock )
		{
			if ( sApplicationListenersLockable == null ) return false;
		}

	    EventQueue.invokeLater( new Runnable()
	    {
	    	public void run()
	    	{
				ApplicationEvent ae = new ApplicationEvent( Toolkit.getDefaultToolkit() );
				synchronized ( sApplicationListenersLock )
				{
					if ( sApplicationListenersLockable == null ) return;
			    	Enumeration e = sApplicationListenersLockable.elements();
			    	while ( e.hasMoreElements() && !ae.isHandled() )
			    	{
			    		ApplicationListener aListener = (ApplicationListener)e.nextElement();
			    		aListener.handleOpenApplication( ae );
			    	}
			    }
	    	}
	    });
	    
	    return true;
    }
    
    private static boolean handlePrintFile( final String filename )
    {
		synchronized ( sApplicationListenersLock )
		{
			if ( sApplicationListenersLockable == null ) return false;
		}

	    EventQueue.invokeLater( new Runnable()
	    {
	    	public void run()
	    	{
				// The file name is captured as a final parameter so the Runnable can hand it to
				// listeners through getFilename.
				ApplicationEvent ae = new ApplicationEvent( Toolkit.getDefaultToolkit(), filename );
				synchronized ( sApplicationListenersLock )
				{
					if ( sApplicationListenersLockable == null ) return;
			    	Enumeration e = sApplicationListenersLockable.elements();
			    	while ( e.hasMoreElements() && !ae.isHandled() )
			    	{
			    		ApplicationListener aListener = (ApplicationListener)e.nextElement();
			    		aListener.handlePrintFile( ae );
			    	}
			    }
	    	}
	    });
	    
	    return true;
    
    }

    private static boolean handleOpenFile( final String filename )
    {
		synchronized ( sApplicationListenersLock )
		{
			if ( sApplicationListenersLockable == null ) return false;
		}

	    EventQueue.invokeLater( new Runnable()
	    {
	    	public void run()
	    	{
				ApplicationEvent ae = new ApplicationEvent( Toolkit.getDefaultToolkit(), filename );
				synchronized ( sApplicationListenersLock )
				{
					if ( sApplicationListenersLockable == null ) return;
			    	Enumeration e = sApplicationListenersLockable.elements();
			    	while ( e.hasMoreElements() && !ae.isHandled() )
			    	{
			    		ApplicationListener aListener = (ApplicationListener)e.nextElement();
			    		aListener.handleOpenFile( ae );
			    	}
			    }
	    	}
	    });
	    
	    return true;
    }

    /**
     * Returns nothing, so the caller cannot tell whether a listener list existed.
     */
    private static void handlePreferences( )
    {
		synchronized ( sApplicationListenersLock )
		{
			if ( sApplicationListenersLockable == null ) return;
		}
		
	    EventQueue.invokeLater( new Runnable()
	    {
	    	public void run()
	    	{
				ApplicationEvent ae = new ApplicationEvent( Toolkit.getDefaultToolkit() );
				synchronized ( sApplicationListenersLock )
				{
					if ( sApplicationListenersLockable == null ) return;
			    	Enumeration e = sApplicationListenersLockable.elements();
			    	while ( e.hasMoreElements() && !ae.isHandled() )
			    	{
			    		ApplicationListener aListener = (ApplicationListener)e.nextElement();
			    		aListener.handlePreferences( ae );
			    	}
			    }
	    	}
	    });
    }

    private static void handleQuit( )
    {
		synchronized ( sApplicationListenersLock )
		{
			if ( sApplicationListenersLockable == null ) return;
		}
		
		Runnable quitRunnable = new Runnable()
	    {
	    	public void run()
	    	{
				ApplicationEvent ae = new ApplicationEvent( Toolkit.getDefaultToolkit() );
				synchronized ( sApplicationListenersLock )
				{
					if ( sApplicationListenersLockable == null ) return;
			    	Enumeration e = sApplicationListenersLockable.elements();
			    	while ( e.hasMoreElements() && !ae.isHandled() )
			    	{
			    		ApplicationListener aListener = (ApplicationListener)e.nextElement();
			    		aListener.handleQuit( ae );
			    	}
			    }
			    
			    // Runs after the listener loop, so true is passed only if some listener marked the
			    // event handled; otherwise false is passed.
			    _setTermination( ae.isHandled() );
	    	}
	    };

	    EventQueue.invokeLater( quitRunnable );
    }
}
