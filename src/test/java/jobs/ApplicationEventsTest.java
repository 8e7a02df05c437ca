/*
 * Plays application events through User calls and checks which ApplicationListeners hear them, in
 * what order, and that they hear them on the event thread. Every Recorder writes into one shared
 * list, so the list shows the order across listeners as well as within one; a recorder that marks
 * a kind handled keeps later listeners from hearing it. After each burst of User calls the test
 * runs an empty task through invokeAndWait before reading the list. Listeners and the Preferences
 * flag are put back in finally blocks.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.beans.BeanInfo;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import apple.awt.CImage;
import com.apple.eawt.Application;
import com.apple.eawt.ApplicationBeanInfo;
import com.apple.eawt.ApplicationEvent;
import com.apple.eawt.ApplicationListener;
import stubs.windowserver.ApplicationNative;
import stubs.windowserver.User;

/** Application events from the stand-in reach the ApplicationListeners on the event thread. */
class ApplicationEventsTest {

    /** Records "name:kind[:file]" for each event heard on the event thread; marks handled the kinds in handles. */
    static class Recorder implements ApplicationListener {
        final String name;
        final List<String> heard;
        final Set<String> handles = new HashSet<>();

        Recorder(String name, List<String> heard) { this.name = name; this.heard = heard; }

        /**
         * Fails the test unless called on the event dispatch thread; events without a file have a
         * null file name, so About records as "1:about" and opening file x as "1:openFile:x".
         */
        void hear(String kind, ApplicationEvent e) {
            assertTrue(EventQueue.isDispatchThread());
            heard.add(name + ":" + kind + (e.getFilename() != null ? ":" + e.getFilename() : ""));
            if (handles.contains(kind)) e.setHandled(true);
        }

        public void handleAbout(ApplicationEvent e) { hear("about", e); }
        public void handleOpenApplication(ApplicationEvent e) { hear("open", e); }
        public void handleOpenFile(ApplicationEvent e) { hear("openFile", e); }
        public void handlePreferences(ApplicationEvent e) { hear("preferences", e); }
        public void handlePrintFile(ApplicationEvent e) { hear("printFile", e); }
        public void handleQuit(ApplicationEvent e) { hear("quit", e); }
    }

    @Test
    void eventsReachListenersInOrderUntilOneHandlesThem() throws Exception {
        Application app = new Application();
        // Before any listener is added the menu choice answers false; once listeners exist it
        // answers true even though neither of them marks About handled.
        assertEquals(false, User.chooseApplicationMenuItem("About"), "no listener was ever added");

        List<String> heard = new ArrayList<>();
        Recorder first = new Recorder("1", heard), second = new Recorder("2", heard);
        // Since the first recorder handles openFile, the second never hears it: the expected list
        // has "1:openFile:x" but no "2:openFile:x".
        first.handles.add("openFile");
        app.addApplicationListener(first);
        app.addApplicationListener(second);
        // Without this flag, choosing Preferences throws IllegalStateException, as the next test
        // checks.
        app.setEnabledPreferencesMenu(true);
        try {
            assertEquals(true, User.chooseApplicationMenuItem("About"));
            assertTrue(User.openApplication());
            assertTrue(User.openFile("x"));
            assertTrue(User.printFile("y"));
            User.chooseApplicationMenuItem("Preferences");
            // The event queue runs in order, so once this empty task has run, every event posted
            // by the calls above has been dispatched.
            EventQueue.invokeAndWait(() -> { });
            assertEquals(List.of("1:about", "2:about", "1:open", "2:open", "1:openFile:x",
                    "1:printFile:y", "2:printFile:y", "1:preferences", "2:preferences"), heard);

            User.chooseApplicationMenuItem("Quit");
            EventQueue.invokeAndWait(() -> { });
            // The termination reply follows the handled flag: false while no listener handles
            // quit, true once the second recorder does.
            assertEquals(false, ApplicationNative.delegate().get("termination"), "no listener handled the quit");
            second.handles.add("quit");
            User.chooseApplicationMenuItem("Quit");
            EventQueue.invokeAndWait(() -> { });
            assertEquals(true, ApplicationNative.delegate().get("termination"));
        } finally {
            // Leaves no listener behind and the Preferences item off for whatever runs next.
            app.removeApplicationListener(first);
            app.removeApplicationListener(second);
            app.setEnabledPreferencesMenu(false);
        }
    }

    @Test
    void preferencesItemFollowsTheFlag() {
        Application app = new Application();
        app.setEnabledPreferencesMenu(false);
        assertThrows(IllegalStateException.class, () -> User.chooseApplicationMenuItem("Preferences"));
        app.setEnabledPreferencesMenu(true);
        try {
            assertTrue(app.getEnabledPreferencesMenu());
            assertEquals(true, ApplicationNative.delegate().get("preferencesEnabled"));
        } finally {
            app.setEnabledPreferencesMenu(false);
        }
    }

    @Test
    void beanInfoIconIsACImage() {
        assertTrue(new ApplicationBeanInfo().getIcon(BeanInfo.ICON_COLOR_32x32) instanceof CImage);
    }
}
