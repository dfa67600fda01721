/*
 * Formats counts for display, abbreviating ten thousand and above in units of w.
 */
package com.calletro.baselibrary.utils;

import java.util.Locale;

public class StrConvertUtils {

    /**
     * 数量显示：一万及以上显示为 1.2w
     */
    public static String packNumber(int number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        // 12345 gives 1.2w; 10000 gives 1.0w, trimmed to 1w; 19999 rounds to 2.0w, then 2w.
        return String.format(Locale.CHINA, "%.1fw", number / 10000f).replace(".0w", "w");
    }
}
