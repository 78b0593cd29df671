/*
 * One null-or-empty string test; whitespace-only text counts as not empty.
 */
package com.zennomex.hrms.utils;

public class StringUtils {

    /** null or "" */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
