/*
 * Stand-in for the Tencent GDT banner. An ad service is not rebuilt: the view stays empty and loadAD
 * answers onNoAD on the main looper.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {

    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(-1, "no ad")));
    }

    /**
     * The interval is ignored in this stub, unlike GDT, which refreshes the banner every this many
     * seconds.
     */
    public void setRefresh(int seconds) {
    }

    public void destroy() {
    }
}
