/*
 * Stand-in for Tencent GDT (Youlianghui) ads, which no registry here serves. An ad service is not
 * rebuilt: it initialises and never fills an ad.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();
    private String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        this.appId = appId;
        return true;
    }
}
