/*
 * Runs the example program in a separate JVM, with its options read from the java.args argument
 * file, and allows it 60 seconds to exit on its own. If it is still running after that, the
 * process is killed and the test fails. Standard output and standard error are merged, and the
 * combined text is checked for the click, title, bounds and label lines.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The README's start: the example shows a frame, the stand-in user clicks its button, and the JVM then ends by itself. */
class StartTest {

    @Test
    void exampleTakesAClickAndEnds() throws Exception {
        // Falls back to plain "java" on the PATH when the current process does not report its
        // command.
        String java = ProcessHandle.current().info().command().orElse("java");
        Process p = new ProcessBuilder(java, "@java.args", "example/Start.java").redirectErrorStream(true).start();
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            fail("the JVM did not end after dispose()");
        }
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.exitValue(), out);
        assertTrue(out.contains("ActionEvent: Click me from Button"), out);
        assertTrue(out.contains("Window title: Start"), out);
        assertTrue(out.contains("Window bounds: java.awt.Rectangle[x=100,y=100,"), out);
        assertTrue(out.contains("Label text: Clicked"), out);
    }
}
