/*
 * The fallback family ignores the font name and returns the caller's default.
 */
package apple.awt;

import sun.awt.FontProperties;

public class CFontProperties extends FontProperties {
    public String getFallbackFamilyName(String fontName, String defaultFallback) {
        return defaultFallback;
    }
}
