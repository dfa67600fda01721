/*
 * Stand-in for Tencent TBS/X5 QbSdk. The X5 core is a browser engine downloaded at run time, which this
 * machine can't have; the app's web views run on android.webkit instead, so initialising X5 reports
 * that the system core is used.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
