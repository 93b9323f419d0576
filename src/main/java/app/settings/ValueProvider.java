/*
 * Callback interface that returns a value of any type when asked.
 */
package app.settings;

public interface ValueProvider {
    Object provide();
}
