package app.settings;

import java.io.IOException;
import java.io.Writer;

/**
 * A {@link CodePointEscaper} which matches characters between min and max values.
 *
 */
public class CharRangeEscaper extends CodePointEscaper {

    public final int min;
    public final int max;
    public final boolean inverted;

    /**
     * Construct a new CharRangeEscaper.
     *
     * @param min      matched range start, inclusive.
     * @param max      matched range end, inclusive.
     * @param inverted if true only characters between min and max will be matched else all characters except those between
     *                 min and max will be matched.
     */
    public CharRangeEscaper(int min, int max, boolean inverted) {
        this.min = min;
        this.max = max;
        this.inverted = inverted;
    }

    @Override
    public boolean escapeCodePoint(int c, Writer writer) throws IOException {
        // When inverted is true, c inside [min, max] is escaped. When it is false, c outside that
        // range is escaped.
        final boolean matched = inverted ? c >= min && c <= max : c < min || c > max;
        if (matched) {
            if (c > 0xFFFF) {
                writer.write(escapeSupplementary(c));
            } else {
                writer.write("\\u");
                writer.write(AbstractEscaper.HEX_DIGITS[(c >> 12) & 0xF]);
                writer.write(AbstractEscaper.HEX_DIGITS[(c >> 8) & 0xF]);
                writer.write(AbstractEscaper.HEX_DIGITS[(c >> 4) & 0xF]);
                writer.write(AbstractEscaper.HEX_DIGITS[c & 0xF]);
            }
        }
        // false means nothing was written for c.
        return matched;
    }

    /**
     * A code point above 0xFFFF is written as its two UTF-16 surrogates, each as a backslash-u
     * escape.
     */
    public String escapeSupplementary(int cp) {
        StringBuilder out = new StringBuilder();
        for (char unit : Character.toChars(cp)) {
            out.append("\\u");
            out.append(AbstractEscaper.HEX_DIGITS[(unit >> 12) & 0xF]);
            out.append(AbstractEscaper.HEX_DIGITS[(unit >> 8) & 0xF]);
            out.append(AbstractEscaper.HEX_DIGITS[(unit >> 4) & 0xF]);
            out.append(AbstractEscaper.HEX_DIGITS[unit & 0xF]);
        }
        return out.toString();
    }
}
