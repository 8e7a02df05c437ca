/*
 * Part of the stand-in window server: a pasteboard (the system one copy and paste go through, or
 * the one a drag carries). It holds the types its writer declared and the bytes written for each,
 * by native type name, and the clipboard to tell when another writer takes it over.
 */
package stubs.windowserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apple.awt.CDataTransferer;

public class Pasteboard {

    private static final Pasteboard sGeneral = new Pasteboard();

    private final List<String> types = new ArrayList<>();
    private final Map<String, byte[]> data = new HashMap<>();
    private Object owner;

    /** The system pasteboard. */
    public static Pasteboard general() {
        return sGeneral;
    }

    /** Starts over with these types for a new owner (null: another application); answers the old owner. */
    synchronized Object declare(List<String> names, Object newOwner) {
        Object old = owner;
        owner = newOwner;
        types.clear();
        types.addAll(names);
        data.clear();
        return old;
    }

    synchronized void put(String type, byte[] bytes) {
        data.put(type, bytes);
    }

    public synchronized List<String> types() {
        return new ArrayList<>(types);
    }

    /** The bytes written for a type, or null. */
    public synchronized byte[] data(String type) {
        return data.get(type);
    }

    /** The declared types as the toolkit's format numbers. */
    long[] formats() {
        List<String> names = types();
        long[] formats = new long[names.size()];
        for (int i = 0; i < formats.length; i++) {
            formats[i] = (Long) WindowServer.upcall(transferer(), "getFormatForNativeAsLong", names.get(i));
        }
        return formats;
    }

    /** The native type name of one of the toolkit's format numbers. */
    static String typeName(long format) {
        return (String) WindowServer.upcall(transferer(), "getNativeForFormat", format);
    }

    private static Object transferer() {
        return WindowServer.upcall(CDataTransferer.class, "getInstanceImpl");
    }
}
