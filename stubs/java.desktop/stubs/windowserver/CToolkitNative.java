/* Stand-in for the natives of apple.awt.CToolkit: messages to the native view a CocoaComponent hosts. */
package stubs.windowserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CToolkitNative {
    /** The view keeps each message it is sent, in order, as [code, contents]; a message to no view is dropped. */
    @SuppressWarnings("unchecked")
    public static void _sendMessage(int nsView, int msgCode, Object contents) {
        View v = WindowServer.view(nsView);
        if (v == null) return;
        synchronized (v) {
            List<Object> messages = (List<Object>) v.get("messages");
            if (messages == null) v.set("messages", messages = new ArrayList<>());
            messages.add(Arrays.asList(msgCode, contents));
        }
    }
}
