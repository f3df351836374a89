/*
 * Checks text for null or zero length.
 */
package com.lorraria.yb.util;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * True when the text is null or has no characters.
     */
    public static boolean isEmpty(CharSequence text) {
        // Whitespace counts as content: " " gives false.
        return text == null || text.length() == 0;
    }
}
