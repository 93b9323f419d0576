/*
 * Static show and hide entry points, each taking an integer id.
 */
package app.settings;

public class AdsHelper {
    public static void show(int id) {
    }

    public static void hide(int id) {
    }
}
