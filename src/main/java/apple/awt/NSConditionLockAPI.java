package apple.awt;

public class NSConditionLockAPI extends NSApplicationJniAPI{
    
    /**
     * The other methods take the int handle returned by createWithCondition.
     */
    public native static int createWithCondition(int pointer); 
    /**
     * Each lock or trylock that succeeds is paired with an unlock on the same handle.
     */
    public native static void lock(int NSConditionLock); 
    public native static boolean trylock(int NSConditionLock); 
    public native static void unlock(int NSConditionLock); 
    public native static int getCondition(int NSConditionLock); 
    public native static void lockWhenCondition(int lock, int condition); 
    public native static boolean trylockWhenCondition(int lock, int condition); 
    public native static void unlockWithCondition(int lock, int condition); 

}
