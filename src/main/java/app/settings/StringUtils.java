/*
 * Treats null and the empty string alike; whitespace counts as content.
 */
package app.settings;

public class StringUtils {

    public static boolean isNullOrEmpty(final String var) {
        return var == null || "".equals(var);
    }
}
