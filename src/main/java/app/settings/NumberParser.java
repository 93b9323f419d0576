package app.settings;

/**
 * Parses the numbers in engine key/value strings. Text that is not a number gives 0.
 */
public final class NumberParser {

    public static int parse(String value) {
        return parseInt(value);
    }

    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0L;
        }
    }
}
