/*
 * Provides null-tolerant string helpers: replacing occurrences of a substring with an optional
 * limit and optional case-insensitive matching, testing whether a sequence contains any or none of
 * given characters, and locating a substring with or without case. replace finds each match
 * through indexOf or indexOfIgnoreCase, and both of those pass the region comparison to
 * RegionMatcher.
 */
package app.settings;

import java.util.regex.Pattern;

public class StringHelper
{
	static
	{
		Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
	}

	public static String replace(String text, String searchString, String replacement)
	{
        return replace(text, searchString, replacement, -1);
    }

	public static String replace(String text, String searchString, String replacement, int max)
	{
        return replace(text, searchString, replacement, max, false);
    }

	public static String replace(String text, String searchString, String replacement, int max, boolean ignoreCase)
	{
		// Empty text, an empty search string, a null replacement or a max of 0 returns text
		// unchanged. A negative max means no limit.
		if((!isEmpty(text)
				&& !(isEmpty(searchString))
				&& (replacement != null))
				&& max != 0)
		{

			if(ignoreCase) searchString = searchString.toLowerCase();

			int start = 0;
			int end = ignoreCase ? indexOfIgnoreCase(text, searchString, 0)
					: indexOf(text, searchString, 0);
			if(end == -1)
			{
				return text;
			}
			int replLength = searchString.length();
			// Presizes the buffer with the growth per replacement times max, capped at 64, or 16
			// when unlimited. For example, replacing "ab" with "xyz" in 10 characters with max -1
			// gives 10 + 1*16 = 26.
			int increase = Math.max(replacement.length() - replLength, 0);
			increase *= (max<0 ? 16 : Math.min(max, 64));
			StringBuilder buf = new StringBuilder(text.length() + increase);

			while(end != -1)
			{
				buf.append(text, start, end).append(replacement);
				start = end + replLength;
				// max counts down once per replacement. A negative max never reaches zero, so
				// every match is replaced.
				if(--max == 0)
				{
					break;
				}
				end = ignoreCase ? indexOfIgnoreCase(text, searchString, start) :
						indexOf(text, searchString, start);
			}

			// The text after the last replaced match is copied unchanged.
			buf.append(text, start, text.length());

			text = buf.toString();
		}
		return text;
	}


    public static boolean containsNone(CharSequence str, char... invalidChars)
	{
		if(str!=null&&invalidChars!=null)
			for(int i=0;i<str.length();i++)
			{
				char c = str.charAt(i);
				for(int j=0;j<invalidChars.length;j++)
				{
					char invalidChar = invalidChars[j];

					if(invalidChar==c)
					{
						// A matching high surrogate counts only when the next listed char also
						// equals the next text char, so the pair is treated as one code point. A
						// high surrogate that is last in the list counts on its own.
						if(Character.isHighSurrogate(c))
						{
							if(j==invalidChars.length-1)
								return false;
							if(i< str.length()-1)
								if(invalidChars[j+1]==str.charAt(i+1))
								{
									return false;
								}
						}
						else
						{

							return false;
						}
					}
				}
			}
		return true;
    }

	public static boolean containsAny(CharSequence cs, char... searchChars)
	{
		// An empty or null sequence returns false before any search.
		if(isEmpty(cs)||ColorArrayConverter.isEmpty(searchChars))
		{
			return false;
		}
		int csLength = cs.length();
		for(int i=0;i<csLength;i++)
		{
			char c = cs.charAt(i);
			for(int j=0;j<searchChars.length;j++)
			{
				char searchChar = searchChars[j];
				if(searchChar==c)
				{
					// Surrogates follow the same pairing rule as containsNone, but here a match
					// returns true.
					if(Character.isHighSurrogate(c))
					{
						if(j==searchChars.length-1)
						{
							return true;
						}
						if(i< csLength-1)
						if(searchChars[j+1]==cs.charAt(i+1))
						{
							return true;
						}
					}
					else
					{
						return true;
					}
				}
			}
		}
		return false;
	}






    public static int indexOfIgnoreCase(CharSequence str, CharSequence searchStr, int startPos)
	{
		if(str == null || searchStr == null)
		{
			return -1;
		}
		if(startPos < 0)
		{
			startPos = 0;
		}
		// endLimit is the first start index where the search string no longer fits. For example,
		// length 5 text and length 2 search give 4, so starts 0 to 3 are tried.
		int endLimit = str.length() - searchStr.length() + 1;
		if(startPos > endLimit)
		{
			return -1;
		}
		// An empty search string matches at the clamped start position.
		if(searchStr.length() == 0)
		{
			return startPos;
		}
		for(int i=startPos;i<endLimit;i++)
		{
			if(RegionMatcher.regionMatches(str, true, i, searchStr, 0, searchStr.length()))
			{
				return i;
			}
		}
		return -1;
    }

	public static int indexOf(CharSequence cs, CharSequence searchChar, int start)
	{
		if(cs == null || searchChar == null)
		{
			return -1;
		}
		// Null inputs give -1 here; everything else is left to RegionMatcher.
		return RegionMatcher.indexOf(cs, searchChar, start);
	}

	public static boolean isEmpty(CharSequence cs)
	{
		return cs==null || cs.length()==0;
	}

}
