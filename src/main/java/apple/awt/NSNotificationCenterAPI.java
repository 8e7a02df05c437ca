/*
 * Static native methods taking the int handle from defaultCenter first. Observers are
 * NotificationObserver objects, and selectors and names are Strings.
 */
package apple.awt;

public class NSNotificationCenterAPI extends NSApplicationJniAPI{
    
    public native static int defaultCenter(); 
    public native static int addObserver(int defaultCenter, NotificationObserver observer, String selector, String notification, int object); 
    public native static int postNotification(int defaultCenter, String notification, int object); 
    public native static int removeObserver(int defaultCenter, NotificationObserver observer);
    
}
