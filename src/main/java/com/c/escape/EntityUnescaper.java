/*
 * Replaces numeric (&#65;, &#x41;) and named character references in a string, looking names up in
 * an EntityLookup; anything not decoded is copied unchanged.
 */
package com.c.escape;

import com.c.escape.map.EntityLookup;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

public class EntityUnescaper {
	public static String unescape(String text) {
		return unescape(EntityLookup.DEFAULT, text);
	}

	/**
	 * Returns s itself when nothing was replaced or writing fails.
	 */
	public static String unescape(EntityLookup escaper, String s) {
		if (s == null)
			return null;
		try {
			StringWriter writer = new StringWriter(s.length());
			if (!unescapeTo(escaper, s, writer)) {
				return s;
			} else {
				return writer.toString();
			}
		} catch (IOException ioe) {
			return s;
		}
	}

	private static boolean unescapeTo(EntityLookup escaper, String text, Writer w) throws IOException {
		boolean flag = false;
		if (w == null) {
			throw new IllegalArgumentException("The Writer must not be null");
		}
		if (text == null)
			return flag;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '&') {
				int next = text.indexOf(';', i + 1);
				// The text between '&' and ';' needs at least two characters; '&a;' is copied as
				// is.
				if (next == -1 || i + 1 >= next - 1) {
					w.write(c);
					continue;
				}
				if (text.charAt(i + 1) == '#') {
					int x = i + 2;
					// Numeric forms also need two characters after '#' or after 'x'; shorter ones
					// are emitted as text, with i moved past '#'.
					if (x >= next - 1) {
						w.write(c);
						w.write('#');
						++i;
						continue;
					}
					int radix;
					char next_char = text.charAt(x);
					if (next_char == 'x' || next_char == 'X') {
						++x;
						radix = 16;
						if (x >= next - 1) {
							w.write(c);
							w.write('#');
							++i;
							continue;
						}
					} else {
						radix = 10;
					}
					try {
						int value = Integer.parseInt(text.substring(x, next), radix);
						// Writer.write(int) writes the low 16 bits as one char, so &#x41; gives
						// 'A'.
						w.write(value);
						flag = true;
					} catch (NumberFormatException e) {
						w.write(c);
						w.write('#');
						++i;
						continue;
					}
				} else {
					String entity = text.substring(i + 1, next);
					int value = -1;
					if (escaper != null) {
						value = escaper.entityValue(entity);
					}
					// Unknown name: only '&' is written, and the loop then copies the name and ';'
					// unchanged.
					if (value == -1) {
						w.write('&');
						continue;
					} else {
						w.write(value);
						flag = true;
					}
				}
				// Jump to ';' so the loop's i++ moves past it.
				i = next;
			} else {
				w.write(c);
			}
		}
		return flag;
	}
}
