package app.settings;

/**
 * Cleans text taken from sources before it is shown or joined.
 */
public class Sanitizer {

    /**
     * Drops control characters other than line feed and tab, such as a stray carriage return or
     * NUL. Spaces are kept, so separators built from spaces pass unchanged.
     */
    public static String sanitize(String string) {
        StringBuilder sb = new StringBuilder(string.length());
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            if (!Character.isISOControl(c) || c == '\n' || c == '\t') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
