/*
 * Starts the app's third-party SDKs from the Application in one call: analytics with manual page
 * collection, the Mob SDK, the ad SDK, the X5 web loader service, and push. Push debug mode
 * follows SFGlobal.bIsDebug.
 */
package com.calletro.gupoapp.utils;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.calletro.gupoapp.LoadX5Service;
import com.mob.MobSDK;
import com.qq.e.comm.managers.GDTADManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class SDKInitUtils {
    public static void initSDK(Application application) {
        UMConfigure.init(application, UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        UMConfigure.setProcessEvent(true);

        MobSDK.init(application);

        GDTADManager.getInstance().initWith(application, "YOUR_GDT_APP_ID");

        LoadX5Service.Companion.init(application);
        JPushInterface.setDebugMode(SFGlobal.bIsDebug);
        JPushInterface.init(application);
    }
}
