/*
 * Native calls that create an offscreen image handle and lock or unlock focus on it.
 */
package apple.awt;

public class OffscreenImageAPI {
  
  public static native int createOffscreenImage( int width, int height );

  public static native boolean lockFocus( int image );

  public static native void unlockFocus( int image );

}
