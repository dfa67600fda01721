/*
 * Sends click events to the Umeng analytics agent, either as a bare event id or with a
 * click_item_name attribute attached.
 */
package com.calletro.gupoapp.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MobUtils {

    public static void onClickEvent(Context context, String event_id) {
        MobclickAgent.onEvent(context, event_id);
    }

    public static void onClickEvent(Context context, String event_id, String click_item_name) {
        Map<String, Object> map = new HashMap<>();
        map.put("click_item_name", click_item_name);
        MobclickAgent.onEventObject(context, event_id, map);
    }
}
