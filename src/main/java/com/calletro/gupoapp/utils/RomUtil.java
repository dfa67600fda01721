/*
 * Tells the phone maker by a substring match on Build.MANUFACTURER or Build.BRAND, lowercased
 * first.
 */
package com.calletro.gupoapp.utils;

import android.os.Build;

/**
 * 判断手机厂商的 ROM
 */
public class RomUtil {

    public static boolean isOppo() {
        return is("oppo");
    }

    public static boolean isEmui() {
        return is("huawei") || is("honor");
    }

    public static boolean isSmartisan() {
        return is("smartisan");
    }

    private static boolean is(String maker) {
        // A null field counts as no match, and a match in either field is enough.
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains(maker)
                || Build.BRAND != null && Build.BRAND.toLowerCase().contains(maker);
    }
}
