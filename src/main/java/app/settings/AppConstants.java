/*
 * Shared string arrays for the settings code: update source addresses, two identical lists of
 * color names, connectivity check addresses, an empty array and two identical one-name user lists.
 */
package app.settings;

public final class AppConstants {

    public static final String[] UPDATE_SOURCE_URLS = {"http://updates.example/autoupdate_source_1.txt?dl=1",
            "http://updates.example/autoupdate_source_2.txt?dl=1"};
    public static final String[] COLOR_NAMES = {"white", "black", "red", "orange", "yellow", "green", "blue", "indigo",
            "violet"};
    public static final String[] COLOR_NAMES_COPY = {"white", "black", "red", "orange", "yellow", "green", "blue", "indigo",
            "violet"};
    public static final String[] CONNECTIVITY_CHECK_URLS = {"http://clients1.google.com/generate_204", "http://g.cn/generate_204"};
    /**
     * A zero-length array can be shared freely because it has no elements to change.
     */
    public static final String[] EMPTY_STRINGS = new String[0];
    public static final String[] USER_NAMES = {"jdoe"};
    public static final String[] USER_NAMES_COPY = {"jdoe"};

}
