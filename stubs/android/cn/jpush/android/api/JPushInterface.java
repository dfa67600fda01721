/*
 * Stand-in for JPush (cn.jpush.android), which no registry here serves. Push servers can't be had:
 * it only keeps whether push was started or stopped.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static boolean debug;
    private static boolean stopped = true;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }
}
