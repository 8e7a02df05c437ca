package com.apple.eawt;

import apple.awt.CToolkit;

import java.awt.Canvas;
import java.awt.Dimension;

/**
 * A canvas backed by a native Cocoa view.
 */
public abstract class CocoaComponent extends Canvas
{   
    // -------------------------------------------------------------------------
    //	ACCESSORS
    // -------------------------------------------------------------------------

    // sizes are supplied by subclasses
	public abstract Dimension getMaximumSize( );
	public abstract Dimension getMinimumSize( );
	public abstract Dimension getPreferredSize( );

    // -------------------------------------------------------------------------
    //	OPERATIONS
    // -------------------------------------------------------------------------

	// these each send a message to our Cocoa counterpart
    public final void sendMessage( int msgCode, Object contents )
    {
    	// Routes the message through CToolkit with this component as the target. The method is
    	// final, so subclasses cannot intercept it.
    	CToolkit.sendMessage( this, msgCode, contents );
	}
       
    // -------------------------------------------------------------------------
    //	CALLBACKS
    // -------------------------------------------------------------------------

    // creates the native view and returns its handle
    abstract public int createNSView( );
}
