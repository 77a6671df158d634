/*
 * Reports whether a string holds any non-whitespace character; null counts as empty.
 */
package com.master.keywifi.helper;

public class StringUtils {

    public static boolean isNonEmpty(String any) {
        return any != null && !any.trim().isEmpty();
    }
}
