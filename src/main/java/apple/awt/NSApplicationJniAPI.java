/*
 * Empty base class that the native API holder classes extend.
 */
package apple.awt;

public class NSApplicationJniAPI {
}
