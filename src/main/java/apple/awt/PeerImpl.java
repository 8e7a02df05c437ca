package apple.awt;

import java.awt.Component;

/**
* Superclass for implementation classes accompanying peers.
* Uses inner class 'Debug' to manage debugging messages.
*/
public abstract class PeerImpl {

  // class Debug
  //
  // Provides central location for control of debugging messages

  public static class Debug {
    /**
     * println prints whether or not this flag is set.
     */
    public boolean on = false;

    /**
    * Print a debugging message to standard out.
    */
    public void println(String msg) {
      System.out.println(msg);
    }
  }

  // end class Debug

/** Centralized class for debugging information */
public static Debug dbg = new Debug(); 


  /** The "target" updateable component. */
  public java.awt.Component fTarget;

  /**
   *  Synchronize states between the peer implementation and an AWT component.
   *  Does nothing by default.
   */
  public void syncTo( java.awt.Component to ) { }

  /**
   *  Synchronize states from the AWT component to the peer implementation.
   *  It is normally safe to do nothing here.
   */
  public void syncFrom( java.awt.Component from ) { }

  protected abstract void disposeImpl();

  private boolean disposed = false;

  public final void dispose() {
    boolean call_disposeImpl = false;
    // Checked again under the lock, so disposeImpl runs at most once even when several threads
    // call dispose.
    if( !disposed )
      synchronized( this ) {
        if( !disposed ) {
          call_disposeImpl = true; 
          disposed = true;
        }
      }
    // Called after the lock is released, so disposeImpl does not run holding this object's
    // monitor.
    if( call_disposeImpl )
      disposeImpl();
  }

  protected final boolean isDisposed() { return disposed; }

  public String toString() {
    // Throws NullPointerException while fTarget is unset.
    return fTarget.toString();
  }
}
