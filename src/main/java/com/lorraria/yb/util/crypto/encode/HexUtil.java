/*
 * Encodes text as two lower-case hex digits per UTF-8 byte.
 */
package com.lorraria.yb.util.crypto.encode;

import java.nio.charset.StandardCharsets;

/**
 * Hex encoding.
 */
public class HexUtil {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /**
     * The lower-case hex of the text's UTF-8 bytes, e.g. "ab" gives "6162".
     */
    public static String encode(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // Each byte needs exactly two characters, so empty text gives empty output.
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask undoes sign extension. é is the bytes C3 A9; (byte)0xC3 >> 4 is -4, and &
            // 0xf turns it into c.
            out[2 * i] = DIGITS[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = DIGITS[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
