package apple.awt;

public class	NotificationObserver
{
	public boolean fDebug = false;
	private int		fObserverProxy;
	private	volatile Object	fSignaler;
	private	volatile boolean	fSignaled;
	
	public void handleNotification( java.lang.String selector, java.lang.String notification, int value )
	{
		if ( fDebug )
		{
			System.out.println( "NotificationObserver.handleNotification :" );
			System.out.println( "\tSelector : " + selector );
			System.out.println( "\tNotification : " + notification );
			System.out.println( "\tData : " + value );
		}
		
		// Kept until waitForSignal takes it, and wakes a thread that has handed in a signaler.
		fSignaled = true;
		Object signaler = fSignaler;
		if ( signaler != null )
		{
			synchronized( signaler )
			{
				signaler.notifyAll();
			}
		}
	}
	
	void addToCenter( int observerProxy )
	{
		fObserverProxy = observerProxy;
	}
	
	/**
	 * Blocks until a notification has come since the last one taken, and takes it. fSignaler is
	 * set while holding its lock before fSignaled is read, so a notification that comes before
	 * the wait starts is seen or wakes it.
	 */
	public void waitForSignal( Object signaler ) throws InterruptedException
	{
		synchronized( signaler )
		{
			fSignaler = signaler;
			
			while ( !fSignaled )
				signaler.wait();
			fSignaled = false;
		}
	}
}
