/*
 * One check that treats null, empty and whitespace-only strings alike as empty.
 */
package com.calletro.baselibrary.utils;

public class StringUtils {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }
}
