/*
 * Decodes the backslash-u hex escapes in a string and leaves all other text unchanged.
 */
package com.melvovio.app.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Converter {
	/**
	 * Matches a backslash, "u" and exactly four hex digits, in either case. The digits are group
	 * 1.
	 */
	private static final Pattern ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

	/**
	 * Turns \\uXXXX escapes into their characters, e.g. "Caf\\u00e9" into "Café".
	 */
	public static String unicodeToString(String s) {
		Matcher m = ESCAPE.matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find())
			m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
		m.appendTail(sb);
		return sb.toString();
	}
}
