/*
 * Holds only an empty static init that does nothing when called.
 */
package app.settings;

public class Placeholder {

    public static void init() {
    }
}
