/* Stand-in for the natives of apple.awt.CSurfaceData: binding a surface to a graphics context. */
package stubs.windowserver;

import java.nio.Buffer;

import apple.awt.CSurfaceData;

public class CSurfaceDataNative {
    public static void initOps(CSurfaceData self, int context) {
    }

    public static void completeContext(CSurfaceData self, boolean swap) {
    }

    public static void finishTasksIfNeeded(CSurfaceData self, Buffer queue, int currentTasks, int maxTasks) {
    }
}
