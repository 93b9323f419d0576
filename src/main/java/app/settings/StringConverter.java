/*
 * Single-method contract that turns a string key into another string.
 */
package app.settings;

public interface StringConverter {
    public abstract String convert(String key);
}
