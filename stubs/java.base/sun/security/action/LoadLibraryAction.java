/*
 * Stand-in for JDK 1.4's sun.security.action.LoadLibraryAction, which JDK 17 lacks: a privileged
 * action that loads a native library by name. Patched into java.base.
 */
package sun.security.action;

public class LoadLibraryAction implements java.security.PrivilegedAction<Void> {
    private final String theLib;

    public LoadLibraryAction(String theLib) {
        this.theLib = theLib;
    }

    public Void run() {
        System.loadLibrary(theLib);
        return null;
    }
}
