/*
 * Handles JPush broadcasts by action. Registration, custom-message and notification-received
 * broadcasts are only logged. An opened notification is routed by the "noticeType" field of its
 * JSON extra. Type 2 with a URL opens a detail page on the top activity. Type 1 opens
 * MyGoldActivity when the app is alive and a session key is stored. Every other case launches the
 * start screen with the push bundle. Any exception, including malformed JSON, is printed and the
 * broadcast is dropped.
 */
package com.calletro.gupoapp.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.utils.SystemTool;
import com.calletro.gupoapp.ui.MyGoldActivity;
import com.calletro.gupoapp.utils.ActivityOpenUtils;

import org.json.JSONObject;

public class MyMsgReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            Bundle bundle = intent.getExtras();
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                LogUtils.d("[MyMsgReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                LogUtils.d("[MyMsgReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                LogUtils.d("[MyMsgReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                LogUtils.d("[MyMsgReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                String json = bundle.getString("cn.jpush.android.EXTRA");
                LogUtils.d("[MyMsgReceiver] 用户点击打开了通知..."+"---"+json);
                // An opened notification with no extra payload does nothing further.
                if(EmptyUtils.isNotEmpty(json)){
                    Intent mIntent = new Intent();
                    JSONObject object = new JSONObject(json);
                    LogUtils.d("[MyMsgReceiver] 用户点击打开了通知..."+"json 是"+"---"+object.toString());
                    // optInt returns 0 when noticeType is missing or not numeric, so such a
                    // payload ends up on the launch-intent path below.
                    int type = object.optInt("noticeType");
                    String url = object.optString("url");
                    if (type == 2 && !TextUtils.isEmpty(url)) {
                        ActivityOpenUtils.openDefineDetailPage(ActivityUtils.getTopActivity(), url);
                    }  else {
                        if (type == 1) {
                            mIntent.setClass(context, MyGoldActivity.class);
                        }
                        // A component is set only for type 1, so every other type reaches the else
                        // branch; type 1 also falls back there when the app is not running or no
                        // session key is stored.
                        if (mIntent.getComponent() != null && SystemTool.isAppAlive(context, context.getPackageName()) && EmptyUtils.isNotEmpty(SharedPreferenceUtil.getUserSessionKey())) {
                            // NEW_TASK is needed because a receiver's context is not an activity;
                            // CLEAR_TOP brings an existing MyGoldActivity forward by finishing the
                            // activities above it.
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(mIntent);
                        } else {
                            Intent launchIntent = context.getPackageManager().
                                    getLaunchIntentForPackage(context.getPackageName());
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            // The whole push bundle, including the JSON extra, travels on to the
                            // launch activity.
                            launchIntent.putExtras(bundle);
                            context.startActivity(launchIntent);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
