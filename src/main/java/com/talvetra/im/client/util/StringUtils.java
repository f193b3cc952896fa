/*
 * Static string helpers: splitting, and joining with optional wrapping or quoting. A percent
 * escape that writes %uXXXX for wide characters, and its reverse. A relative-time label from two
 * second counts, an MD5 hex digest, mutual containment and prefix tests, and XML entity escaping.
 * Each method works only on its arguments; the only shared state is the constant entity arrays and
 * unit counts.
 */
package com.talvetra.im.client.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Iterator;

public class StringUtils
{

	private static final int HOURS_PER_DAY = 24;
	private static final int MINUTES_PER_HOUR = 60;
	private static final int SECONDS_PER_MINUTE = 60;
	/**
	 * Entity text is kept as char arrays so escapeXml can append it without building strings.
	 */
	private static final char[] QUOT_ENTITY = "&quot;".toCharArray();
	private static final char[] APOS_ENTITY = "&apos;".toCharArray();
	private static final char[] AMP_ENTITY = "&amp;".toCharArray();
	private static final char[] LT_ENTITY = "&lt;".toCharArray();
	private static final char[] GT_ENTITY = "&gt;".toCharArray();

	public static boolean isEmpty(String s)
	{
		return s == null || "".equals(s);
	}

	public static String[] split(String s, String separator)
	{
		// Null or empty input gives null. The separator is a regular expression, so split("a.b",
		// ".") yields an empty array: the dot matches every character and trailing empty tokens
		// are dropped.
		return isEmpty(s) ? null : s.split(separator);
	}

	public static String join(Object[] array, String separator)
	{
		if (array == null)
		{
			return null;
		}
		// Wrapping with the empty string makes each element appear as is.
		return joinRange(array, separator, "", 0, array.length);
	}

	public static String joinWrapped(Object[] array, String wrap, String separator)
	{
		if (array == null)
		{
			return null;
		}
		return joinRange(array, separator, wrap, 0, array.length);
	}

	public static String joinRange(Object[] array, String separator, String wrap, int startIndex, int endIndex)
	{
		if (array == null)
		{
			return null;
		}
		if (separator == null)
		{
			separator = "";
		}

		// endIndex - startIndex > 0: Len = NofStrings *(len(firstString) +
		// len(separator))
		// (Assuming that all Strings are roughly equally long)
		int bufSize = (endIndex - startIndex);
		// An empty or reversed range returns "" before array[startIndex] is read, so startIndex
		// may equal the array length.
		if (bufSize <= 0)
		{
			return "";
		}

		// Capacity assumes every element is as long as the first, and a null first counts as 16;
		// for 3 elements starting with "x" and separator ",", it is 3 * (1 + 1) = 6.
		bufSize *= ((array[startIndex] == null ? 16 : array[startIndex]
				.toString().length()) + separator.length());

		StringBuffer buf = new StringBuffer(bufSize);

		for (int i = startIndex; i < endIndex; i++)
		{
			if (i > startIndex)
			{
				buf.append(separator);
			}
			// Null elements add nothing but keep their separators: {"x", null, "y"} with "," and
			// wrap "'" gives "'x',,'y'".
			if (array[i] != null)
			{
				buf.append(wrap + array[i] + wrap);
			}
		}
		return buf.toString();
	}

	@SuppressWarnings("unchecked")
	public static String join(Collection collection, String separator)
	{
		// handle null, zero and one elements before building a buffer
		if (collection == null)
		{
			return null;
		}
		return join(collection.iterator(), separator);
	}

	public static String join(Iterator iterator, String separator)
	{

		// handle null, zero and one elements before building a buffer
		if (iterator == null)
		{
			return null;
		}
		if (!iterator.hasNext())
		{
			return "";
		}
		Object first = iterator.next();
		if (!iterator.hasNext())
		{
			// A lone null element gives "" rather than null.
			return first != null ? first.toString() : "";
		}

		// two or more elements
		StringBuffer buf = new StringBuffer(256); // Java default is 16,
		// probably too small
		if (first != null)
		{
			buf.append(first);
		}

		while (iterator.hasNext())
		{
			// A null separator runs elements together; a null element still gets its separator, so
			// a, null, b with "," gives "a,,b".
			if (separator != null)
			{
				buf.append(separator);
			}
			Object obj = iterator.next();
			if (obj != null)
			{
				buf.append(obj);
			}
		}
		return buf.toString();
	}

