/*
 * Stand-in for ShareSDK (MobTech), which no registry here serves. Outside services are not rebuilt:
 * the platforms it hands out never share anything (see Platform).
 */
package cn.sharesdk.framework;

import android.app.Activity;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    /** Nothing is shown on top of the activity, so it isn't kept. */
    public static void setActivity(Activity activity) {
    }
}
