package apple.awt;

public class NSNotificationCenterAPI extends NSApplicationJniAPI{
    
    /**
     * The returned handle is passed as the first argument of the other methods.
     */
    public native static int defaultCenter(); 
    public native static int addObserver(int defaultCenter, NotificationObserver t, String u, String v, int w); 
    public native static int postNotification(int defaultCenter, String t, int u); 
    public native static int removeObserver(int defaultCenter, NotificationObserver t);
    
}
