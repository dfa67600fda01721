/*
 * Receives WeChat SDK callbacks through IWXAPI.handleIntent, both at launch and in onNewIntent
 * when the activity is reused. A pay response is rebroadcast as SFGlobal.ACTION_WX_PAY, limited to
 * this app's package, with errCode in extra_wexin_pay_type. Every response then finishes the
 * activity.
 */
package com.calletro.gupoapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calletro.gupoapp.utils.SFGlobal;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：把结果码通过 action_wx_pay 广播交给正在支付的页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent result = new Intent(SFGlobal.ACTION_WX_PAY);
            result.setPackage(getPackageName());
            result.putExtra("extra_wexin_pay_type", resp.errCode);
            sendBroadcast(result);
        }
        finish();
    }
}
