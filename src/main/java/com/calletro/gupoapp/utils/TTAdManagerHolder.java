/*
 * Starts the Pangle ad SDK (TTAdSdk) and hands out its TTAdManager through get. sInit becomes true
 * only in the SDK's success callback, so init returns early only after a reported success, and
 * isPangolinAdInitSuccess reads the same flag.
 */
package com.calletro.gupoapp.utils;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲广告 SDK 的初始化与入口
 */
public class TTAdManagerHolder {

    public interface PangolinInitCallBack {
        void onSuccess();

        void onFailed();
    }

    public static boolean sInit;
    /**
     * Holds one listener only. Each setInitCallBack replaces the last, and the field is read when
     * the SDK answers, not when init is called.
     */
    private static PangolinInitCallBack initCallBack;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void setInitCallBack(PangolinInitCallBack callBack) {
        initCallBack = callBack;
    }

    public static boolean isPangolinAdInitSuccess() {
        return sInit;
    }

    public static void init(Context context) {
        if (sInit) {
            return;
        }
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId("YOUR_PANGOLIN_APP_ID")
                .appName("古珀")
                .build(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                sInit = true;
                if (initCallBack != null) {
                    initCallBack.onSuccess();
                }
            }

            @Override
            public void fail(int code, String msg) {
                // sInit stays false here, so a later init call starts the SDK again.
                Logger.v("pangolin init failed: " + code + " " + msg);
                if (initCallBack != null) {
                    initCallBack.onFailed();
                }
            }
        });
    }
}
