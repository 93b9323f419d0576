package app.settings;

import java.io.IOException;
import java.io.Writer;

/**
 * Escapes text one position at a time; subclasses say how many chars they consumed at index.
 */
public abstract class AbstractEscaper {
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Escapes what stands at index into writer and returns the number of chars consumed, 0 when
     * nothing was escaped there.
     */
    public abstract int escapeAt(CharSequence sequence, int index, Writer writer) throws IOException;
}
