/*
 * Treats null, empty and whitespace-only strings alike as empty.
 */
package com.galtatix.adlib.comm.util;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