	/**
	 * Join用引号包住
	 */
	@SuppressWarnings("unchecked")
	public static String joinQuoted(Collection collection, String separator)
	{
		if (collection == null)
		{
			return null;
		}
		Iterator iterator = collection.iterator();
		if (iterator == null)
		{
			return null;
		}
		if (!iterator.hasNext())
		{
			return "";
		}
		Object first = iterator.next();
		if (!iterator.hasNext())
		{
			// Each non-null element is wrapped in single quotes: a and b with "," give "'a','b'".
			return (first != null ? ("'" + first.toString() + "'") : "");
		}

		// two or more elements
		StringBuffer buf = new StringBuffer(256); // Java default is 16,
		// probably too small
		if (first != null)
		{
			buf.append(("'" + first + "'"));
		}

		while (iterator.hasNext())
		{
			if (separator != null)
			{
				buf.append(separator);
			}
			Object obj = iterator.next();
			if (obj != null)
			{
				buf.append(("'" + obj + "'"));
			}
		}
		return buf.toString();
	}

	/**
	 * %带有多字节Unicode。
	 */
	public static String escape(String s)
	{
		StringBuffer sbuf = new StringBuffer();
		// Six characters, as in %uXXXX, is the longest output for one input char, so one
		// allocation suffices.
		sbuf.ensureCapacity(s.length() * 6);
		for (int i = 0; i < s.length(); i++)
		{
			char ch = s.charAt(i);
			// The character tests cover all of Unicode, so an accented letter such as é stays as
			// is, while CJK characters, which have no case, are encoded.
			if (Character.isDigit(ch) || Character.isLowerCase(ch) || Character.isUpperCase(ch))
				sbuf.append(ch);
			else if (ch < 256)
			{
				// Chars below 256 become two lowercase hex digits: a space gives %20, and a
				// newline (10) gives %0a.
				sbuf.append("%");
				if (ch < 16)
					sbuf.append("0");
				sbuf.append(Integer.toString(ch, 16));
			}
			else
			{
				// Wider chars are padded to four hex digits, so U+4E2D gives %u4e2d.
				sbuf.append("%u");
				if (ch < 0x1000)
					sbuf.append("0");
				sbuf.append(Integer.toString(ch, 16));
			}
		}
		return sbuf.toString();
	}

	public static String unescape(String s)
	{
		StringBuffer sbuf = new StringBuffer();
		sbuf.ensureCapacity(s.length());
		int i = 0, l = s.length();
		while (i < l)
		{
			int ch;
			// Text up to the next % is copied literally; a % at position i starts an escape.
			int pos = s.indexOf("%", i);
			if (pos != i)
			{
				if (pos == -1)
				{
					sbuf.append(s.substring(i));
					i = l;
				}
				else
				{
					sbuf.append(s.substring(i, pos));
					i = pos;
				}
			}
			else if (s.charAt(i + 1) == 'u')
			{
				// Reads the four hex digits after %u, so "a%20b%u4e2d" decodes to "a b" followed
				// by U+4E2D. A trailing % or a short escape throws an index exception, and non-hex
				// digits throw NumberFormatException.
				ch = Integer.parseInt(s.substring(i + 2, i + 6), 16);
				sbuf.append((char) ch);
				i += 6;
			}
			else
			{
				ch = Integer.parseInt(s.substring(i + 1, i + 3), 16);
				sbuf.append((char) ch);
				i += 3;
			}
		}
		return sbuf.toString();
	}

	private static long toDays(long nSeconds)
	{
		// Seconds to whole days: 90061 seconds give 1.
		return nSeconds / (SECONDS_PER_MINUTE * MINUTES_PER_HOUR * HOURS_PER_DAY);
	}

	private static long hoursPart(long nSeconds)
	{
		// Hours left after whole days: 90061 leaves 3661 seconds, which is 1 hour.
		return nSeconds % (SECONDS_PER_MINUTE * MINUTES_PER_HOUR * HOURS_PER_DAY)
				/ (SECONDS_PER_MINUTE * MINUTES_PER_HOUR);
	}

	private static long minutesPart(long nSeconds)
	{
		// Minutes left after whole hours: 3661 mod 3600 is 61, giving 1 minute.
		return nSeconds % (SECONDS_PER_MINUTE * MINUTES_PER_HOUR * HOURS_PER_DAY) % (SECONDS_PER_MINUTE * MINUTES_PER_HOUR)
				/ SECONDS_PER_MINUTE;
	}

	private static long secondsPart(long nSeconds)
	{
		// Seconds left after whole minutes: 61 mod 60 leaves 1.
		return nSeconds % (SECONDS_PER_MINUTE * MINUTES_PER_HOUR * HOURS_PER_DAY) % (SECONDS_PER_MINUTE * MINUTES_PER_HOUR)
				% SECONDS_PER_MINUTE;
	}

