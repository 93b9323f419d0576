package app.settings;

/**
 * Region and index lookups on CharSequence values, done through their String form.
 */
public class RegionMatcher {

    public static boolean regionMatches(CharSequence cs, boolean ignoreCase, int thisStart,
                                        CharSequence substring, int start, int length) {
        return cs.toString().regionMatches(ignoreCase, thisStart, substring.toString(), start, length);
    }

    /**
     * A negative start is treated as 0; -1 means not found.
     */
    public static int indexOf(CharSequence cs, CharSequence searchChar, int start) {
        return cs.toString().indexOf(searchChar.toString(), start);
    }
}
