/*
 * Stand-in for the native window system, which cannot be had here: a plain window server kept in
 * memory. It hands out int handles for its objects (screens, windows, views and controls, graphics
 * contexts, images, ...), keeps the state the peers send to each, and runs the native side's
 * upcalls into the toolkit on a thread of its own, as the native event thread would.
 */
package stubs.windowserver;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class WindowServer {

    private WindowServer() {
    }

    // ---------------------------------------------------------------- handles

    private static final Map<Integer, Object> sObjects = new HashMap<>();
    private static int sNextHandle = 0x100;

    /** Registers a native object and answers its handle. */
    public static synchronized int add(Object object) {
        int handle = sNextHandle++;
        sObjects.put(handle, object);
        return handle;
    }

    public static synchronized Object get(long handle) {
        return sObjects.get((int) handle);
    }

    public static synchronized void remove(long handle) {
        sObjects.remove((int) handle);
    }

    /** The view (window, view or control) with this handle, or null. */
    public static View view(long handle) {
        Object o = get(handle);
        return o instanceof View ? (View) o : null;
    }

    /** Every live view, in the order they were made. */
    public static synchronized List<View> views() {
        List<View> all = new ArrayList<>();
        for (Object o : sObjects.values()) {
            if (o instanceof View) all.add((View) o);
        }
        all.sort((a, b) -> Integer.compare(a.handle, b.handle));
        return all;
    }

    /** The view a peer made for its target (the window itself for a window), or null. */
    public static View viewOf(Object target) {
        for (View v : views()) {
            if (v.peer != null && v.target() == target && v.parent == null) return v;
        }
        for (View v : views()) {
            if (v.peer != null && v.target() == target) return v;
        }
        return null;
    }

    // ---------------------------------------------------------------- screens

    private static List<Screen> sScreens;

    /** The screens, from the property stubs.screens ("1280x800,1024x768": side by side). */
    public static synchronized List<Screen> screens() {
        if (sScreens == null) sScreens = Screen.fromSpec(System.getProperty("stubs.screens", "1280x800"));
        return sScreens;
    }

    // ---------------------------------------------------------------- system

    private static int sBeeps;

    static synchronized void beep() {
        sBeeps++;
    }

    public static synchronized int beeps() {
        return sBeeps;
    }

    /** Metrics of a font as the native text system measures it. */
    static FontMetrics metrics(Font font) {
        return Toolkit.getDefaultToolkit().getFontMetrics(font != null ? font : new Font("Dialog", Font.PLAIN, 12));
    }

    // ---------------------------------------------------------------- the native event thread

    private static final ExecutorService sNativeThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "native event thread");
        t.setDaemon(true);
        return t;
    });

    /** Runs an action on the native event thread and waits until it is done. */
    public static void onNativeThread(Runnable action) {
        Future<?> done = sNativeThread.submit(action);
        try {
            done.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new IllegalStateException(cause);
        }
    }

    /** Runs an action on the native event thread later, without waiting: the native side's own work. */
    static void later(Runnable action) {
        sNativeThread.execute(action);
    }

    /**
     * Calls a method of the toolkit the way the native side does: by name, whatever its access,
     * on an object (or, given a Class, a static one).
     */
    public static Object upcall(Object target, String name, Object... args) {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length && accepts(m.getParameterTypes(), args)) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(target instanceof Class ? null : target, args);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                        if (cause instanceof Error) throw (Error) cause;
                        throw new IllegalStateException(cause);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalArgumentException("no method " + name + " with " + args.length + " arguments on " + target);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            if (args[i] == null) {
                if (t.isPrimitive()) return false;
            } else if (t.isPrimitive()) {
                if (!PRIMITIVES.get(t).isInstance(args[i])) return false;
            } else if (!t.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static final Map<Class<?>, Class<?>> PRIMITIVES = Map.of(
            boolean.class, Boolean.class, int.class, Integer.class, long.class, Long.class,
            float.class, Float.class, double.class, Double.class, char.class, Character.class,
            short.class, Short.class, byte.class, Byte.class);
}
