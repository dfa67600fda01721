/*
 * Base for fragments that take payments. Subclasses implement paySuccess and call payOnline, which
 * creates a transaction on the server and hands its transaction id to a payment step. The
 * two-argument payOnline passes the id to doWeiXinPay, which fetches signed parameters and sends a
 * PayReq through IWXAPI. The outcome comes back as an "action_wx_pay" broadcast, caught by
 * WxPayReceiveBroadCast, which is registered in initView and unregistered in onDestroy. A Handler
 * maps result-status messages to paySuccess or a toast.
 */
package com.calletro.gupoapp.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.calletro.baselibrary.base.BaseFragment;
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

public abstract class BasePayFragment extends BaseFragment {

    private WxPayReceiveBroadCast mWxPayReceiveBroadCast;
    /**
     * Tracks whether the receiver is registered, so it is registered once and unregistered only if
     * it was registered. Unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean mReceiverTag;
    private WeiXinPayUtils mWeiXinPayUtils;
    /**
     * The message code that mHandler reacts to.
     */
    private static int SDK_PAY_FLAG = 0x001;
    private PayOnlineUtils mPayOnlineUtils;

    @Override
    public void initView() {
        if (!mReceiverTag) {
            mWxPayReceiveBroadCast = new WxPayReceiveBroadCast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_wx_pay");
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
            ContextCompat.registerReceiver(context, mWxPayReceiveBroadCast, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            mReceiverTag = true;
        }
    }

    protected abstract void paySuccess();

    /**
     * payType is sent to the server, and shandePayType is passed through to shandePay together
     * with the returned transaction id.
     */
    public void payOnline(long orderId, int payType, int shandePayType) {
        showNetProgress();
        PayOnlineUtils payOnlineUtils = new PayOnlineUtils(this);
        payOnlineUtils.setOnNetListen(o -> {
            PayOnlineBean bean = (PayOnlineBean) o;
            if (EmptyUtils.isNotEmpty(bean)) {
                shandePay(bean.getTransId(), shandePayType);
            } else {
                // An empty response only hides the progress indicator and shows no toast.
                hideNetProgress();
            }
        });
        payOnlineUtils.setOnErrorListen(() -> {
            hideNetProgress();
            showToast("支付失败");
        });
        payOnlineUtils.payOnline(orderId, payType);
    }

    public void shandePay(long orderId, int shandePayType) {
    }

    public void payOnline(long orderId, int payType) {
        showNetProgress();
        PayOnlineUtils payOnlineUtils = new PayOnlineUtils(this);
        payOnlineUtils.setOnNetListen(o -> {
            PayOnlineBean bean = (PayOnlineBean) o;
            if (EmptyUtils.isNotEmpty(bean)) {
                doWeiXinPay(bean.getTransId());
            } else {
                hideNetProgress();
            }
        });
        payOnlineUtils.setOnErrorListen(() -> {
            hideNetProgress();
            showToast("支付失败");
        });
        payOnlineUtils.payOnline(orderId, payType);
    }

    public void doWeiXinPay(long orderId) {
        // The helper and its listeners are created once and reused. Progress is hidden as soon as
        // the signed parameters arrive, and the payment result comes later through the broadcast.
        if (mWeiXinPayUtils == null) {
            mWeiXinPayUtils = new WeiXinPayUtils(this);
            mWeiXinPayUtils.setOnNetListen(o -> {
                hideNetProgress();
                WeiXinPayBean bean = (WeiXinPayBean) o;
                if (EmptyUtils.isNotEmpty(bean)) {
                    String wechatapi = "YOUR_WECHAT_APP_ID";
                    IWXAPI api = WXAPIFactory.createWXAPI(context, wechatapi);
                    PayReq request = new PayReq();
                    // Only appId and packageValue are set locally; the partner id, prepay id,
                    // nonce, timestamp and signature all come from the server response.
                    request.appId = wechatapi;
                    request.partnerId = bean.getPartnerid();
                    request.prepayId = bean.getPrepayid();
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = bean.getNoncestr();
                    request.timeStamp = bean.getTimestamp();
                    request.sign = bean.getSign();
                    api.sendReq(request);
                }
            });
            mWeiXinPayUtils.setOnErrorListen(() -> {
                hideNetProgress();
                showToast("支付失败");
            });
        }
        mWeiXinPayUtils.doWxPay(orderId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiverTag) {
            // Unregisters with the same context that registered the receiver in initView.
            context.unregisterReceiver(mWxPayReceiveBroadCast);
            mReceiverTag = false;
        }
    }

    private class WxPayReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("tag", "onReceive and");
            // The result code works as follows: 0 calls paySuccess, -2 shows a cancelled toast,
            // and any other value, including the -1 default for a missing extra, shows a failure
            // toast with the code.
            int payResult = intent.getIntExtra("extra_wexin_pay_type", -1);
            Log.e("tag", "onReceive and payResult " + payResult);
            hideNetProgress();

            if (payResult == 0) {
                paySuccess();
            } else if (payResult == -2) {
                showToast("支付取消");
            } else {
                showToast("微信支付失败, 错误码:" + payResult);
            }
        }
    }

    public void doAlipay(long orderId) {
    }

    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * creates the fragment. Messages whose what equals SDK_PAY_FLAG must carry a Map<String,
     * String> in obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                // The return value of getResult is not used; only the status string decides the
                // outcome.
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();

                // Status "9000" calls paySuccess, "6001" shows the cancelled toast, and any other
                // status is shown in a failure toast.
                if (TextUtils.equals(resultStatus, "9000")) {
                    paySuccess();
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    showToast("支付取消");
                } else {
                    showToast("支付宝支付失败, 错误码:" + resultStatus);
                }
            }
        }
    };
    private AliPayUtils mAliPayUtils;
}
