/*
 * Adapts a per-code-point escaper to the index-based escapeAt contract: escapeAt reports 1 when
 * escapeCodePoint handled the code point at index, else 0.
 */
package app.settings;

import java.io.IOException;
import java.io.Writer;

public abstract class CodePointEscaper extends AbstractEscaper{
    public abstract boolean escapeCodePoint(int cp, Writer writer) throws IOException;

    @Override public final int escapeAt(CharSequence sequence, int index, Writer writer)
        throws IOException {

        return escapeCodePoint(Character.codePointAt(sequence, index), writer) ? 1 : 0;
    }
}
