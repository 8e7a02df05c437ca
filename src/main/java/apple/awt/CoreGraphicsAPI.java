/*
 * Static native entry points for drawing on a native graphics context passed as an int handle,
 * covering text, glyphs, paths, colors, rectangles, lines, shapes and stroke settings. Further
 * calls control window updating, locking and dirty rectangles and read the pointer position.
 */
package apple.awt;

import java.awt.geom.PathIterator;

public class CoreGraphicsAPI extends NSApplicationJniAPI
{
	static
	{
		// Runs on class load, before any native method here can be called.
		initIDs();
	}

	private static native void initIDs();

	public static native void CGContextShowTextAtPoint(int cgContextPtr, float x, float y, byte[] utf8, int length);

	public static native void CGContextShowGlyphsAtPoint(int cgContextPtr, float x, float y, int glyphsArrayPtr, int convertedElementCount, boolean ignoreAlpha, boolean isAntialiased, boolean fractionalMetricsEnabled);

	/**
	 * ContainerModel reads the global x from element 0 and y from element 1, so the array needs at
	 * least two slots.
	 */
	public static native void CGGetGlobalInputPointerPosition(int aArray[]);

	public static native void CGBeginPath(int cgContextPtr);

	public static native void CGStrokePath(int cgContextPtr);

	public static native void CGFillPath(int cgContextPtr);

	public static native void CGFlushContext(int cgContextPtr);

	public static native int CGContextSetRGBFillColor(int cgContextPtr, float r, float g, float b, float a);

	public static native int CGContextSetRGBStrokeColor(int cgContextPtr, float r, float g, float b, float a);

	public static native int CGFillRectXYWH(int cgContextPtr, int x, int y, int w, int h);

	public static native int CGClearRectXYWH(int cgContextPtr, int x, int y, int w, int h);

	public static native int CGDrawLine(int cgContextPtr, boolean j, int x, int y, int w, int h, float size);

	/**
	 * xPoints and yPoints are parallel arrays, and nPoints of them are used.
	 */
	public static native void nativeDrawPolyline(int cgContextPtr, int[] xPoints, int[] yPoints,
												 int nPoints);
	/**
	 * The shape calls take the path as a PathIterator along with a float buffer.
	 */
	public static native void nativeDrawShape(int cgContextPtr, PathIterator iter,
											  float[] coords);

	public static native void nativeFillShape(int cgContextPtr, PathIterator iter,
											  float[] coords);
	public static native void nativeSetStrokeProperties(int cgContextPtr,
														float lineWidth, int cap, int join,
														float miterlimit, float[] dash,
														float phase);

	public static native int SpecialTest(int x, int y, int w, int h);

	public static native int setUpdateEnabled(int nsWindowPtr, boolean lock);

	public static native int lockWindow(int nsWindowPtr, boolean lock);

	public static native int markRectDirty(int nsWindowPtr, int x, int y, int w, int h);
}
