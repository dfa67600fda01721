/*
 * Reports whether the package com.tencent.mm is installed by asking the PackageManager for it. A
 * NameNotFoundException means it is not.
 */
package com.calletro.gupoapp.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class WxUtils {

    /**
     * 手机上是否装有微信
     */
    public static boolean isWeixinAvilible(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
