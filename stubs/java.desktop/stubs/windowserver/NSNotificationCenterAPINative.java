/*
 * Stand-in for the natives of apple.awt.NSNotificationCenterAPI: the default notification centre.
 * It hands each notification, on the posting thread, to the observers added for its name (any
 * name for null) and object (any object for 0).
 */
package stubs.windowserver;

import java.util.ArrayList;
import java.util.List;

import apple.awt.NotificationObserver;

public class NSNotificationCenterAPINative {
    /** One observer's registration: the proxy the centre made for it, and what it listens for. */
    static final class Registration {
        NotificationObserver observer;
        int proxy;
        String selector;
        String name;
        int object;
    }

    private static int sDefaultCenter;

    public static synchronized int defaultCenter() {
        if (sDefaultCenter == 0) sDefaultCenter = WindowServer.add(new ArrayList<Registration>());
        return sDefaultCenter;
    }

    /** The centre makes a proxy for the observer and hands it to the observer: its handle. */
    public static int addObserver(int center, NotificationObserver observer, String selector, String name, int object) {
        Registration r = new Registration();
        r.observer = observer;
        r.proxy = WindowServer.add(r);
        r.selector = selector;
        r.name = name;
        r.object = object;
        List<Registration> registrations = registrations(center);
        synchronized (registrations) {
            registrations.add(r);
        }
        WindowServer.upcall(observer, "addToCenter", r.proxy);
        return r.proxy;
    }

    /** Answers how many observers heard the notification. */
    public static int postNotification(int center, String name, int object) {
        List<Registration> hearing = new ArrayList<>();
        List<Registration> registrations = registrations(center);
        synchronized (registrations) {
            for (Registration r : registrations) {
                if ((r.name == null || r.name.equals(name)) && (r.object == 0 || r.object == object)) hearing.add(r);
            }
        }
        for (Registration r : hearing) r.observer.handleNotification(r.selector, name, object);
        return hearing.size();
    }

    public static int removeObserver(int center, NotificationObserver observer) {
        List<Registration> registrations = registrations(center);
        synchronized (registrations) {
            for (Registration r : new ArrayList<>(registrations)) {
                if (r.observer == observer) {
                    registrations.remove(r);
                    WindowServer.remove(r.proxy);
                }
            }
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    private static List<Registration> registrations(int center) {
        return (List<Registration>) WindowServer.get(center);
    }
}
