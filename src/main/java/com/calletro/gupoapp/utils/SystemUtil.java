/*
 * Returns the system's navigation_bar_height resource in pixels, whether or not a bar is shown, or
 * 0 when no such resource exists.
 */
package com.calletro.gupoapp.utils;

import android.app.Activity;
import android.content.res.Resources;

public class SystemUtil {

    public static int getNavigationBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
