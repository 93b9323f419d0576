/*
 * Looks up strings in a shared static map; missing keys return null.
 */
package app.settings;

import java.util.HashMap;
import java.util.Map;

public class StringRegistry {

    public static final Map<String, String> values = new HashMap<>();

    public static String lookup(String key) {
        return values.get(key);
    }

}
