package apple.awt;

public class	NotificationObserver
{
	public boolean fDebug = false;
	private int		fObserverProxy;
	private	Object	fSignaler;
	
	public void handleNotification( java.lang.String selector, java.lang.String notification, int value )
	{
		if ( fDebug )
		{
			System.out.println( "NotificationObserver.handleNotification :" );
			System.out.println( "\tSelector : " + selector );
			System.out.println( "\tNotification : " + notification );
			System.out.println( "\tData : " + value );
		}
		
		// Does nothing unless a thread has handed in a signaler through waitForSignal.
		if ( fSignaler != null )
		{
			synchronized( fSignaler )
			{
				fSignaler.notifyAll();
			}
		}
	}
	
	void addToCenter( int observerProxy )
	{
		fObserverProxy = observerProxy;
	}
	
	/**
	 * Blocks until handleNotification calls notifyAll on this same signaler. fSignaler is set
	 * while holding its lock, so a notification cannot slip in before the wait starts.
	 */
	public void waitForSignal( Object signaler ) throws InterruptedException
	{
		synchronized( signaler )
		{
			fSignaler = signaler;
			
			signaler.wait();
		}
	}
}
