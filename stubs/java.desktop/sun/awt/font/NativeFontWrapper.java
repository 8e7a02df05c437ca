/*
 * Stand-in for JDK 1.4's sun.awt.font.NativeFontWrapper, which JDK 17 lacks: the one member the
 * toolkit calls, the platform's font path, answered by JDK 17's font manager.
 */
package sun.awt.font;

import sun.font.SunFontManager;

public class NativeFontWrapper {
    public static String getFontPath(boolean noType1Font) {
        return SunFontManager.getInstance().getPlatformFontPath(noType1Font);
    }
}
