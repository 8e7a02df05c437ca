/*
 * Stand-in for the natives of apple.awt.MQ: the message queue's memory, areas the Java side writes
 * messages into, and the native side's reader, which takes the messages in order and carries them
 * out on its own, as its run loop turns. A message is a type byte (0: none yet) and its int
 * arguments; when an area runs short, the writer asks for a new one and goes on at its start.
 */
package stubs.windowserver;

import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import apple.awt.EventFactoryProxy;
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
        if (sAreas.size() == 1) startReader();
        return area;
    }

    /** The native run loop reads the queue every few milliseconds, on the native event thread. */
    private static void startReader() {
        Thread reader = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
                WindowServer.onNativeThread(MQNative::read);
            }
        }, "message queue reader");
        reader.setDaemon(true);
        reader.start();
    }

    /** A direct buffer's address: its handle in the server, the same each time. */
    public static synchronized int getBufferAddresss(ByteBuffer b) {
        return sAddresses.computeIfAbsent(b, WindowServer::add);
    }

    /**
     * The native side reads the messages written since it last read, then carries them out as a
     * person's acts are: a window's new bounds are a move and a resize the toolkit hears of.
     */
    private static void read() {
        List<int[]> messages = new ArrayList<>();
        synchronized (MQ.class) { // the writers' lock, so each message is seen whole
            while (true) {
                if (sPosition == sEnds.get(sArea)) {
                    sArea++;
                    sPosition = 0;
                }
                ByteBuffer area = sAreas.get(sArea);
                byte type = area.get(sPosition);
                if (type == MQ.MQ_SET_WINDOW_BOUNDS) {
                    messages.add(new int[] { type, area.getInt(sPosition + 1), area.getInt(sPosition + 5), area.getInt(sPosition + 9), area.getInt(sPosition + 13), area.getInt(sPosition + 17) });
                    sPosition += 21;
                } else if (type == MQ.MQ_VALIDATE) {
                    messages.add(new int[] { type, area.getInt(sPosition + 1) });
                    sPosition += 5;
                } else {
                    break;
                }
            }
        }
        for (int[] m : messages) {
            if (m[0] == MQ.MQ_VALIDATE) {
                ContainerModelNative._endValidate(null, m[1]);
                continue;
            }
            View w = WindowServer.view(m[1]);
            if (w == null) continue;
            Rectangle old = w.bounds();
            w.setBounds(m[2], m[3], m[4], m[5]);
            View.parentView(m[1]).setBounds(0, 0, m[4], m[5]);
            if (w.peer == null) continue;
            boolean moved = old.x != m[2] || old.y != m[3], resized = old.width != m[4] || old.height != m[5];
            if (resized) Display.setNeedsDisplay(w);
            WindowServer.upcall(w.peer, "syncToBoundsOfTarget");
            if (moved) {
                WindowServer.upcall(EventFactoryProxy.class, "windowMoved", w.peer);
                WindowServer.upcall(EventFactoryProxy.class, "postComponentMovedEvent", (int) System.currentTimeMillis(), w.peer, false);
            }
            if (resized) WindowServer.upcall(EventFactoryProxy.class, "postComponentResizedEvent", (int) System.currentTimeMillis(), w.peer, false);
        }
    }
}
