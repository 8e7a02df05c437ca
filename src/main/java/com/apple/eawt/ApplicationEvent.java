/*
 * Carries the source and an optional file name for an application callback, plus a handled flag
 * that stops the remaining listeners and, for quit, is passed on to native code.
 */
package com.apple.eawt;

import java.util.EventObject;

public class ApplicationEvent extends EventObject
{
    /**
     * Stays null for events built with the one-argument constructor.
     */
    private String fFilename = null;
    private boolean fHandled = false;
	
    ApplicationEvent( Object source )
    {
    	super( source );
    }

    ApplicationEvent( Object source, String filename )
    {
    	super( source );
    	
    	fFilename = filename;
    }

    public boolean isHandled()									 { return fHandled; }
    public void setHandled(boolean state)						 { fHandled = state; }
    public String getFilename()									 { return fFilename; }
}
