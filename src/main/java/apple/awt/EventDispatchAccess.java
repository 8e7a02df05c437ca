package apple.awt;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * This class encapsulates functionality that needs to invoke private
 * methods in java.awt classes.
 *
 */
abstract public class EventDispatchAccess {
    /**
     * Concrete subclasses of this abstract class must implement
     * the abstract method {@link #evaluate()}.
     */
    public abstract boolean evaluate();

    /**
     * Call this method to invoke {@link #evaluate()} via the package-private
     * method pumpEvents(Conditional) of java.awt.EventDispatchThread.
     */
    public void pumpEventsAndWait() {
        // Must be called on the event dispatch thread, because the package-private method is invoked on
        // the current thread. On any other thread invoke throws, and the catch below handles it.
        final Thread dispatchThread = Thread.currentThread();
        Class eventDispatchThreadClass = null;
        try {
            eventDispatchThreadClass = Class.forName("java.awt.EventDispatchThread");
            Class[] pumpEventsParamTypes = new Class[1];
            pumpEventsParamTypes[0] = lookupClass("java.awt.Conditional");
            // Looks up pumpEvents(Conditional) by name; a Conditional that asks this object's evaluate()
            // is passed as its only argument, and events are pumped until evaluate() answers true.
            Method pumpEventsMethod = eventDispatchThreadClass.getDeclaredMethod("pumpEvents", pumpEventsParamTypes);
            pumpEventsMethod.setAccessible(true);
            Object[] pumpEventsParams = new Object[1];
            pumpEventsParams[0] = Proxy.newProxyInstance(null, pumpEventsParamTypes, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    return Boolean.valueOf(!evaluate());
                }
            });
            pumpEventsMethod.invoke(dispatchThread, pumpEventsParams);

        } catch (Exception e1) {
            try {
                Class[] processExcDispatchParamTypes = new Class[1];
                processExcDispatchParamTypes[0] = Throwable.class;
                Method processExceptionMethod = eventDispatchThreadClass.getDeclaredMethod("processException",
                        processExcDispatchParamTypes);
                processExceptionMethod.setAccessible(true);
                Object[] processExcDispatchParams = new Object[1];
                processExcDispatchParams[0] = e1;
                processExceptionMethod.invoke(dispatchThread, processExcDispatchParams);
            } catch (Exception e2) {
                // Last resort when processException cannot be reached or fails itself.
                System.err.println(getClass().toString() + " exception thrown: " + e2
                        + " while handling: " + e1);
                e1.printStackTrace();
            }
        }
    }



    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need no
     * throws clause.
     */
    static Class lookupClass(String className){
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException exception) {
	    throw new NoClassDefFoundError(exception.getMessage());
	}
    }

}
