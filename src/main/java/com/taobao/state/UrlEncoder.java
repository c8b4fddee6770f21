package com.taobao.state;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class UrlEncoder {
    /**
     * Letters, digits, space, '-', '_', '.' and '*' pass through unencoded. Space is emitted as
     * '+'.
     */
    private static boolean[] safeChars = new boolean[256];
    private static String defaultCharset = "";
    static {
        int i;
        for (i = 'a'; i <= 'z'; i++) {
            safeChars[i] = true;
        }
        for (i = 'A'; i <= 'Z'; i++) {
            safeChars[i] = true;
        }
        for (i = '0'; i <= '9'; i++) {
            safeChars[i] = true;
        }
        safeChars[' '] = true;
        safeChars['-'] = true;
        safeChars['_'] = true;
        safeChars['.'] = true;
        safeChars['*'] = true;
        // Uses the device's microedition.encoding, or UTF-8 when that is unset or blank.
        defaultCharset = DeviceInfo.getInstance().encoding;
        if(defaultCharset == null || defaultCharset.trim().length() == 0) {
            defaultCharset = "UTF-8";
        }
    }

    private UrlEncoder() {
    }

    public static String encode(String s) {
	      return encode(s, defaultCharset);
    }

    /**
     * Returns s itself when no character needed changing. Otherwise each unsafe character becomes
     * %XX bytes in the given charset, or in the default charset if the given one is unsupported.
     */
    public static String encode(String s, String encoding) {
        boolean encoded = false;
        boolean unflushedSafeChar = false;
        int strLen = s.length();

        StringBuffer safe = new StringBuffer(strLen);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(10);
        OutputStreamWriter writer = null;
        try {
            writer = new OutputStreamWriter(baos, encoding);
        } catch (UnsupportedEncodingException ex) {
            try {
                writer = new OutputStreamWriter(baos, defaultCharset);
            } catch (UnsupportedEncodingException ex2) {
            }
        }
        char c;
        for (int i = 0; i < strLen; i++) {
            c = s.charAt(i);
            if ((c < 256) && (safeChars[(int) c])) {
                if (c == ' ') {
                    safe.append('+');
                    encoded = true;
                } else
                    safe.append((char) c);
                unflushedSafeChar = true;
                continue;
            }
            try {
                // A fresh writer follows each run of safe characters, so every encoded run starts
                // from a new encoder state.
                if (unflushedSafeChar) {
                    writer = new OutputStreamWriter(baos, encoding);
                    unflushedSafeChar = false;
                }
                if (writer!=null) {
                    writer.write(c);
                }
                // A high surrogate followed by a low one is written as a pair so it encodes as one
                // code point. i++ skips the low half.
                if (c >= 0xd800 && c <= 0xdbff) {
                    if ((i+1) < strLen) {
                        int d = (int) s.charAt(i+1);
                        if (d >= 0xdc00 && d <= 0xdfff) {
                            writer.write((char) d); 
                            i++;
                        }
                    }
                }
                writer.flush();
            } catch (IOException ex) {
                baos.reset();
                continue;
            }
            byte[] ba = baos.toByteArray();
            // Each byte becomes %XY in uppercase hex; 'é' in UTF-8 gives %C3%A9.
            for (int j = 0; j < ba.length; j++) {
                safe.append('%');
                // The mask is needed because bytes are signed and >> sign-extends.
                char ch = digitChar((ba[j] >> 4) & 0xf, 16);
                if (isAsciiLetter(ch)) {
                    // Shifts a lowercase hex letter to uppercase.
                    ch -= 0x20;
                }
                safe.append(ch);
                ch = digitChar(ba[j] & 0xf, 16);
                if (isAsciiLetter(ch)) {
                    ch -= 0x20;
                }
                safe.append(ch);
            }
            baos.reset();
            encoded = true;
        }
        return (encoded)?safe.toString():s;
    }
    private static boolean isAsciiLetter(char c) {
        return (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z');
    }
    private static char digitChar(int i, int radix) {
        if ((i >= radix) || (i < 0) || (radix < 2) || (radix > 36))
            return (char)0;

        if (i < 10) 
            return (char)('0' + i);
        else 
            // 'W' + 10 == 'a'
            return (char)('W' + i);
    }
}
