/*
 * Builds a frame whose menu bar holds a File menu and a Help menu, with a disabled plain item and
 * a checked checkbox item under File, then shows the frame and reads the window server's view tree
 * to see that labels, enabled state and checked state arrived. It then enables the item while the
 * frame is shown, chooses both items as a user would, and checks what the listeners received once
 * the event queue has drained. Last, it removes an item and then the whole bar, and checks that
 * the views and the checkbox item's peer are gone.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.AWTEvent;
import java.awt.CheckboxMenuItem;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import apple.awt.CToolkit;
import stubs.windowserver.User;
import stubs.windowserver.View;
import stubs.windowserver.WindowServer;

/** A frame's menu bar, its menus and items reach the stand-in window; choosing an item posts its event. */
class MenusTest {

    @Test
    void menuBarReachesTheWindowAndChosenItemsPostTheirEvents() throws Exception {
        Frame f = new Frame("Menus");
        MenuBar bar = new MenuBar();
        Menu file = new Menu("File");
        MenuItem open = new MenuItem("Open");
        CheckboxMenuItem wrap = new CheckboxMenuItem("Wrap", true);
        // Disabled before the frame is shown, so the item view must take this state when it is
        // created; enabling it later checks the update on a shown menu.
        open.setEnabled(false);
        file.add(open);
        file.add(wrap);
        bar.add(file);
        bar.setHelpMenu(new Menu("Help"));
        f.setMenuBar(bar);
        // Synchronized because the listeners add from the event dispatch thread while the test
        // thread reads the list.
        List<AWTEvent> events = Collections.synchronizedList(new ArrayList<>());
        open.addActionListener(events::add);
        wrap.addItemListener(events::add);
        try {
            f.setVisible(true);
            View window = WindowServer.viewOf(f);
            // The File menu is the menu bar view's first child, while the help menu is read from
            // its own key.
            View menu = ((View) window.get("menuBar")).children().get(0);
            assertEquals("File", menu.get("label"));
            assertEquals("Help", ((View) ((View) window.get("menuBar")).get("helpMenu")).get("label"), "set before show");
            View openItem = menu.children().get(0);
            View wrapItem = menu.children().get(1);
            assertEquals("Open", openItem.get("label"));
            assertEquals(false, openItem.get("enabled"));
            assertEquals("Wrap", wrapItem.get("label"));
            assertEquals(true, wrapItem.get("checked"));

            open.setEnabled(true);
            assertEquals(true, openItem.get("enabled"));
            User.choose(open);
            User.choose(wrap);
            // An empty task run through invokeAndWait returns only after every event queued before
            // it has been dispatched, so both listener calls have happened by the next line.
            EventQueue.invokeAndWait(() -> { });
            assertEquals(2, events.size());
            assertSame(open, events.get(0).getSource());
            assertEquals("Open", ((ActionEvent) events.get(0)).getActionCommand());
            // The checkbox started checked, so one choice flips it off and reports DESELECTED; the
            // model and the view must agree on that.
            assertEquals(ItemEvent.DESELECTED, ((ItemEvent) events.get(1)).getStateChange());
            assertFalse(wrap.getState());
            assertEquals(false, wrapItem.get("checked"));

            file.remove(open);
            // The item's removal leaves the existing wrap item view as the menu view's only child.
            assertEquals(List.of(wrapItem), menu.children());
            f.setMenuBar(null);
            assertNull(window.get("menuBar"));
            // Once the bar is cleared, the menu view's handle no longer resolves to any view.
            assertNull(WindowServer.view(menu.handle));
            assertNull(CToolkit.targetToPeer(wrap), "no menu peer keeps the JVM alive");
        } finally {
            // Disposed in finally so a failed assertion does not leave the native window open for
            // later tests.
            f.dispose();
        }
    }
}
