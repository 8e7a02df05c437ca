/*
 * Declares an empty class with no fields or methods of its own.
 */
package apple.awt;

public class ShowWindowEvent {
}
