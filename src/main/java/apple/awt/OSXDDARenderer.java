/*
 * Routes simple primitive drawing either into a queued task on the surface or to the surface's
 * ordinary drawing methods. Each of drawLine, drawRect, drawOval and fillRect asks canUseDDA
 * whether the current graphics state qualifies. If it does, the method passes a task code, the
 * extra-alpha ARGB colour, the composite clip bounds, the translation and the shape's four
 * integers to CSurfaceData.addTask; otherwise it delegates to the matching CSurfaceData method
 * along with this renderer. The nested Tracer, returned by traceWrap, logs each primitive's name
 * and then runs the untraced behaviour.
 */
package apple.awt;

import java.awt.SystemColor;

import sun.java2d.SunGraphics2D;
import sun.java2d.loops.GraphicsPrimitive;

public class OSXDDARenderer extends CRenderer {
	
	// whether the graphics state is simple enough to be queued as a DDA task
	boolean canUseDDA(SunGraphics2D sg2d) {
	
		// A buffer size of zero or less turns queuing off before any graphics state is inspected.
		if (RuntimeOptions.ddarendererbuffersize <= 0) return false;	
	
		// Only a plain opaque colour paint qualifies, and SystemColor instances are refused even
		// when their paint state is opaque colour.
		if ( sg2d.paintState != SunGraphics2D.PAINT_OPAQUECOLOR ) return false;
		if ( sg2d.paint instanceof SystemColor) return false;
		// Only source-copy compositing and thin strokes can be queued, since the task carries just
		// a colour, clip, translation and four coordinates.
		if ( sg2d.compositeState != SunGraphics2D.COMP_ISCOPY ) return false;
		if ( sg2d.strokeState != SunGraphics2D.STROKE_THIN ) return false;
		// Identity or integer translation only: the task receives transX and transY as its whole
		// transform, so any scale, rotation or fractional offset takes the slow path.
		if ( sg2d.transformState != SunGraphics2D.TRANSFORM_ISIDENT &&
			sg2d.transformState != SunGraphics2D.TRANSFORM_INT_TRANSLATE ) return false;
		
		if ( sg2d.clipState != SunGraphics2D.CLIP_DEVICE &&
			sg2d.clipState != SunGraphics2D.CLIP_RECTANGULAR)  return  false;
		// JDK 17 keeps ContainerModel's heavyweight-child clip as the constraint, under clip
		// states 0 and 1: such a clip is not a rectangle and cannot be queued.
		if ( !sg2d.getCompClip().isRectangular() ) return false;
		// Surfaces below 24 bits per pixel fall back; for example, a 16-bit surface returns false
		// here.
		if ( sg2d.surfaceData.getColorModel().getPixelSize() < 24 ) return false;
		return true;
	}

	public void drawLine(SunGraphics2D sg2d, int x1, int y1, int x2, int y2) {
		CSurfaceData csd = (CSurfaceData)sg2d.surfaceData;
		if (canUseDDA(sg2d)) {
			// Task code 0 is sent for lines; the clip goes as its lo and hi corners, and the
			// endpoints go untranslated alongside transX and transY.
			csd.addTask(0,
						sg2d.eargb,
						sg2d.getCompClip().getLoX(), sg2d.getCompClip().getLoY(), sg2d.getCompClip().getHiX(), sg2d.getCompClip().getHiY(),
						sg2d.transX, sg2d.transY,
						x1, y1, x2, y2);	
		} else {
			// The fallback hands the request, with this renderer, to the surface's own drawLine.
			csd.drawLine(this, sg2d, x1, y1, x2, y2);
		}
	}

	public void drawRect(SunGraphics2D sg2d, int x, int y,  int width,  int height) {

		CSurfaceData csd = (CSurfaceData)sg2d.surfaceData;
		if (canUseDDA(sg2d)) {
			// Task code 1 uses the same argument layout as lines, with the last four being x, y,
			// width and height.
			csd.addTask(1,
						sg2d.eargb,
						sg2d.getCompClip().getLoX(), sg2d.getCompClip().getLoY(), sg2d.getCompClip().getHiX(), sg2d.getCompClip().getHiY(),
						sg2d.transX, sg2d.transY,
						x, y, width, height);
		} else {
			csd.drawRect(this, sg2d, x, y, width, height);
		}
	}

	public void drawOval(SunGraphics2D sg2d, int x, int y, int width,  int height) {
		CSurfaceData csd = (CSurfaceData)sg2d.surfaceData;
		if (canUseDDA(sg2d)) {
			csd.addTask(2,
						sg2d.eargb,
						sg2d.getCompClip().getLoX(), sg2d.getCompClip().getLoY(), sg2d.getCompClip().getHiX(), sg2d.getCompClip().getHiY(),
						sg2d.transX, sg2d.transY,
						x, y, width, height);
		} else {
			csd.drawOval(this, sg2d, x, y, width, height);
		}
	}

	public void fillRect(SunGraphics2D sg2d, int x, int y, int width,  int height) {
		CSurfaceData csd = (CSurfaceData)sg2d.surfaceData;
		if (canUseDDA(sg2d)) {
			csd.addTask(3,
						sg2d.eargb,
						sg2d.getCompClip().getLoX(), sg2d.getCompClip().getLoY(), sg2d.getCompClip().getHiX(), sg2d.getCompClip().getHiY(),
						sg2d.transX, sg2d.transY,
						x, y, width, height);			
		} else {
			csd.fillRect(this, sg2d, x, y, width, height);
		}
	}

	/**
	 * Returns a fresh Tracer, which inherits every DDA decision and only adds a log line per call.
	 */
	public CRenderer traceWrap() {
		return new Tracer();
	}

	public static class Tracer extends OSXDDARenderer {
		public void drawLine(SunGraphics2D sg2d, int x1, int y1, int x2, int y2) {
			GraphicsPrimitive.tracePrimitive("DDA Renderer drawLine");
			super.drawLine(sg2d, x1, y1, x2, y2);
		}

		public void drawRect(SunGraphics2D sg2d, int x, int y,  int width,  int height) {
			GraphicsPrimitive.tracePrimitive("DDA Renderer drawRect");
			super.drawRect(sg2d, x,y,width,height);
		}

		public void drawOval(SunGraphics2D sg2d, int x, int y, int width,  int height) {
			GraphicsPrimitive.tracePrimitive("DDA Renderer drawOval");
			super.drawOval(sg2d, x,y,width, height);
		}

		/**
		 * drawPolyline and drawPolygon are not overridden in the untraced renderer, so these
		 * traced versions reach CRenderer's implementations.
		 */
		public void drawPolyline(SunGraphics2D sg2d,
				int[] xpoints, int[] ypoints, int npoints) {
			GraphicsPrimitive.tracePrimitive("DDA Renderer drawPolyline");
			super.drawPolyline(sg2d, xpoints, ypoints, npoints);
		}

		public void drawPolygon(SunGraphics2D sg2d,
				int[] xpoints, int[] ypoints, int npoints) {
			GraphicsPrimitive.tracePrimitive("DDA Renderer drawPolygon");
			super.drawPolygon(sg2d, xpoints, ypoints, npoints);
		}

		public void fillRect(SunGraphics2D sg2d, int x, int y,  int width,  int height) {
			GraphicsPrimitive.tracePrimitive("DDA Renderer fillRect");
			super.fillRect(sg2d, x, y, width, height);
		}
	}
}
