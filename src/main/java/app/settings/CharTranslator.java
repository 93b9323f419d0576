package app.settings;

import java.io.IOException;
import java.io.Writer;

/**
 * Rewrites a piece of text into a writer.
 */
public abstract class CharTranslator
{
	public abstract void translate(CharSequence input, Writer context) throws IOException;
}
