/*
 * Debounces clicks with static state shared by all callers: a click is rejected when it repeats
 * the last accepted button id within the window (500 ms by default), and only accepted clicks
 * update the stored time and id.
 */
package com.calletro.baselibrary.utils;

public class FastClickUtil {
    public static long lastClickTime;
    public static int lastButtonId = -1;
    public static final long DIFF = 500;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1, DIFF);
    }

    public static boolean isFastDoubleClick(int buttonId) {
        return isFastDoubleClick(buttonId, DIFF);
    }

    public static boolean isFastDoubleClick(int buttonId, long diff) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD > 0 && lastButtonId == buttonId && lastClickTime > 0 && timeD < diff) {
            return true;
        }
        lastClickTime = time;
        lastButtonId = buttonId;
        return false;
    }
}
