/*
 * Converts a single CSV field between its raw and quoted forms using two CharTranslator subclasses
 * that share the quote strings and the set of characters that force quoting. Quoting happens only
 * when the value holds a comma, quote, carriage return or line feed, and unquoting only when the
 * value both starts and ends with a quote.
 */
package app.settings;

import java.io.IOException;
import java.io.Writer;

final public class CsvUtil
{
	public static class CsvUnquoter extends CharTranslator
	{
		@Override
		public void translate(CharSequence input, Writer out)throws IOException
		{
			String text;

			// Values shorter than two characters, or not quoted at both ends, pass through
			// unchanged; for example a" stays a".
			if  ((input.length() < 2) || (input.charAt(0) != '"') || (input.charAt(input.length()-1) != '"'))
			{
				out.write(input.toString());
				return;
			}

			text = input.subSequence(1, input.length() - 1).toString();

			// Doubled quotes collapse only when the inner text has a special character; for
			// example "x""y" yields x"y.
			if ( StringHelper.containsAny(text, getSpecialChars()))
				out.write( StringHelper.replace(text, getDoubleQuote(), getQuote()));
			else
				out.write(text);

		}
	}

	public static class CsvQuoter extends CharTranslator
	{
		@Override
		public void translate(CharSequence input, Writer out)throws IOException
		{
			String text = input.toString();

			if ( StringHelper.containsNone(text, getSpecialChars()))
			{
				out.write(text);
				return;
			}

			// Each quote is doubled before wrapping, so a"b becomes "a""b" and a,b becomes "a,b".
			text = StringHelper.replace(text, getQuote(), getDoubleQuote());
			out.write('"');
			out.write(text);
			out.write('"');
		}
	}

	public static char[] getSpecialChars()
	{
		return SPECIAL_CHARS;
	}

	public static String getQuote()
	{
		return QUOTE;
	}

	public static String getDoubleQuote()
	{
		return DOUBLE_QUOTE;
	}

	private final static String QUOTE = String.valueOf('"');
	private final static String DOUBLE_QUOTE = QUOTE + QUOTE;
	private final static char SPECIAL_CHARS[] = new char[]{',', '"', '\r', '\n'};
}
