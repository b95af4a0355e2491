/*
 * Null-safe string helpers: a string of spaces only is not empty to isNullOrEmpty, but fixValue
 * turns it into "".
 */
package com.belrevex.open.fastaccess.channel.util;

public class Strings {
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * null becomes "", anything else is trimmed.
     */
    public static String fixValue(String value) {
        return value == null ? "" : value.trim();
    }
}