	public static String describeTimeAgo(long starttime, long endtime)
	{
		long nDiffSeconds = endtime - starttime;
		// Both arguments are taken as seconds; a zero or negative difference yields the fixed
		// one-second label.
		if (nDiffSeconds <= 0)
		{
			return "1秒钟前";
		}

		long nDays = toDays(nDiffSeconds);
		long nHours = hoursPart(nDiffSeconds);
		long nMins = minutesPart(nDiffSeconds);
		long nSecs = secondsPart(nDiffSeconds);

		// Only the largest nonzero unit is reported, so 90061 seconds give the day label with 1,
		// and 3661 seconds give 1 hour.
		if (nDays > 0)
		{
			return new Long(nDays).toString() + "天前";
		}
		else if (nHours > 0)
		{
			return new Long(nHours).toString() + "小时前";
		}
		else if (nMins > 0)
		{
			return new Long(nMins).toString() + "分钟前";
		}
		else if (nSecs > 0)
		{
			return new Long(nSecs).toString() + "秒前";
		}
		else
		{
			return "";
		}
	}
	public static String md5(String s)
	 {
	        MessageDigest digest;
	        try {
	            digest = MessageDigest.getInstance("MD5");
	            // getBytes uses the platform default charset, so non-ASCII input can hash
	            // differently on different systems.
	            digest.update(s.getBytes());
	            byte messageDigest[] = digest.digest();
	            StringBuffer hexString = new StringBuffer();
	            for (int i = 0; i < messageDigest.length; i++) {
	            	// Masking with 0xFF keeps negative bytes positive, and the padding keeps two
	            	// digits per byte, so 0x0A becomes "0a" and the digest is 32 characters long.
	            	String h = Integer.toHexString(0xFF & messageDigest[i]);
	                while (h.length() < 2) h = "0" + h;
	            	hexString.append(h);
	            }
	            return hexString.toString();
	        } catch (NoSuchAlgorithmException e) {
	            e.printStackTrace();
	            // Without an MD5 provider, the input comes back unhashed.
	            return s;
	        }
	 }
	 public static boolean containsEither(String s1,String s2)
	    {
	   	 boolean result = false;
	   	 // The empty string is contained in any string, so if either argument is "" the result is
	   	 // true; a null argument throws NullPointerException.
	   	 if(s1.contains(s2) || s2.contains(s1))
	   	  result = true;
	   	 return result;
	    }

	    public static boolean startsWithEither(String s1,String s2)
	    {
	   	 boolean result = false;
	   	 // The same rule holds for prefixes: "ab" and "abc" match in either order, and "" matches
	   	 // anything.
	   	 if(s1.startsWith(s2) || s2.startsWith(s1))
	   	  result = true;
	   	 
	   	 return result;
	    }
	
	    /**
         * Escapes all necessary characters in the String so that it can be used in an XML doc.
         *
         * @param string the string to escape.
         * @return the string with appropriate characters escaped.
         */
        public static String escapeXml(String string) {
            if (string == null) {
                return null;
            }
            char[] sArray = string.toCharArray();
            int len = sArray.length;
            // Optimization. We don't know for sure what the final length could 
            // be of the escaped XML, but chances are that it's higher than
            // the unescaped XML. To make an educated guess at the correct size to make a buffer, 
            // assume a 30% overhead in size.
            StringBuilder buf = new StringBuilder((int)(len*1.3));
            // look for characters that have to be escaped.
            int i=0;
            // last marks the start of the run not yet copied; that run is appended in one call
            // whenever an escape is emitted.
            int last=0;
            for (; i<len; i++) {
                char c = sArray[i];

                if (c<='>') { // characters above '>' are fine
                    if (c=='<') { // found '<'
                        if (i>last)
                            buf.append(sArray, last, i-last);
                        last=i+1;
                        // For "a<b", "a" is flushed, last moves past '<' to 2, and the trailing
                        // "b" is copied after the loop.
                        buf.append(LT_ENTITY);
                    }
                    else if (c=='>') { // found '>'
                        if (i>last)
                            buf.append(sArray, last, i-last);
                        last=i+1;
                        buf.append(GT_ENTITY);
                    }
                    else if (c=='&') { // found '&'
                        // numeric references of the form &#123; pass through
                        if ( (len>(i+5)) && 
                            (sArray[i+1]=='#') && 
                            Character.isDigit(sArray[i+2]) &&
                            Character.isDigit(sArray[i+3]) &&
                            Character.isDigit(sArray[i+4]) &&
                            (sArray[i+5]==';') ) 
                         {
                            // do nothing, letting it pass through;
                        } else {
                            // Anything other than exactly three digits after "&#" is escaped, so
                            // "&#12;" becomes "&amp;#12;".
                            if (i>last)
                                buf.append(sArray, last, i-last);
                            last=i+1;
                            buf.append(AMP_ENTITY);
                        }
                    }
                    else if (c=='"') { // found '"'
                        if (i>last)
                            buf.append(sArray, last, i-last);
                        last=i+1;
                        buf.append(QUOT_ENTITY);
                    }
                    else if (c=='\'') { // found '\''
                        if (i>last)
                            buf.append(sArray, last, i-last);
                        last=i+1;
                        buf.append(APOS_ENTITY);
                    }
                }
            }
            // last stays 0 only if nothing was escaped, since each escape sets it to at least 1,
            // so the input string itself is returned.
            if (last==0) {
                return string;
            } else if (i>last) {
                buf.append(sArray, last, i-last);
            }
            return buf.toString();
        }
}
