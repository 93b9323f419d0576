/*
 * Declares one callback that receives an enabled flag as a boolean.
 */
package app.settings;

public interface StateListener {
    void onStateChanged(boolean enabled);
}
