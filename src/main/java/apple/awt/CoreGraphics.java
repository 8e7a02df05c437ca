package apple.awt;

import java.awt.Graphics2D;

/**
 * A Graphics2D that draws into a native CoreGraphics context. A window peer keeps the one it last
 * handed out so that it can be flushed.
 */
public abstract class CoreGraphics extends Graphics2D {
}
