/*
 * Base class for payment screens, reached through the two payOnline overloads. Each overload shows
 * a progress indicator, asks the server to create an order, and hands the returned transId on. The
 * two-argument form passes it to doWeiXinPay, which fetches signed WeChat parameters and opens the
 * WeChat client. The three-argument form passes it to shandePay. The WeChat outcome returns later
 * as an "action_wx_pay" broadcast, and the Alipay outcome arrives as a handler message. Both end
 * in paySuccess() or a toast.
 */
package com.calletro.gupoapp.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.gupoapp.entity.PayOnlineBean;
import com.calletro.gupoapp.entity.PayResult;
import com.calletro.gupoapp.entity.WeiXinPayBean;
import com.calletro.gupoapp.net.AliPayUtils;
import com.calletro.gupoapp.net.PayOnlineUtils;
import com.calletro.gupoapp.net.WeiXinPayUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 支付页面基类
 *
 */
public abstract class BasePayActivity extends BaseActivity {

    /**
     * Created on the first doWeiXinPay call and reused after that, so its success and error
     * listeners are attached only once.
     */
    private WeiXinPayUtils mWeiXinPayUtils;
    //三方支付
    private static int SDK_PAY_FLAG = 1;
    private AliPayUtils mAliPayUtils;
    private PayOnlineUtils mPayOnlineUtils;
    //微信付款广播
    private WxPayReceiveBroadCast mWxPayReceiveBroadCast;
    /**
     * Set only after registerReceiver succeeds and cleared on unregister. It stops initView from
     * registering twice and stops onDestroy from unregistering a receiver that was never
     * registered, which would throw IllegalArgumentException.
     */
    private boolean mReceiverTag;

    /**
     * 创建支付handler
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Only what == 1 is handled, and obj must then be the Map<String, String> result that
            // PayResult wraps. Other message codes are ignored.
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // Status "6001" gets its own cancel toast.
                        showToast("支付取消");
                    } else {
                        // Any other status, including a null one, is appended to the toast as
                        // text.
                        showToast("支付宝支付失败, 错误码:" + resultStatus);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付成功回调
     */
    protected abstract void paySuccess();

    @Override
    public void initView() {
        LogUtils.d("WXPayEntryActivity", "initView");
        //微信支付注册广播
        mWxPayReceiveBroadCast = new WxPayReceiveBroadCast();
        // On API 33 (TIRAMISU) and later, RECEIVER_NOT_EXPORTED keeps this dynamically registered
        // receiver from receiving broadcasts sent by other apps.
        if (!mReceiverTag) {
            LogUtils.d("WXPayEntryActivity", "registerReceiver ACTION_WX_PAY");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_wx_pay");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(mWxPayReceiveBroadCast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(mWxPayReceiveBroadCast, intentFilter);
            }
            mReceiverTag = true;
        }
    }

    /**
     * 支付
     *
     * @param memberId
     */
    public void payOnline(long memberId, int payType) {
        // This progress indicator stays up until an error, an empty order, or the WeChat parameter
        // response hides it.
        showNetProgress();
        PayOnlineUtils payOnlineUtils = new PayOnlineUtils(this);
        payOnlineUtils.setOnNetListen(object -> {
            PayOnlineBean payOnlineBean = (PayOnlineBean) object;
            if (EmptyUtils.isNotEmpty(payOnlineBean)) {
                // The progress indicator is deliberately left showing here. doWeiXinPay's listener
                // hides it once the signed parameters arrive.
                doWeiXinPay(payOnlineBean.getTransId());
            } else {
                hideNetProgress();
            }
        });
        payOnlineUtils.setOnErrorListen(() -> {
            hideNetProgress();
            showToast("支付失败");
        });
        // The request is sent only after both listeners are attached, so the callbacks are in
        // place before any response comes back.
        payOnlineUtils.payOnline(memberId, payType);
    }

    /**
     * 支付
     *
     * @param memberId
     */
    public void payOnline(long memberId, int payType, int userPayMethodId) {
        // Same flow as the two-argument overload, except that a successful order is routed with
        // userPayMethodId to shandePay instead of to WeChat.
        showNetProgress();
        PayOnlineUtils payOnlineUtils = new PayOnlineUtils(this);

        payOnlineUtils.setOnNetListen(object -> {
                    PayOnlineBean payOnlineBean = (PayOnlineBean) object;
                    if (EmptyUtils.isNotEmpty(payOnlineBean)) {
                        shandePay(payOnlineBean.getTransId(), userPayMethodId);
                    } else {
                        hideNetProgress();
                    }
                }
        );
        payOnlineUtils.setOnErrorListen(() -> {
            hideNetProgress();
            showToast("支付失败");
        });
        payOnlineUtils.payOnline(memberId, payType);
    }

    /**
     * 微信支付
     */
    public void doWeiXinPay(long token) {
        if (mWeiXinPayUtils == null) {
            mWeiXinPayUtils = new WeiXinPayUtils(this);
            mWeiXinPayUtils.setOnNetListen(object -> {
                // Hidden as soon as the server answers, before the WeChat client opens. The result
                // screen later hides it again through the broadcast.
                hideNetProgress();
                WeiXinPayBean payBean = (WeiXinPayBean) object;
                if (EmptyUtils.isNotEmpty(payBean)) {
                    // If payBean is empty, nothing happens after the progress indicator is hidden.
                    IWXAPI api = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER");
                    PayReq request = new PayReq();

                    request.appId = "WX_APP_ID_PLACEHOLDER";
                    request.partnerId = payBean.getPartnerid();
                    request.prepayId = payBean.getPrepayid();
                    // The WeChat SDK expects this fixed package value for app payments. The other
                    // fields are copied unchanged from the server's signed response.
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = payBean.getNoncestr();
                    request.timeStamp = payBean.getTimestamp();
                    request.sign = payBean.getSign();
                    // sendReq only launches WeChat. The result comes back through the
                    // "action_wx_pay" broadcast handled by WxPayReceiveBroadCast.
                    api.sendReq(request);
                }
            });
            mWeiXinPayUtils.setOnErrorListen(() -> {
                hideNetProgress();
                showToast("支付失败");
            });
        }
        // Every call sends a fresh request for the given token, even when the utilities object is
        // being reused.
        mWeiXinPayUtils.doWxPay(token);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiverTag) {
            context.unregisterReceiver(mWxPayReceiveBroadCast);
            mReceiverTag = false;
        }
    }

    /**
     * 微信支付广播
     */
    private class WxPayReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("WXPayEntryActivity", "WxPayReceiveBroadCast onReceive");
            Log.e("tag", "onReceive and");
            // A missing extra defaults to -1, which falls through to the failure toast ending in
            // "错误码:-1".
            int payResult = intent
                    .getIntExtra("extra_wexin_pay_type", -1);
            Log.e("tag", "onReceive and payResult " + payResult);
            // Hidden whatever the result, because the indicator may still be showing from
            // payOnline.
            hideNetProgress();
            if (payResult == 0) {
                // 支付成功后的业务
                paySuccess();
            } else if (payResult == -2) {
                showToast("支付取消");
            } else {
                showToast("微信支付失败, 错误码:" + payResult);
            }
        }
    }

    public void shandePay(long transId, int userPayMethodId) {


    }
}
