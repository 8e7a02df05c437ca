/*
 * Checks how RuntimeOptions turns apple.awt system properties into its static int fields on
 * resetOptions(), how it reports each reset to property change listeners, and what main prints.
 * The fields are static and shared by every test in the JVM, so clear() removes each property in
 * PROPERTIES and resets after every test. stderrOf and stdoutOf swap the process streams for a
 * moment to capture the warnings and the listing.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import apple.awt.RuntimeOptions;

/** -Dapple.awt.* values land in RuntimeOptions' fields, and listeners hear each reset. */
class RuntimeOptionsTest {

    /**
     * Every property that a test here may set; clear() removes all of them so that no test sees
     * another test's values.
     */
    static final String[] PROPERTIES = { "apple.awt.antialiasing", "apple.awt.textantialiasing",
            "com.apple.macosx.AntiAliasedGraphicsOn", "apple.awt.useddarenderer", "apple.awt.ddarendererbuffersize" };

    @AfterEach
    void clear() {
        for (String p : PROPERTIES) System.clearProperty(p);
        RuntimeOptions.resetOptions();
        // a reset without the DDA renderer keeps the buffer size: the default is put back by hand
        RuntimeOptions.ddarendererbuffersize = 1000;
    }

    @Test
    void propertiesLandInFieldsAndListenersHearTheReset() {
        List<PropertyChangeEvent> heard = new ArrayList<>();
        PropertyChangeListener listener = heard::add;
        // The listener is removed in the finally block so that it does not keep collecting events
        // from resets in later tests.
        RuntimeOptions.addPropertyChangeListener(listener);
        try {
            System.setProperty("apple.awt.antialiasing", "on");
            RuntimeOptions.resetOptions();
            // The value "on" reads back as 2, while the deprecated property set to "false" reads
            // back as 1 further down.
            assertEquals(2, RuntimeOptions.antialiasing);
            assertEquals(2, RuntimeOptions.textantialiasing, "text follows an explicit graphics setting");
            // One reset gives exactly one event, and it is named after the class rather than after
            // the property that changed.
            assertEquals(1, heard.size());
            assertEquals("apple.awt.RuntimeOptions", heard.get(0).getPropertyName());

            System.clearProperty("apple.awt.antialiasing");
            System.setProperty("com.apple.macosx.AntiAliasedGraphicsOn", "false");
            // The deprecated name still takes effect but writes a warning to standard error, which
            // stderrOf captures.
            assertTrue(stderrOf(RuntimeOptions::resetOptions).contains("deprecated"));
            assertEquals(1, RuntimeOptions.antialiasing, "the deprecated property still counts");
        } finally {
            RuntimeOptions.removePropertyChangeListener(listener);
        }
    }

    @Test
    void bufferSizeIsReadOnlyWithTheDdaRendererAndClampedAtZero() {
        System.setProperty("apple.awt.ddarendererbuffersize", "-5");
        // The DDA renderer is not turned on yet, so the size property is ignored and the field
        // keeps 1000 even though -5 is set.
        RuntimeOptions.resetOptions();
        assertEquals(1000, RuntimeOptions.ddarendererbuffersize);
        System.setProperty("apple.awt.useddarenderer", "true");
        RuntimeOptions.resetOptions();
        // With the renderer on, the size is read and -5 is clamped up to 0.
        assertEquals(0, RuntimeOptions.ddarendererbuffersize);
        System.setProperty("apple.awt.ddarendererbuffersize", "lots");
        // The text "lots" does not parse as a number, so the size falls back to 1000.
        RuntimeOptions.resetOptions();
        assertEquals(1000, RuntimeOptions.ddarendererbuffersize, "a size that is no number gives the default");
    }

    @Test
    void mainListsTheOptions() {
        String out = stdoutOf(() -> RuntimeOptions.main(new String[0]));
        // The listing names each option as Property:'name', including options this test never
        // sets.
        assertTrue(out.contains("Property:'apple.awt.antialiasing'"));
        assertTrue(out.contains("Property:'apple.awt.peerDisposal'"));
    }

    /**
     * System.err is put back in finally even when the runnable throws, and autoflush pushes each
     * println into buf before toString reads it.
     */
    static String stderrOf(Runnable r) {
        PrintStream saved = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf, true));
        try { r.run(); } finally { System.setErr(saved); }
        return buf.toString();
    }

    /**
     * The same capture as stderrOf but for System.out, used here to read what main lists.
     */
    static String stdoutOf(Runnable r) {
        PrintStream saved = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try { r.run(); } finally { System.setOut(saved); }
        return buf.toString();
    }
}
