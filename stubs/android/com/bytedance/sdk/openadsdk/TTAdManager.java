/* Stand-in for the Pangle (CSJ) ad manager (see TTAdSdk.getAdManager). */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
