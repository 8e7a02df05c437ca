/*
 * Stand-in for the natives of apple.awt.MQ: the message queue's memory, areas the Java side writes
 * messages into, and the native side's reader, which takes the messages in order and carries them
 * out. A message is a type byte (0: none yet) and its int arguments; when an area runs short, the
 * writer asks for a new one and goes on at its start.
 */
package stubs.windowserver;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import apple.awt.MQ;

public class MQNative {
    /** The areas in the order they were added, and where each one's messages end (-1: the last area). */
    private static final List<ByteBuffer> sAreas = new ArrayList<>();
    private static final List<Integer> sEnds = new ArrayList<>();
    private static final Map<ByteBuffer, Integer> sAddresses = new IdentityHashMap<>();
    /** Where the reader is. */
    private static int sArea, sPosition;

    /** The area before the new one ends at location. */
    public static synchronized ByteBuffer addArea(int location, int size) {
        if (!sAreas.isEmpty()) sEnds.set(sEnds.size() - 1, location);
        ByteBuffer area = ByteBuffer.allocateDirect(size);
        sAreas.add(area);
        sEnds.add(-1);
        return area;
    }

    /** A direct buffer's address: its handle in the server, the same each time. */
    public static synchronized int getBufferAddresss(ByteBuffer b) {
        return sAddresses.computeIfAbsent(b, WindowServer::add);
    }

    /** The native side reads the messages written since it last read, and carries them out. */
    public static synchronized void read() {
        while (true) {
            if (sPosition == sEnds.get(sArea)) {
                sArea++;
                sPosition = 0;
            }
            ByteBuffer area = sAreas.get(sArea);
            byte type = area.get(sPosition);
            if (type == MQ.MQ_SET_WINDOW_BOUNDS) {
                int window = area.getInt(sPosition + 1);
                View w = WindowServer.view(window);
                if (w != null) {
                    w.setBounds(area.getInt(sPosition + 5), area.getInt(sPosition + 9), area.getInt(sPosition + 13), area.getInt(sPosition + 17));
                    View.parentView(window).setBounds(0, 0, area.getInt(sPosition + 13), area.getInt(sPosition + 17));
                }
                sPosition += 21;
            } else if (type == MQ.MQ_VALIDATE) {
                ContainerModelNative._endValidate(null, area.getInt(sPosition + 1));
                sPosition += 5;
            } else {
                return;
            }
        }
    }
}
