/*
 * Stand-in for JDK 1.4's sun.awt.FontProperties, which JDK 17 lacks (17 reads its font
 * configuration elsewhere): the base class of a toolkit's font properties.
 */
package sun.awt;

public abstract class FontProperties extends java.util.Properties {
}
