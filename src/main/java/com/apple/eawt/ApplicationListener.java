package com.apple.eawt;

import java.util.EventListener;

/**
 * Receives the application events that Application forwards from the native side, one method for
 * each kind of event. A listener marks an event handled to stop it reaching later listeners.
 */
public interface ApplicationListener extends EventListener
{
	public void handleAbout( ApplicationEvent event );
	public void handleOpenApplication( ApplicationEvent event );
	public void handleOpenFile( ApplicationEvent event );
	public void handlePreferences( ApplicationEvent event );
	public void handlePrintFile( ApplicationEvent event );
	public void handleQuit( ApplicationEvent event );
}
