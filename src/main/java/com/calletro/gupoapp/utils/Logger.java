/*
 * Verbose logging under one tag, only while SFGlobal.bIsOpenLog is true.
 */
package com.calletro.gupoapp.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "gupoapp";

    public static void v(String msg) {
        if (SFGlobal.bIsOpenLog) {
            Log.v(TAG, String.valueOf(msg));
        }
    }
}
