/* Stand-in for the natives of apple.awt.ContainerModel: the view a container draws in, and layout. */
package stubs.windowserver;

import apple.awt.ContainerModel;

public class ContainerModelNative {
    public static void initIDs() {
    }

    /** A window's content view, or the container's own view. */
    public static int _getViewPtr(ContainerModel self, int model) {
        View v = View.parentView(model);
        return v != null ? v.handle : 0;
    }

    /** A validated container shows its new layout: it needs display. */
    public static void _endValidate(ContainerModel self, int model) {
        View v = View.parentView(model);
        if (v != null) Display.setNeedsDisplay(v);
    }

    public static void setIsLayouting(ContainerModel self, int model, boolean layouting) {
        View v = WindowServer.view(model);
        if (v != null) v.set("layouting", layouting);
    }
}
