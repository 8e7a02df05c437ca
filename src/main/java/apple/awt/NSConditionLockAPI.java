/*
 * Static native methods over a lock held as an int handle, which createWithCondition returns and
 * every other method takes first. Conditions are plain ints.
 */
package apple.awt;

public class NSConditionLockAPI extends NSApplicationJniAPI{
    
    public native static int createWithCondition(int condition); 
    public native static void lock(int lock); 
    public native static boolean trylock(int lock); 
    public native static void unlock(int lock); 
    public native static int getCondition(int lock); 
    public native static void lockWhenCondition(int lock, int condition); 
    public native static boolean trylockWhenCondition(int lock, int condition); 
    public native static void unlockWithCondition(int lock, int condition); 

}
